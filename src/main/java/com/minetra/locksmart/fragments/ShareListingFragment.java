/*
 * Shows the share records for one property in a list and lets the user revoke a share. The
 * fragment reads a property id and a share type from its arguments, builds the adapter over the
 * shareLists field in onCreate, and starts a fetch through the inner LockListController once the
 * view exists. The controller runs backend tasks through the host activity, which must implement
 * LockFoundFragmentListener; fetched records are appended to shareLists and the adapter is
 * notified. A revoke click asks for confirmation in a dialog, calls the revoke endpoint, then
 * clears the list and fetches it again.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.minetra.locksmart.adapter.ShareListAdapterAdapter;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.LockFoundFragmentListener;
import com.minetra.locksmart.interfaces.RecyclerCallBack;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

import java.util.ArrayList;

/**
 * Display Share Log Data
 */
public class ShareListingFragment extends AppBaseFragment implements ActionBarClickListener
{

    private final String TAG = LockFoundFragment.class.getSimpleName();

    /**
     * Host activity, set in onAttach and cleared in onDetach; it supplies the dialogs, the
     * progress display, the action bar and the runner for backend tasks.
     */
    private LockFoundFragmentListener mListener;

    private ShareListAdapterAdapter shareListAdapter;
    private LockListController lockListController;

    private RecyclerView reports_recycler;

    private Button   action_back;

    private RelativeLayout coordinator, rl_background;
    private CardView cv_locks, cv_reports;
    private LinearLayout label_linear;

    private ActionBarController mActionBarController;
    private String propertyId;
    /**
     * The value "1", compared without case, selects the single-sharing title and any other value
     * the complete-sharing title; the same string is sent as the request status when fetching.
     */
    private String shareType;
    /**
     * Owned by the fragment and handed to the adapter in onCreate; the fetch and revoke callbacks
     * change it in place and then notify the adapter, so the list object must not be replaced.
     */
    ArrayList<ProtocolData.ShareList> shareLists = new ArrayList<>();

    public ShareListingFragment()
    {
    }

