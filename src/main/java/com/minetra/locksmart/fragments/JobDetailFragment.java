/*
 * Shows one job's details and, for the trade-person role, the locks attached to that job. The job
 * comes in as a serialized JobListData argument. onCreate builds the lock adapter over mList and
 * observes the view model's lock list, and onViewCreated fills the text views from the job. For
 * trade persons it then calls LockListController.getJobLocks, which starts a LockService sync and
 * posts a backend request. Local locks missing from the response are then removed through
 * deleteExtraLock. Almost every path goes through mListener, which onAttach sets, so the fragment
 * must be attached before onCreateView runs.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dralabex.Debug;
import app.dralabex.LockConstant;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.network.BackendLocksGetTask;
import app.dralabex.network.data.request.GetLocksAPI;
import app.dralabex.network.data.response.GetLocksResponse;

import com.minetra.locksmart.R;
import com.minetra.locksmart.adapter.RentLockListAdapterNew;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.LockListFragmentListener;
import com.minetra.locksmart.interfaces.RecyclerCallBack;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.viewModel.LockListViewModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The hosting activity must implement LockListFragmentListener, and onAttach throws a
 * ClassCastException otherwise. The action bar's click callback is implemented empty, so presses
 * on the back bar are not handled here.
 */
public class JobDetailFragment extends AppBaseFragment implements ActionBarClickListener {
    TextView textView_desc,textView_trade_name,textView_schdule,txt_status,property_name,prop_address,
            txt_locks,txt_sharekey,textView_tenantname,textViewtenant_data,tenant_contact;
    LinearLayout ll_locks,ll_tenant_detail;
    RecyclerView job_locks_recycler;
    RentLockListAdapterNew rentLockListAdapter;
    AppCompatButton button_completejob;
    private LockListController lockListController;
    TextView job_id;

