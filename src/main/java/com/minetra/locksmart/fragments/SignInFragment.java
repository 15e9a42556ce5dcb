/*
 * Shows the email and password sign-in screen, checks the input and, if it passes, logs the user
 * in through ApiCall. The host activity must implement SignInFragmentListener; onAttach enforces
 * this. That listener supplies the action bar, hides the keyboard, pushes fragments and starts the
 * next activity. One click handler checks the fields in a fixed order and toasts only the first
 * failure. After all checks pass, it shows a blocking progress dialog and sends the request. On
 * success the token is put on the user, the user is saved to preferences as login info, and the
 * host starts the main screen with the user as JSON. The action bar is built in onViewCreated and
 * applied again on resume and whenever the fragment is shown.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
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
import app.dralabex.network.ApiCall;
import app.dralabex.network.data.request.UserLoginRequestApi;
import app.dralabex.network.data.response.UserLoginResponse;

import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.SignInFragmentListener;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

import tw.com.minetra.locksmart.databinding.FragmentSignInBinding;

public class SignInFragment extends AppBaseFragment implements ActionBarClickListener {
    /**
     * Log tag passed to Debug, equal to the simple class name.
     */
    private final String TAG = SignInFragment.class.getSimpleName();
    /**
     * Set in onAttach and nulled in onDetach; most uses below call it without a null check, so
     * they assume the fragment is attached.
     */
    private SignInFragmentListener mListener;
    /**
     * Created in onCreateView; onViewCreated, updateAppThemeColor and the click handler all read
     * views through it.
     */
    private FragmentSignInBinding mBinding;
    /**
     * Built once in onViewCreated and handed back to the host on resume and unhide, so the host
     * shows this fragment's bar.
     */
    private ActionBarController mActionBarController;

    /**
     * A new dialog is created for each login attempt; it is not cancelable, and the login
     * callback's onSuccess and onError dismiss it.
     */
    ProgressDialog pd;


    /**
     * Registered as the action bar click receiver in onViewCreated; clicks are ignored.
     */
    @Override
    public void OnActionBarClick(View view) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        this.mBinding = (FragmentSignInBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_sign_in, container, false);
        return this.mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs mListener, so it relies on onAttach having run before the view is created.
        this.mActionBarController = this.mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        this.mActionBarController.setTitle(this.getString(R.string._Xmn_Q5_IQo_title));
        this.mActionBarController.setLeft(R.string._303_kV_L96_title);
        // All three views share one handler, which branches on the clicked view id.
        this.mBinding.textViewForgot.setOnClickListener(this.mOnButtonClickListener);
        this.mBinding.textViewTerm.setOnClickListener(this.mOnButtonClickListener);
        this.mBinding.buttonSignIn.setOnClickListener(this.mOnButtonClickListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the listener fails here at once, with a message
            // naming the required interface.
            this.mListener = (SignInFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + SignInFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Debug.getInstance().d(this.TAG, "onHiddenChanged: hidden=%s", new Object[]{hidden});
        // Only becoming visible re-applies the action bar; hiding leaves the host's current bar
        // alone.
        if (!hidden) {
            this.mListener.updateActionBar(this.mActionBarController, this);
        }

        super.onHiddenChanged(hidden);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Any exception while updating the action bar is printed and ignored, so resume still
        // completes.
        try {
            this.mListener.updateActionBar(this.mActionBarController, this);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void updateAppThemeColor() {
        // Colours come from AppConstant: one for the scroll view background and one for the
        // sign-in button.
        this.mBinding.svScreen.setBackgroundColor(AppConstant.LOCK_LIGHT);
        this.mBinding.buttonSignIn.setBackgroundColor(AppConstant.BUTTON_BG);
    }

    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            switch (v.getId()) {
                case R.id.button_sign_in:
                    // Trimmed here for the checks and trimmed again when the request is built, so
                    // spaces around the address never reach the server.
                    String email = SignInFragment.this.mBinding.formInputEmail.getText().trim();
                    // Empty or shorter than 3 characters goes to the missingEmail branch at the
                    // bottom; otherwise the address must match Android's email pattern.
                    if (!TextUtils.isEmpty(email) && email.length() >= 3) {
                        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            AppUtils.getInstance().showToastMessage(SignInFragment.this.mContext, R.string.invalidEmail);
                        } else if (TextUtils.isEmpty(SignInFragment.this.mBinding.formInputPassword.getText())) {
                            AppUtils.getInstance().showToastMessage(SignInFragment.this.mContext, R.string.missingPassword);
                        } else if (SignInFragment.this.mBinding.formInputPassword.getText().length() < 4 || SignInFragment.this.mBinding.formInputPassword.getText().length() > 30) {
                            AppUtils.getInstance().showToastMessage(SignInFragment.this.mContext, R.string.invalidPassword);
                        } else if (!Utility.getInstance().isNetworkOnline(SignInFragment.this.mContext)) {
                            // The offline message is built from a format string with the login
                            // label inserted.
                            AppUtils.getInstance().showToastMessage(SignInFragment.this.mContext, SignInFragment.this.getString(R.string.youMustBeOnlineToX, new Object[]{SignInFragment.this.getString(R.string.login)}));
                        } else {
                            SignInFragment.this.mListener.hideSoftKeyboard();
                            // Connectivity is checked again right before the request; going
                            // offline in between gives the networkError toast instead.
                            if (Utility.getInstance().isNetworkOnline(SignInFragment.this.mContext)) {
                                pd = new ProgressDialog(getActivity(), R.style.MyTheme);
                                pd.setCancelable(false);
                                pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                pd.show();
                                // Sends the trimmed email and the password exactly as typed.
                                UserLoginRequestApi resource = (new UserLoginRequestApi.Builder())
                                        .email(SignInFragment.this.mBinding.formInputEmail.getText().trim())
                                        .password(SignInFragment.this.mBinding.formInputPassword.getText()).build();
                                // Only onSuccess and onError act on the result; onResponse is left
                                // empty.
                                ApiCall.getInstance().login(SignInFragment.this.mContext, resource, SignInFragment.this.mListener, new UserLoginResponseCallBack() {
                                    public void onSuccess(final UserLoginResponse response) {
                                        pd.dismiss();
                                        final Bundle data = new Bundle();
                                        // The token is copied onto the user first, so both the
                                        // JSON in the bundle and the saved login info carry it.
                                        response.getUser().setToken(response.getToken());
                                        data.putString("userdata", LockConstant.GSON.toJson(response.getUser()));
                                        MySharedPreferences.getInstance(SignInFragment.this.mContext).saveLoginInfo(response.getUser());
                                        // Saved login info is written before pending sign-up info
                                        // is cleared.
                                        MySharedPreferences.getInstance(SignInFragment.this.mContext).clearSignupInfo();

                                        // The reply can arrive after the fragment has detached,
                                        // which nulls the listener; the navigation is skipped in
                                        // that case.
                                        if (SignInFragment.this.mListener != null) {
                                            SignInFragment.this.mListener.startLockSmartActivity(true, data);
                                        }
                                    }

                                    public void onResponse(final UserLoginResponse response) {
                                    }

                                    public void onError(final int code, final String message) {
                                        pd.dismiss();
                                        // Shows the message text supplied by the API layer.
                                        AppUtils.getInstance().showToastMessage(SignInFragment.this.mContext, message);
                                    }
                                });
                            } else {
                                AppUtils.getInstance().showToastMessage(SignInFragment.this.mContext, R.string.networkError);
                            }
                        }
                    } else {
                        AppUtils.getInstance().showToastMessage(SignInFragment.this.mContext, R.string.missingEmail);
                    }
                    break;
                case R.id.textView_forgot: {
                    // Pushes the password-reset screen through the host.
                    SignInFragment.this.mListener.addFragment(ForgotPasswordFragment.newInstance());
                    break;
                }
                case R.id.textView_term:
                    // The terms address is read from a string resource and opened with a VIEW
                    // intent, so whichever app handles that URI shows it.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(SignInFragment.this.getString(R.string.termsLink)));
                    SignInFragment.this.startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };
}
