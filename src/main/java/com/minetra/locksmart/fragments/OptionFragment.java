/*
 * Shows the options screen with sign-out, account-settings and help buttons, and passes every
 * action to the host activity through OptionFragmentListener. onAttach must run first, because
 * onCreateView already uses the listener to build the action bar. Sign-out only starts when the
 * device is online. It builds a logout request from the host's auth token, and only the onResponse
 * callback moves the user to the login screen. A tap counter on the action-bar title opens
 * LogFragment.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dralabex.Debug;
import app.dralabex.callbacks.UserLogoutResponseCallBack;
import app.dralabex.network.ApiCall;
import app.dralabex.network.data.request.UserLogoutAPI;
import app.dralabex.network.data.response.UserLogoutResponse;

import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.customViews.SubsectionButton;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.OptionFragmentListener;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

/**
 * Implements ActionBarClickListener only so it can pass itself to createActionBarController;
 * OnActionBarClick itself does nothing.
 */
public class OptionFragment extends AppBaseFragment implements ActionBarClickListener {
    private static final String TAG = OptionFragment.class.getSimpleName();

    // Required empty public constructor
    public OptionFragment() {
    }

    LinearLayout ll_background;
    Button button_sign_out;
    SubsectionButton button_account_settings, button_help;

    /**
     * One listener serves all three buttons and dispatches on the clicked view's id.
     */
    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {

        @Override
        public void onOneClick(View v) {
            switch (v.getId()) {
                case R.id.button_sign_out:
                    // When offline the tap does nothing: no request is sent and no message is
                    // shown.
                    if (Utility.getInstance().isNetworkOnline(mContext)) {
                        UserLogoutAPI userLogoutAPI = new UserLogoutAPI.Builder().key(mListener.getAuthToken()).build();
                        // Of the three callbacks, only onResponse acts; onError and onSuccess
                        // leave the screen as it is.
                        ApiCall.getInstance().logout(mContext, userLogoutAPI, mListener, new UserLogoutResponseCallBack() {
                            @Override
                            public void onResponse(UserLogoutResponse response) {
                                mListener.logoutToLoginActivity();
                            }

                            @Override
                            public void onError(int statusCode, String message) {

                            }

                            @Override
                            public void onSuccess(UserLogoutResponse response) {

                            }
                        });
                    }
                    break;

                case R.id.button_account_settings:
                    mListener.addFragment(AccountSettingsFragment.newInstance());
                    break;

                case R.id.button_help:
                    mListener.addFragment(HelpFragment.newInstance(1));
                    break;
            }
        }

    };

    /**
     * Assigned in onAttach and cleared in onDetach; every use in this class assumes the fragment
     * is attached.
     */
    private OptionFragmentListener mListener;
    private ActionBarController mActionBarController;

    public static OptionFragment newInstance() {
        OptionFragment fragment = new OptionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_option, container, false);
        ll_background = view.findViewById(R.id.ll_background);
        button_sign_out = view.findViewById(R.id.button_sign_out);
        button_account_settings = view.findViewById(R.id.button_account_settings);
        button_help = view.findViewById(R.id.button_help);

        // Needs mListener, so it depends on onAttach having run before the view is created.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(getString(R.string._KrO_Ls_dgi_title));
        mActionBarController.setLeft(R.string._9JA_8S_FoF_title);

        // Tapping the title MAX_TAPS times opens the log screen
        mActionBarController.getTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count lives in a field, so it carries over while this instance lives and has
                // no time limit. With MAX_TAPS at 7, the 7th tap opens the log screen and resets
                // the count, so the 14th tap opens it again.
                taps++;
                if (taps >= MAX_TAPS) {
                    onDoneTapping();
                    taps = 0;
                }
            }
        });

        button_account_settings.setOnClickListener(mOnButtonClickListener);
        // Looks up the same view already held in button_help and attaches the shared listener.
        view.findViewById(R.id.button_help).setOnClickListener(mOnButtonClickListener);
        button_sign_out.setOnClickListener(mOnButtonClickListener);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement the interface, the cast fails and is rethrown with a
            // message naming the activity.
            mListener = (OptionFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + OptionFragmentListener.class.getSimpleName());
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
        if (!hidden) {
            // When the fragment is shown again after being hidden, its own action bar is put back
            // in place.
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from updateActionBar is swallowed, so resuming never fails here.
        try {
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void OnActionBarClick(View v) {
    }

    private final int MAX_TAPS = 7;
    private int taps = 0;

    private void onDoneTapping() {
        mListener.addFragment(LogFragment.newInstance());
    }

    @Override
    protected void updateAppThemeColor() {
        // Reads the view fields assigned in onCreateView, so it only works once the view exists.
        ll_background.setBackgroundColor(AppConstant.LOCK_LIGHT);
        button_sign_out.setBackgroundColor(AppConstant.PRIMARY_COLOR_DARK);
        button_account_settings.setBackgroundColor(AppConstant.PRIMARY_COLOR_DARK);
        button_help.setBackgroundColor(AppConstant.PRIMARY_COLOR_DARK);
    }
}
