/*
 * Concrete binding for fragment_account_settings. It maps ten view ids plus the root into an
 * array, casts each slot into the parent's fields and keeps a dirty-flag word for rebind requests.
 * No variables or observed fields are declared, so setVariable, onFieldChange and executeBindings
 * apply nothing beyond clearing or reporting that flag.
 */
package tw.com.minetra.locksmart.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

public class FragmentAccountSettingsBindingImpl extends FragmentAccountSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 10 go to the ten ids in order; slot 0 stays free for the root ScrollView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.formInput_first_name, 1);
        sViewsWithIds.put(R.id.formInput_last_name, 2);
        sViewsWithIds.put(R.id.formInput_mobile, 3);
        sViewsWithIds.put(R.id.formInput_email, 4);
        sViewsWithIds.put(R.id.formInput_confirmEmail, 5);
        sViewsWithIds.put(R.id.linearLayout_via_facebook, 6);
        sViewsWithIds.put(R.id.switch_optout, 7);
        sViewsWithIds.put(R.id.button_change_password, 8);
        sViewsWithIds.put(R.id.switch_shared_notifications, 9);
        sViewsWithIds.put(R.id.switch_crowd_sourced, 10);
    }

    /**
     * All bits set at start, so the binding reports pending work from construction.
     */
    private long mDirtyFlags = -1L;

    public FragmentAccountSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array length 11: ten mapped ids plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentAccountSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent constructor, not slot order. For example
        // formInput_first_name was put at 1, so bindings[1] becomes formInputFirstName, and
        // switch_crowd_sourced at 10 becomes switchCrowdSourced.
        super(bindingComponent, root, 0
            , (com.minetra.locksmart.customViews.SubsectionButton) bindings[8]
            , (com.minetra.locksmart.customViews.FormInput) bindings[5]
            , (com.minetra.locksmart.customViews.FormInput) bindings[4]
            , (com.minetra.locksmart.customViews.FormInput) bindings[1]
            , (com.minetra.locksmart.customViews.FormInput) bindings[2]
            , (com.minetra.locksmart.customViews.FormInput) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ScrollView) bindings[0]
            , (com.minetra.locksmart.customViews.SwitchTitleBody) bindings[10]
            , (android.widget.Switch) bindings[7]
            , (com.minetra.locksmart.customViews.SwitchTitleBody) bindings[9]
            );
        // Needs scrollLock, which super has just assigned; clearing the plain tag precedes
        // setRootTag recording this binding on the root.
        this.scrollLock.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting the flag to 1 under the lock, then requesting a rebind outside it, marks
                // the binding pending again.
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
        // With no variables in the layout, every id is answered as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, which matches the local field count of 0 passed to super.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing under the lock ends the pending state; a later invalidateAll sets it again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
