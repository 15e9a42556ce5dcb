/*
 * Lets the user pick a time zone from Joda-Time's zone IDs, with a search box that filters the
 * list. The adapter is built in onCreate from every available ID except those whose resolved ID
 * contains "GMT", and is attached in onViewCreated. The starting zone comes from newInstance and
 * is kept in saved state across recreation. Its region prefix fills the search box, so the list
 * opens already filtered. Tapping a row passes the chosen DateTimeZone to the host's
 * saveTimeZoneResult, hides the keyboard and pops this fragment.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;

import com.minetra.locksmart.R;
import com.minetra.locksmart.adapter.TimeZoneAdapter;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.TimeZoneFragmentListener;
import com.minetra.locksmart.util.OnOneClickListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.DateTimeZone;

import tw.com.minetra.locksmart.databinding.FragmentTimezoneBinding;

public class TimeZoneFragment extends AppBaseFragment implements ActionBarClickListener {
    private final String TAG = TimeZoneFragment.class.getSimpleName();

    /**
     * Bundle key that keeps the default zone across fragment recreation.
     */
    private final String EXTRA_DEFAULT_TIMEZONE = "default_timezone";

    private FragmentTimezoneBinding mBinding;
    private TimeZoneFragmentListener mListener;
    /**
     * Set by newInstance or restored in onCreate; onViewCreated reads its ID, so it must be
     * non-null by then.
     */
    private DateTimeZone defaultTimeZone;
    /**
     * Built once per onCreate; the search box filters it in place.
     */
    private TimeZoneAdapter timeZoneAdapter;
    private ActionBarController mActionBarController;


    /**
     * The zone is stored straight in the field rather than in arguments; onSaveInstanceState is
     * what keeps it across recreation.
     */
    public static TimeZoneFragment newInstance(DateTimeZone defaultTimeZone) {
        TimeZoneFragment fragment = new TimeZoneFragment();
        fragment.defaultTimeZone = defaultTimeZone;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start there is no saved state, so the value from newInstance is kept.
        if (savedInstanceState != null) {
            defaultTimeZone = (DateTimeZone) savedInstanceState.getSerializable(EXTRA_DEFAULT_TIMEZONE);
        }
        timeZoneAdapter = new TimeZoneAdapter(getContext(), defaultTimeZones());
    }

    private ArrayList<String> defaultTimeZones() {
        // Copies the available IDs into a mutable list, so entries can be removed through the
        // iterator while looping.
        ArrayList<String> zones = new ArrayList<>(DateTimeZone.getAvailableIDs());
        Iterator<String> iterator = zones.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            DateTimeZone timeZone = DateTimeZone.forID(next);
            // Tests the ID of the resolved zone, not the raw ID, so an alias is judged by the zone
            // it maps to; Europe/London, for example, is kept.
            if (timeZone.getID().contains("GMT")) {
                iterator.remove();
            }
        }
        return zones;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Written before super so it is in the same bundle that onCreate reads back.
        outState.putSerializable(EXTRA_DEFAULT_TIMEZONE, this.defaultTimeZone);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built here rather than in onViewCreated; it needs mListener, which onAttach sets.
        this.mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        this.mActionBarController.setTitle(this.getString(R.string.scheduled_timezone));
        this.mActionBarController.setLeft(R.string._303_kV_L96_title);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_timezone, container, false);
        return this.mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mBinding.timezoneList.setAdapter(timeZoneAdapter);
        this.mBinding.timezoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the ID the adapter gives for the tapped position back into a DateTimeZone.
                DateTimeZone zone = DateTimeZone.forID((String) TimeZoneFragment.this.timeZoneAdapter.getItem(position));
                if (TimeZoneFragment.this.mListener != null) {
                    // The result is saved before the fragment is popped; all three steps are
                    // skipped if the fragment has detached.
                    TimeZoneFragment.this.mListener.saveTimeZoneResult(zone);
                    TimeZoneFragment.this.mListener.hideSoftKeyboard();
                    TimeZoneFragment.this.mListener.popOneFragment();
                }

            }
        });
        this.mBinding.timezoneList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (TimeZoneFragment.this.mListener != null) {
                    TimeZoneFragment.this.mListener.hideSoftKeyboard();
                }

                // Returning false lets the list still scroll and handle item clicks after the
                // keyboard is hidden.
                return false;
            }
        });
        // Keeps the search field expanded instead of collapsed to an icon.
        this.mBinding.timezoneSearch.setIconifiedByDefault(false);
        this.mBinding.timezoneSearch.setOnClickListener(new OnOneClickListener() {
            public void onOneClick(View clickedView) {
                TimeZoneFragment.this.mBinding.timezoneSearch.setIconified(false);
            }
        });
        this.mBinding.timezoneSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // A submitted query filters the list and hides the keyboard; returning true marks
                // the event as handled.
                TimeZoneFragment.this.timeZoneAdapter.getFilter().filter(query);
                if (TimeZoneFragment.this.mListener != null) {
                    TimeZoneFragment.this.mListener.hideSoftKeyboard();
                }

                return true;
            }

            public boolean onQueryTextChange(String newText) {
                // The list is filtered again on every keystroke.
                TimeZoneFragment.this.timeZoneAdapter.getFilter().filter(newText);
                return true;
            }
        });
        // Pre-fill the search with the region part of the default zone, e.g. "Europe"
        String region = this.defaultTimeZone.getID().split("/", 2)[0];
        // Splitting with limit 2 keeps only the first segment, and an ID with no slash, such as
        // "UTC", is used whole. Passing true also submits the query, so the list starts filtered.
        this.mBinding.timezoneSearch.setQuery(region, true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.mListener = (TimeZoneFragmentListener) activity;
        } catch (ClassCastException e) {
            // The message names this fragment's class, taken from TAG.
            throw new ClassCastException(activity.toString() + " must implement " + this.TAG);
        }
    }

    /**
     * This screen applies no theme colours.
     */
    @Override
    protected void updateAppThemeColor() {
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the list and search callbacks, which check it, do nothing after detach.
        this.mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only becoming visible re-applies this fragment's action bar.
        if (!hidden) {
            this.mListener.updateActionBar(this.mActionBarController, this);
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exceptions while updating the action bar are swallowed, so resume always completes.
        try {
            this.mListener.updateActionBar(this.mActionBarController, this);
        } catch (Exception e) {
        }

    }

    /**
     * Registered as the action bar click receiver; clicks are ignored.
     */
    public void OnActionBarClick(View view) {
    }

}
