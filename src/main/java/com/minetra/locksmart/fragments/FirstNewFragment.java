/*
 * Home screen fragment that lists the user's open rentals and, when an invite token is stored,
 * accepts that invite. The host activity must implement LockFoundFragmentListener. It is captured
 * in onAttach and supplies the action bar, the progress dialog, fragment navigation and the runner
 * for BackendApiTask requests. onViewCreated builds the list and its adapter around the shared
 * rentLists. onResume and swipe-to-refresh then both call LockListController.rentalList, whose
 * success callback fills rentLists and advances or resets the page counter. The flags chk,
 * swipeRefresh and isLoading, together with mPage, are shared between the fragment's callbacks and
 * the controller's request callbacks.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dralabex.Debug;
import app.dralabex.network.BackendApiTask;

import com.minetra.locksmart.R;
import com.minetra.locksmart.adapter.RentListAdapter;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.enums.Type;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.LockFoundFragmentListener;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

import java.util.ArrayList;

public class FirstNewFragment extends AppBaseFragment implements ActionBarClickListener, SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = LockFoundFragment.class.getSimpleName();
    private ActionBarController mActionBarController;
    private LockFoundFragmentListener mListener;
    private Activity mActivity;
    private LockListController lockListController;
    private LinearLayoutManager manager;
    private String nextPage = "";
    /**
     * chk decides whether rentalList shows the progress dialog. onRefresh clears it so that a
     * pull-to-refresh shows only the swipe spinner, and rentalList sets it back to true right
     * after checking it.
     */
    private boolean chk = true;
    private boolean isPaginate;
    /**
     * 1-based page number sent as pageNo. On page 1, onSuccess clears rentLists before adding
     * rows; later pages are appended to what is already there.
     */
    private int mPage = 1;
    /**
     * isLoading is set true when a rental request is sent. It is cleared on error, when more pages
     * remain, in onRefresh and in hideLoader. swipeRefresh is set only by onRefresh and never
     * cleared here, so after the first pull every later result also stops the spinner.
     */
    private boolean isLoading, swipeRefresh;
    private RentListAdapter signoffActivityAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private CardView cv_locks, cv_reports;
    private RecyclerView activity_recycler, lockoutreq_recycler;
    private RelativeLayout rl_background;
    private LinearLayout label_linear;
    private TextView txt_active;
    private RelativeLayout coordinator;
    /**
     * Backing list shared by reference with signoffActivityAdapter. rentalList changes it in place
     * and then notifies the adapter, so the adapter only sees changes made to this same instance.
     */
    ArrayList<ProtocolData.RentList> rentLists;

    public FirstNewFragment() {
    }

    /**
     * Stores the serial under the "serial" argument key. onCreate hands the whole arguments bundle
     * to setNotificationFromBundle.
     */
    public static FirstNewFragment newInstance(String serial) {
        FirstNewFragment fragment = new FirstNewFragment();
        Bundle args = new Bundle();
        args.putString("serial", serial);
        fragment.setArguments(args);
        return fragment;
    }

    private Handler changeToActivityLogHandler;
    private Integer notificationTab = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            setNotificationFromBundle(bundle);
        }
        changeToActivityLogHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case 1: {
                        if (getActivity() != null && mListener != null && notificationTab != null) {
                            Log.d("*****", "********");

                            notificationTab = null;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        // Created in onCreate, before any view callback, because onViewCreated and onResume both
        // call into it.
        lockListController = new LockListController();

    }

    private void setNotificationFromBundle(Bundle bundle) {
        Type type = Type.fromRaw(bundle.getString("type"));
        if (type == Type.JOB_DETAIL) {
            if (bundle.getString("property_id") != null && !bundle.getString("property_id")
                    .equalsIgnoreCase("")) {
            }

            Log.d("", "");

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_first_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Looked up before super.onViewCreated, so updateAppThemeColor can use it if it is invoked
        // during that call.
        coordinator = view.findViewById(R.id.coordinator);
        isPaginate = true;
        super.onViewCreated(view, savedInstanceState);
        // Created fresh on every view creation and handed to the adapter below. The adapter and
        // the controller's callbacks all work on this one instance.
        rentLists = new ArrayList<>();
        // Relies on mListener having been set in onAttach. The host builds the action bar from
        // this layout and routes its clicks back to OnActionBarClick.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_locksmart, this);
        cv_locks = view.findViewById(R.id.cv_locks);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        txt_active = view.findViewById(R.id.txt_active);
        // Pulling down calls onRefresh, which reloads from page 1.
        swipeRefreshLayout.setOnRefreshListener(this);
        cv_locks.setCardBackgroundColor(AppConstant.PRIMARY_COLOR_DARK);
        lockoutreq_recycler = view.findViewById(R.id.lockoutreq_recycler);
        cv_locks.setOnClickListener(mOnButtonClickListener);
        manager = new LinearLayoutManager(mActivity);
        lockoutreq_recycler.setLayoutManager(manager);
        signoffActivityAdapter = new RentListAdapter(getActivity(), rentLists, mListener);
        lockoutreq_recycler.setAdapter(signoffActivityAdapter);


        // A stored invite token is sent once each time the view is created. acceptInvite clears it
        // only after the server answers.
        if (!MySharedPreferences.getInstance(mContext).getInviteToken().isEmpty()) {
            lockListController.acceptInvite();
        }

    }

    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            // Tapping the locks card pushes a new LockListFragment through the host.
            switch (view.getId()) {
                case R.id.cv_locks:
                    LockListFragment lockListFragment=new LockListFragment();
                    mListener.addFragment(lockListFragment);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Fails at attach time with a descriptive ClassCastException when the host does not implement
     * LockFoundFragmentListener, because every callback in this fragment calls through mListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (LockFoundFragmentListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement "
                    + LockFoundFragmentListener.class.getSimpleName());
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
        // A hidden fragment keeps its action bar controller; when it is shown again, that
        // controller is reinstalled on the host.
        if (!hidden) {
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads using the current mPage on every resume. If the last load reported more pages,
        // mPage is already 2 or more, and this call appends the next page instead of reloading the
        // first. For example, 120 open rentals at 50 per page are fetched as pages 1, 2 and 3 over
        // three resumes, after which mPage returns to 1 and the fourth resume clears and reloads.
        lockListController.rentalList();
        try {
            // Exceptions from the host while updating the action bar are printed and swallowed, so
            // resume still completes.
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnActionBarClick(View view) {
        // Only the options button is handled; it pushes a new OptionFragment.
        switch (view.getId()) {
            case R.id.action_option:
                mListener.addFragment(OptionFragment.newInstance());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets to the first page so onSuccess clears the list. chk is cleared so that no
        // progress dialog covers the swipe spinner.
        isLoading = false;
        chk = false;
        swipeRefresh = true;
        mPage = 1;
        lockListController.rentalList();

    }

    /**
     * Runs this screen's backend requests through the host's onPostBackendTask. Each
     * BackendApiTask builds its request in setupRequest, performs the call in handleRequest, and
     * reports back through onResponse, onSuccess or onError.
     */
    private final class LockListController {
        private AppApiController api = AppApiController.getInstance();

        public void acceptInvite() {

            MySharedPreferences sp = MySharedPreferences.getInstance(mContext);

            // Checked again here, so a call made with no stored invite token sends nothing.
            if (sp.getInviteToken().isEmpty()) {
                return;
            }

            if (Utility.getInstance().isNetworkOnline(mContext)) {
                AppUtils.getInstance()
                        .showToastMessage(mContext, getString(R.string.acceptingLock));
                mListener.showProgressDialog();
                mListener.onPostBackendTask(new BackendApiTask<ProtocolData.AcceptInviteAPI, ProtocolData.AcceptInviteResponse>(FirstNewFragment.this) {
                    public ProtocolData.AcceptInviteAPI setupRequest() {
                        ProtocolData.AcceptInviteAPI requestBody = new ProtocolData.AcceptInviteAPI();
                        // Both the session token and the invite token are read from preferences
                        // when the request is built.
                        requestBody.setToken(MySharedPreferences.getInstance(mContext)
                                .getToken());
                        requestBody.setInviteToken(MySharedPreferences.getInstance(mContext)
                                .getInviteToken());
                        return requestBody;
                    }

                    public ProtocolData.AcceptInviteResponse handleRequest(ProtocolData.AcceptInviteAPI request) {
                        return api.acceptInvite(request);
                    }

                    // onResponse and onSuccess both dismiss the dialog and clear the invite token,
                    // so whichever of them the task calls ends the invite for good.
                    public void onResponse(ProtocolData.AcceptInviteResponse response) {
                        mListener.dismissProgressDialog();
                        MySharedPreferences.getInstance(mContext)
                                .clearInviteToken();
                    }

                    public void onSuccess(ProtocolData.AcceptInviteResponse response) {
                        mListener.dismissProgressDialog();
                        MySharedPreferences.getInstance(mContext)
                                .clearInviteToken();

                    }

                    // On error the invite token stays stored, so acceptance is attempted again the
                    // next time the view is created. The same holds for the offline branch below.
                    public void onError(int errorCode, String errorMessage) {
                        mListener.dismissProgressDialog();
                        AppUtils.getInstance()
                                .showToastMessage(mContext, errorMessage);
                    }
                });
            } else {
                AppUtils.getInstance()
                        .showToastMessage(mContext, getString(R.string.youMustBeOnlineToX, getString(R.string.acceptInvite)));
            }
        }

        public void rentalList() {
            // When offline, no request is sent. A toast is shown and the swipe spinner is stopped
            // in case a pull started this call.
            if (Utility.getInstance().isNetworkOnline(mContext)) {

                // The blocking dialog appears only for a first-page load that did not come from a
                // pull. chk is then reset, so the next call shows the dialog again by default.
                if (chk && mPage == 1) {
                    mListener.showProgressDialog();
                }
                chk = true;

                isLoading = true;
                mListener.onPostBackendTask(new BackendApiTask<ProtocolData.RentalListAPI, ProtocolData.GetRentalListResponse>(FirstNewFragment.this) {
                    public ProtocolData.RentalListAPI setupRequest() {
                        ProtocolData.RentalListAPI requestBody = new ProtocolData.RentalListAPI();
                        requestBody.setToken(MySharedPreferences.getInstance(mContext).getToken());
                        // Requests up to 50 rentals with status OPEN for page mPage, with both
                        // date bounds left empty.
                        requestBody.setPageNo(String.valueOf(mPage));
                        requestBody.setLimit("50");
                        requestBody.setStatus("OPEN");
                        requestBody.setToDate("");
                        requestBody.setFromDate("");
                        return requestBody;
                    }

                    public ProtocolData.GetRentalListResponse handleRequest(ProtocolData.RentalListAPI request) {
                        return api.getRentalList(request);
                    }

                    // Only dismisses the dialog; all list changes happen in onSuccess.
                    public void onResponse(ProtocolData.GetRentalListResponse response) {
                        mListener.dismissProgressDialog();


                    }

                    public void onSuccess(ProtocolData.GetRentalListResponse response) {
                        mListener.dismissProgressDialog();
                        // Page 1 replaces the list. For example, after a refresh the old rows are
                        // dropped before the new batch of up to 50 is added.
                        if (mPage == 1) {
                            rentLists.clear();
                        }

                        if (swipeRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // The header shows the server's total count, which can be larger than the
                        // number of rows loaded so far.
                        txt_active.setText("Active Rentals (" + response.getTotal() + ")");
                        rentLists.addAll(response.getRents());
                        if (rentLists != null) {
                            signoffActivityAdapter.notifyDataSetChanged();
                        }
                        // mPage advances when the server reports a next page; after the last page
                        // it returns to 1, so the next load starts over. After the last page,
                        // isLoading stays true.
                        if (response.getIsNext()) {
                            mPage++;
                            isLoading = false;
                        } else {
                            mPage = 1;
                        }
                    }

                    public void onError(int errorCode, String errorMessage) {
                        mListener.dismissProgressDialog();
                        // A 403 sends the user back to login through the host. The cleanup and the
                        // toast below still run afterwards.
                        if (errorCode == 403) {
                            mListener.logoutToLoginActivity();
                        }
                        isLoading = false;
                        if (swipeRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        AppUtils.getInstance().showToastMessage(mContext, errorMessage);
                    }
                });
            } else {
                AppUtils.getInstance().showToastMessage(mContext, "You must be Online");
                swipeRefreshLayout.setRefreshing(false);
            }


        }

    }

    /**
     * Removes the last row of rentLists and tells the adapter about that single removal. The list
     * must hold at least one item: with an empty list, lastIndex is -1 and remove throws
     * IndexOutOfBoundsException.
     */
    public void hideLoader() {
        isLoading = false;
        int lastIndex = rentLists.size() - 1;
        rentLists.remove(lastIndex);
        signoffActivityAdapter.notifyItemRemoved(lastIndex);
    }

    /**
     * Paints the root coordinator with the light theme colour. coordinator is only set in
     * onViewCreated, so this needs that method to have run first.
     */
    protected void updateAppThemeColor() {
        coordinator.setBackgroundColor(AppConstant.LOCK_LIGHT);
    }

}
