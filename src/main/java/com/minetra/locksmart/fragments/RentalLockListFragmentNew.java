/*
 * Shows one rental's details and the locks that belong to it, and keeps the local lock list in
 * step with the server. The arguments carry a rent id, a rental name and a serialized RentList.
 * onCreate builds the adapter over mList, which the LockListViewModel's LiveData refills.
 * onCreateView binds the header and calls LockListController.getLocks, which starts a LockService
 * sync and posts a BackendLocksGetTask through the host. On success, local locks whose serials are
 * absent from the response are deleted through deleteExtraLock. A notification's lock serial and
 * tab are held until the list first changes, and the handler then opens that lock once.
 */
package com.minetra.locksmart.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dralabex.Debug;
import app.dralabex.LockConstant;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.events.LockListReloadEvent;
import app.dralabex.network.BackendLocksGetTask;
import app.dralabex.network.data.request.GetLocksAPI;
import app.dralabex.network.data.response.GetLocksResponse;

import com.minetra.locksmart.R;
import com.minetra.locksmart.adapter.RentLockListAdapterNew;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.enums.Type;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.LockListFragmentListener;
import com.minetra.locksmart.interfaces.RecyclerCallBack;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.viewModel.LockListViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The ActionBarClickListener callback handles the back button in the action bar, and the
 * OnRefreshListener callback handles pull-to-refresh. The host activity must implement
 * LockListFragmentListener, which onAttach enforces.
 */
