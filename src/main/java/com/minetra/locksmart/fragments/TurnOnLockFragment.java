/*
 * Shows one screen whose next button moves the flow on by handing a new SearchingFragment to the
 * host activity. The host is captured in onAttach as a TurnOnLockFragmentListener. onViewCreated
 * has the host build the action bar, and onResume and onHiddenChanged push that bar back to the
 * host. onDetach drops the host reference, so every listener call depends on the fragment being
 * attached.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dralabex.Debug;

import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.TurnOnLockFragmentListener;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.OnOneClickListener;

/**
 * Asks the user to turn on the lock; the next button opens the {@link SearchingFragment}.
 */
public class TurnOnLockFragment extends AppBaseFragment implements ActionBarClickListener {
    private final String TAG = TurnOnLockFragment.class.getSimpleName();
    /**
     * Built once in onViewCreated and handed back to the host each time the bar has to be applied
     * again.
     */
    private ActionBarController mActionBarController;
    private TurnOnLockFragmentListener mListener;
    /**
     * Bound in onViewCreated, so these stay null until the view exists; updateAppThemeColor writes
     * into both.
     */
    LinearLayout ll_background;
    Button button_next;

    public TurnOnLockFragment() {
    }

    /**
     * Creates a new TurnOnLockFragment instance.
     *
     * @return A new instance of fragment TurnOnLockFragment.
     */
    public static TurnOnLockFragment newInstance() {
        // The arguments bundle is empty; it only makes getArguments() return a non-null bundle.
        TurnOnLockFragment fragment = new TurnOnLockFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_turn_on_lock, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are bound before super.onViewCreated is called, so the fields are already set
        // during that call.
        ll_background = (LinearLayout) view.findViewById(R.id.ll_background);
        button_next = (Button) view.findViewById(R.id.button_next);
        super.onViewCreated(view, savedInstanceState);
        // mListener is set in onAttach, which the fragment lifecycle runs before onViewCreated;
        // this fragment is passed as the bar's click listener.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(getString(R.string._sCj_Yw_Gew_title));
        mActionBarController.setLeft(R.string._9JA_8S_FoF_title);
        button_next.setOnClickListener(mOnButtonClickListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is the only check that the activity implements the listener; a mismatch is
            // rethrown with a message naming the activity and the required interface.
            mListener = (TurnOnLockFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + TurnOnLockFragmentListener.class
                .getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, the listener calls in onResume, onHiddenChanged and the click handler would
        // throw NullPointerException until the next onAttach.
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        // The bar is pushed to the host again only when the fragment becomes visible; hiding does
        // nothing here.
        if (!hidden) {
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the host call, including one from a null listener, is printed and
        // swallowed, so resuming never fails on it.
        try {
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void updateAppThemeColor() {
        // Colors come from AppConstant constants rather than the layout, through the base class's
        // theme hook.
        ll_background.setBackgroundColor(AppConstant.LOCK_LIGHT);
        button_next.setBackgroundColor(AppConstant.BUTTON_BG);
    }

    @Override
    public void OnActionBarClick(View view) {

    }

    /**
     * Assigned by a field initializer when the fragment is constructed, so it is already non-null
     * when onViewCreated attaches it to the button.
     */
    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // The id check keeps the handler tied to the next button even if it is attached to
            // other views.
            if (v.getId() == R.id.button_next) {
                mListener.addFragment(SearchingFragment.newInstance());
            }
        }
    };

}
