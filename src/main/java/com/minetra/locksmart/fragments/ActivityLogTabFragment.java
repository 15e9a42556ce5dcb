/*
 * Loads the activity log of the lock selected in the parent LockTabBarControllerFragment and shows
 * it as a list grouped under date headers. ActivityLogController posts a GetLogsAPI request
 * through the host activity and stores the returned logs in the local database by lock serial. It
 * then reads them back, sorts each row into Today, Yesterday, This Week, Last Week or Past Month,
 * and rebuilds logData, the list behind activityLogAdapter. A fetch runs when the view is created
 * and again whenever the fragment is shown while online, and shared locks are skipped. Separately,
 * updateList observes the ViewModel's joined rows for the same serial and mirrors them into mList
 * for activityLogCursorAdapter.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.dralabex.Debug;
import app.dralabex.data.ActivityShareJoinedData;
import app.dralabex.data.UserData;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.ActivityLogTable;
import app.dralabex.db.table.ShareUserTable;
import app.dralabex.network.BackendApiTask;

import com.minetra.locksmart.R;
import com.minetra.locksmart.adapter.ActivityLogAdapter;
import com.minetra.locksmart.adapter.ActivityLogDataAdapter;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.interfaces.ActivityLogTabFragmentListener;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.Utility;
import com.minetra.locksmart.viewModel.ActivityLogTabViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tw.com.minetra.locksmart.databinding.FragmentTabActivityLogBinding;

public class ActivityLogTabFragment extends AppBaseFragment {

    private final String TAG = ActivityLogTabFragment.class.getSimpleName();
    private FragmentTabActivityLogBinding mBinding;
    private ActivityLogController activityLogController;
    private ActivityLogTabViewModel mModel;
    /**
     * Mirror of the ViewModel's LiveData rows, refilled on each change by the observer in
     * updateList.
     */
    private List<ActivityShareJoinedData> mList;
    private ActivityLogDataAdapter activityLogCursorAdapter;
    private LockTabBarControllerFragment fragLink;
    /**
     * Rows for the visible list: header items followed by their log rows, rebuilt in full on each
     * successful fetch.
     */
    private List<ActivityShareJoinedData> logData;
    private ActivityLogAdapter activityLogAdapter;

    public ActivityLogTabFragment() {
        // Required empty public constructor
    }

    /**
     * The host activity, set in onAttach and cleared in onDetach; it runs backend tasks, shows
     * alerts and adds fragments, and onSuccess also casts it to Context for DBHelper.
     */
    private ActivityLogTabFragmentListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ArrayList<>();
        logData = new ArrayList<>();
        // The parent must be a LockTabBarControllerFragment or this cast throws; it supplies the
        // lock whose serial drives both the ViewModel query and the log request.
        fragLink = (LockTabBarControllerFragment) getParentFragment();
        activityLogController = new ActivityLogController();
        activityLogCursorAdapter = new ActivityLogDataAdapter(mContext, mList);
        mModel = ViewModelProviders.of(ActivityLogTabFragment.this).get(ActivityLogTabViewModel.class);
        // Called in onCreate with the fragment itself as LifecycleOwner, so the observer stays
        // registered until the fragment is destroyed rather than only while its view exists.
        updateList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_tab_activity_log, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is bound to logData, which onSuccess clears and refills before calling
        // notifyDataSetChanged.
        activityLogAdapter = new ActivityLogAdapter(mContext, logData);

        if (mBinding.listView != null) {
            mBinding.listView.setAdapter(activityLogAdapter);
        }
        if (mBinding.listView != null) {
            mBinding.listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The click is ignored while detached, since mListener is needed to show
                        // an alert or add the next fragment.
                        if (getActivity() == null || mListener == null)
                            return;
                        ActivityLogTable data = (ActivityLogTable) activityLogAdapter.getItem(i);
                        if (data == null)
                            return;

                        // Rows without a shared user id have no settings screen to open.
                        if ( TextUtils.isEmpty(data.getShared_user_id()) )
                            return;
                        ShareUserTable user = DBHelper.getInstance(getContext()).getSharedUser(data.getShared_user_id());
                        // An id with no stored shared user shows the sharedSettingsUnavailable
                        // alert and a user flagged unknown shows the lock_unsupported alert; only
                        // the remaining users open ShareUserSettingFragment.
                        if ( user == null ) {
                            mListener.showGenericAlert(getString(R.string.sharedSettingsUnavailable), null, true);
                            return;
                        } else {
                            if ( user.isUnknown() ) {
                                mListener.showGenericAlert(getString(R.string.lock_unsupported), null, true);
                                return;
                            }
                        }
                        mListener.addFragment(ShareUserSettingFragment.newInstance(user));
                    }
                }
            );
        }


        // Each new view triggers a fetch; unlike onHiddenChanged, this one is made without
        // checking the network first.
        if ( activityLogController != null ) activityLogController.getLog();
    }

    private void updateList() {
        // Kept when there is no parent, no lock data, or reading the serial throws, so the
        // ViewModel is still queried with some serial.
        String serial = "X";
        try {
            if ( fragLink != null ) {
                if ( fragLink.getLsiLockData() != null ) {
                    serial = fragLink.getLsiLockData().getSerial();
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        mModel.getList(serial).observe(this, new Observer<List<ActivityShareJoinedData>>() {
            @Override
            public void onChanged(@Nullable List<ActivityShareJoinedData> list) {
                // Replaces the whole mirror on each emission; a null list leaves it empty.
                mList.clear();
                if ( list != null ) mList.addAll(list);
                activityLogCursorAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (ActivityLogTabFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + ActivityLogTabFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the change to visible acts: online, it refetches; offline, it shows a toast and
        // leaves the current list as it is.
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        if (!hidden) {
            if (!Utility.getInstance().isNetworkOnline(mContext)) {
                AppUtils.getInstance().showToastMessage(mContext, getString(R.string.youMustBeOnlineToX, getString(R.string.getLogs)));
            } else {
                if ( activityLogController != null ) activityLogController.getLog();
            }
        }
        super.onHiddenChanged(hidden);
    }

    private void showLogListStatus(String message) {
        mBinding.emptyMessageTextView.setVisibility(View.VISIBLE);
        mBinding.emptyMessageTextView.setText(message);
    }

    /**
     * The status text is cleared through showLogListStatus before the view is hidden, so no old
     * message remains when it is next shown.
     */
    private void hideLogListStatus() {
        showLogListStatus("");
        mBinding.emptyMessageTextView.setVisibility(View.GONE);
    }

    @Override
    protected void updateAppThemeColor() {
        mBinding.rlScreen.setBackgroundColor(AppConstant.LOCK_LIGHT);
    }

    private final class ActivityLogController {
        private AppApiController api = AppApiController.getInstance();

        void getLog() {
            // For a shared lock nothing is fetched, and the list and its status text stay as they
            // are.
            if ( fragLink.getLsiLockData().isShared() ) return;
            // The loading text stays visible until onSuccess or onError replaces or hides it.
            showLogListStatus(getString(R.string.loadingLogMessage));
            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.GetLogsAPI, ProtocolData.GetLogsResponse>(ActivityLogTabFragment.this) {
                @Override
                public ProtocolData.GetLogsAPI setupRequest() {
                    ProtocolData.GetLogsAPI request = new ProtocolData.GetLogsAPI();
                    request.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    // Same fallback as updateList, so a missing lock still yields a request with a
                    // serial.
                    String lockId = "X";
                    try {
                        if ( fragLink != null ) {
                            lockId = fragLink.getLsiLockData().getSerial();
                        }
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                    request.setSerial(lockId);
                    return request;
                }

                @Override
                public ProtocolData.GetLogsResponse handleRequest(ProtocolData.GetLogsAPI request) {
                    return api.getLogs(request);
                }

                @Override
                public void onSuccess(ProtocolData.GetLogsResponse response) {
                    // The serial is read back from the request that was sent, so the database
                    // write and the reads below use exactly the key that was requested.
                    String serial = getRequest().getSerial();
                    UserData userData = MySharedPreferences.getInstance(mContext).getLoginInfo();
                    // Logs are written before reading, so the queries below include the rows just
                    // received.
                    DBHelper.getInstance((Context) mListener).insertLogs(response.getLogs(), serial);

                    // The joined query's current value is read directly; when it has none, the
                    // plain log rows for the serial are converted instead.
                    List<ActivityShareJoinedData> list = DBHelper.getInstance((Context) mListener).joinDao().querryWithSerialDescorder(serial).getValue();

                    if ( list == null ) {
                        List<ActivityLogTable> tempList = DBHelper.getInstance((Context) mListener).activityLogModel().querryWithSerial(serial);
                        if ( tempList != null ) {
                            list = new ArrayList<>();
                            for ( ActivityLogTable item : tempList ) {
                                ActivityShareJoinedData data = new ActivityShareJoinedData();
                                data.serial = serial;
                                // Fallback rows take first and last name from the logged-in user;
                                // the contact fields, shared user and time come from each log row.
                                data.setFirstName(userData.getFirst());
                                data.setLastName(userData.getLast());
                                data.setMobile_number(item.getMobile_number());
                                data.setUsername(item.getUsername());
                                data.setEmail(item.getEmail());
                                data.setCreated_at(item.getCreated_at());
                                data.setShared_user_id(item.getShared_user_id());
                                list.add(data);
                            }
                        }
                    }

                    // The loop below fills these buckets, which are then appended to logData in
                    // this order, newest group first.
                    List<ActivityShareJoinedData> today = new ArrayList<>();
                    List<ActivityShareJoinedData> yesterday = new ArrayList<>();
                    List<ActivityShareJoinedData> thisWeek = new ArrayList<>();
                    List<ActivityShareJoinedData> lastWeek = new ArrayList<>();
                    List<ActivityShareJoinedData> pastMonth = new ArrayList<>();


                    // Calendar 1 is now, calendar 2 is midnight at the start of yesterday, and
                    // calendars 3 and 4 are midnight seven and fourteen days ago, since adding -1
                    // or -2 to WEEK_OF_MONTH moves the date back by whole weeks.
                    Date dateNow = new Date();
                    Calendar acitvityCalendar1 = Calendar.getInstance();
                    Calendar acitvityCalendar2 = Calendar.getInstance();
                    Calendar acitvityCalendar3 = Calendar.getInstance();
                    Calendar acitvityCalendar4 = Calendar.getInstance();
                    acitvityCalendar1.setTime(dateNow);
                    acitvityCalendar2.setTime(dateNow);
                    acitvityCalendar2.add(Calendar.DATE, -1);
                    acitvityCalendar2.set(Calendar.HOUR_OF_DAY, 00);
                    acitvityCalendar2.set(Calendar.MINUTE, 00);
                    acitvityCalendar2.set(Calendar.SECOND, 00);
                    acitvityCalendar2.set(Calendar.MILLISECOND, 000);
                    acitvityCalendar3.setTime(dateNow);
                    acitvityCalendar3.add(Calendar.WEEK_OF_MONTH, -1);
                    acitvityCalendar3.set(Calendar.HOUR_OF_DAY, 00);
                    acitvityCalendar3.set(Calendar.MINUTE, 00);
                    acitvityCalendar3.set(Calendar.SECOND, 00);
                    acitvityCalendar3.set(Calendar.MILLISECOND, 000);
                    acitvityCalendar4.setTime(dateNow);
                    acitvityCalendar4.add(Calendar.WEEK_OF_MONTH, -2);
                    acitvityCalendar4.set(Calendar.HOUR_OF_DAY, 00);
                    acitvityCalendar4.set(Calendar.MINUTE, 00);
                    acitvityCalendar4.set(Calendar.SECOND, 00);
                    acitvityCalendar4.set(Calendar.MILLISECOND, 000);

                    Debug.getInstance().e(TAG, "time now: " + acitvityCalendar1.getTimeInMillis());
                    Debug.getInstance().e(TAG, "time yesterday start: " + acitvityCalendar2.getTimeInMillis());
                    Debug.getInstance().e(TAG, "time this week start: " + acitvityCalendar3.getTimeInMillis());
                    Debug.getInstance().e(TAG, "time last week start: " + acitvityCalendar4.getTimeInMillis());

                    if ( list != null ) {
                        for ( int i = 0; i < list.size(); i++ ) {
                            ActivityShareJoinedData data = list.get(i);
                            long time = data.getCreated_at();
                            // created_at is in seconds and is scaled to milliseconds for Date.
                            Date date = new Date(time * 1000L);

                            Calendar acitvityDate = Calendar.getInstance();
                            acitvityDate.setTime(date);

                            Debug.getInstance().e(TAG, "time target: " + acitvityDate.getTimeInMillis());

                            // The same calendar day as now means Today; the later tests compare
                            // against the cut-offs from newest to oldest, so each row lands in the
                            // first bucket whose start it follows. Example with now Wednesday
                            // 10:00: a row from Tuesday 23:00 is after Tuesday 00:00, so
                            // Yesterday; last Thursday is after last Wednesday 00:00, so This
                            // Week; eleven days ago is after midnight fourteen days ago, so Last
                            // Week.
                            if ( acitvityCalendar1.get(Calendar.YEAR) == acitvityDate.get(Calendar.YEAR)
                                && acitvityCalendar1.get(Calendar.MONTH) == acitvityDate.get(Calendar.MONTH)
                                && acitvityCalendar1.get(Calendar.DAY_OF_MONTH) == acitvityDate.get(Calendar.DAY_OF_MONTH) ) {
                                today.add(data);
                                continue;
                            }

                            if ( acitvityCalendar2.getTimeInMillis() < acitvityDate.getTimeInMillis() ) {
                                yesterday.add(data);
                                continue;
                            }

                            if ( acitvityCalendar3.getTimeInMillis() < acitvityDate.getTimeInMillis() ) {
                                thisWeek.add(data);
                                continue;
                            }

                            if ( acitvityCalendar4.getTimeInMillis() < acitvityDate.getTimeInMillis() ) {
                                lastWeek.add(data);
                                continue;
                            }

                            // Everything before midnight fourteen days ago lands here, however old
                            // it is.
                            pastMonth.add(data);
                        }
                    }

                    logData.clear();

                    // Each non-empty bucket adds one header row with its label followed by its
                    // rows; an empty bucket adds no header.
                    if ( today.size() > 0 ) {
                        ActivityShareJoinedData temp = new ActivityShareJoinedData();
                        temp.setHeader(true);
                        temp.setHeader_text(getString(R.string.Today));
                        logData.add(temp);
                        logData.addAll(today);
                    }

                    if ( yesterday.size() > 0 ) {
                        ActivityShareJoinedData temp = new ActivityShareJoinedData();
                        temp.setHeader(true);
                        temp.setHeader_text(getString(R.string.Yesterday));
                        logData.add(temp);
                        logData.addAll(yesterday);
                    }

                    if ( thisWeek.size() > 0 ) {
                        ActivityShareJoinedData temp = new ActivityShareJoinedData();
                        temp.setHeader(true);
                        temp.setHeader_text(getString(R.string.This_Week));
                        logData.add(temp);
                        logData.addAll(thisWeek);
                    }

                    if ( lastWeek.size() > 0 ) {
                        ActivityShareJoinedData temp = new ActivityShareJoinedData();
                        temp.setHeader(true);
                        temp.setHeader_text(getString(R.string.Last_Week));
                        logData.add(temp);
                        logData.addAll(lastWeek);
                    }

                    if ( pastMonth.size() > 0 ) {
                        ActivityShareJoinedData temp = new ActivityShareJoinedData();
                        temp.setHeader(true);
                        temp.setHeader_text(getString(R.string.Past_Month));
                        logData.add(temp);
                        logData.addAll(pastMonth);
                    }

                    // With no rows at all, the empty message replaces the loading text; otherwise
                    // the status text is hidden.
                    if ( logData.size() <= 0 ) {
                        showLogListStatus(getString(R.string.emptyLogMessage));
                    } else {
                        hideLogListStatus();
                    }

                    activityLogAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // logData is not touched here, so the list keeps its previous rows while the
                    // empty message and the server's message are shown.
                    showLogListStatus(getString(R.string.emptyLogMessage));
                    AppUtils.getInstance().showToastMessage(mContext, errorMessage);
                }

                @Override
                public void onLogOut() {
                    mListener.logoutToLoginActivity();
                }
            });
        }
    }
}
