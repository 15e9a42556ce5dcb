/*
 * Concrete binding for the complete-job layout. mapBindings returns an eight-slot array holding
 * the root ScrollView in slot 0 and seven views with ids in slots 1 to 7. The private constructor
 * casts each slot into the parent's fields. The dirty-flag methods share mDirtyFlags under the
 * instance lock, and with nothing bound, executeBindings only clears it.
 */
package tw.com.minetra.locksmart.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

public class FragmentCompleteJobBindingImpl extends FragmentCompleteJobBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // ll_bgscnd is an inner LinearLayout, not the root, so it takes slot 1. Together with the
        // root, that gives the array size of 8 used below.
        sViewsWithIds.put(R.id.ll_bgscnd, 1);
        sViewsWithIds.put(R.id.job_id, 2);
        sViewsWithIds.put(R.id.textView_desc, 3);
        sViewsWithIds.put(R.id.editText_message, 4);
        sViewsWithIds.put(R.id.imageView_addImage, 5);
        sViewsWithIds.put(R.id.rv_upload_image, 6);
        sViewsWithIds.put(R.id.button_invite, 7);
    }

    private long mDirtyFlags = -1L;

    public FragmentCompleteJobBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentCompleteJobBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        // svScreen is the root ScrollView from slot 0. Its layout tag is cleared before setRootTag
        // records this binding on it.
        this.svScreen.setTag(null);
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
        // Reads and zeroes the flags under the same lock as invalidateAll, so a concurrent
        // invalidation is either seen here or left for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
