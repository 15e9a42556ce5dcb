/*
 * Collects sign-up details, checks each field on the device and submits them to the backend. On
 * success it saves the returned user with its token and asks the host activity to start the main
 * activity. The host must implement CreateAccountFragmentListener: it supplies the action bar and
 * keyboard hiding, it is passed into the sign-up call, and it performs the navigation. Saved
 * partial sign-up info prefills the name and mobile fields and is cleared after a successful
 * sign-up. One click listener handles both the terms link and the create button.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import app.dralabex.LockConstant;
import app.dralabex.callbacks.UserLoginResponseCallBack;
import app.dralabex.data.UserData;
import app.dralabex.network.ApiCall;
import app.dralabex.network.data.request.UserSignupRequestAPI;
import app.dralabex.network.data.response.UserLoginResponse;

import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.CreateAccountFragmentListener;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

import tw.com.minetra.locksmart.databinding.FragmentCreateAccountBinding;

public class CreateAccountFragment extends AppBaseFragment implements ActionBarClickListener {
    /**
     * Tag for the debug log in onHiddenChanged.
     */
    private final String TAG = CreateAccountFragment.class.getSimpleName();
    private ActionBarController mActionBarController;
    private CreateAccountFragmentListener mListener;
    private FragmentCreateAccountBinding mBinding;

    /**
     * Sets an empty arguments bundle; this fragment reads no arguments.
     */
    public static CreateAccountFragment newInstance() {
        CreateAccountFragment fragment = new CreateAccountFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The click handler and updateAppThemeColor both read fields through mBinding, so they
        // depend on this view having been created.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_create_account, container, false);
        return mBinding.getRoot();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host builds the action bar and routes its clicks back to OnActionBarClick.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(getString(R.string._KOk_Cy_qUC_normalTitle));
        mActionBarController.setLeft(R.string._303_kV_L96_title);
        // Set the click event on ui views.
        view.findViewById(R.id.textView_term).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.button_create_account).setOnClickListener(mOnButtonClickListener);

        // Only the first name, last name and mobile are restored; the email and password fields
        // start empty.
        final UserData user = MySharedPreferences.getInstance(mContext).getSignupInfo();
        if (user != null) {
            mBinding.formInputFirstName.setText(user.getFirst());
            mBinding.formInputLastName.setText(user.getLast());
            mBinding.formInputMobile.setText(user.getMobile());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (CreateAccountFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + CreateAccountFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        // When the fragment becomes visible again, the host re-applies this fragment's action bar.
        if (!hidden) {
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception is printed and not rethrown, so onResume still completes.
        try {
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on the clicked view's id; only the create button and the terms link are handled.
     */
    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            switch (v.getId()) {
                case R.id.button_create_account:
                    // The checks run in a fixed order, and each returns after one toast, so the
                    // user sees one error at a time. The names are trimmed first, so whitespace
                    // alone counts as missing.
                    if (TextUtils.isEmpty(mBinding.formInputFirstName.getText().trim())) {
                        AppUtils.getInstance().showToastMessage(mContext, R.string.missingFirstName);
                        return;
                    }
                    if (TextUtils.isEmpty(mBinding.formInputLastName.getText().trim())) {
                        AppUtils.getInstance().showToastMessage(mContext, R.string.missingLastName);
                        return;
                    }
                    // The mobile field is not trimmed, unlike the names.
                    if (TextUtils.isEmpty(mBinding.formInputMobile.getText())) {
                        AppUtils.getInstance().showToastMessage(mContext, R.string.missingMobile);
                        return;
                    }
                    // Input longer than 30 characters is rejected here, before the pattern check.
                    // For example, 31 characters fail at this step.
                    if (mBinding.formInputMobile.getText().length() > 30) {
                        AppUtils.getInstance().showToastMessage(mContext, R.string.invalidMobileError);
                        return;
                    }
                    // The pattern allows an optional leading plus followed by digits and
                    // whitespace.
                    if (!Utility.getInstance().isMatch(mBinding.formInputMobile.getText(), "^[+]?[0-9\\s]{1,32}")) {
                        AppUtils.getInstance().showToastMessage(mContext, R.string.invalidMobileError);
                        return;
                    }
                    // The email is not trimmed, so a trailing space makes the EMAIL_ADDRESS match
                    // below fail.
                    if (TextUtils.isEmpty(mBinding.formInputEmail.getText()) || mBinding.formInputEmail.getText().length() < 1) {
                        AppUtils.getInstance().showToastMessage(mContext, R.string.missingEmail);
                        return;
                    }
                    if (!Patterns.EMAIL_ADDRESS.matcher(mBinding.formInputEmail.getText()).matches()) {
                        AppUtils.getInstance().showToastMessage(mContext, R.string.invalidEmail);
                        return;
                    }
                    // The confirmation must equal the email exactly: untrimmed and case-sensitive.
                    if (!mBinding.formInputEmail.getText().equals(mBinding.formInputConfirmEmail.getText())) {
                        AppUtils.getInstance().showToastMessage(mContext, R.string.invalidConfirmEmail);
                        return;
                    }
                    if (TextUtils.isEmpty(mBinding.formInputPassword.getText().trim())) {
                        AppUtils.getInstance().showToastMessage(mContext, R.string.missingPassword);
                        return;
                    }
                    // The trimmed length must be 4 to 30 inclusive. For example, "abc" is rejected
                    // and " abcd " passes as "abcd".
                    if (mBinding.formInputPassword.getText().trim().length() < 4 || mBinding.formInputPassword.getText().trim().length() > 30) {
                        AppUtils.getInstance().showToastMessage(mContext, R.string.invalidPassword);
                        return;
                    }
                    // Case-sensitive comparison of the trimmed password field with the trimmed
                    // confirmation field.
                    if (!mBinding.formInputPassword.getText().trim().equals(mBinding.formInputConfirmPassword.getText().trim())) {
                        AppUtils.getInstance().showToastMessage(mContext, R.string.invalidConfirmPassword);
                        return;
                    }
                    // The online check comes after every field check, so an offline user still
                    // sees field errors first.
                    if (!Utility.getInstance().isNetworkOnline(mContext)) {
                        AppUtils.getInstance().showToastMessage(mContext, getString(R.string.youMustBeOnlineToX, getString(R.string.signup)));
                        return;
                    }
                    mListener.hideSoftKeyboard();
                    // The raw, untrimmed text is normalized by formatMobileNumber before it goes
                    // into the request.
                    String phone = mBinding.formInputMobile.getText();
                    phone = Utility.getInstance().formatMobileNumber(phone);

                    // The names and password are sent trimmed, the email as typed, and opt_out
                    // from the switch state.
                    final UserSignupRequestAPI userSignupRequestAPI = new UserSignupRequestAPI.Builder()
                            .first(mBinding.formInputFirstName.getText().trim())
                            .last(mBinding.formInputLastName.getText().trim())
                            .mobile(phone)
                            .email(mBinding.formInputEmail.getText())
                            .opt_out(mBinding.switchOptout.isChecked())
                            .password(mBinding.formInputPassword.getText().trim())
                            .build();

                    // The result is handled only in onSuccess and onError; onResponse is left
                    // empty.
                    ApiCall.getInstance().signup(mContext, userSignupRequestAPI, mListener, new UserLoginResponseCallBack() {
                        @Override
                        public void onResponse(UserLoginResponse dataResponse) {
                        }

                        @Override
                        public void onSuccess(UserLoginResponse response) {
                            final Bundle args = new Bundle();
                            UserData user = response.getUser();
                            // The token is copied onto the user before serializing, so both the
                            // "userdata" JSON and the saved login info contain it.
                            user.setToken(response.getToken());
                            args.putString("userdata", LockConstant.GSON.toJson(user));
                            MySharedPreferences.getInstance(mContext).saveLoginInfo(user);
                            // Clearing the saved sign-up info stops a later visit from prefilling
                            // the form.
                            MySharedPreferences.getInstance(mContext).clearSignupInfo();
                            mListener.startLockSmartActivity(true, args);
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            AppUtils.getInstance().showToastMessage(mContext, message);
                        }
                    });
                    break;
                case R.id.textView_term:
                    // The terms URL comes from a string resource and is opened with ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.termsLink)));
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void updateAppThemeColor() {
        // Applies the app theme's light background and button colors.
        mBinding.svScreen.setBackgroundColor(AppConstant.LOCK_LIGHT);
        mBinding.buttonCreateAccount.setBackgroundColor(AppConstant.BUTTON_BG);
    }

    /**
     * Action bar clicks need no handling in this fragment.
     */
    @Override
    public void OnActionBarClick(View view) {
    }
}
