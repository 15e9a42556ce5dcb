/*
 * Lets the user pick one of five access types from a row of tagged icons and edit the settings
 * tied to the choice. Those settings are an unlock count kept between a minimum and maximum, or a
 * list of schedule entries with a time zone. A click on an icon sets the selection, repaints every
 * icon and the option panels through renderSelected, then notifies the listener. The schedule
 * items and time zone live in one LockScheduleData object, which is pushed to the adapter after
 * every change, and the list is then resized to show all rows. A hash of selection, count and
 * schedule taken by saveDefault is later compared by isChanged to detect edits, and the same
 * values go into saved instance state and come back from it.
 */
package com.minetra.locksmart.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dralabex.data.LockScheduleData;
import app.dralabex.data.LockScheduleItem;
import app.dralabex.enums.AccessType;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.minetra.locksmart.adapter.ScheduleAdapter;
import com.minetra.locksmart.util.AppConstant;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTimeZone;

import tw.com.minetra.locksmart.R;

public class AccessLevel extends LinearLayout {
    /**
     * Bundle keys for saved instance state; the schedule JSON is stored under the literal key
     * "schedule_data" instead.
     */
    private final String EXTRA_SUPER = "super";
    private final String EXTRA_ACCESS_TYPE = "access_type";
    private final String EXTRA_UNLOCKS_REMAINING = "unlocks_remaining";
    /**
     * Image alpha for the icons: fully opaque when the view is enabled, about half when it is
     * disabled.
     */
    private final int enabledAlpha = 255;
    private final int disabledAlpha = 127;

    private OnAccessTypeSelectedListener mListener = null;
    /**
     * Holds the last value passed to setCount; getCount reads the EditText instead.
     */
    private int count = 5;
    /**
     * Inclusive bounds applied to typed counts by inputRangeWatcher; they can be changed through
     * setLimitRange.
     */
    private int minCount = 0;
    private int maxCount = 10;

