/*
 * Shows the first screen, with three entry buttons. Sign-in and create-account are passed straight
 * to the host's SplashFragmentListener. The Facebook button runs the Facebook SDK login. onCreate
 * registers a FacebookCallback on a CallbackManager. The button clears any Facebook session and
 * starts a read-permission login for this fragment. The login result arrives in onActivityResult,
 * which must hand it to the CallbackManager. On success, facebookLogin swaps the Facebook token
 * for an app user through ApiCall, stores it in preferences and tells the host to continue.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dralabex.Debug;
import app.dralabex.LockConstant;
import app.dralabex.callbacks.UserLoginResponseCallBack;
import app.dralabex.network.ApiCall;
import app.dralabex.network.data.response.UserLoginResponse;

import com.minetra.locksmart.R;
import com.minetra.locksmart.interfaces.SplashFragmentListener;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class SplashFragment extends AppBaseFragment {
    private final String TAG = SplashFragment.class.getSimpleName();
    private SplashFragmentListener mListener;
    /**
     * Created in onCreate; onActivityResult forwards login results to it, which is what makes the
     * registered FacebookCallback fire.
     */
    private CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        // Registered in onCreate, so the callback is in place before the Facebook button can be
        // clicked.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Debug.getInstance().log(TAG, "Facebook success");
                // Only the token string of the access token is sent on to the app's own login.
                facebookLogin(loginResult.getAccessToken().getToken());
            }
            @Override
            public void onCancel() {
                Debug.getInstance().log(TAG, "Facebook cancelled");
                // Cancelling shows the generic loginError message.
                AppUtils.getInstance().showToastMessage(mContext, getString(R.string.loginError));
            }
            @Override
            public void onError(FacebookException error) {
                Debug.getInstance().log(TAG, "Facebook error: %s", error.getMessage());
                if (error instanceof FacebookAuthorizationException) {
                    // After an authorization error, any current Facebook session is logged out so
                    // the next attempt starts fresh; the error text is shown in every error case.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        Debug.getInstance().log(TAG, "Logging Facebook user out");
                        LoginManager.getInstance().logOut();
                    }
                }
                AppUtils.getInstance().showToastMessage(mContext, error.getMessage());
            }
        });
    }

    private void facebookLogin(String token) {
        // Without a network it shows networkError and returns before any request is made.
        if(!Utility.getInstance().isNetworkOnline(mContext)) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.networkError);
            return;
        }
        // The host listener is passed along with the callback; only onSuccess and onError act on
        // the result.
        ApiCall.getInstance().facebookLogin(mContext, token, mListener, new UserLoginResponseCallBack(){
            public void onResponse(final UserLoginResponse response) {

            }

            public void onSuccess(final UserLoginResponse response) {
                final Bundle data = new Bundle();
                // The token is set on the user before it is serialized and saved.
                response.getUser().setToken(response.getToken());
                data.putString("userdata", LockConstant.GSON.toJson(response.getUser()));
                // The tt access token and tt openid are stored only when the server returned an
                // access token; otherwise those preference keys keep their previous values.
                if (response.getUser().getTt_access_token() != null) {
                    MySharedPreferences.saveString(mContext, MySharedPreferences.TTLOCK_ACCESS_TOKEN, response.getUser().getTt_access_token());
                    MySharedPreferences.saveInt(mContext, MySharedPreferences.TTLOCK_OPENID, response.getUser().getTt_openid());
                }
                // Login info is saved and sign-up info cleared before the host is told to
                // continue; this callback does not null-check mListener.
                MySharedPreferences.getInstance(mContext).saveLoginInfo(response.getUser());
                MySharedPreferences.getInstance(mContext).clearSignupInfo();
                mListener.startWithLogin();
            }

            public void onError(final int errId, final String err) {
                // Shows the error text from the API layer.
                AppUtils.getInstance().showToastMessage(mContext, err);
            }

        });



    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Plain inflation with no data binding; views are looked up by id in onViewCreated.
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three buttons share one handler, which branches on view id.
        view.findViewById(R.id.button_sign_in).setOnClickListener(this.mOnButtonClickListener);
        view.findViewById(R.id.button_create_account).setOnClickListener(this.mOnButtonClickListener);
        view.findViewById(R.id.button_facebook_sign_in).setOnClickListener(this.mOnButtonClickListener);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement SplashFragmentListener fails here with a message
            // naming the interface.
            this.mListener = (SplashFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + SplashFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }
    @Override
    protected void updateAppThemeColor() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook login result would never reach the registered
        // callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        public void onOneClick(View v) {
            switch(v.getId()) {
                case R.id.button_create_account:
                    SplashFragment.this.mListener.createAccountActivity();
                    break;
                case R.id.button_facebook_sign_in:
                    // Logging out first drops any cached Facebook session, so the user always goes
                    // through login. The fragment is passed so the result comes back to this
                    // fragment's onActivityResult, with public_profile and email requested.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(SplashFragment.this, Arrays.asList("public_profile", "email"));
                    break;
                case R.id.button_sign_in:
                    // This case falls into default, which only breaks, so the effect is the same
                    // as an explicit break.
                    SplashFragment.this.mListener.loginAccountActivity();
                default:
                    break;
            }

        }
    };
}
