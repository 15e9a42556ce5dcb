/*
 * Lets the user create a new lock schedule entry or edit an existing one, then reports the result
 * to the hosting activity. newInstance decides between add and edit mode. onSaveInstanceState and
 * onCreate carry the index, the mode and the entry across recreation as JSON. onViewCreated fills
 * the schedule selector and the action bar from that entry. The right action-bar button checks the
 * chosen times and sends an add or update event, the remove button sends a remove event, and both
 * then pop this fragment through the listener the activity must implement.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.dralabex.data.LockScheduleData;
import app.dralabex.data.LockScheduleItem;
import app.dralabex.events.ScheduleResultEvent;

import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.AddScheduleFragmentListener;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.OnOneClickListener;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.Collections;

import tw.com.minetra.locksmart.databinding.FragmentAddScheduleBinding;

public class AddScheduleFragment extends AppBaseFragment implements ActionBarClickListener {

    private FragmentAddScheduleBinding mBinding;
    private ActionBarController mActionBarController;
    private AddScheduleFragmentListener mListener;
    private final String EXTRA_INDEX = "schedule_index";
    private final String EXTRA_NEW_SCHEDULE = "new_schedule";
    private final String EXTRA_DATA = "schedule_data";

    /**
     * Position of the edited entry in the caller's list; it stays 0 in add mode, where it is not
     * passed on with the event.
     */
    private int index = 0;
    /**
     * The entry shown and edited. For an existing schedule it is the same object given to
     * newInstance, so saving changes that object in place before the event is sent.
     */
    private LockScheduleItem data = new LockScheduleItem();
    private boolean newSchedule = true;

    /**
     * A null data argument keeps the defaults, giving add mode with an empty item; any non-null
     * data switches to edit mode at the given index.
     */
    public static AddScheduleFragment newInstance(int index,
                                                  @Nullable LockScheduleItem data) {
        AddScheduleFragment fragment = new AddScheduleFragment();
        if (data != null) {
            fragment.index = index;
            fragment.data = data;
            fragment.newSchedule = false;
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // Restores the index, the add/edit flag and the entry written by onSaveInstanceState.
        if (saveInstanceState != null) {
            index = saveInstanceState.getInt(EXTRA_INDEX);
            newSchedule = saveInstanceState.getBoolean(EXTRA_NEW_SCHEDULE);
            // The saved JSON holds a one-element list, so element 0 is the entry written by
            // onSaveInstanceState.
            data = LockScheduleData.fromJson(saveInstanceState.getString(EXTRA_DATA)).getSchedule().get(0);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outBundle) {
        outBundle.putInt(EXTRA_INDEX, index);
        outBundle.putBoolean(EXTRA_NEW_SCHEDULE, newSchedule);
        // The entry goes into a one-element list for LockScheduleData.toJson, using the device's
        // default time zone, and onCreate unwraps it again with get(0).
        outBundle.putString(EXTRA_DATA, LockScheduleData.toJson(DateTimeZone.getDefault(), new ArrayList<>(Collections.singletonList(data))));
        super.onSaveInstanceState(outBundle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_schedule, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mListener is set in onAttach, which runs before this; the title and the right button
        // text depend on add or edit mode.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_with_right, this);
        mActionBarController.setTitle(newSchedule ? R.string.scheduled_add_new : R.string.scheduled_edit);
        mActionBarController.setLeft(R.string._303_kV_L96_title);
        mActionBarController.setRight(newSchedule ? R.string.scheduled_add : R.string.scheduled_save);

        mBinding.scheduleSelector.setSelected(data.getType());
        mBinding.scheduleSelector.setStartDate(data.getFrom());
        mBinding.scheduleSelector.setEndDate(data.getTo());
        mBinding.scheduleSelector.setExpires(data.getExpiry());

        // The remove button is shown only in edit mode, since a new entry has nothing to remove
        // yet.
        mBinding.removeSchedule.setVisibility(newSchedule ? View.GONE : View.VISIBLE);
        mBinding.removeSchedule.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Reports removal of the entry at index, then closes this screen.
                mListener.saveScheduleResult(ScheduleResultEvent.remove(index));
                mListener.popOneFragment();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // ClassCastException naming the activity.
            mListener = (AddScheduleFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + AddScheduleFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean inVisible) {
        // Re-applies this fragment's action bar each time it becomes visible again after being
        // hidden.
        if (!inVisible) {
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(inVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A failure while applying the action bar is only logged, so resuming carries on.
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnActionBarClick(View view) {
        switch (view.getId()) {
            case R.id.action_right:
                LocalDateTime from = mBinding.scheduleSelector.getStartDate();
                LocalDateTime to = mBinding.scheduleSelector.getEndDate();
                LocalDateTime expiry = mBinding.scheduleSelector.getExpires();
                // The start must be strictly before the end. From 09:00 to 09:00 is rejected with
                // a toast, and so is any later start; the expiry is not checked here.
                if (from.isAfter(to) || from.equals(to)) {
                    AppUtils.getInstance().showToastMessage(mContext, R.string.scheduled_add_invalid);
                } else {
                    // The selector's values are copied into the entry only after the check passes,
                    // so a rejected attempt leaves the entry unchanged.
                    data.setType(mBinding.scheduleSelector.getSelected());
                    data.setFrom(from);
                    data.setTo(to);
                    data.setExpiry(expiry);
                    if (newSchedule) {
                        mListener.saveScheduleResult(ScheduleResultEvent.add(data));
                    } else {
                        mListener.saveScheduleResult(ScheduleResultEvent.update(index, data));
                    }
                    mListener.popOneFragment();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateAppThemeColor() {
        // Called from AppBaseFragment.onViewCreated, after onCreateView has set mBinding.
        mBinding.llBackground.setBackgroundColor(AppConstant.LOCK_LIGHT);
        mBinding.removeSchedule.setBackgroundColor(AppConstant.LOCK_MID);
    }

}
