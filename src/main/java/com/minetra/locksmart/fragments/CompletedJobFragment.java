/*
 * Shows a pull-to-refresh list of one property's completed jobs, fetched from the backend as a
 * single page. The host activity must implement InviteNewUserFragmentListener, because it shows
 * and dismisses the progress dialog and runs the request task. onAttach therefore has to succeed
 * before onViewCreated starts the first load. The inner controller empties the shared jobListData
 * list, posts the request and, on success, refills that list and switches the empty-state text.
 * The first load and the swipe gesture both use that same controller method.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.dralabex.network.BackendApiTask;

import com.minetra.locksmart.R;
import com.minetra.locksmart.adapter.ActivejobAdapter;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.InviteNewUserFragmentListener;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.Utility;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class CompletedJobFragment extends AppBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ActionBarController mActionBarController;

    private InviteNewUserFragmentListener mListener;
    RecyclerView job_recycler;
    TextView txt_nojob;
    /**
     * Backing list handed to the adapter. Each online load clears it, and only onSuccess refills
     * it, so after an error the list stays empty.
     */
    ArrayList<ProtocolData.JobListData> jobListData = new ArrayList<>();
    RelativeLayout rl_background;
    LockListController lockListController;
    ActivejobAdapter activejobAdapter;
    /**
     * Read from the "propertyId" argument and sent as the rent id in every request; it is null
     * when the no-argument factory was used.
     */
    String property_id;
    SwipeRefreshLayout swipeRefreshLayout;
    static TabLayout mTabLayout;
    static ViewPager viewPager;

    /**
     * Sets an empty arguments bundle so getArguments() in onCreate is non-null; property_id then
     * comes out as null.
     */
    public static CompletedJobFragment newInstance() {
        CompletedJobFragment fragment = new CompletedJobFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the id under the same "propertyId" key that onCreate reads back.
     */
    public static CompletedJobFragment newInstance(String propertyId) {
        CompletedJobFragment fragment = new CompletedJobFragment();
        Bundle args = new Bundle();
        args.putString("propertyId", propertyId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onViewCreated and onRefresh both call it later.
        lockListController = new LockListController();
        property_id = getArguments().getString("propertyId");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_active_jobs, container, false);
        rl_background = rootView.findViewById(R.id.rl_background);
        return rootView;

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        job_recycler = view.findViewById(R.id.job_recycler);
        txt_nojob = view.findViewById(R.id.txt_nojob);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        job_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        job_recycler.setHasFixedSize(true);
        job_recycler.setNestedScrollingEnabled(false);
        // Built with mListener, which onAttach has already set, and with the "completed" mode
        // string.
        activejobAdapter = new ActivejobAdapter(getActivity(),jobListData,mListener,"completed");
        job_recycler.setAdapter(activejobAdapter);
        // The progress dialog is shown before the request is posted. Each task callback, or the
        // offline return, dismisses the dialog again.
        mListener.showProgressDialog();
        // First load. The controller reuses the adapter and views assigned above, so this call
        // must come after them.
        lockListController.activeJobList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise the rethrown exception
            // names the required interface.
            mListener = (InviteNewUserFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + InviteNewUserFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity after detaching.
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void updateAppThemeColor() {
        rl_background.setBackgroundColor(AppConstant.LOCK_LIGHT);

    }

    @Override
    public void onRefresh() {
        // A swipe reload does not show the progress dialog; the swipe spinner shows progress and
        // is reset on every callback path as well as offline.
        lockListController.activeJobList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private final class LockListController {
        /**
         * Shared API singleton used by handleRequest.
         */
        private AppApiController api = AppApiController.getInstance();

        /**
         * Loads the first page of completed jobs. When offline it shows a toast, stops the loading
         * indicators and returns, so rows already shown stay in the list.
         */
        public void activeJobList() {
            if (!Utility.getInstance().isNetworkOnline(mContext)) {
                AppUtils.getInstance().showToastMessage(mContext, "You must be Online");
                mListener.dismissProgressDialog();
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // The list is cleared and the adapter notified before posting, so on a refresh the
            // list shows empty until a successful response arrives.
            jobListData.clear();
            activejobAdapter.notifyDataSetChanged();

            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.RentalListAPI, ProtocolData.JobListResponse>(CompletedJobFragment.this) {
                @Override
                public ProtocolData.RentalListAPI setupRequest() {
                    ProtocolData.RentalListAPI param = new ProtocolData.RentalListAPI();
                    param.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    // Only page 1 with a limit of 50 is requested; no later pages are loaded.
                    param.setPageNo("1");
                    param.setLimit("50");
                    param.setStatus("COMPLETED");
                    param.setToDate("");
                    param.setFromDate("");
                    param.setRentId(property_id);
                    return param;
                }

                @Override
                public ProtocolData.JobListResponse handleRequest(ProtocolData.RentalListAPI rentalListAPI) {
                    // Delegates to getActiveJoblist with the request built above, whose status is
                    // COMPLETED.
                    return api.getActiveJoblist(rentalListAPI);
                }

                @Override
                public void onResponse(ProtocolData.JobListResponse dataResponse) {
                    mListener.dismissProgressDialog();
                    // Stops the spinner only if a swipe started it.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onSuccess(ProtocolData.JobListResponse dataResponse) {
                    mListener.dismissProgressDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Appends to the list cleared before posting. For example, a response with 0
                    // jobs leaves size 0, and the no-job text is shown.
                    jobListData.addAll(dataResponse.getJobs());
                    activejobAdapter.notifyDataSetChanged();
                    if (jobListData.size() == 0) {
                        txt_nojob.setVisibility(View.VISIBLE);
                        txt_nojob.setText("No Completed Job Available");
                    } else {
                        txt_nojob.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errorCode, final String errorMessage) {
                    mListener.dismissProgressDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Shows the server's message; the list stays as cleared before the request.
                    AppUtils.getInstance().showToastMessage(mContext, errorMessage);

                }
            });

        }



    }
}
