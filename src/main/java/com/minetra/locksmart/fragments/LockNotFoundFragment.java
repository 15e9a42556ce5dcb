/*
 * Shows a static screen for when no lock was found. Its OK button calls the listener's
 * onBackPressed, and a text view opens the website URL from the string resources with an
 * ACTION_VIEW intent. The action bar is built through the host listener in onViewCreated and
 * reinstalled on resume and whenever the fragment is shown again. Both clickable views share one
 * click listener that switches on the view id.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.minetra.locksmart.interfaces.LockNotFoundFragmentListener;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.OnOneClickListener;

/**
 * Use the {@link LockNotFoundFragment#newInstance} factory method to
 * create an instance of this fragment.
 * <p>
 * A screen shown when no lock was found.
 */
public class LockNotFoundFragment extends AppBaseFragment implements
        ActionBarClickListener{

    private static final String TAG = "LockNotFoundFragment";

    private ActionBarController mActionBarController;
    private LockNotFoundFragmentListener mListener;
    private LinearLayout ll_screen;
    Button button_ok;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LockNotFoundFragment.
     */
    public static LockNotFoundFragment newInstance() {
        LockNotFoundFragment fragment = new LockNotFoundFragment();
        // The arguments bundle is empty; the screen needs no parameters.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LockNotFoundFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lock_not_found, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {

        ll_screen = view.findViewById(R.id.ll_screen);
        button_ok = view.findViewById(R.id.button_ok);
        super.onViewCreated(view, savedInstanceState);

        // mListener is set in onAttach, which runs before the view is created.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(getString(R.string._nCr_PY_zvV_title));
        mActionBarController.setLeft(R.string._9JA_8S_FoF_title);

        // The OK button and the website text view share one listener that branches on view id.
        button_ok.setOnClickListener(mOnButtonClickListener);

        View textView_dnb = view.findViewById(R.id.textView_dnb);
        textView_dnb.setOnClickListener(mOnButtonClickListener);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement LockNotFoundFragmentListener, otherwise attaching
            // fails with a ClassCastException naming the interface.
            mListener = (LockNotFoundFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + LockNotFoundFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so the listener must not be used after this point.
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        if (!hidden) {
            // Reinstalls this fragment's action bar whenever it becomes visible again.
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the action bar update is swallowed so that resume completes.
        try {
            mListener.updateActionBar(mActionBarController, this);
        }
        catch (Exception e)
        {
        }
    }


    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            switch (v.getId()) {
                case R.id.button_ok:
                    // OK defers to the host's back handling rather than closing the screen itself.
                    mListener.onBackPressed();
                    break;
                case R.id.textView_dnb:
                    // The URL comes from the website string resource and opens in whatever app
                    // handles ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LockNotFoundFragment.this.getResources().getString(R.string.website)));
                    startActivity(intent);

                    break;

            }



            }
    };

    @Override
    protected void updateAppThemeColor() {

        // Applies the app's current theme colors to the screen background and the OK button.
        ll_screen.setBackgroundColor(AppConstant.LOCK_LIGHT);
        button_ok.setBackgroundColor(AppConstant.BUTTON_BG);
    }


    @Override
    public void OnActionBarClick(View view) {

    }


}