    public static JobDetailFragment newInstance() {
        JobDetailFragment fragment = new JobDetailFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Stores the job and its type string in the arguments bundle. onCreate reads both back, and
     * onViewCreated compares the type with "active" to decide whether the complete-job button
     * shows.
     */
    public static JobDetailFragment newInstance(ProtocolData.JobListData jobListData,String jobtype) {
        JobDetailFragment fragment = new JobDetailFragment();
        final Bundle args = new Bundle();
        args.putSerializable("joblist", jobListData);
        args.putSerializable("jobtype", jobtype);
        fragment.setArguments(args);
        return fragment;
    }

    private final String TAG = JobDetailFragment.class.getSimpleName();
    private ActionBarController mActionBarController;
    private LockListFragmentListener mListener;

    RelativeLayout rl_background;
    ProtocolData.JobListData jobListData;
    ArrayList<ProtocolData.RentalLockList>rentalLockLists=new ArrayList<ProtocolData.RentalLockList>();
    private boolean isFirst = true;
    private boolean isFirstLaunch = true;
    private LockListViewModel mModel;
    /**
     * Backing list handed to the adapter by reference. The observer refills it in place rather
     * than replacing it, so the adapter keeps seeing the same list.
     */
    private List<LsiLockTable> mList;
    /**
     * A pending serial and tab pair consumed by changeToActivityLogHandler. Nothing happens unless
     * both are non-null when a list update arrives.
     */
    private String notificationSerial;
    private Integer notificationTab;
    private Handler changeToActivityLogHandler;
    String jobtype,property_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockListController = new LockListController();
        // Expects the bundle built by the two-argument newInstance. jobListData is dereferenced
        // without a null check in onViewCreated and the click handlers.
        jobListData = (ProtocolData.JobListData) getArguments().getSerializable("joblist");
        jobtype = getArguments().getString("jobtype");
        // The view model is scoped to this fragment, so it lives as long as the fragment and not
        // the activity.
        mModel = ViewModelProviders.of(this).get(LockListViewModel.class);
        mList = new ArrayList<>();
        rentLockListAdapter = new RentLockListAdapterNew(getActivity(), mList, new RecyclerCallBack() {
            @Override
            public void onClick(int position, View v) {
                // A click can arrive after detach, when mListener has been cleared in onDetach;
                // returning here avoids using a missing host.
                if (getActivity() == null || mListener == null) {
                    return;
                }
                try {
                    LsiLockTable lock = mList.get(position);
                    // Locks flagged unknown only show an alert and are not saved or opened.
                    if (lock.isUnknown()) {
                        mListener.showGenericAlert(getString(R.string.lock_unsupported), null, true);
                        return;
                    }
                    MySharedPreferences.getInstance(mContext).saveLockData(lock);
                    // Clears the rent id and records this job's id in static AppConstant fields
                    // before opening the tab fragment. The tab fragment gets the same
                    // "JobLockList" tag that getJobLocks writes to LockConstant.CHKClassForLock.
                    AppConstant.RENTId="";
                    AppConstant.JOBID=jobListData.getId();
                    mListener.addFragment(LockTabBarControllerFragment.newInstance("JobLockList"));

                } catch (Exception e) {

                }
            }
        });

        // Created in onCreate on the main thread, so messages are handled on the main looper,
        // where the listener and views may be touched.
        changeToActivityLogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (getActivity() == null || mListener == null || notificationSerial == null || notificationTab == null)
                            return;
                        // The cast works because mListener is the activity assigned in onAttach.
                        DBHelper dbHelper = DBHelper.getInstance((Context) mListener);
                        LsiLockTable lock = dbHelper.getOneLock(notificationSerial);
                        // The serial is cleared right after the lookup, and the tab after the
                        // navigation. Every later message 1 then stops at the null check instead
                        // of opening the lock again.
                        notificationSerial = null;
                        if (lock != null) {
                            MySharedPreferences.getInstance(mContext).saveLockData(lock);
                            mListener.addFragment(LockTabBarControllerFragment.newInstance(notificationTab));
                        }
                        notificationTab = null;
                        break;
                }
            }
        };

        // The observer is tied to the fragment's lifecycle, so updates stop after the fragment is
        // destroyed.
        mModel.getLocksList().observe(this, new Observer<List<LsiLockTable>>() {
            @Override
            public void onChanged(@Nullable List<LsiLockTable> lsiLockTables) {
                mList.clear();
                if (lsiLockTables != null) {
                    mList.addAll(lsiLockTables);
                }
                rentLockListAdapter.notifyDataSetChanged();
                // Sent on every list change, so a pending notification lock is looked up only once
                // the database list has loaded.
                changeToActivityLogHandler.sendEmptyMessage(1);
            }
        });
    }
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_detail, container, false);
        rl_background = view.findViewById(R.id.rl_background);
        // Needs mListener from onAttach. The controller is reused by onResume and onHiddenChanged
        // to restore this fragment's bar.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(getString(R.string.jobsdetail));
        mActionBarController.setLeft(R.string._Fh8_lB_bZ1_title);
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        job_id=view.findViewById(R.id.job_id);
        textView_desc=view.findViewById(R.id.textView_desc);
        textView_trade_name=view.findViewById(R.id.textView_trade_name);
        textView_schdule=view.findViewById(R.id.textView_schdule);
        txt_status=view.findViewById(R.id.txt_status);
        property_name=view.findViewById(R.id.property_name);
        prop_address=view.findViewById(R.id.prop_address);
        ll_locks=view.findViewById(R.id.ll_locks);
        txt_locks=view.findViewById(R.id.txt_locks);

        txt_sharekey=view.findViewById(R.id.txt_sharekey);

        textView_tenantname=view.findViewById(R.id.textView_tenantname);
        textViewtenant_data=view.findViewById(R.id.textViewtenant_data);
        tenant_contact=view.findViewById(R.id.tenant_contact);

        job_locks_recycler=view.findViewById(R.id.job_locks_recycler);
        button_completejob=view.findViewById(R.id.button_completejob);
        ll_tenant_detail=view.findViewById(R.id.ll_tenant_detail);

        job_id.setText("Job Id : "+jobListData.getJobId());
        txt_status.setText(jobListData.getStatus());
        textView_desc.setText(jobListData.getDescription());
        textView_trade_name.setText(jobListData.getLandlord().getName());
        // Joins address line, city, state and zip with single spaces. For example "1 Main St",
        // "Springfield", "IL" and "62701" give "1 Main St Springfield IL 62701".
        prop_address.setText(jobListData.getProperty().getAddress1()+" "+jobListData.getProperty().getCity()+" "+jobListData.getProperty().getState()+" "+jobListData.getProperty().getZip());
        property_name.setText(jobListData.getProperty().getTitle());
        // Without a tenant, the tenant views keep their layout text and the contact view gets no
        // click listener.
        if(jobListData.getTenant()!=null) {
            textView_tenantname.setText(jobListData.getTenant().getName());

            textViewtenant_data.setText(jobListData.getTenant().getEmail());
            tenant_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                // A null or empty tenant email shows the no-contact toast instead of opening a
                // mail chooser.
                if(jobListData.getTenant().getEmail()!=null&&!jobListData.getTenant().getEmail().equalsIgnoreCase("")) {
                    Intent mail = new Intent(Intent.ACTION_SENDTO);
                    mail.setData(Uri.fromParts("mailto", jobListData.getTenant().getEmail(), null));
                    // ACTION_SENDTO with a mailto URI limits the chooser to email apps, with the
                    // subject prefilled.
                    mail.putExtra(Intent.EXTRA_SUBJECT, "Contact");
                    startActivity(Intent.createChooser(mail, "Send email..."));
                }else {
                    Toast.makeText(mContext, getString(R.string.nocintactinfo), Toast.LENGTH_SHORT).show();
                }
                }
            });
        }
        // Any failure while building the access window is printed, and the schedule view keeps its
        // layout text.
        try {
            Date startDateTime, endDateTime;
            // Access times are in seconds and Date wants milliseconds. Multiplying by 1000L forces
            // long arithmetic, so 90 becomes 90000 ms without int overflow.
            startDateTime = new Date(jobListData.getAccessFrom() * 1000L);
            endDateTime = new Date(jobListData.getAccessTo() * 1000L);

            // Both ends use the device locale's medium date-time format and are joined with " - ".
            String start = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(startDateTime);
            String end = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(endDateTime);

            textView_schdule.setText(start + " - " + end);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Compares the stored login role with the trade-person string resource, ignoring case.
        // Every other role hides the lock list, tenant details and complete button.
        if (MySharedPreferences.getInstance(mContext).getLoginInfo().getRole().equalsIgnoreCase(getString(R.string.role_trade_person))) {
            ll_locks.setVisibility(View.VISIBLE);
            ll_tenant_detail.setVisibility(View.VISIBLE);
            // The complete-job button shows only when the job type is "active", ignoring case.
            if (jobtype.equalsIgnoreCase("active")) {
                button_completejob.setVisibility(View.VISIBLE);
            } else {
                button_completejob.setVisibility(View.GONE);
            }

            job_locks_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            job_locks_recycler.setHasFixedSize(true);
            // Nested scrolling is turned off so the list scrolls with its parent layout rather
            // than on its own.
            job_locks_recycler.setNestedScrollingEnabled(false);
            // Starts the sync and backend fetch before the adapter is attached. Results arrive
            // later through the view model observer and onSuccess.
            lockListController.getJobLocks();

            // Attaches the adapter only when none is set, so a recreated view keeps a single
            // adapter.
            if (rentLockListAdapter != null && job_locks_recycler.getAdapter() == null) {
                job_locks_recycler.setAdapter(rentLockListAdapter);
            }
        }else {
            ll_locks.setVisibility(View.GONE);
            ll_tenant_detail.setVisibility(View.GONE);
            button_completejob.setVisibility(View.GONE);
        }

        button_completejob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the same job object to the completion flow through the host's fragment
                // stack.
                mListener.addFragment(CompleteJobProcessFragment.newInstance(jobListData));
            }
        });

        // Despite the view's name, this opens an email to the landlord with subject "Help". A null
        // or empty landlord email falls back to the no-contact toast.
        txt_sharekey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobListData.getLandlordContact();
                if(jobListData.getLandlord().getEmail()!=null&&!jobListData.getLandlord().getEmail().equalsIgnoreCase("")) {
                    Intent mail = new Intent(Intent.ACTION_SENDTO);
                    mail.setData(Uri.fromParts("mailto", jobListData.getLandlord().getEmail(), null));
                    mail.putExtra(Intent.EXTRA_SUBJECT, "Help");
                    startActivity(Intent.createChooser(mail, "Send email..."));
                }else {
                    Toast.makeText(mContext, getString(R.string.nocintactinfo), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (LockListFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + LockListFragmentListener.class.getSimpleName());
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener is what the null checks in the adapter click and the handler rely
        // on.
        mListener = null;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Called when the host shows or hides this fragment instead of replacing it.
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        if (!hidden) {
            // Re-applies this fragment's action bar when it becomes visible again, for example
            // after a fragment above it is removed.
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Exceptions from the host while updating the bar are printed, not thrown.
        try {
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        isFirstLaunch = false;
    }
    @Override
    public void OnActionBarClick(View view) {

    }

    /**
     * Fetches the job's locks. It writes to the shared mList only indirectly, through the database
     * and the view model.
     */
    private final class LockListController {
        private AppApiController api = AppApiController.getInstance();

        public void getJobLocks() {
            // The "JobLockList" marker is written before the sync starts, matching the tag passed
            // when a lock is opened.
            LockConstant.CHKClassForLock="JobLockList";
            Intent intent = new Intent(getActivity(), LockService.class);
            // The sync runs with reload false. deleteExtraLock later starts the same action
            // without that extra.
            intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SYNCHRONIZE");
            intent.putExtra("reload", false);
            mContext.startService(intent);

            // The task is passed to the host to run, and this fragment is given to its
            // constructor.
            mListener.onPostBackendTask(new BackendLocksGetTask(JobDetailFragment.this) {
                @Override
                protected GetLocksAPI setupRequest() {
                    // Sends the stored token, with the job's id as the rent id.
                    return new GetLocksAPI.Builder().token(MySharedPreferences.getInstance(mContext).getToken())
                            .rentId(jobListData.getId()).build();
                }

                @Override
                public void onSuccess(GetLocksResponse response) {
                    super.onSuccess(response);
                    // The response is stored through AppUtils first. The reconciliation below then
                    // compares it with mList as it stood before the refresh reached the observer.
                    AppUtils.getInstance().processGetLockData(mContext, response, true);

                    // The label says "No Lock Available" only when there are no shared locks,
                    // whatever the owned lock count.
                    if (response.getSharedLocks() == null || response.getSharedLocks().size() == 0) {
                        txt_locks.setText("No Lock Available");
                        txt_locks.setGravity(Gravity.CENTER_HORIZONTAL);
                    }else {
                        txt_locks.setText("LOCKS");
                    }
                    // Removes local locks whose serial is not in the response. The check runs only
                    // when mList holds more locks than the response lists. For example, mList
                    // A,B,C against locks [A] and shared [B] gives 3 > 2, so C is deleted. mList
                    // A,D against locks [A,B] gives 2 > 2, which is false, so nothing is deleted.
                    if (response.getSharedLocks() == null || response.getSharedLocks().size() == 0) {
                        if (mList.size() > response.getLocks().size()) {
                            for (LsiLockTable lock : mList) {
                                boolean isAdded = false;
                                for (LsiLockTable responseLock : response.getLocks()) {
                                    if (lock.getSerial().equals(responseLock.getSerial())) {
                                        // Reached only after an equal match, so this always sets
                                        // true.
                                        isAdded = lock.getSerial().equals(responseLock.getSerial());
                                        break;
                                    }
                                }
                                if (!isAdded) {
                                    deleteExtraLock(lock.getSerial());
                                }
                            }
                        }
                    } else if (response.getLocks().size() == 0) {
                        // Same comparison as above, but against the shared locks alone when the
                        // owned list is empty.
                        if (mList.size() > response.getSharedLocks().size()) {
                            for (LsiLockTable lock : mList) {
                                boolean isAdded = false;
                                for (LsiLockTable responseLock : response.getSharedLocks()) {
                                    if (lock.getSerial().equals(responseLock.getSerial())) {
                                        isAdded = lock.getSerial().equals(responseLock.getSerial());
                                        break;
                                    }
                                }
                                if (!isAdded) {
                                    deleteExtraLock(lock.getSerial());
                                }
                            }
                        }
                    } else {
                        // With both lists present, the threshold is their combined size. A lock
                        // counts as kept if its serial is in either list.
                        if (mList.size() > (response.getLocks().size() + response.getSharedLocks().size())) {
                            for (LsiLockTable lock : mList) {
                                boolean isAdded = false;
                                for (LsiLockTable responseLock : response.getLocks()) {
                                    if (lock.getSerial().equals(responseLock.getSerial())) {
                                        isAdded = lock.getSerial().equals(responseLock.getSerial());
                                        break;
                                    }
                                }
                                for (LsiLockTable responseLock : response.getSharedLocks()) {
                                    // Skips the shared-list scan once the owned list has already
                                    // matched this lock.
                                    if (isAdded) {
                                        break;
                                    }
                                    if (lock.getSerial().equals(responseLock.getSerial())) {
                                        isAdded = true;
                                        break;
                                    }
                                }
                                if (!isAdded) {
                                    deleteExtraLock(lock.getSerial());
                                }
                            }
                        }
                    }
                    // Both first-run flags drop to false after the first successful load.
                    boolean isChecked = isFirst;
                    isFirstLaunch = false;
                    isFirst = false;
                }

                @Override
                public void onError(int errorCode, String message) {
                    // Shows the backend's message as a toast. The list and label stay as they
                    // were.
                    AppUtils.getInstance().showToastMessage(mContext, message);
                }

                @Override
                public void onLogOut() {
                    // A logout signal from the backend sends the host back to the login screen.
                    mListener.logoutToLoginActivity();
                }
            });
        }
    }

    /**
     * Deletes the lock row by serial through the activity's database helper. It logs the deleted
     * row count only when it is above zero, then starts another LockService sync.
     */
    public void deleteExtraLock(String serial) {
        DBHelper dbHelper = DBHelper.getInstance((Context) mListener);
        int isDeleted = dbHelper.deleteOneLock(serial);
        if (isDeleted>0){
            Debug.getInstance().d(String.valueOf(isDeleted));
        }
        Intent intent=new Intent(getActivity(), LockService.class);
        intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SYNCHRONIZE");
        mContext.startService(intent);
    }
    @Override
    protected void updateAppThemeColor() {
        // Paints the root background with the shared light lock colour kept in AppConstant.
        rl_background.setBackgroundColor(AppConstant.LOCK_LIGHT);
    }
}
