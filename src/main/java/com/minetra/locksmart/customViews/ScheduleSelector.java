/*
 * Inflates a layout holding three tagged DateInput views and one tagged radio button per
 * ScheduleType, and keeps the chosen type in selected. Only setSelected assigns selected after
 * construction, and it also checks the matching button, switches both date inputs between DATE and
 * DAY mode, and shows or hides the expiry input. The date getters and setters pass straight
 * through to the DateInput views.
 */
package com.minetra.locksmart.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.dralabex.enums.ScheduleType;

import org.joda.time.LocalDateTime;

/**
 * Edits one schedule entry: its repeat type, start, end and (for WEEKLY_UNTIL) expiry. Repeating
 * types pick weekdays rather than calendar dates for start and end.
 */
public class ScheduleSelector extends LinearLayout {

    private ScheduleType selected = ScheduleType.NEVER;

    private DateInput startDate;
    private DateInput endDate;
    private DateInput expires;

    public ScheduleSelector(Context context) {
        this(context, null);
    }

    public ScheduleSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        inflate(getContext(), com.minetra.locksmart.R.layout.custom_schedule_selector, this);

        // findViewWithTag returns null when no view carries the tag, so the layout must tag all
        // three inputs, or setSelected fails with NullPointerException.
        startDate = findViewWithTag("schedule_start");
        endDate = findViewWithTag("schedule_end");
        expires = findViewWithTag("schedule_expires");

        // The radio buttons are tagged with the ScheduleType names.
        for (final ScheduleType type : ScheduleType.values()) {
            // Every ScheduleType constant needs a view tagged with its name, or this call throws
            // NullPointerException.
            findViewWithTag(type.name()).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(type);
                }
            });
        }

        // Applies the initial NEVER state: both inputs in DATE mode and the expiry input hidden.
        setSelected(selected);
    }

    public ScheduleType getSelected() {
        return selected;
    }

    public void setSelected(ScheduleType type) {
        selected = type;
        ((RadioButton) findViewWithTag(type.name())).setChecked(true);
        // Only NEVER gets DATE mode. WEEKLY_UNTIL, for example, gets DAY mode on both inputs and
        // is also the only type that makes the expiry input visible.
        DateInput.Mode mode = type == ScheduleType.NEVER ? DateInput.Mode.DATE : DateInput.Mode.DAY;
        startDate.setMode(mode);
        endDate.setMode(mode);
        expires.setVisibility(type == ScheduleType.WEEKLY_UNTIL ? VISIBLE : GONE);
    }

    public LocalDateTime getStartDate() {
        return startDate.getDate();
    }

    public void setStartDate(LocalDateTime date) {
        startDate.setDate(date);
    }

    public LocalDateTime getEndDate() {
        return endDate.getDate();
    }

    public void setEndDate(LocalDateTime date) {
        endDate.setDate(date);
    }

    public LocalDateTime getExpires() {
        return expires.getDate();
    }

    public void setExpires(LocalDateTime date) {
        expires.setDate(date);
    }
}
