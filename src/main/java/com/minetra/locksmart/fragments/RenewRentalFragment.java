/*
 * Shows a screen for renewing one rental: it reads a ProtocolData.RentList from its arguments,
 * shows the property title and opens the keyboard on the message field. The host activity must
 * implement InviteNewUserFragmentListener, which supplies the action bar, the progress dialog, the
 * running of backend tasks and the popping of this fragment. Tapping the invite button makes the
 * inner controller hand a BackendApiTask to that listener. The task builds a request from the
 * saved token, the rental id and the typed text, calls the renew API, and then either toasts the
 * returned message and pops the fragment or toasts the error. onAttach has to run before
 * onViewCreated, because the listener is used there.
 */
package com.minetra.locksmart.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.dralabex.Debug;
import app.dralabex.network.BackendApiTask;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.InviteNewUserFragmentListener;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

import tw.com.minetra.locksmart.databinding.FragmentRenewRentalBinding;

public class RenewRentalFragment extends AppBaseFragment implements ActionBarClickListener {
    private final String TAG = RenewRentalFragment.class.getSimpleName();
    private InviteNewUserFragmentListener mListener;
    private ActionBarController mActionBarController;
    private InviteNewUserController inviteNewUserController;

    private FragmentRenewRentalBinding mBinding;
    private View root;
    ProtocolData.RentList rentLists_data;

    /**
     * Stores the rental under "rentLists_data", the key that onCreate reads back; both the title
     * shown and the rent id sent depend on it.
     */
    public static RenewRentalFragment newInstance(ProtocolData.RentList rentLists) {
        RenewRentalFragment fragment = new RenewRentalFragment();
       Bundle args = new Bundle();
        args.putSerializable("rentLists_data", rentLists);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Sets an empty bundle so that getArguments() in onCreate returns a bundle, not null.
     */
    public static RenewRentalFragment newInstance() {
        RenewRentalFragment fragment = new RenewRentalFragment();
        Bundle args = new Bundle();


        fragment.setArguments(args);
        return fragment;
    }

    public static RenewRentalFragment newInstance(String serial) {
        RenewRentalFragment fragment = new RenewRentalFragment();
        Bundle args = new Bundle();
        args.putString("serial", serial);


        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before any view exists, so the controller is ready by the time the invite
        // button can be clicked.
        inviteNewUserController = new InviteNewUserController();
        // getSerializable returns null when the key is absent, as with the factories that do not
        // put a rental.
        rentLists_data = (ProtocolData.RentList) getArguments().getSerializable("rentLists_data");


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_renew_rental, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // The listener builds the action bar and registers this fragment as its click handler.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(getString(R.string.renew));
        mActionBarController.setLeft(R.string._303_kV_L96_title);

        mBinding.buttonInvite.setOnClickListener(mOnButtonClickListener);
        mBinding.jobId.setText(rentLists_data.getProperty().getTitle());
        // Moves focus to the message field, then forces the keyboard open; with SHOW_FORCED it
        // stays up until it is hidden explicitly.
        mBinding.editTextMessage.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        // Touching the main layout closes the keyboard; returning true consumes the touch so it
        // goes no further.
        mBinding.llMain.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                return true;
            }
        });
        this.root = root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here with a message naming the
            // activity, rather than failing later on first use.
            mListener = (InviteNewUserFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + InviteNewUserFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to its activity.
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);

        // Only a fragment that is becoming visible pushes its action bar back to the activity;
        // hiding it leaves the bar alone.
        if (!hidden) {
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception from re-applying the action bar is caught and dropped, so a failure
            // here does not stop the resume.
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void updateAppThemeColor() {
        // Theme colours come from AppConstant for the scroll view, the secondary background and
        // the button.
        mBinding.svScreen.setBackgroundColor(AppConstant.LOCK_LIGHT);
        mBinding.llBgscnd.setBackgroundColor(AppConstant.INVITE_USERBG);
        mBinding.buttonInvite.setBackgroundColor(AppConstant.LOCK_MID);
    }
    /* ********************************************************************************************
     * KeyBoard
     ***************************************************************************************** */
    public void showSoftKeyboard(View view) {
        // The keyboard is requested only if the view actually took focus; SHOW_IMPLICIT lets the
        // system decline it.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /* ********************************************************************************************
     * Listeners
     ***************************************************************************************** */
    // listen for invite button click
    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            int btnId = v.getId();
            // Only button_invite is matched, so other views that share this listener do nothing.
            switch (btnId) {
                case R.id.button_invite:
                    inviteNewUserController.renewRental();
                    break;
            }
        }
    };

    @Override
    public void OnActionBarClick(View view) {
    }

    /* ********************************************************************************************
     * Controller & View
     ***************************************************************************************** */
    /**
     * Handles the renew rental api call
     */
    private final class InviteNewUserController {
        private AppApiController api;

        InviteNewUserController() {
            // Keeps the shared AppApiController instance for the request built below.
            api = AppApiController.getInstance();
        }

        public void renewRental() {
            // The offline check returns before the progress dialog is shown, so no dialog is left
            // open when there is no network.
            if (!Utility.getInstance().isNetworkOnline(mContext)) {
                AppUtils.getInstance().showToastMessage(mContext, getString(R.string.youMustBeOnline));
                return;
            }

            // Shown before the task is posted; the onResponse, onSuccess and onError callbacks
            // each dismiss it.
            mListener.showProgressDialog();
            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.RentalListAPI, ProtocolData.RentalLockListResponse>(RenewRentalFragment.this) {

                @Override
                public ProtocolData.RentalListAPI setupRequest() {
                    ProtocolData.RentalListAPI request = new ProtocolData.RentalListAPI();
                    // The request carries the saved login token, the id of the rental passed in,
                    // and the typed message as its status.
                    request.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    request.setRentId(rentLists_data.getId());
                    request.setStatus(mBinding.editTextMessage.getText().toString());
                    return request;
                }

                @Override
                public ProtocolData.RentalLockListResponse handleRequest(ProtocolData.RentalListAPI request) {
                    // The BackendApiTask passes the request from setupRequest to this method; it
                    // returns the renew API's response.
                    return api.renewRentalApi(request);

                }

                @Override
                public void onResponse(ProtocolData.RentalLockListResponse resposne) {
                    mListener.dismissProgressDialog();
                }

                @Override
                public void onSuccess(ProtocolData.RentalLockListResponse response) {
                    mListener.dismissProgressDialog();
                    // The "" + concatenation turns a null message into the text "null" instead of
                    // throwing.
                    Toast.makeText(mContext, ""+response.getMessage(), Toast.LENGTH_SHORT).show();
                    // After a successful renewal the fragment pops itself, returning to the
                    // previous screen.
                    mListener.popOneFragment();

                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    mListener.dismissProgressDialog();
                    // Shows the error text as given.
                    AppUtils.getInstance().showToastMessage(mContext, errorMessage);
                }
            });
        }
    }
}
