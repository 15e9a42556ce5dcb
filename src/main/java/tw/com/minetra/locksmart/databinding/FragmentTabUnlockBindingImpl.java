/*
 * Resolves the unlock tab layout's views into FragmentTabUnlockBinding. Nineteen view ids are
 * assigned slots 1 to 19, mapBindings walks the inflated tree into a twenty-slot array whose slot
 * 0 is the root relative layout, and the private constructor casts every slot and passes them in
 * the superclass's parameter order. The binding has no variables or observable fields. So
 * invalidateAll, hasPendingBindings and executeBindings share a single dirty bit guarded by the
 * instance lock, and a rebind pass does no view work.
 */
package tw.com.minetra.locksmart.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

public class FragmentTabUnlockBindingImpl extends FragmentTabUnlockBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each number is the array slot the constructor reads for that view; for example,
        // imageView_lock is put at 9, and the fourth argument to the superclass reads bindings[9]
        // as imageViewLock.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView_photo, 1);
        sViewsWithIds.put(R.id.imageView_overlay, 2);
        sViewsWithIds.put(R.id.imageView_battery, 3);
        sViewsWithIds.put(R.id.textView_battery, 4);
        sViewsWithIds.put(R.id.rl_padlock_unlock, 5);
        sViewsWithIds.put(R.id.imageView_unlock_big_bg, 6);
        sViewsWithIds.put(R.id.imageView_unlock_bg, 7);
        sViewsWithIds.put(R.id.imageView_shackle, 8);
        sViewsWithIds.put(R.id.imageView_lock, 9);
        sViewsWithIds.put(R.id.rl_doorunlock, 10);
        sViewsWithIds.put(R.id.ll_doorlock, 11);
        sViewsWithIds.put(R.id.textView_unlock, 12);
        sViewsWithIds.put(R.id.ll_searching, 13);
        sViewsWithIds.put(R.id.animation_view, 14);
        sViewsWithIds.put(R.id.textView_searching, 15);
        sViewsWithIds.put(R.id.textView_searchingDescription, 16);
        sViewsWithIds.put(R.id.textView_limited_unlocks, 17);
        sViewsWithIds.put(R.id.linearLayout_scheduled_unlock, 18);
        sViewsWithIds.put(R.id.frameLayout_shared_lock_unavailable, 19);
    }

    private long mDirtyFlags = -1L;

    public FragmentTabUnlockBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the root slot plus the nineteen ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentTabUnlockBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order is by superclass parameter, not by slot: animationView is slot 14 yet comes first,
        // and rlBackground, the root in slot 0, comes thirteenth.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[14]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[12]
            );
        this.rlBackground.setTag(null);
        setRootTag(root);
        // Schedules the first pass; before this call, the initial all-ones value in mDirtyFlags
        // already marks the binding as pending.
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
            // Accepts any variable id by returning true, without storing the value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing here triggers a rebind.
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
