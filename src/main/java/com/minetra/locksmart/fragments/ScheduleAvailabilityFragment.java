/*
 * Lists the scheduled availability of one lock. newFragment copies the lock's serial and schedule
 * data into fields rather than arguments, so onSaveInstanceState writes them to the bundle, the
 * schedule as JSON, and onCreate restores them after recreation. onCreateView builds the action
 * bar and a ScheduleAdapter over that data. On every resume and every lock list reload event,
 * checkValid re-reads the lock from the database by serial and either leaves the screen or
 * refreshes the adapter with the current schedule.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dralabex.data.LockScheduleData;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.events.LockListReloadEvent;

import com.minetra.locksmart.R;
import com.minetra.locksmart.adapter.ScheduleAdapter;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.ScheduleAvailabilityFragmentListener;

public class ScheduleAvailabilityFragment extends AppBaseFragment implements ActionBarClickListener {
    RelativeLayout rl_bar;
    private String serial;
    private LockScheduleData data;
    private ScheduleAdapter adapter;
    private ScheduleAvailabilityFragmentListener mListener;

    public static ScheduleAvailabilityFragment newFragment(LsiLockTable lock) {
        ScheduleAvailabilityFragment fragment = new ScheduleAvailabilityFragment();
        // Fields set here are lost on recreation unless saved, which onSaveInstanceState handles.
        fragment.serial = lock.getSerial();
        fragment.data = lock.getScheduleData();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            serial = savedInstanceState.getString("lock_serial");
            // Restores the schedule from the JSON written in onSaveInstanceState.
            data = LockScheduleData.fromJson(savedInstanceState.getString("schedule_data"));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("lock_serial",serial);
        // Serializes the schedule as JSON so it can be rebuilt by LockScheduleData.fromJson.
        outState.putString("schedule_data",data.toJson());
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_availability,container,false);
        // mListener is set in onAttach, which precedes onCreateView, so the host is available
        // here.
        ActionBarController bar = mListener.createActionBarController(R.layout.action_bar_basic_with_back,this);
        bar.setTitle(R.string.scheduled_availability);
        bar.setLeft(R.string._303_kV_L96_title);

        // The adapter starts from the schedule captured at creation; checkValid later replaces it
        // with the database copy.
        adapter = new ScheduleAdapter(getContext(),data,true);
        ListView listView = (ListView)v.findViewById(R.id.schedule_list);
        listView.setAdapter(adapter);

        return v;
    }

    @Override
    public void OnActionBarClick(View view) {
        rl_bar=(RelativeLayout)view.findViewById(R.id.rl_bar);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            mListener = (ScheduleAvailabilityFragmentListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + ScheduleAvailabilityFragment.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkValid();
    }

    private void checkValid() {
        // Looks the lock up fresh, so edits made elsewhere are reflected each time this runs.
        LsiLockTable lock = DBHelper.getInstance(getContext()).getOneLock(serial);
        if(lock == null || lock.isUnknown()) {
            // A lock that is gone or unknown ends the whole flow back to the activity.
            mListener.popToActivity();
        } else if(!lock.isSchedule()) {
            // A lock that is no longer scheduled only closes this screen; any exception from
            // popping is ignored.
            try { mListener.popOneFragment(); } catch (Exception e) {  }
        } else {
            // Otherwise the list is refreshed with the lock's current schedule.
            adapter.update(lock.getScheduleData());
        }
    }

    @Override
    public void onLockListReload(LockListReloadEvent event) {
        checkValid();
    }

    @Override
    protected void updateAppThemeColor() {
    }
}
