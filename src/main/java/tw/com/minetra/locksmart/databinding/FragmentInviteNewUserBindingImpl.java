/*
 * Concrete binding for the invite-new-user layout. A static table assigns ten view ids to slots 1
 * to 10, and mapBindings fills an eleven-slot array with the root in slot 0. The constructor
 * reorders those slots into the superclass's parameter list, clears the root's tag, records the
 * binding on the root and schedules a first rebind. Because the layout has no variables or
 * observed fields, executeBindings only consumes the dirty flags.
 */
package tw.com.minetra.locksmart.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

public class FragmentInviteNewUserBindingImpl extends FragmentInviteNewUserBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each put assigns one view id a fixed slot; 10 ids plus the root give the 11 slots
        // requested below.
        sViewsWithIds.put(R.id.ll_add_from_contact, 1);
        sViewsWithIds.put(R.id.imageView9, 2);
        sViewsWithIds.put(R.id.ll_bgone, 3);
        sViewsWithIds.put(R.id.formInput_first_name, 4);
        sViewsWithIds.put(R.id.formInput_last_name, 5);
        sViewsWithIds.put(R.id.formInput_mobile, 6);
        sViewsWithIds.put(R.id.access_level, 7);
        sViewsWithIds.put(R.id.ll_bgscnd, 8);
        sViewsWithIds.put(R.id.editText_message, 9);
        sViewsWithIds.put(R.id.button_invite, 10);
    }

    /**
     * All bits set marks the binding as pending until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public FragmentInviteNewUserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentInviteNewUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are rearranged into the superclass order. For example, accessLevel comes first and
        // is read from slot 7, where R.id.access_level was placed, and the root ScrollView from
        // slot 0 goes last.
        super(bindingComponent, root, 0
            , (com.minetra.locksmart.customViews.AccessLevel) bindings[7]
            , (android.widget.Button) bindings[10]
            , (android.widget.EditText) bindings[9]
            , (com.minetra.locksmart.customViews.FormInput) bindings[4]
            , (com.minetra.locksmart.customViews.FormInput) bindings[5]
            , (com.minetra.locksmart.customViews.FormInput) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ScrollView) bindings[0]
            );
        // Clears the root's tag after mapping; setRootTag then stores this binding on the root.
        this.svScreen.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests the first rebind, so hasPendingBindings stays true
        // until it runs.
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
        // Returns true for any id and stores nothing, as no variable is declared.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and reset happen under the same lock as invalidateAll, so a flag set
            // meanwhile is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
