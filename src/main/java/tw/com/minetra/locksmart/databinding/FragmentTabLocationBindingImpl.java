/*
 * Fills FragmentTabLocationBinding's ten fields from an eleven-slot array built by mapBindings,
 * using the static id table for slots 1 to 10. The root frame layout from slot 0 is kept in a
 * private field, because the base class has no field for it. No expressions are bound, so the
 * dirty-flag methods only request one rebind and then clear it.
 */
package tw.com.minetra.locksmart.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

public class FragmentTabLocationBindingImpl extends FragmentTabLocationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each slot number decides which array entry a cast in the private constructor reads;
        // changing a number means changing the matching cast.
        sViewsWithIds.put(R.id.map_overlay, 1);
        sViewsWithIds.put(R.id.imageview_signal, 2);
        sViewsWithIds.put(R.id.textview_signal, 3);
        sViewsWithIds.put(R.id.img_searching, 4);
        sViewsWithIds.put(R.id.searching_lock, 5);
        sViewsWithIds.put(R.id.notify_location, 6);
        sViewsWithIds.put(R.id.switch_notify_location, 7);
        sViewsWithIds.put(R.id.location_mode_warning, 8);
        sViewsWithIds.put(R.id.lock_directions, 9);
        sViewsWithIds.put(R.id.go_to_lock, 10);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentTabLocationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentTabLocationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Entries go in the superclass's parameter order, so go_to_lock, slot 10, comes first and
        // map_overlay, slot 1, comes sixth.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Switch) bindings[7]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root's tag is cleared first; setRootTag then stores this binding on the root for
        // later lookup by view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Non-zero means invalidateAll has run with no executeBindings since, which
                // includes the state the constructor leaves.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
