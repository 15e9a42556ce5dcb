/*
 * Concrete binding for activity_operate: it locates every view once, passes them to the abstract
 * parent and keeps a single dirty-flag word for the rebind cycle. The layout declares no variables
 * and no observed fields. As a result setVariable, onFieldChange and executeBindings have nothing
 * to apply, and the flag word only tracks whether a rebind is pending.
 */
package tw.com.minetra.locksmart.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

public class ActivityOperateBindingImpl extends ActivityOperateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array built by mapBindings. Slot 0 is kept for the
        // root view, so the nine ids fill slots 1 to 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView_photo, 1);
        sViewsWithIds.put(R.id.imageView_overlay, 2);
        sViewsWithIds.put(R.id.imageView_unlock, 3);
        sViewsWithIds.put(R.id.btn_record, 4);
        sViewsWithIds.put(R.id.imageView_unlock_big_bg, 5);
        sViewsWithIds.put(R.id.imageView_unlock_bg, 6);
        sViewsWithIds.put(R.id.imageView_shackle, 7);
        sViewsWithIds.put(R.id.imageView_lock, 8);
        sViewsWithIds.put(R.id.textView_unlock, 9);
    }

    /**
     * Starts with all bits set, so a newly built binding already counts as pending before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityOperateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 10 is the array length: nine id slots plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityOperateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast by the number given in sViewsWithIds. For example btn_record was put
        // at 4, so bindings[4] becomes btnRecord, and bindings[0], the root, becomes rlBackground.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[9]
            );
        // Must follow super, because rlBackground is only assigned there. Clearing the root's
        // plain tag removes the layout marker, then setRootTag links this binding to the root
        // view.
        this.rlBackground.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is touched under this lock by several methods; requestRebind is called after
        // the lock is released.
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
        // Reading and clearing the flags in one locked step ends the pending state reported by
        // hasPendingBindings without losing a concurrent invalidateAll.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
