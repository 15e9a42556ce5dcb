/*
 * Screen for requesting a password reset email. The host activity must implement
 * ForgotPasswordFragmentListener. It supplies the action bar, hides the keyboard, is passed into
 * the API call, and is told through forgotEmailSent(true) when the request succeeds. Tapping the
 * reset button validates the typed email, checks connectivity, and then sends a ForgotPasswordAPI
 * request built from that email through ApiCall.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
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
import app.dralabex.callbacks.ForgotPasswordResponseCallBack;
import app.dralabex.network.ApiCall;
import app.dralabex.network.data.request.ForgotPasswordAPI;
import app.dralabex.network.data.response.ForgotPasswordResponse;

import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.ForgotPasswordFragmentListener;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

import tw.com.minetra.locksmart.databinding.FragmentForgotPasswordBinding;

public class ForgotPasswordFragment extends AppBaseFragment implements ActionBarClickListener {

    private final String TAG = ForgotPasswordFragment.class.getSimpleName();

    private ForgotPasswordFragmentListener mListener;
    private ActionBarController mActionBarController;
    private FragmentForgotPasswordBinding mBinding;

    /**
     * The arguments bundle is empty, but setting it means getArguments returns a bundle rather
     * than null.
     */
    public static ForgotPasswordFragment newInstance() {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Data binding gives typed access to formInputEmail, buttonReset and svScreen, which are
        // used below.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_forgot_password, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host builds a basic action bar with a back control. Its clicks are delivered to
        // OnActionBarClick, which does nothing here.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(getString(R.string._BBn_pS_pAq_title));
        mActionBarController.setLeft(R.string._303_kV_L96_title);

        // The reset button is the only view wired to mOnButtonClickListener.
        mBinding.buttonReset.setOnClickListener(mOnButtonClickListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws a ClassCastException naming the required interface when the host does not
            // implement it.
            mListener = (ForgotPasswordFragmentListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement "
                    + ForgotPasswordFragmentListener.class.getSimpleName());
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
        // When the fragment is shown again, its action bar controller is reinstalled on the host.
        if (!hidden) {
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Exceptions while updating the action bar are printed and ignored, so resume still
            // completes.
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnActionBarClick(View view) {
    }

    /**
     * Applies theme colours to the scroll view and the reset button. mBinding is only set in
     * onCreateView, so this needs that method to have run.
     */
    protected void updateAppThemeColor() {
        mBinding.svScreen.setBackgroundColor(AppConstant.LOCK_LIGHT);
        mBinding.buttonReset.setBackgroundColor(AppConstant.BUTTON_BG);
    }

    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            switch (view.getId()) {
                case R.id.button_reset:
                    // Validation
                    if (TextUtils.isEmpty(mBinding.formInputEmail.getText()) || mBinding.formInputEmail.getText().length() < 3) {
                        AppUtils.getInstance().showToastMessage(mContext, R.string.missingEmail);
                        return;
                    }

                    // matches() requires Patterns.EMAIL_ADDRESS to cover the whole text, so a
                    // value with extra surrounding text or spaces is reported as invalid.
                    if (!Patterns.EMAIL_ADDRESS.matcher(mBinding.formInputEmail.getText()).matches()) {
                        AppUtils.getInstance().showToastMessage(mContext, R.string.invalidEmail);
                        return;
                    }

                    // When offline, the user is told a connection is needed to reset the password,
                    // and nothing is sent.
                    if (Utility.getInstance().isNetworkOnline(mContext)) {
                        // Do nothing. Continue on
                    } else {
                        AppUtils.getInstance().showToastMessage(
                                mContext,
                                getString(R.string.youMustBeOnlineToX, getString(R.string.resetPassword))
                        );
                        return;
                    }

                    // Hide Soft keyboard
                    mListener.hideSoftKeyboard();

                    // API call
                    if (Utility.getInstance().isNetworkOnline(mContext)) {
                        // The request carries only the email text exactly as typed.
                        ForgotPasswordAPI requestBody = new ForgotPasswordAPI.Builder()
                                .email(mBinding.formInputEmail.getText())
                                .build();
                        ApiCall.getInstance().forgotPassword(
                                mContext,
                                requestBody,
                                mListener,
                                new ForgotPasswordResponseCallBack() {
                                    @Override public void onResponse(ForgotPasswordResponse response) {
                                    }

                                    @Override public void onSuccess(ForgotPasswordResponse response) {
                                        // The callback can arrive after onDetach has cleared
                                        // mListener, so it is checked before success is reported.
                                        if (mListener != null) {
                                            mListener.forgotEmailSent(true);
                                        }
                                    }

                                    @Override public void onError(int errorCode, String errorMessage) {
                                        // Errors are shown as a toast with the returned message.
                                        // The form is left as it was, so the user can tap reset
                                        // again.
                                        AppUtils.getInstance().showToastMessage(mContext, errorMessage);
                                    }
                                }
                        );
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
