/*
 * Lets a signed-in user change the account password and sends the change to the backend. The
 * activity must implement ChangePasswordFragmentListener, which supplies the action bar, keyboard
 * control, progress dialog and navigation. Pressing the right action-bar button runs isValid on
 * the three input fields. If it passes, the keyboard is hidden and the inner
 * ChangePasswordController hands a backend task to the listener. The task's callbacks dismiss the
 * progress dialog, pop the fragment on success, show a toast on error, or return to the login
 * screen when the task reports a logout.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.dralabex.network.BackendApiTask;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.ChangePasswordFragmentListener;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;

import tw.com.minetra.locksmart.databinding.FragmentChangePasswordBinding;

public class ChangePasswordFragment extends AppBaseFragment implements ActionBarClickListener {

    private FragmentChangePasswordBinding mBinding;
    private ActionBarController mActionBarController;
    private ChangePasswordFragmentListener mListener;
    /**
     * Created in onCreate; it holds the API controller used for the update call.
     */
    private ChangePasswordController changePasswordController;

    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        // The arguments are an empty Bundle, and the fragment reads nothing from it.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changePasswordController = new ChangePasswordController();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_change_password, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mListener comes from onAttach, which runs before this.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_with_right, this);
        mActionBarController.setTitle(R.string.changePassword);
        mActionBarController.setLeft(R.string._303_kV_L96_title);
        mActionBarController.setRight(R.string.accountSettingsSave);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // ClassCastException naming the activity.
            mListener = (ChangePasswordFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + ChangePasswordFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean inVisible) {
        if (!inVisible) {
            // Re-applies this fragment's action bar each time it becomes visible again after being
            // hidden.
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(inVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A failure while applying the action bar is only logged, so resuming carries on.
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnActionBarClick(View view) {
        switch (view.getId()) {
            case R.id.action_right:
                // Nothing is sent unless every field check passes; each failing check shows its
                // own toast.
                if (isValid()) {
                    mListener.hideSoftKeyboard();
                    changePasswordController.savePassword();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one message shows.
     * Length bounds are inclusive: 4 and 30 characters pass, while 3 or 31 fail. For example, new
     * 1234 with confirm 1235 passes the length check and then fails on the mismatch.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(mBinding.formInputPasswordNew.getText())) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.missingNewPassword);
            return false;
        }

        // The current password may be left empty; only when filled must it be 4 to 30 characters,
        // so abc is rejected here.
        if (!mBinding.formInputPasswordCurrent.getText().isEmpty()
                && (mBinding.formInputPasswordCurrent.getText().length() < 4
                || mBinding.formInputPasswordCurrent.getText().length() > 30
        )) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.errorCode1011);
            return false;
        }

        if (mBinding.formInputPasswordNew.getText().length() < 4 || mBinding.formInputPasswordNew.getText().length() > 30) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.invalidPassword);
            return false;
        }

        // The confirmation is compared with equals and must match the new password exactly.
        if (!mBinding.formInputPasswordNew.getText().equals(mBinding.formInputPasswordConfirm.getText())) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.invalidConfirmPassword);
            return false;
        }

        return true;
    }

    @Override
    protected void updateAppThemeColor() {
        mBinding.llMainbackground.setBackgroundColor(AppConstant.LOCK_LIGHT);
    }

    /**
     * Wraps the backend call; as an inner class it reads the fragment's binding, context and
     * listener.
     */
    private final class ChangePasswordController {

        private AppApiController api = AppApiController.getInstance();

        public void savePassword() {
            // The dialog shown here is dismissed in onResponse.
            mListener.showProgressDialog();
            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.UserUpdateAPI, ProtocolData.UserUpdateResponse>(ChangePasswordFragment.this) {

                @Override
                public final ProtocolData.UserUpdateAPI setupRequest() {
                    ProtocolData.UserUpdateAPI request = new ProtocolData.UserUpdateAPI();
                    // The request carries the stored session token plus the current and new
                    // passwords as typed; an empty current password is sent as is.
                    request.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    request.setOldPassword(mBinding.formInputPasswordCurrent.getText());
                    request.setNewPassword(mBinding.formInputPasswordNew.getText());
                    return request;
                }

                @Override
                public final ProtocolData.UserUpdateResponse handleRequest(ProtocolData.UserUpdateAPI request) {
                    return api.updatePassword(request);
                }

                @Override
                public final void onResponse(ProtocolData.UserUpdateResponse result) {
                    mListener.dismissProgressDialog();
                }

                @Override
                public final void onSuccess(ProtocolData.UserUpdateResponse userUpdateResponse) {
                    mListener.popOneFragment();
                }

                @Override
                public final void onError(int code, String message) {
                    // A null message from the backend falls back to the generic update error text.
                    if (message == null) {
                        message = getString(R.string.updatePasswordError);
                    }
                    AppUtils.getInstance().showToastMessage(mContext, message);
                }

                @Override
                public final void onLogOut() {
                    // Sends the user back to the login activity.
                    mListener.logoutToLoginActivity();
                }

            });
        }
    }
}
