/*
 * Concrete binding for the change-password layout. mapBindings fills a four-slot array with the
 * root and three FormInput views, and the private constructor casts them into the parent's fields.
 * invalidateAll, hasPendingBindings and executeBindings coordinate through mDirtyFlags under the
 * instance lock. Nothing is bound, so a rebind only resets that flag.
 */
package tw.com.minetra.locksmart.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

public class FragmentChangePasswordBindingImpl extends FragmentChangePasswordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // formInput_password_current gets slot 1 but is passed second below, as
        // formInputPasswordCurrent, because the parent takes its fields in alphabetical order.
        sViewsWithIds.put(R.id.formInput_password_current, 1);
        sViewsWithIds.put(R.id.formInput_password_new, 2);
        sViewsWithIds.put(R.id.formInput_password_confirm, 3);
    }

    private long mDirtyFlags = -1L;

    public FragmentChangePasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentChangePasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.minetra.locksmart.customViews.FormInput) bindings[3]
            , (com.minetra.locksmart.customViews.FormInput) bindings[1]
            , (com.minetra.locksmart.customViews.FormInput) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            );
        // The root LinearLayout is slot 0. Clearing its layout tag and then calling setRootTag
        // lets the view be mapped back to this binding.
        this.llMainbackground.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0 and requesting a rebind schedules executeBindings for a later pass
                // instead of running it now.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