public class RentalLockListFragmentNew extends AppBaseFragment implements ActionBarClickListener, SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = RentalLockListFragmentNew.class.getSimpleName();
    private RecyclerView recycler_rental;
    private LockListFragmentListener mListener;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView rental_name, txt_sharekey,textView_timerent,textView_duration;
    BottomSheetDialog mBottomDialogNotificationAction;
    private ActionBarController mActionBarController;
    LinearLayout ll_locks;
    RelativeLayout ll_background;
    TextView txt_locks,access_to;
    TextView txt_completeshare, txt_signleshare, txt_rentsharekey;
    LinearLayout txt_renew_rental,ll_cancel,txt_activity_log;
    Drawable background;
    /**
     * Receives message 1 after every list change so that a pending notification lock is opened
     * only once data is present.
     */
    private Handler changeToActivityLogHandler;
    /**
     * notificationSerial and notificationTab are set together only when the notification type has
     * a destination, and the handler clears both after use.
     */
    private String notificationSerial;
    private Integer notificationTab;
    RelativeLayout rl_background;
    private ListView list_ttlock;
    ProtocolData.RentList rentLists_data;
    /**
     * The default "" is overwritten in onCreate by the argument value, which is null if the key is
     * absent.
     */
    private String rentId = "";
    private String rentalName = "";
    boolean chk=true;

    RentLockListAdapterNew rentLockListAdapter;
    private int pageCount = 1;
    private boolean isLoading = false;
    ArrayList<ProtocolData.RentalLockList> rentalLockLists = new ArrayList<>();
    /**
     * The adapter keeps this exact list object. The observer clears and refills it in place, so
     * assigning a new list here would leave the adapter showing stale rows.
     */
    private List<LsiLockTable> mList;
    private LockListViewModel mModel;

    private LockListController lockListController;
    private boolean isFirst=true;

    /**
     * onCreate reads all three keys from getArguments() without a fallback, so the fragment should
     * be created through this factory.
     */
    public static RentalLockListFragmentNew newInstance(String rentId, String rentalName,ProtocolData.RentList rentalData) {
        RentalLockListFragmentNew fragment = new RentalLockListFragmentNew();
        Bundle args = new Bundle();
        args.putString("rentId", rentId);
        args.putString("rentalName", rentalName);
        args.putSerializable("rentalData", rentalData);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notification keys "type" and "lock_serial" come from the same bundle, but this
        // factory does not add them, so a caller must put them in separately.
        final Bundle b = getArguments();
        if (b != null) {
            setNotificationFromBundle(b);
        }
        lockListController = new LockListController();
        rentId = getArguments().getString("rentId");
        rentalName =getArguments().getString("rentalName");
        rentLists_data = (ProtocolData.RentList) getArguments().getSerializable("rentalData");
        // Scoping the model to this fragment keeps it and its LiveData across configuration
        // changes.
        mModel = ViewModelProviders.of(this).get(LockListViewModel.class);
        mList = new ArrayList<>();
        // pos indexes mList, which the adapter renders in the same order.
        rentLockListAdapter = new RentLockListAdapterNew(getActivity(), mList, new RecyclerCallBack() {
            @Override
            public void onClick(int pos, View view) {
                switch (view.getId()) {
                    case R.id.cv_locks:
                        if (getActivity() != null && mListener != null) {
                            try {
                                final LsiLockTable lockInfo = mList.get(pos);
                            // Unknown locks only raise an alert. Others are saved as the current
                            // lock before the tab controller opens.
                            if (lockInfo.isUnknown()) {
                                mListener.showGenericAlert(getString(R.string.lock_unsupported), null, true);
                            }
                            else
                            {
                                    MySharedPreferences.getInstance(mContext).saveLockData(lockInfo);
                                    // Writes this rental's id into the static AppConstant.RENTId
                                    // and blanks AppConstant.JOBID, so any code that reads them
                                    // after this point sees the rental context rather than a job.
                                    AppConstant.RENTId=rentId;
                                    AppConstant.JOBID="";
                                    mListener.addFragment(LockTabBarControllerFragment.newInstance("RentalLockList"));
                            }
                            } catch (Exception e) {

                            }

                        }
                        break;
                    case R.id.txt_sharekey:
                        // The share-key button on a row opens the invite screen for that lock's
                        // serial within this rental's property.
                        mListener.addFragment(InviteNewUserFragment.newInstance(mList.get(pos).getSerial(),rentLists_data.getProperty().getId()));
                        break;
                }

            }
        });
        // A Handler built with no looper binds to the creating thread's looper, here the main
        // thread, so handleMessage can touch views and fragments.
        changeToActivityLogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // open the lock referenced by a notification, if any
                        if (getActivity() != null && mListener != null && notificationSerial != null && notificationTab != null) {

                            // The serial is cleared before the null check, so a lock missing from
                            // the database is not looked up again on later list changes. The tab
                            // is also cleared in either case.
                            final LsiLockTable lockInfo = DBHelper.getInstance((Context) mListener).getOneLock(notificationSerial);
                            notificationSerial = null;
                            if (lockInfo != null) {
                                MySharedPreferences.getInstance(mContext).saveLockData(lockInfo);
                                mListener.addFragment(LockTabBarControllerFragment.newInstance(notificationTab));
                            }
                            notificationTab = null;
                        }
                        break;
                }
            }
        };

        // The observer is tied to this fragment's lifecycle, so updates arrive only while it is
        // started. Each update sends message 1, which does nothing once the notification fields
        // are null.
        mModel.getLocksList().observe(this, new Observer<List<LsiLockTable>>() {
            @Override
            public void onChanged(@Nullable List<LsiLockTable> lockTables) {
                mList.clear();
                if (lockTables != null) {
                    mList.addAll(lockTables);
                }
                rentLockListAdapter.notifyDataSetChanged();
                changeToActivityLogHandler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rentlock_list, container, false);
        ll_background = (RelativeLayout) rootView.findViewById(R.id.ll_background);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recycler_rental = (RecyclerView) rootView.findViewById(R.id.recycler_rental);
        rental_name = rootView.findViewById(R.id.rental_name);
        txt_sharekey = rootView.findViewById(R.id.txt_sharekey);
        textView_timerent = rootView.findViewById(R.id.textView_timerent);
        textView_duration = rootView.findViewById(R.id.textView_duration);
        ll_locks = rootView.findViewById(R.id.ll_locks);
        txt_locks = rootView.findViewById(R.id.txt_locks);
        txt_signleshare = rootView.findViewById(R.id.txt_signleshare);
        txt_completeshare = rootView.findViewById(R.id.txt_completeshare);
        txt_rentsharekey = rootView.findViewById(R.id.txt_rentsharekey);
        access_to = rootView.findViewById(R.id.access_to);
        // mListener is already set by onAttach here. A fresh action bar controller is made each
        // time the view is created, titled with the rental name.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(rentalName);
        mActionBarController.setVisibility(true);

        mActionBarController.setLeft(R.string._303_kV_L96_title);
        txt_completeshare.setOnClickListener(mOnButtonClickListener);
        txt_signleshare.setOnClickListener(mOnButtonClickListener);
        txt_sharekey.setOnClickListener(mOnButtonClickListener);
        txt_rentsharekey.setOnClickListener(mOnButtonClickListener);
        swipeRefreshLayout.setOnRefreshListener(this);



        // textView_timerent first gets the title. The block below replaces it with the creation
        // time, so the title remains if that conversion throws.
        rental_name.setText(rentLists_data.getProperty().getTitle());
        textView_timerent.setText(rentLists_data.getProperty().getTitle());

        try{
            // Timestamps are in seconds. Multiplying by 1000L makes the product a long in
            // milliseconds, for example 1,700,000,000 s becomes 1,700,000,000,000 ms.
            Date date = new Date(rentLists_data.getCreatedAt().intValue() * 1000L);
            // MEDIUM date and time styles follow the device's default locale.
            DateFormat dateFormat = DateFormat.getDateTimeInstance
                    (DateFormat.MEDIUM, DateFormat.MEDIUM);
            String formattedDate=dateFormat.format(date);
            textView_timerent.setText(formattedDate);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Any exception in this block, for example a missing access time, leaves both duration
        // labels unchanged.
        try{
            Date start_date = new Date(rentLists_data.getAccessFrom().intValue() * 1000L);
            Date end_date = new Date(rentLists_data.getAccessTo().intValue() * 1000L);
            DateFormat dateFormat=DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
            String start_day=dateFormat.format(start_date);
            String end_day=dateFormat.format(end_date);
            // The labels carry a <b> tag so that Html.fromHtml renders the prefix in bold before
            // the formatted time.
            String start="<b>Access From :</b> "+start_day;
            String end="<b>Access To :</b> "+end_day;
            textView_duration.setText(Html.fromHtml(start));
            access_to.setText(Html.fromHtml(end));
        }catch (Exception ex){
            ex.printStackTrace();
        }

        recycler_rental.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recycler_rental.setHasFixedSize(true);
        // Turning off nested scrolling stops the RecyclerView from dispatching nested scroll
        // events to a parent.
        recycler_rental.setNestedScrollingEnabled(false);
        // The fetch starts on every view creation, before the adapter is attached. The adapter
        // itself comes from onCreate and is reused across view recreations.
        lockListController.getLocks();
        if (rentLockListAdapter != null) {
            if (recycler_rental.getAdapter() == null) {
                recycler_rental.setAdapter(rentLockListAdapter);
            }
        }
        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof LockListFragmentListener) {
            mListener = (LockListFragmentListener) activity;
        } else {
            // Failing at attach time surfaces a wrong host at once, instead of at the first
            // mListener call.
            throw new ClassCastException(activity.toString() + " must implement " +
                    LockListFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, mListener is null. The row click handler checks for this, but the other
        // callbacks do not.
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        // When a hidden fragment is shown again, it puts its own action bar back in place.
        if (!hidden) {
            // Let us reset action bar here
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-applies this fragment's action bar on each resume. Any exception is only logged.
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnActionBarClick(View v) {
        // The back id opens the rental options sheet instead of navigating back. Other action bar
        // ids are ignored.
        if (v.getId() == R.id.action_option_back) {
            showDialogNotificationAction();
        }
    }

    @Override
    public void onLockListReload(LockListReloadEvent event) {
        // A reload event is only logged. It does not refetch.
        Debug.getInstance().d(event.toString());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same sync and fetch as the first load.
        lockListController.getLocks();
    }

    private final class LockListController {

        private AppApiController api = AppApiController.getInstance();

        public void getLocks() {
            // The spinner is turned off as soon as a fetch starts, and each response callback
            // turns it off again.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            // start the lock service to synchronize
            Intent mServiceIntent = new Intent(getActivity(), LockService.class);
            mServiceIntent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SYNCHRONIZE");
            // The reload extra is false here, while deleteExtraLock starts the same action without
            // any reload extra.
            mServiceIntent.putExtra("reload", false);
            mContext.startService(mServiceIntent);
            // Marks this screen in the static LockConstant.CHKClassForLock before the request is
            // posted.
            LockConstant.CHKClassForLock ="RentalLockList";
            // load locks from server
            mListener.onPostBackendTask(new BackendLocksGetTask(RentalLockListFragmentNew.this) {

                @Override
                protected GetLocksAPI setupRequest() {
                    // The session token and rentId limit the request to this user's locks for this
                    // rental.
                    return new GetLocksAPI.Builder()
                            .token(MySharedPreferences.getInstance(mContext).getToken())
                            .rentId(rentId)
                            .build();
                }

                @Override
                public void onSuccess(GetLocksResponse result) {
                    super.onSuccess(result);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }


                    // The whole response goes to AppUtils.processGetLockData before the header
                    // text and pruning below are handled.
                    AppUtils.getInstance().processGetLockData(mContext, result, true);
                    // The header depends only on the shared-lock list, for example 3 owned and 0
                    // shared shows "No Lock Available". Both branches make ll_locks visible.
                    if (result.getSharedLocks().size() == 0 || result.getSharedLocks() == null ) {
                        ll_locks.setVisibility(View.VISIBLE);
                        txt_locks.setText("No Lock Available");
                        txt_locks.setGravity(Gravity.CENTER_HORIZONTAL);


                    } else {
                        ll_locks.setVisibility(View.VISIBLE);
                        txt_locks.setText("LOCKS");

                    }

                    // delete local locks that are missing from the server response
                    if(result.getSharedLocks().size()==0){
                        // The pass runs only when the local count is strictly greater, so with 3
                        // local, 3 owned and 0 shared nothing is removed even if the serials
                        // differ.
                        if (mList.size() > result.getLocks().size()) {
                            for (LsiLockTable lockTable : mList) {
                                boolean isSame = false;
                                for (LsiLockTable lsiLockTable : result.getLocks()) {
                                    // Matching is by serial with equals, so every local lock needs
                                    // a non-null serial.
                                    if (lockTable.getSerial().equals(lsiLockTable.getSerial())) {
                                        isSame = true;
                                    }
                                }
                                if (!isSame) {
                                    // deleteExtraLock removes rows from the database and does not
                                    // touch mList, so the loop can keep iterating mList.
                                    deleteExtraLock(lockTable.getSerial());
                                }
                            }
                        }
                    }else if(result.getLocks().size()==0){
                        if (mList.size() > result.getSharedLocks().size()) {
                            for (LsiLockTable lockTable : mList) {
                                boolean isSame = false;
                                for (LsiLockTable lsiLockTable : result.getSharedLocks()) {
                                    if (lockTable.getSerial().equals(lsiLockTable.getSerial())) {
                                        isSame = true;
                                    }
                                }
                                if (!isSame) {
                                    deleteExtraLock(lockTable.getSerial());
                                }
                            }
                        }
                    }

                    else {
                        // The local list needs more entries than owned plus shared together. With
                        // 5 local, 2 owned and 2 shared, 5 > 4 is true, so the pass runs.
                        if (mList.size() > result.getLocks().size() + result.getSharedLocks().size()) {
                            for (LsiLockTable lockTable : mList) {
                                boolean isSame = false;
                                for (LsiLockTable lsiLockTable : result.getLocks()) {
                                    if (lockTable.getSerial().equals(lsiLockTable.getSerial())) {
                                        isSame = true;
                                    }
                                }
                                for (LsiLockTable lsiLockTable : result.getSharedLocks()) {
                                    if (lockTable.getSerial().equals(lsiLockTable.getSerial())) {
                                        isSame = true;
                                    }
                                }
                                if (!isSame) {
                                    deleteExtraLock(lockTable.getSerial());
                                }
                            }
                        }
                    }
                    // Only set after a successful response.
                    isFirst = false;

                }

                @Override
                public void onError(int resultCode, String message) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // On failure the server message is shown as a toast and the current list is
                    // left as it is.
                    AppUtils.getInstance().showToastMessage(mContext, message);
                }

                @Override
                public void onLogOut() {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // A logged-out session is handed to the host, which returns to the login
                    // screen.
                    mListener.logoutToLoginActivity();
                }

            });
        }
    }


    /**
     * Called once for each missing serial, so three stale locks start the sync service three
     * times.
     */
    public void deleteExtraLock(String serial) {

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // delete from db as well
        int affected = DBHelper.getInstance((Context) mListener).deleteOneLock(serial);
        if (affected > 0) {
            Debug.getInstance().d(String.valueOf(affected));
        }

        // start the lock service to synchronize
        Intent mServiceIntent = new Intent(getActivity(), LockService.class);
        mServiceIntent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SYNCHRONIZE");
        mContext.startService(mServiceIntent);
    }


    /**
     * One listener serves the header buttons and the bottom-sheet rows, dispatching on the clicked
     * view's id.
     */
    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            switch (v.getId()) {
                case R.id.txt_completeshare:
                    // The complete-share and single-share buttons open the same listing for the
                    // property and differ only in the string passed.
                    mListener.addFragment(ShareListingFragment.newInstance(rentLists_data.getProperty().getId(),"2"));
                    break;
                case R.id.txt_signleshare:
                    mListener.addFragment(ShareListingFragment.newInstance(rentLists_data.getProperty().getId(),"1"));
                    break;
                case R.id.txt_sharekey:
                    // The landlord email must be non-null and non-empty. Otherwise a toast reports
                    // that no contact information exists.
                    if(rentLists_data.getLandlord().getEmail()!=null && !rentLists_data.getLandlord().getEmail().equalsIgnoreCase("")){
                        // ACTION_SENDTO with a mailto Uri limits the chooser to email apps, and
                        // the subject is prefilled as "Help".
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto",rentLists_data.getLandlord().getEmail(), null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Help");
                        startActivity(Intent.createChooser(emailIntent, "Send email..."));
                    }else {
                        Toast.makeText(mContext,getString(R.string.nocintactinfo),Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.txt_rentsharekey:
                {
                    mListener.addFragment(InviteNewUserFragment.newInstance("PropertyShare",rentLists_data.getProperty().getId()));
                    break;
                }
                // These ids exist only in the bottom sheet, which is created before its rows get
                // this listener, so mBottomDialogNotificationAction is set. The sheet is dismissed
                // before the next screen is added.
                case R.id.txt_renew_rental:
                        mBottomDialogNotificationAction.dismiss();
                        mListener.addFragment(RenewRentalFragment.newInstance(rentLists_data));
                    break;
                case R.id.txt_activity_log:
                    mBottomDialogNotificationAction.dismiss();
                    mListener.addFragment(ReportsFragment.newInstance(rentLists_data.getProperty().getId()));
                    break;
                case R.id.ll_cancel:
                    mBottomDialogNotificationAction.dismiss();
                    break;
                default:
                    break;
            }
        }
    };



    @Override
    protected void updateAppThemeColor() {
        // Reads ll_background, so it works only after onCreateView has bound the views.
        ll_background.setBackgroundColor(AppConstant.LOCK_LIGHT);
    }

    public void deleteLock(int pos) {
    }


    private void setNotificationFromBundle(Bundle b) {
        // Type.fromRaw receives the raw "type" string. A null type or a type without a destination
        // leaves both notification fields unset.
        final Type type = Type.fromRaw(b.getString("type"));
        if (type != null) {
            final Integer tab = type.destination();
            if (tab != null) {
                notificationTab = tab;
                notificationSerial = b.getString("lock_serial");
            }
        }
    }

    /**
     * A new sheet is built on each open, and the three row fields are rebound to its views. Any
     * failure is only logged.
     */
    private void showDialogNotificationAction() {
        try {
            View sheetView = getActivity().getLayoutInflater().inflate(R.layout.dialog_bottom_notification_action, null);
            mBottomDialogNotificationAction = new BottomSheetDialog(getActivity());
            mBottomDialogNotificationAction.setContentView(sheetView);
            // show() comes before the findViewById calls that look up the sheet's rows.
            mBottomDialogNotificationAction.show();

            txt_renew_rental = (LinearLayout) mBottomDialogNotificationAction.findViewById(R.id.txt_renew_rental);
            ll_cancel = (LinearLayout) mBottomDialogNotificationAction.findViewById(R.id.ll_cancel);
            txt_activity_log =  (LinearLayout) mBottomDialogNotificationAction.findViewById(R.id.txt_activity_log);
            txt_renew_rental.setOnClickListener(mOnButtonClickListener);
            ll_cancel.setOnClickListener(mOnButtonClickListener);
            txt_activity_log.setOnClickListener(mOnButtonClickListener);
            // design_bottom_sheet is the Material library's container for the sheet content.
            // Clearing its background lets the inflated layout's own background show.
            FrameLayout bottomSheet = (FrameLayout) mBottomDialogNotificationAction.findViewById(R.id.design_bottom_sheet);

            bottomSheet.setBackground(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



}
