/*
 * Builds its view in code, a centered status text above a Cancel button, instead of inflating a
 * layout. It reaches its host only through FingerprintFragmentListener, which onAttach requires
 * the activity to implement. onViewCreated sets up the action bar and starts a FingerprintHandler
 * only when the device has sensor hardware and at least one enrolled print; otherwise the screen
 * offers nothing but Cancel. The link must be given to setFragLink before the view is created,
 * because it is handed to the handler at that point.
 */
package com.minetra.locksmart.fingerprint;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.fragments.AppBaseFragment;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.util.AppConstant;

/**
 * Fingerprint prompt pushed over the screen that asked for it. It starts FingerprintHandler's
 * authentication; on success the handler calls the link's onFingerPrintOk, and the caller pops this
 * screen. Cancel pops it without calling the link, and the scan ends with the screen's view.
 */
public class FingerprintFragment extends AppBaseFragment implements ActionBarClickListener {

    /**
     * Set in onAttach and cleared in onDetach, which is why the click, resume and hidden-change
     * paths check it for null.
     */
    private FingerprintFragmentListener mListener;
    private ActionBarController mActionBarController;
    private FingerprintOKListener fingerprintOKListener;
    private View rootView;
    /**
     * Stays null when the device has no sensor or no enrolled prints, so onDestroyView checks it
     * before cancelling.
     */
    private FingerprintHandler fingerprintHandler;

    public static FingerprintFragment newInstance() {
        FingerprintFragment fragment = new FingerprintFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public FingerprintFragment() {
        // Required empty public constructor
    }

    public void setFragLink(FingerprintOKListener listener) {
        this.fingerprintOKListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FingerprintHandler writes its result into the view with this id.
        TextView errorText = new TextView(mContext);
        errorText.setId(R.id.errorText);
        errorText.setGravity(Gravity.CENTER);
        layout.addView(errorText);
        Button cancel = new Button(mContext);
        cancel.setId(R.id.button_cancel);
        cancel.setText(R.string.Cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.popOneFragment();
                }
            }
        });
        layout.addView(cancel);
        rootView = layout;
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onAttach runs before the view is created, so mListener is set here. This fragment is
        // passed as the action bar's click listener.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        if (mActionBarController != null) {
            mActionBarController.setTitle("");
        }
        mListener.hideSoftKeyboard();

        FingerprintManager manager = (FingerprintManager) mContext.getSystemService(Activity.FINGERPRINT_SERVICE);
        // Example: hardware present but no enrolled prints fails the check, so no handler is
        // created and nothing can reach the link.
        if (manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints()) {
            fingerprintHandler = new FingerprintHandler(getActivity(), fingerprintOKListener);
            fingerprintHandler.startAuth(manager, null);
        }
    }

    @Override
    public void onDestroyView() {
        // The scan started with this view stops with it, so a later touch reaches no screen.
        if (fingerprintHandler != null) {
            fingerprintHandler.cancellationSignal.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (FingerprintFragmentListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the activity and the interface it lacks.
            throw new ClassCastException(activity.toString() + " must implement " + FingerprintFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the screen becomes visible again after being hidden, this re-applies its own action
        // bar, which another screen may have replaced.
        if (!hidden && mListener != null) {
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.updateActionBar(mActionBarController, this);
        }
    }

    /**
     * Left empty, so action bar clicks on this screen start nothing here.
     */
    @Override
    public void OnActionBarClick(View view) {
    }

    @Override
    protected void updateAppThemeColor() {
        // Uses rootView from onCreateView, so it must only run once the view exists.
        rootView.setBackgroundColor(AppConstant.LOCK_LIGHT);
    }
}
