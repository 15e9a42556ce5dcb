/*
 * Concrete binding for the create-account layout. mapBindings gathers the root ScrollView and nine
 * views with ids into a ten-slot array, and the private constructor casts each slot into the
 * parent's fields. The dirty-flag methods share mDirtyFlags under the instance lock. No variables
 * are bound, so executeBindings only clears that flag.
 */
package tw.com.minetra.locksmart.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

public class FragmentCreateAccountBindingImpl extends FragmentCreateAccountBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots follow the layout's top-to-bottom order, 1 to 9, after the root in slot 0. That
        // totals the 10 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.formInput_first_name, 1);
        sViewsWithIds.put(R.id.formInput_last_name, 2);
        sViewsWithIds.put(R.id.formInput_mobile, 3);
        sViewsWithIds.put(R.id.formInput_email, 4);
        sViewsWithIds.put(R.id.formInput_confirmEmail, 5);
        sViewsWithIds.put(R.id.formInput_password, 6);
        sViewsWithIds.put(R.id.formInput_confirmPassword, 7);
        sViewsWithIds.put(R.id.switch_optout, 8);
        sViewsWithIds.put(R.id.button_create_account, 9);
    }

    private long mDirtyFlags = -1L;

    public FragmentCreateAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentCreateAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order here is the parent's alphabetical order, not slot order. For example,
        // formInput_confirmEmail is slot 5 but the second argument, while formInput_first_name is
        // slot 1 but the fifth argument.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (com.minetra.locksmart.customViews.FormInput) bindings[5]
            , (com.minetra.locksmart.customViews.FormInput) bindings[7]
            , (com.minetra.locksmart.customViews.FormInput) bindings[4]
            , (com.minetra.locksmart.customViews.FormInput) bindings[1]
            , (com.minetra.locksmart.customViews.FormInput) bindings[2]
            , (com.minetra.locksmart.customViews.FormInput) bindings[3]
            , (com.minetra.locksmart.customViews.FormInput) bindings[6]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.Switch) bindings[8]
            );
        // Clears the root's layout tag, then setRootTag stores this binding on the root so it can
        // be looked up from the view.
        this.svScreen.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Leaves only bit 0 set, so hasPendingBindings stays true until the scheduled
                // executeBindings clears it.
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
