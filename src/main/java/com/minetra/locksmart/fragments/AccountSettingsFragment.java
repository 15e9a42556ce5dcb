/*
 * Account settings screen that fills a form and three switches from the stored login info. When
 * back is pressed, it validates the form and sends any changes to the backend through an inner
 * controller. The host Activity must implement AccountSettingsFragmentListener, checked in
 * onAttach. The host supplies the action bar, dialogs, permission requests, task posting and
 * navigation. Turning crowd-sourced locations on requests location permission, and a denial
 * switches it off again. After the backend replies, the stored account data is updated on success
 * or a toast is shown on error, and the screen is popped in both cases.
 */
package com.minetra.locksmart.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.dralabex.Debug;
import app.dralabex.data.UserData;
import app.dralabex.network.BackendApiTask;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.DnBLocationService;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.customViews.SwitchTitleBody;
import com.minetra.locksmart.interfaces.AccountSettingsFragmentListener;
import com.minetra.locksmart.interfaces.ActionBarClickHandledListener;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

import tw.com.minetra.locksmart.databinding.FragmentAccountSettingsBinding;

public class AccountSettingsFragment extends AppBaseFragment implements ActionBarClickHandledListener {

    private final String TAG = AccountSettingsFragment.class.getSimpleName();
    private FragmentAccountSettingsBinding mBinding;
    private AccountSettingsFragmentListener mListener;
    private AccountSettingsController accountSettingsController;
    private ActionBarController mActionBarController;

