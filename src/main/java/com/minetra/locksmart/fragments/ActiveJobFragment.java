/*
 * Shows the open jobs for one property in a pull-to-refresh list. The fragment is created through
 * newInstance with a property id and builds its views. LockListController then asks the backend
 * for up to 100 OPEN jobs through the host activity's onPostBackendTask. The job list field is
 * handed to the adapter once, and every fetch clears it, fills it from the response and notifies
 * the adapter. The host activity must implement InviteNewUserFragmentListener, which supplies the
 * progress dialog and runs the backend task, and a 403 reply logs the user out and returns to the
 * splash screen.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.content.Intent;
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

import app.dralabex.db.DBHelper;
import app.dralabex.network.BackendApiTask;

import com.minetra.locksmart.R;
import com.minetra.locksmart.activity.SplashActivity;
import com.minetra.locksmart.adapter.ActivejobAdapter;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.interfaces.InviteNewUserFragmentListener;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.Utility;

import java.util.ArrayList;

public class ActiveJobFragment extends AppBaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    LockListController lockListController;
    RecyclerView job_recycler;
    ActivejobAdapter activejobAdapter;
    RelativeLayout rl_background;
    TextView txt_nojob;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows shown by activejobAdapter; emptied at the start of each fetch and refilled only in
     * onSuccess.
     */
    ArrayList<ProtocolData.JobListData> jobListData=new ArrayList<>();
    /**
     * Sent as the rent id of each job request; null when the fragment is created through the
     * no-argument newInstance, because that Bundle has no "propertyId" key.
     */
    String property_id;

    /**
     * Sets an empty argument Bundle so getArguments in onCreate is non-null, which leaves
     * property_id null.
     */
    public static ActiveJobFragment newInstance() {
        ActiveJobFragment fragment = new ActiveJobFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static ActiveJobFragment newInstance(String propertyId) {
        ActiveJobFragment fragment = new ActiveJobFragment();
        Bundle args = new Bundle();
        args.putString("propertyId", propertyId);
        fragment.setArguments(args);

        return fragment;
    }
    public ActiveJobFragment() {
        // Required empty public constructor
    }

    /**
     * Set in onAttach and cleared in onDetach; every fetch path dereferences it, so fetches only
     * work while the fragment is attached.
     */
    private InviteNewUserFragmentListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockListController=new LockListController();
        Bundle b=getArguments();
        // The key must match the one written by newInstance(String).
        property_id=b.getString("propertyId");
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_active_jobs, container, false);
        rl_background = view.findViewById(R.id.rl_background);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        job_recycler = view.findViewById(R.id.job_recycler);
        txt_nojob = view.findViewById(R.id.txt_nojob);
        // The controller dismisses this dialog on each ending path: offline, response, success or
        // error.
        mListener.showProgressDialog();
        // The fetch starts before activejobAdapter is created below, which is why activeJobList
        // null-checks the adapter before notifying it.
        lockListController.activeJobList();

        job_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        job_recycler.setHasFixedSize(true);
        job_recycler.setNestedScrollingEnabled(false);
        activejobAdapter = new ActivejobAdapter(getActivity(), jobListData, mListener, "active");
        job_recycler.setAdapter(activejobAdapter);

    }

    /**
     * Runs before onCreate and onViewCreated, so mListener is ready when the first fetch uses it;
     * a host that does not implement the listener fails here with a ClassCastException naming the
     * interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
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
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Pull-to-refresh entry point; the spinner is turned off by whichever path the fetch ends on.
     */
    @Override
    public void onRefresh() {
        lockListController.activeJobList();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void updateAppThemeColor() {
        rl_background.setBackgroundColor(AppConstant.LOCK_LIGHT);
    }




    private final class LockListController {
        private AppApiController api = AppApiController.getInstance();

        /**
         * When offline it shows a toast, clears both the progress dialog and the refresh spinner,
         * and returns without touching the current rows.
         */
        public void activeJobList() {
            if (!Utility.getInstance().isNetworkOnline(mContext)) {
                AppUtils.getInstance().showToastMessage(mContext, "You must be Online");
                mListener.dismissProgressDialog();
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // Clearing before the request means the list shows empty while loading, and a failed
            // request leaves it empty.
            jobListData.clear();
            if (activejobAdapter != null) {
                activejobAdapter.notifyDataSetChanged();
            }
            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.RentalListAPI, ProtocolData.JobListResponse>(ActiveJobFragment.this) {
                @Override
                public ProtocolData.RentalListAPI setupRequest() {

                    ProtocolData.RentalListAPI rentalListAPI = new ProtocolData.RentalListAPI();
                    rentalListAPI.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    // Only the first page of at most 100 open jobs is requested, so jobs beyond
                    // that are not fetched here.
                    rentalListAPI.setPageNo("1");
                    rentalListAPI.setLimit("100");
                    rentalListAPI.setStatus("OPEN");
                    rentalListAPI.setToDate("");
                    rentalListAPI.setFromDate("");
                    rentalListAPI.setRentId(property_id);
                    return rentalListAPI;
                }

                @Override
                public ProtocolData.JobListResponse handleRequest(ProtocolData.RentalListAPI request) {
                    return api.getActiveJoblist(request);
                }

                @Override
                public void onResponse(ProtocolData.JobListResponse response) {
                    mListener.dismissProgressDialog();


                    // onResponse and onSuccess both dismiss the dialog and stop the spinner, so
                    // either callback alone ends the loading state.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }

                @Override
                public void onSuccess(ProtocolData.JobListResponse response) {

                    mListener.dismissProgressDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Rows are appended to the list that activeJobList cleared: for example, 3
                    // returned jobs give 3 rows and hide txt_nojob, while 0 jobs show "No Active
                    // Job Available".
                    jobListData.addAll(response.getJobs());
                    activejobAdapter.notifyDataSetChanged();
                    if(jobListData.size()==0){
                        txt_nojob.setVisibility(View.VISIBLE);
                        txt_nojob.setText("No Active Job Available");
                    }else{
                        txt_nojob.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                    mListener.dismissProgressDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    AppUtils.getInstance().showToastMessage(mContext, errorMessage);
                    // A 403 is treated as an ended session: stored login and lock data, the
                    // database login and the on-boot lock service flag are cleared and
                    // notifications are cancelled, and only then does SplashActivity start and
                    // this activity finish.
                    if (errorCode == 403) {
                        MySharedPreferences.getInstance(mContext).clearLoginInfo();
                        MySharedPreferences.getInstance(mContext).clearLockData();
                        DBHelper.getInstance(mContext).doLogout();
                        LockService.setOnBoot(mContext, false);
                        AppUtils.getInstance().cancelAllNotifications(mContext);
                        Intent intent = new Intent(mContext, SplashActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }

            });
        }
    }



}
