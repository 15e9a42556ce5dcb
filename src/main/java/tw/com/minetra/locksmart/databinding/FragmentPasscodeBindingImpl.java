/*
 * Concrete binding for the passcode layout. A static table assigns seven view ids to slots 1 to 7,
 * and mapBindings fills an eight-slot array with the root RelativeLayout in slot 0. The
 * constructor reorders those slots to match the superclass parameters, clears the root's tag,
 * records the binding on the root and schedules a first rebind. No variables or observed fields
 * exist, so executeBindings only consumes the dirty flags.
 */
package tw.com.minetra.locksmart.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

public class FragmentPasscodeBindingImpl extends FragmentPasscodeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The title takes slot 1 and the description slot 2; the five frames take slots 3 to 7,
        // giving 8 slots with the root.
        sViewsWithIds.put(R.id.textView_title, 1);
        sViewsWithIds.put(R.id.textView_description, 2);
        sViewsWithIds.put(R.id.fl_indicator1, 3);
        sViewsWithIds.put(R.id.fl_indicator2, 4);
        sViewsWithIds.put(R.id.fl_indicator3, 5);
        sViewsWithIds.put(R.id.fl_indicator4, 6);
        sViewsWithIds.put(R.id.fl_shock, 7);
    }

    /**
     * All bits set keeps hasPendingBindings true until the first executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentPasscodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentPasscodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example of the reordering: textViewDescription comes from slot 2 but is passed before
        // textViewTitle from slot 1, because parameters follow field names.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the root's tag once mapping is done; setRootTag then records this binding there.
        this.rlScreen.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and stores nothing, since no variables exist.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock stops a concurrent invalidateAll from being
            // dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
