/*
 * Shows jobs in two swipeable tabs under an action bar supplied by the hosting activity.
 * newInstance stores the property id in the arguments, onCreate reads it back, and the pager
 * adapter passes it to each tab's fragment when that tab is built. The host activity must
 * implement InviteNewUserFragmentListener. onAttach keeps that listener, onViewCreated asks it for
 * the action bar, and onResume and onHiddenChanged have it show that bar again whenever the
 * fragment becomes visible.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.InviteNewUserFragmentListener;
import com.minetra.locksmart.util.AppConstant;

/**
 * A property's jobs in two tabs: the OPEN ones (ActiveJobFragment) and the COMPLETED ones
 * (CompletedJobFragment). Without a "propertyId" argument both tabs list all of the user's jobs.
 */
public class JobStatusFragment extends AppBaseFragment implements ActionBarClickListener {

    private InviteNewUserFragmentListener mListener;
    private ActionBarController mActionBarController;
    private String property_id;
    private View rootView;

    /**
     * The id travels in the arguments bundle, which the framework keeps across recreation, so it
     * still reaches onCreate when the fragment is rebuilt through the empty constructor.
     */
    public static JobStatusFragment newInstance(String propertyId) {
        JobStatusFragment fragment = new JobStatusFragment();
        Bundle args = new Bundle();
        args.putString("propertyId", propertyId);
        fragment.setArguments(args);
        return fragment;
    }

    public JobStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or a bundle without the key, property_id stays null and both tabs
        // fall back to their unfiltered newInstance().
        Bundle b = getArguments();
        if (b != null) {
            property_id = b.getString("propertyId");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_job_status, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mListener is set in onAttach, which runs before this; the title is cleared to an empty
        // string.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        if (mActionBarController != null) {
            mActionBarController.setTitle("");
        }

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // The child fragment manager makes the tab fragments belong to this fragment, so they are
        // saved and destroyed with it.
        viewPager.setAdapter(new JobPagerAdapter(getChildFragmentManager()));
        // Tab labels come from JobPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time, with a
            // message naming the activity and the interface.
            mListener = (InviteNewUserFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + InviteNewUserFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Being hidden changes nothing; only becoming visible again restores this fragment's
        // action bar.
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

    @Override
    public void OnActionBarClick(View view) {
    }

    @Override
    protected void updateAppThemeColor() {
        // rootView is assigned in onCreateView, so this must not run before the view exists.
        rootView.setBackgroundColor(AppConstant.LOCK_LIGHT);
    }

    /**
     * Tab 0: jobs with status OPEN; tab 1: jobs with status COMPLETED.
     */
    private final class JobPagerAdapter extends FragmentPagerAdapter {

        JobPagerAdapter(FragmentManager fm) {
            // Only the selected tab's fragment is resumed; the other one stays started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 builds the completed tab; getCount keeps positions to 0
            // and 1.
            if (position == 0) {
                return property_id == null ? ActiveJobFragment.newInstance() : ActiveJobFragment.newInstance(property_id);
            }
            return property_id == null ? CompletedJobFragment.newInstance() : CompletedJobFragment.newInstance(property_id);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Active" : "Completed";
        }
    }
}