    private TextWatcher inputRangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Clamps the typed number into minCount..maxCount: with the defaults 0 and 10, typing 15
        // replaces the text with 10. Rewriting the text fires this watcher again, but the new
        // value is in range, so it stops there.
        @Override
        public void afterTextChanged(Editable s) {
            try {
                int num = Integer.parseInt(s.toString());
                if (num < minCount) {
                    setText(minCount);
                } else if (num > maxCount) {
                    setText(maxCount);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Replaces the text and moves the cursor to its end, so further typing continues after the
        // clamped value.
        private void setText(int i) {
            limitedCount.setText(String.valueOf(i));
            limitedCount.setSelection(limitedCount.getText().length());
        }
    };

    /**
     * Single holder of the schedule time zone and items; every schedule setter updates it and then
     * pushes it to scheduleAdapter.
     */
    private LockScheduleData scheduleData = new LockScheduleData();

    public interface OnAccessTypeSelectedListener {
        void onAccessTypeSelected(AccessLevel level, AccessType type);
    }

    /**
     * Starts as LIMITED; the constructor renders this choice before any listener can be set.
     */
    private AccessType selected = AccessType.LIMITED;

    private View.OnClickListener mOnButtonClickListener = new View.OnClickListener() {
        // Clicks are ignored while the view is disabled. Each icon's tag is its AccessType name,
        // so the tag maps back to a type; a null result leaves the selection untouched and does
        // not call the listener.
        public void onClick(View v) {
            if (!isEnabled()) {
                return;
            }
            AccessType type = AccessType.fromName((String) v.getTag(), null);
            if (type != null) {
                selected = type;
                renderSelected();
                if (mListener != null) {
                    mListener.onAccessTypeSelected(AccessLevel.this, selected);
                }
            }
        }
    };

    /**
     * Icons are found by tag using each AccessType name; showSection and the click handler depend
     * on the same tags.
     */
    private ImageView unlimited, limited, schedule, single, unavailable;

    private LinearLayout limitedOptions;
    private EditText limitedCount;
    private TextView countUnlock;

    private LinearLayout scheduleOptions;
    private TextView scheduleTimeZone;
    private ScheduleAdapter scheduleAdapter;
    private SwipeMenuListView scheduleList;
    private SubsectionButton scheduleAdd;

    public AccessLevel(Context context) {
        this(context, null);
    }

    public AccessLevel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the first styleable attribute as whether the UNAVAILABLE option is shown, defaulting
     * to hidden. Views must be looked up after inflation and before the calls below, since each of
     * those calls touches them.
     */
    public AccessLevel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.AccessLevel, 0, 0);
        boolean available = arr.getBoolean(0, false);
        arr.recycle();

        inflate(getContext(), com.minetra.locksmart.R.layout.custom_access_level, this);
        unlimited = (ImageView) findViewWithTag(AccessType.UNLIMITED.name());
        limited = (ImageView) findViewWithTag(AccessType.LIMITED.name());
        schedule = (ImageView) findViewWithTag(AccessType.SCHEDULE.name());
        single = (ImageView) findViewWithTag(AccessType.SINGLE.name());
        unavailable = (ImageView) findViewWithTag(AccessType.UNAVAILABLE.name());

        limitedOptions = (LinearLayout) findViewWithTag("limited_options");
        limitedCount = (EditText) findViewWithTag("limited_count");
        countUnlock = (TextView) findViewWithTag("count_unlock");
        limitedCount.addTextChangedListener(inputRangeWatcher);

        scheduleOptions = (LinearLayout) findViewWithTag("schedule_options");
        scheduleTimeZone = (TextView) findViewWithTag("schedule_timezone");
        // The adapter starts with empty data; scheduleData is pushed to it by setScheduleTimeZone
        // further down.
        scheduleAdapter = new ScheduleAdapter(context, new LockScheduleData(), false);
        scheduleList = (SwipeMenuListView) findViewWithTag("schedule_list");
        scheduleList.setAdapter(scheduleAdapter);
        scheduleAdd = (SubsectionButton) findViewWithTag("schedule_add");

        unlimited.setOnClickListener(mOnButtonClickListener);
        limited.setOnClickListener(mOnButtonClickListener);
        schedule.setOnClickListener(mOnButtonClickListener);
        single.setOnClickListener(mOnButtonClickListener);
        unavailable.setOnClickListener(mOnButtonClickListener);

        // Applies the initial selection, count, alpha and unavailable visibility, then the default
        // time zone. saveDefault runs last so the baseline hash reflects this initial state and
        // isChanged starts out false.
        setSelected(selected);
        setCount(count);
        setEnabled(isEnabled());
        showSection(AccessType.UNAVAILABLE, available);
        setScheduleTimeZone(scheduleData.getTimezone());
        saveDefault();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable p = super.onSaveInstanceState();
        Bundle b = new Bundle();
        b.putParcelable(EXTRA_SUPER, p);
        b.putString(EXTRA_ACCESS_TYPE, getSelected().value);
        b.putInt(EXTRA_UNLOCKS_REMAINING, getCount());
        b.putString("schedule_data", scheduleData.toJson());
        return b;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle b = (Bundle) state;
        super.onRestoreInstanceState(b.getParcelable(EXTRA_SUPER));
        AccessType type = AccessType.fromRaw(b.getString(EXTRA_ACCESS_TYPE), AccessType.UNLIMITED);
        setSelected(type);
        if (type == AccessType.SCHEDULE) {
            LockScheduleData data = LockScheduleData.fromJson(b.getString("schedule_data"));
            setScheduleTimeZone(data.getTimezone());
            setScheduleItems(data.getSchedule());
        } else if (type == AccessType.LIMITED) {
            setCount(b.getInt(EXTRA_UNLOCKS_REMAINING));
        }
    }

