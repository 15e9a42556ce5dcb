/*
 * A labelled date-and-time field that keeps a baseline value and a user-edited value, and reports
 * whether they differ. Tapping the date text opens a date picker in DATE mode, or shows a row of
 * weekday buttons in DAY mode. Tapping the time text opens a 12-hour time picker. Each picker
 * callback or weekday tap replaces currentDate and then calls displayDate to redraw both texts.
 * Saved state stores both dates and the mode in one Bundle, and restoring it goes back through
 * setMode.
 */
package com.minetra.locksmart.customViews;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import tw.com.minetra.locksmart.R;

public class DateInput extends FrameLayout implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    TextView txt_mon;

    /**
     * Keys of the Bundle built in onSaveInstanceState; onRestoreInstanceState reads the same keys,
     * so renaming one side alone loses that value on restore.
     */
    private final String EXTRA_SUPER = "super";
    private final String EXTRA_DEFAULT_DATE = "default_date";
    private final String EXTRA_CURRENT_DATE = "current_date";
    private final String EXTRA_MODE = "mode";

    /**
     * Pattern for DATE mode, replaced in the constructor when a custom pattern attribute is given.
     */
    private DateTimeFormatter dateFormat = DateTimeFormat.forPattern(
            String.format("%s ", "d MMMM yyyy")
    );
    private DateTimeFormatter dayFormat = DateTimeFormat.forPattern(
            String.format("%s ", "EEEE")
    );
    /**
     * 12-hour time with an am/pm marker, so 14:05 prints as "2:05PM", matching the 12-hour
     * TimePickerDialog opened in onClick.
     */
    private DateTimeFormatter timeFormat = DateTimeFormat.forPattern("h:mma");

    /**
     * Order matters: onClick turns index i into Joda weekday i + 1, and the constructor labels
     * these views by stepping one day forward from Monday.
     */
    private String[] dayTags = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private Mode mode = Mode.DATE;
    /**
     * defaultDate is the baseline that isChanged compares against; currentDate is what the pickers
     * edit and getDate returns.
     */
    private LocalDateTime defaultDate = new LocalDateTime();
    private LocalDateTime currentDate = new LocalDateTime();

    private LinearLayout days;
    private TextView label;
    private TextView dateText;
    private TextView timeText;
    private FrameLayout divider;

    public DateInput(Context context) {
        this(context, null);
    }

    public DateInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index: missing enabled and divider flags default to true, and a
        // missing pattern keeps the built-in date format.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DateInput, 0, 0);
        String labelText = typedArray.getString(1);
        String dateFormatPattern = typedArray.getString(3);
        boolean drawDivider = typedArray.getBoolean(2, true);
        boolean isEnabled = typedArray.getBoolean(0, true);
        typedArray.recycle();

        if (dateFormatPattern != null) {
            dateFormat = DateTimeFormat.forPattern(dateFormatPattern);
        }

        // inflate attaches the layout to this view, so the findViewWithTag lookups below search
        // its children; each tag must exist in that layout or the calls that follow throw
        // NullPointerException.
        inflate(getContext(), com.minetra.locksmart.R.layout.custom_date_input, this);

        label = findViewWithTag("date_input_label");
        label.setText(labelText);

        label = findViewWithTag("date_input_label");

        dateText = findViewWithTag("date_input_date");
        dateText.setOnClickListener(this);

        timeText = findViewWithTag("date_input_time");
        timeText.setOnClickListener(this);

        days = findViewWithTag("days");

        // Starting from Monday of the current week, each pass labels the next tag with the short
        // weekday name, such as "Mon" then "Tue", and makes this view its click handler.
        LocalDateTime temp = new LocalDateTime().withDayOfWeek(DateTimeConstants.MONDAY);

        for (String dayTag : dayTags) {
            TextView day = findViewWithTag(dayTag);
            day.setText(temp.toString(DateTimeFormat.forPattern("E")));
            day.setOnClickListener(this);

            temp = temp.plusDays(1);
        }

        divider = findViewWithTag("date_input_divider");
        divider.setVisibility(drawDivider ? VISIBLE : INVISIBLE);

        setEnabled(isEnabled);

        // Runs last because displayDate needs dateText and timeText already bound.
        setMode(Mode.DATE);
    }

    /**
     * Wraps the parent's state with both dates and the mode ordinal; onRestoreInstanceState casts
     * the incoming state back to Bundle.
     */
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SUPER, super.onSaveInstanceState());
        bundle.putSerializable(EXTRA_CURRENT_DATE, currentDate);
        bundle.putSerializable(EXTRA_DEFAULT_DATE, defaultDate);
        bundle.putInt(EXTRA_MODE, mode.ordinal());
        return bundle;
    }

    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(EXTRA_SUPER));
        currentDate = (LocalDateTime) bundle.getSerializable(EXTRA_CURRENT_DATE);
        defaultDate = (LocalDateTime) bundle.getSerializable(EXTRA_DEFAULT_DATE);
        // Restoring through setMode also redraws both texts from the restored currentDate.
        setMode(Mode.fromOrdinal(bundle.getInt(EXTRA_MODE)));
    }

    /**
     * Hides the weekday row only when leaving DAY mode; in DAY mode the row's visibility is left
     * as it is, and onClick shows it.
     */
    public void setMode(Mode mode) {
        this.mode = mode;

        if (mode != Mode.DAY) {
            days.setVisibility(View.GONE);
        }

        displayDate();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(dateText)) {
            if (mode == Mode.DAY) {
                days.setVisibility(View.VISIBLE);
            } else {
                // The dialog takes a zero-based month, so Joda month 3 (March) is passed as 2;
                // onDateSet adds the 1 back.
                new DatePickerDialog(
                        getContext(),
                        this,
                        currentDate.getYear(),
                        currentDate.getMonthOfYear() - 1,
                        currentDate.getDayOfMonth()
                ).show();
            }
        } else if (v.equals(timeText)) {
            new TimePickerDialog(
                    getContext(),
                    this,
                    currentDate.getHourOfDay(),
                    currentDate.getMinuteOfHour(),
                    false
            ).show();
        } else {
            for (int i = 0; i < dayTags.length; i++) {
                // Case is ignored, so a tag "wednesday" matches index 2 and moves currentDate to
                // weekday 3 of the same Joda week, keeping the time of day; the row then hides.
                if (((String) v.getTag()).equalsIgnoreCase(dayTags[i])) {
                    // Joda weekdays run from 1 (Monday) to 7 (Sunday)
                    currentDate = currentDate.withDayOfWeek(i + 1);
                    displayDate();
                    days.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    @Override public void onDateSet(DatePicker view, int year, int month, int day) {
        currentDate = currentDate.withDate(year, month + 1, day);
        displayDate();
    }

    @Override public void onTimeSet(TimePicker view, int hour, int minute) {
        // Seconds and milliseconds are zeroed, so only the picked hour and minute remain.
        currentDate = currentDate.withTime(hour, minute, 0, 0);
        displayDate();
    }

    public LocalDateTime getDate() {
        return currentDate;
    }

    public void setDate(LocalDateTime date) {
        // Resetting both fields makes isChanged return false until the user edits the value again.
        currentDate = defaultDate = date;
        displayDate();
    }

    private void displayDate() {
        // DAY mode shows only the weekday name and DATE mode the full date; the time text is
        // always shown.
        dateText.setText(currentDate.toString(mode == Mode.DAY ? dayFormat : dateFormat));
        timeText.setText(currentDate.toString(timeFormat));
    }

    public boolean isChanged() {
        // Compares down to the millisecond: after setDate at 10:30:15, picking 10:30 stores
        // 10:30:00 and so reports a change.
        return !defaultDate.isEqual(currentDate);
    }

    public enum Mode {
        DATE, DAY;

        /**
         * Reverses ordinal() for saved state; an unknown value such as 5 or -1 falls back to DATE.
         */
        public static Mode fromOrdinal(int n) {
            for (Mode mode : Mode.values()) {
                if (n == mode.ordinal()) {
                    return mode;
                }
            }

            return DATE;
        }
    }
}
