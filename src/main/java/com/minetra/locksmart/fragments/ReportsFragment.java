/*
 * Shows a property's activity log as a vertical list. The property id arrives in the arguments
 * bundle from newInstance and is read back in onCreate. onViewCreated builds the action bar
 * through the host activity, starts the log request through the inner LockListController and
 * attaches a ReportsAdapter over propertyLogsData. The request runs as a BackendApiTask handed to
 * the host; a successful reply refills that list in place and notifies the adapter. The host must
 * implement LockFoundFragmentListener, which onAttach checks and which must be set before any of
 * these steps run.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dralabex.Debug;
import app.dralabex.network.BackendApiTask;

import com.minetra.locksmart.R;
import com.minetra.locksmart.adapter.ReportsAdapter;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.LockFoundFragmentListener;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

import java.util.ArrayList;

/**
 * Reports screen
 */

public class ReportsFragment extends AppBaseFragment implements ActionBarClickListener {
    private final String TAG = LockFoundFragment.class.getSimpleName();
    private ActionBarController mActionBarController;
    private LockFoundFragmentListener mListener;
    private RelativeLayout coordinator;
    private Button action_back;
    private RelativeLayout rl_background;
    private CardView cv_locks, cv_reports;
    private LinearLayout label_linear;
    private LockListController lockListController;
    private RecyclerView reports_recycler;
    private ReportsAdapter reportsAdapter;
    private String propertyId;
    /**
     * Backing list handed to ReportsAdapter in onViewCreated; because the adapter holds this same
     * object, onSuccess edits it in place instead of replacing the field.
     */
    ArrayList<ProtocolData.PropertyLogsData> propertyLogsData = new ArrayList<>();

    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            switch (view.getId()) {
                default:
                    break;
            }
        }
    };

    /**
     * Storing the id in the arguments bundle rather than a field lets it survive fragment
     * recreation, since onCreate reads it back from there.
     */
    public static ReportsFragment newInstance(String propertyId) {
        ReportsFragment fragment = new ReportsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("propertyId", propertyId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Without arguments, propertyId stays null and the log request is sent with a null rent id.
     */
    public static ReportsFragment newInstance() {
        return new ReportsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle yields a null id rather than an exception.
        propertyId = getArguments() != null ? getArguments().getString("propertyId") : null;
        lockListController = new LockListController();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reports_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // coordinator is the view recolored by updateAppThemeColor, so that method relies on it
        // being found here first.
        coordinator = (RelativeLayout)view.findViewById(R.id.coordinator);
        super.onViewCreated(view, savedInstanceState);

        // mListener comes from onAttach, so this needs the fragment attached to a host
        // implementing LockFoundFragmentListener.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(getString(R.string.activity_log));
        mActionBarController.setLeft(R.string._303_kV_L96_title);

        // The request is posted asynchronously; its success callback fills propertyLogsData and
        // notifies reportsAdapter.
        lockListController.getpropertyLogs();

        reports_recycler = (RecyclerView)view.findViewById(R.id.reports_recycler);
        reports_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        reports_recycler.setHasFixedSize(true);
        reports_recycler.setNestedScrollingEnabled(false);

        reportsAdapter = new ReportsAdapter(getActivity(), propertyLogsData);
        reports_recycler.setAdapter(reportsAdapter);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // A host of the wrong type is reported with a ClassCastException naming the required
            // interface.
            mListener = (LockFoundFragmentListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + LockFoundFragmentListener.class.getSimpleName());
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
        if(!hidden) {
            // Hands this fragment's action bar back to the host each time it becomes visible
            // again.
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void updateAppThemeColor() {
        coordinator.setBackgroundColor(AppConstant.LOCK_LIGHT);
    }

    @Override
    public void OnActionBarClick(View view) {
    }

    /**
     * Owns the network call that loads the property's logs; it uses the outer fragment's mContext,
     * mListener and propertyId.
     */
    private final class LockListController {
        private final AppApiController api = AppApiController.getInstance();
        public void getpropertyLogs() {
            // This preference is written before the network check, so it is stored even when the
            // device is offline.
            MySharedPreferences.saveString(mContext, MySharedPreferences.chklock, "rentallock");
            // When offline, a toast is shown and the method returns before the progress dialog
            // opens, so no dismiss is needed.
            if (!Utility.getInstance().isNetworkOnline(mContext)) {
                AppUtils.getInstance().showToastMessage(mContext, getString(R.string.youMustBeOnlineToX, getString(R.string.acceptInvite)));
                return;
            }

            // Every callback below dismisses this dialog, so it closes on response, success or
            // error alike.
            mListener.showProgressDialog();
            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.RentalListAPI, ProtocolData.PropertyLogs>(ReportsFragment.this) {
                @Override
                public ProtocolData.RentalListAPI setupRequest() {
                    ProtocolData.RentalListAPI request = new ProtocolData.RentalListAPI();
                    request.setToken(MySharedPreferences.getInstance(mContext).getToken());

                    // Only page one is requested, holding at most 50 entries; later pages are
                    // never fetched.
                    request.setPageNo("1");
                    request.setLimit("50");
                    request.setRentId(propertyId);
                    return request;
                }

                @Override
                public ProtocolData.PropertyLogs handleRequest(ProtocolData.RentalListAPI request) {
                    // Runs the blocking API call that produces the response passed to the
                    // callbacks.
                    return api.getPropertyLogs(request);
                }

                @Override
                public void onResponse(ProtocolData.PropertyLogs response) {
                    mListener.dismissProgressDialog();
                }

                @Override
                public void onSuccess(ProtocolData.PropertyLogs response) {

                    mListener.dismissProgressDialog();

                    // A null log list leaves the entries already shown unchanged.
                    if (response.getLogs() != null){
                        // Logs replace the earlier results. The list lives as long as the fragment,
                        // so it is cleared before the new entries are added.
                        propertyLogsData.clear();
                        propertyLogsData.addAll(response.getLogs());
                        reportsAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onError(int code, String msg) {
                    mListener.dismissProgressDialog();
                    // The server's error message is shown to the user as it is.
                    AppUtils.getInstance().showToastMessage(mContext, msg);
                }
            });
        }
    }
}