    @NonNull
    public static ShareListingFragment newInstance(String propertyId, String shareType) {
        ShareListingFragment fragment = new ShareListingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("propertyId", propertyId);
        bundle.putString("shareType", shareType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ShareListingFragment newInstance()
    {
        return new ShareListingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Reads the values put there by the two-argument newInstance.
        propertyId = getArguments().getString("propertyId");
        shareType = getArguments().getString("shareType");
        lockListController = new LockListController();

        // Only the revoke view inside a row is handled; clicks on any other view fall through the
        // switch and do nothing.
        shareListAdapter = new ShareListAdapterAdapter(getActivity(), shareLists, new RecyclerCallBack() {
            @Override
            public void onClick(int position, View v) {
                switch (v.getId())
                {
                    case R.id.txt_revoke :
                        if (getActivity() == null || mListener == null) {
                            break;
                        }
                        // The share id is taken now, before the dialog opens, so confirming
                        // revokes the row that was tapped even if the list is refreshed while the
                        // dialog is shown.
                        final String propertyShareId = shareLists.get(position).getId();
                        mListener.showGenericAlert(getString(R.string.deletingLock), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Runs only from the positive button; the negative button just
                                // closes the dialog.
                                lockListController.revokePropertyShareApi(propertyShareId);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
                        break;
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.reports_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        coordinator = view.findViewById(R.id.coordinator);
        super.onViewCreated(view, savedInstanceState);

        // mListener is set in onAttach, which runs before this, so the host can hand out the
        // action bar controller here.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        /* title shows single or complete sharing logs */
        if(shareType.equalsIgnoreCase("1"))
        mActionBarController.setTitle(getString(R.string.singlesharing));
        else
        {
            mActionBarController.setTitle(getString(R.string.completeharing));
        }
        mActionBarController.setLeft(R.string._303_kV_L96_title);

        // The request runs before the RecyclerView is set up. Results land in shareLists,
        // which the adapter already holds, so rows added later still show.
        lockListController.getSharingLogs();

        reports_recycler = view.findViewById(R.id.reports_recycler);
        reports_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Lets the RecyclerView skip re-measuring itself when rows are added or removed.
        reports_recycler.setHasFixedSize(true);
        reports_recycler.setNestedScrollingEnabled(false);
        reports_recycler.setAdapter(shareListAdapter);

    }

    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener()
    {
        @Override
        public void onOneClick(View v)
        {
            v.getId();
        }
    };

    /**
     * The host activity must implement LockFoundFragmentListener; otherwise the cast fails and is
     * rethrown with a message naming the activity and the required interface.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try {
            mListener = (LockFoundFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement "
                    + LockFoundFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        // When the fragment is shown again, the host gets this fragment's action bar controller
        // back, restoring the title and back label set in onViewCreated.
        if(!hidden) {
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void OnActionBarClick(View v) {

    }

    @Override
    protected void updateAppThemeColor() {
        // coordinator is assigned in onViewCreated, so this only works once the view exists.
        coordinator.setBackgroundColor(AppConstant.LOCK_LIGHT);
    }

    /**
     * Holds the two backend calls; each checks connectivity, shows progress through the host, runs
     * its request in a BackendApiTask and dismisses progress in the response, success and error
     * callbacks.
     */
    private final class LockListController
    {
        private AppApiController api;

        LockListController()
        {
            api = AppApiController.getInstance();
        }

        public void getSharingLogs()
        {
            // This preference is written before the connectivity check, so it is stored even when
            // the device is offline and no request is sent.
            MySharedPreferences.saveString(mContext, MySharedPreferences.chklock, "rentallock");
                AppUtils util = AppUtils.getInstance();
                if (Utility.getInstance().isNetworkOnline(mContext)) {

                    mListener.showProgressDialog();
                    mListener.<ProtocolData.RentalListAPI, ProtocolData.ShareListResponse>onPostBackendTask(new BackendApiTask<ProtocolData.RentalListAPI, ProtocolData.ShareListResponse>(ShareListingFragment.this)
                    {
                        @Override
                        public ProtocolData.RentalListAPI setupRequest()
                        {
                            ProtocolData.RentalListAPI requestData = new ProtocolData.RentalListAPI();
                            requestData.setToken(MySharedPreferences.getInstance(mContext).getToken());
                            // Only the first page of at most 50 records is requested; no later
                            // pages are fetched here.
                            String pageNo = "1";
                            String limit = "50";
                            requestData.setPageNo(pageNo);
                            requestData.setLimit(limit);
                            requestData.setStatus(shareType);
                            requestData.setRentId(propertyId);
                            return requestData;
                        }

                        @Override
                        public ProtocolData.ShareListResponse handleRequest(ProtocolData.RentalListAPI request)
                        {
                            return api.getShareListingLogs(request);
                        }

                        @Override
                        public void onResponse(ProtocolData.ShareListResponse data) {
                            mListener.dismissProgressDialog();
                        }

                        @Override
                        public void onSuccess(ProtocolData.ShareListResponse data) {
                            mListener.dismissProgressDialog();
                            // Records are appended, not swapped in, so a second call without
                            // clearing would add the same rows again; the revoke path clears
                            // shareLists first for that reason. A null share list leaves the
                            // current rows unchanged.
                            if(data.getShares()!=null) {
                                shareLists.addAll(data.getShares());
                                shareListAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            mListener.dismissProgressDialog();
                            // On failure the list stays as it was and the server message is shown
                            // as a toast.
                            AppUtils.getInstance().showToastMessage(mContext,errorMsg);
                        }
                    });
                } else {
                    util.showToastMessage(mContext, getString(R.string.youMustBeOnlineToX,
                            getString(R.string.acceptInvite)));
                }


        }

        public void revokePropertyShareApi (final String id)
        {
            AppUtils util = AppUtils.getInstance();
            if (Utility.getInstance().isNetworkOnline(mContext))
            {
                mListener.showProgressDialog();
                mListener.<ProtocolData.RentalListAPI, ProtocolData.ShareListResponse>onPostBackendTask(
                        new BackendApiTask<ProtocolData.RentalListAPI, ProtocolData.ShareListResponse>(ShareListingFragment.this) {
                    @Override
                    public ProtocolData.RentalListAPI setupRequest() {
                        ProtocolData.RentalListAPI requestData = new ProtocolData.RentalListAPI();
                        requestData.setToken(MySharedPreferences.getInstance(mContext).getToken());
                        // The revoke call reuses the listing request type and carries the share id
                        // in its rentId field instead of the property id.
                        requestData.setRentId(id);
                        return requestData;
                    }
                    @Override
                    public ProtocolData.ShareListResponse handleRequest(ProtocolData.RentalListAPI request) {
                        return api.revokePropertyShareApi(request);
                    }

                    @Override
                    public void onResponse(ProtocolData.ShareListResponse data) {
                        mListener.dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(ProtocolData.ShareListResponse data) {
                        mListener.dismissProgressDialog();
                        AppUtils.getInstance().showToastMessage(mContext,data.getMessage());
                        // The list is fetched again, so the revoked share shows its new status.
                        shareLists.clear();
                        shareListAdapter.notifyDataSetChanged();
                        getSharingLogs();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        mListener.dismissProgressDialog();
                        AppUtils.getInstance().showToastMessage(mContext,errorMsg);
                    }
                });
            } else {
                util.showToastMessage(mContext, getString(R.string.youMustBeOnlineToX,
                        getString(R.string.acceptInvite)));
            }
        }
    }



}