    /**
     * Repaints each icon by resetting its layered drawable and tinting the named layer LOCK_MID if
     * that icon is selected or LIGHTGRAY otherwise, then shows the option panels that match the
     * selection.
     */
    private void renderSelected() {
        if (selected == AccessType.UNLIMITED) {
            unlimited.setImageResource(com.minetra.locksmart.R.drawable.drawable_unlimited);
            ((GradientDrawable) ((LayerDrawable) unlimited.getDrawable()).findDrawableByLayerId(com.minetra.locksmart.R.id.drawable_unlimited)).setColor(AppConstant.LOCK_MID);
        } else {
            unlimited.setImageResource(com.minetra.locksmart.R.drawable.drawable_unlimited);
            ((GradientDrawable) ((LayerDrawable) unlimited.getDrawable()).findDrawableByLayerId(com.minetra.locksmart.R.id.drawable_unlimited)).setColor(AppConstant.LIGHTGRAY);
        }
        if (selected == AccessType.LIMITED) {
            limited.setImageResource(com.minetra.locksmart.R.drawable.drawable_1x);
            ((GradientDrawable) ((LayerDrawable) limited.getDrawable()).findDrawableByLayerId(com.minetra.locksmart.R.id.drawable_1x)).setColor(AppConstant.LOCK_MID);
        } else {
            limited.setImageResource(com.minetra.locksmart.R.drawable.drawable_1x);
            ((GradientDrawable) ((LayerDrawable) limited.getDrawable()).findDrawableByLayerId(com.minetra.locksmart.R.id.drawable_1x)).setColor(AppConstant.LIGHTGRAY);
        }
        if (selected == AccessType.SCHEDULE) {
            schedule.setImageResource(com.minetra.locksmart.R.drawable.drawable_wall_clock);
            ((GradientDrawable) ((LayerDrawable) schedule.getDrawable()).findDrawableByLayerId(com.minetra.locksmart.R.id.drawable_wall_clock)).setColor(AppConstant.LOCK_MID);
        } else {
            schedule.setImageResource(com.minetra.locksmart.R.drawable.drawable_wall_clock);
            ((GradientDrawable) ((LayerDrawable) schedule.getDrawable()).findDrawableByLayerId(com.minetra.locksmart.R.id.drawable_wall_clock)).setColor(AppConstant.LIGHTGRAY);
        }
        if (selected == AccessType.SINGLE) {
            single.setImageResource(com.minetra.locksmart.R.drawable.drawable_1);
            ((GradientDrawable) ((LayerDrawable) single.getDrawable()).findDrawableByLayerId(com.minetra.locksmart.R.id.drawable_1)).setColor(AppConstant.LOCK_MID);
        } else {
            single.setImageResource(com.minetra.locksmart.R.drawable.drawable_1);
            ((GradientDrawable) ((LayerDrawable) single.getDrawable()).findDrawableByLayerId(com.minetra.locksmart.R.id.drawable_1)).setColor(AppConstant.LIGHTGRAY);
        }
        if (selected == AccessType.UNAVAILABLE) {
            unavailable.setImageResource(com.minetra.locksmart.R.drawable.drawable_access);
            ((GradientDrawable) ((LayerDrawable) unavailable.getDrawable()).findDrawableByLayerId(com.minetra.locksmart.R.id.drawable_access)).setColor(AppConstant.LOCK_MID);
        } else {
            unavailable.setImageResource(com.minetra.locksmart.R.drawable.drawable_access);
            ((GradientDrawable) ((LayerDrawable) unavailable.getDrawable()).findDrawableByLayerId(com.minetra.locksmart.R.id.drawable_access)).setColor(AppConstant.LIGHTGRAY);
        }

        // The count row is shown for every type except SCHEDULE. For LIMITED it shows the editable
        // count; for the others it shows a fixed label. The label is not rewritten for SCHEDULE
        // because its row is hidden.
        limitedOptions.setVisibility(selected == AccessType.SCHEDULE ? GONE : VISIBLE);
        countUnlock.setVisibility(selected == AccessType.LIMITED ? GONE : VISIBLE);
        limitedCount.setVisibility(selected == AccessType.LIMITED ? VISIBLE : GONE);
        if (selected == AccessType.UNLIMITED) {
            countUnlock.setText("Unlimited");
        } else if (selected == AccessType.SINGLE) {
            countUnlock.setText("Single");
        } else if (selected == AccessType.UNAVAILABLE) {
            countUnlock.setText("Unavailable");
        }
        scheduleOptions.setVisibility(selected == AccessType.SCHEDULE ? VISIBLE : GONE);
    }

    public AccessType getSelected() {
        return this.selected;
    }

    public void setSelected(AccessType type) {
        this.selected = type;
        renderSelected();
    }

    /**
     * Reads the live EditText value rather than the count field; empty or non-numeric text yields
     * minCount.
     */
    public int getCount() {
        try {
            return Integer.valueOf(limitedCount.getText().toString());
        } catch (NumberFormatException e) {
            return minCount;
        }
    }

    /**
     * Setting the text runs inputRangeWatcher, so a value outside the range is displayed clamped.
     */
    public void setCount(int count) {
        this.count = count;
        this.limitedCount.setText(String.valueOf(count));
    }

    /**
     * Rewrites the text with the parsed value, which turns empty or non-numeric text into
     * minCount.
     */
    public void renderCount() {
        this.limitedCount.setText(String.valueOf(getCount()));
    }

    public DateTimeZone getScheduleTimeZone() {
        return scheduleData.getTimezone();
    }