    /**
     * Only the change-password button is wired to this listener; it pushes ChangePasswordFragment
     * through the host.
     */
    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            switch (view.getId()) {
                case R.id.button_change_password: {
                    mListener.addFragment(ChangePasswordFragment.newInstance());
                    break;
                }
            }
        }
    };

    /**
     * Only switching crowd-sourced locations on asks for permission; switching it off does nothing
     * here, and the permission result arrives in onRequestPermissionsResult.
     */
    private SwitchTitleBody.OnCheckedChangeListener mOnCheckedChangeLsitener = new SwitchTitleBody.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchTitleBody switchView, boolean isChecked) {
            switch (switchView.getId()) {
                case R.id.switch_crowd_sourced: {
                    if (mBinding.switchCrowdSourced.isChecked()) {
                        mListener.requestLocationPermissions(AccountSettingsFragment.this);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Same as newInstance(0).
     */
    public static AccountSettingsFragment newInstance() {
        AccountSettingsFragment fragment = new AccountSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fromFrag", 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AccountSettingsFragment newInstance(int fromFrag) {
        AccountSettingsFragment fragment = new AccountSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fromFrag", fromFrag);
        fragment.setArguments(bundle);
        return fragment;
    }

    public AccountSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // For request code 0, any denied entry shows the reason alert, unchecks the switch and
        // stops. For example, [GRANTED, DENIED] stops at the second entry. An empty result array
        // skips the loop and goes on to checkLocationEnabled.
        switch (requestCode) {
            case 0: {
                for (int grantResult: grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        mListener.showGenericAlert(getString(R.string.permissionLocationReason), null, true);
                        mBinding.switchCrowdSourced.setChecked(false);
                        return;
                    }
                }
                DnBLocationService.checkLocationEnabled(mContext);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is created before the view, so it exists by the time back can be pressed.
        accountSettingsController = new AccountSettingsController();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_account_settings, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This controller, with this fragment as its click handler, is pushed to the host in
        // onResume and again whenever the fragment is unhidden.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(R.string.accountSettings);
        mActionBarController.setLeft(R.string._KrO_Ls_dgi_title);

        // Bind data.
        UserData userData = MySharedPreferences.getInstance(mContext).getLoginInfo();
        mBinding.formInputFirstName.setText(userData.getFirst());
        mBinding.formInputLastName.setText(userData.getLast());
        mBinding.formInputMobile.setText(userData.getMobile());
        mBinding.formInputEmail.setText(userData.getEmail());
        // The confirm field starts with the stored email, so an untouched form passes the
        // email-match check in isValid.
        mBinding.formInputConfirmEmail.setText(userData.getEmail());
        mBinding.switchOptout.setChecked(userData.getOptOut());
        mBinding.switchSharedNotifications.setChecked(userData.getNotifySharedLockStatus());
        mBinding.switchCrowdSourced.setChecked(userData.getCrowdSourcedLocations());
        // The listener is attached after the stored value is applied, so filling the form does not
        // trigger a permission request.
        mBinding.switchCrowdSourced.setOnCheckedChangeListener(mOnCheckedChangeLsitener);
        // Facebook accounts see the via-Facebook row and get no change-password button (see the
        // next lines).
        mBinding.linearLayoutViaFacebook.setVisibility(userData.isFacebook() ? View.VISIBLE : View.GONE);

        // Register listeners.
        mBinding.buttonChangePassword.setOnClickListener(mOnButtonClickListener);
        mBinding.buttonChangePassword.setVisibility(userData.isFacebook() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (AccountSettingsFragmentListener) activity;
        } catch (ClassCastException e) {
            // A host that lacks the interface fails fast with a message naming the required
            // interface.
            throw new ClassCastException(activity.toString()
                    + " must implement " + AccountSettingsFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the Activity; mListener is null from here until the next attach.
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        if (!hidden) {
            // Hidden fragments get no onResume, so the action bar is re-applied here when the
            // fragment is shown again.
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any failure while updating the action bar is printed and ignored, so resuming never
            // crashes here.
            mListener.updateActionBar(mActionBarController, AccountSettingsFragment.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean OnActionBarClickHandled(View v) {
        if (v.getId() == R.id.action_back) {
            if (!isValid()) {
                return true;
            }

            // The keyboard is hidden only after validation passes, so it stays open while the user
            // fixes a field.
            mListener.hideSoftKeyboard();
            if (!isChanged()) {
                return false;
            }
            // Leaving is deferred: the controller pops this fragment when the update request
            // finishes.
            accountSettingsController.saveAccountDetails();

            return true;
        }


        return false;
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. The mobile
     * number must be non-empty, at most 30 characters long and accepted by the pattern, which
     * allows an optional leading + followed by digits and whitespace.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(mBinding.formInputFirstName.getText())) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.missingFirstName);
            return false;
        }

        if (TextUtils.isEmpty(mBinding.formInputLastName.getText())) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.missingLastName);
            return false;
        }

        if (TextUtils.isEmpty(mBinding.formInputMobile.getText())) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.missingMobile);
            return false;
        }

        // With this 30-character cap checked first, inputs reaching the pattern never approach its
        // upper bound of 32.
        if (mBinding.formInputMobile.getText().length() > 30) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.invalidMobileError);
            return false;
        }

        if (!Utility.getInstance().isMatch(mBinding.formInputMobile.getText(), "^[+]?[0-9\\s]{1,32}")) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.invalidMobileError);
            return false;
        }

        if (TextUtils.isEmpty(mBinding.formInputEmail.getText()) ||
                mBinding.formInputEmail.getText().length() < 1) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.missingEmail);
            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(mBinding.formInputEmail.getText()).matches()) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.invalidEmail);
            return false;
        }

        // The email and its confirmation must be equal.
        if (!mBinding.formInputEmail.getText().equals(mBinding.formInputConfirmEmail.getText())) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.invalidConfirmEmail);
            return false;
        }

        // Sanitize.
        if (!mListener.hasLocationPermissions()) {
            // Without location permission, crowd-sourced locations are switched off before the
            // save request reads the switch.
            mBinding.switchCrowdSourced.setChecked(false);
        }
        
        return true;
    }

    /**
     * True when any single input reports its own change flag. Opt-out is the exception: it is
     * compared with the stored login info instead.
     */
    private boolean isChanged() {
        UserData userData = MySharedPreferences.getInstance(mContext).getLoginInfo();
        return mBinding.formInputFirstName.isChanged() ||
                mBinding.formInputLastName.isChanged() ||
                mBinding.formInputMobile.isChanged() ||
                mBinding.formInputEmail.isChanged() ||
                mBinding.formInputConfirmEmail.isChanged() ||
                mBinding.switchCrowdSourced.isChanged() ||
                mBinding.switchSharedNotifications.isChanged() ||
                mBinding.switchOptout.isChecked() != userData.getOptOut();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void updateAppThemeColor() {
        mBinding.scrollLock.setBackgroundColor(AppConstant.LOCK_LIGHT);
        mBinding.buttonChangePassword.setBackgroundColor(AppConstant.BUTTON_BG);
    }

    @Override
    public void OnActionBarClick(View v) {
    }

    /**
     * Holds the save request, which reads the form and calls back into the host through mListener.
     */
    private final class AccountSettingsController {
        private AppApiController api = AppApiController.getInstance();

        void saveAccountDetails() {
            // The progress dialog is shown before the task is posted and is dismissed in
            // onResponse.
            mListener.showProgressDialog();
            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.UserUpdateAPI, ProtocolData.UserUpdateResponse>(AccountSettingsFragment.this) {
                @Override
                public ProtocolData.UserUpdateAPI setupRequest() {
                    // The request carries the session token plus the current text fields and all
                    // three switch states.
                    ProtocolData.UserUpdateAPI api = new ProtocolData.UserUpdateAPI();
                    api.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    api.setFirstName(mBinding.formInputFirstName.getText());
                    api.setLastName(mBinding.formInputLastName.getText());
                    api.setPhone(mBinding.formInputMobile.getText());
                    api.setEmail(mBinding.formInputEmail.getText());
                    api.setOptOut(mBinding.switchOptout.isChecked());
                    api.setCrowdSourcedLocations(mBinding.switchCrowdSourced.isChecked());
                    api.setNotifySharedLockStatus(mBinding.switchSharedNotifications.isChecked());
                    return api;
                }

                @Override
                public ProtocolData.UserUpdateResponse handleRequest(ProtocolData.UserUpdateAPI request) {
                    return AccountSettingsController.this.api.updateAccountDetails(request);
                }

                @Override
                public void onResponse(ProtocolData.UserUpdateResponse response) {
                    mListener.dismissProgressDialog();
                }

                @Override
                public void onSuccess(ProtocolData.UserUpdateResponse response) {
                    // The user object returned by the backend replaces the stored account details.
                    // The alarm is then set again based on whether the location service is still
                    // needed, and the screen closes.
                    MySharedPreferences.getInstance(mContext).saveAccountDetails(response.getUser());
                    AppUtils.getInstance().setAlarm(mContext, AppUtils.getInstance().isLocationServiceNeeded(mContext));
                    mListener.popOneFragment();
                }

                @Override
                public void onError(int errorCode, String message) {
                    // On error the backend message is shown and the screen still closes, so edits
                    // that were not saved are discarded.
                    AppUtils.getInstance().showToastMessage(mContext, message);
                    mListener.popOneFragment();
                }

                @Override
                public void onLogOut() {
                    // A logout signal from the task sends the user back to the login activity.
                    mListener.logoutToLoginActivity();
                }
            });
        }
    }
}