    /**
     * Shows the zone's ID, taken by converting the Joda zone to a java.util.TimeZone.
     */
    public void setScheduleTimeZone(DateTimeZone timezone) {
        scheduleData.setTimezone(timezone);
        scheduleAdapter.update(scheduleData);
        scheduleTimeZone.setText(timezone.toTimeZone().getID());
    }

    /**
     * Each schedule edit updates the shared data, refreshes the adapter and resizes the list so
     * every row stays visible.
     */
    public void addScheduleItem(LockScheduleItem item) {
        scheduleData.addScheduleItem(item);
        scheduleAdapter.update(scheduleData);
        growListView();
    }

    /**
     * Same update sequence as addScheduleItem, applied at the given index.
     */
    public void editScheduleItem(int index, LockScheduleItem item) {
        scheduleData.editScheduleItem(index, item);
        scheduleAdapter.update(scheduleData);
        growListView();
    }

    public void removeScheduleItem(int index) {
        scheduleData.removeScheduleItem(index);
        scheduleAdapter.update(scheduleData);
        growListView();
    }

    public ArrayList<LockScheduleItem> getScheduleItems() {
        return this.scheduleData.getSchedule();
    }

    public void setScheduleItems(ArrayList<LockScheduleItem> items) {
        this.scheduleData.setSchedule(items);
        this.scheduleAdapter.update(this.scheduleData);
        growListView();
    }

    /**
     * Hash recorded by saveDefault; it stays zero until the constructor calls saveDefault.
     */
    private int defaultHashCode = 0;

    /**
     * True when the current hash of selection, count and schedule differs from the one saved by
     * saveDefault; equal hashes read as unchanged.
     */
    public boolean isChanged() {
        return defaultHashCode == hashCode() ? false : true;
    }

    /**
     * Shows the section for the given type and hides the section of every other type.
     */
    public void hideAllBut(AccessType type) {
        showSection(type, true);
        for (AccessType t : AccessType.values()) {
            if (t != type) {
                showSection(t, false);
            }
        }
    }

    /**
     * Toggles the parent of the icon tagged with the type name, so the icon's container disappears
     * along with it; a type without a matching view is ignored.
     */
    public void showSection(AccessType type, boolean visible) {
        View view = findViewWithTag(type.name());
        if (view != null) {
            ((View) view.getParent()).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        unlimited.setImageAlpha(enabled ? enabledAlpha : disabledAlpha);
        limited.setImageAlpha(enabled ? enabledAlpha : disabledAlpha);
        schedule.setImageAlpha(enabled ? enabledAlpha : disabledAlpha);
        single.setImageAlpha(enabled ? enabledAlpha : disabledAlpha);
        unavailable.setImageAlpha(enabled ? enabledAlpha : disabledAlpha);
        limitedCount.setEnabled(enabled);
    }

    public void setOnAccessTypeSelectedListener(OnAccessTypeSelectedListener l) {
        this.mListener = l;
    }

    public void setOnScheduleListClickedListener(AdapterView.OnItemClickListener l) {
        scheduleList.setOnItemClickListener(l);
    }

    public void setOnScheduleAddClickedListener(OnClickListener l) {
        scheduleAdd.setOnClickListener(l);
    }

    public void setOnScheduleTimeZoneClickedListener(OnClickListener l) {
        scheduleTimeZone.setOnClickListener(l);
    }

    /**
     * Only later edits are clamped to the new range; the current text is not rechecked.
     */
    public void setLimitRange(int min, int max) {
        this.minCount = min;
        this.maxCount = max;
    }

    /**
     * Call after loading values into the view so that isChanged compares against them.
     */
    public void saveDefault() {
        this.defaultHashCode = hashCode();
    }

    // Sizes the list to fit all items so it does not scroll inside the parent
    private void growListView() {
        // Each row is built and measured with unspecified size. The heights are summed, plus one
        // divider between each pair of rows: three 50 px rows with 2 px dividers give 150 + 2*2 =
        // 154. An empty list gets height 0 through the max guard.
        int totalHeight = 0, count = scheduleAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = scheduleAdapter.getView(i, null, scheduleList);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = scheduleList.getLayoutParams();
        params.height = totalHeight + (scheduleList.getDividerHeight() * Math.max(0, count - 1));
        scheduleList.setLayoutParams(params);
        scheduleList.requestLayout();
    }

    @Override
    public int hashCode() {
        // Combines the selection, the parsed count and the schedule data; isChanged relies on this
        // value to detect edits.
        return Arrays.hashCode(new Object[]{selected, getCount(), scheduleData});
    }
}
