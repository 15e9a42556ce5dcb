/*
 * Combines a title, an optional body text and a switch into one row. It keeps a baseline state so
 * callers can ask whether the switch has moved away from it. Switch events reach the row's own
 * listener unless setCheckedSilent suppresses them. The switch state and baseline are saved into a
 * Bundle, so onRestoreInstanceState expects the Bundle that onSaveInstanceState produced.
 */
package com.minetra.locksmart.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import tw.com.minetra.locksmart.R;

public class SwitchTitleBody extends LinearLayout {

    public SwitchTitleBody(final Context context) {
        this(context, null);
    }

    public SwitchTitleBody(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Receives the row itself, not the inner switch, together with the switch's new state.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchTitleBody switchTitleBody, boolean checked);
    }

    private final String EXTRA_SUPER = "super";
    private final String EXTRA_SWITCHVIEW = "switchview";
    private final String EXTRA_DEFAULT_STATE = "default_state";

    private TextView title;
    private TextView body;
    private Switch aSwitch;

    private OnCheckedChangeListener mListener;
    // When set, switch changes are not forwarded to mListener
    private boolean silenceListener = false;

    public SwitchTitleBody(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchTitleBody, 0, 0);
        String titleString = a.getString(0);
        String bodyString = a.getString(1);
        a.recycle();

        inflate(getContext(), com.minetra.locksmart.R.layout.custom_switch_title_body, this);

        title = (TextView) findViewWithTag("title");
        title.setText(titleString);
        body = (TextView) findViewWithTag("body");
        body.setText(bodyString);
        // The body uses GONE rather than INVISIBLE, so a row without body text takes no space for
        // it.
        body.setVisibility(bodyString == null || bodyString.isEmpty() ? View.GONE : View.VISIBLE);

        aSwitch = (Switch) findViewWithTag("switch");
        // mButtonListener is a field initializer, so it is already set by the time the constructor
        // body reaches this line.
        aSwitch.setOnCheckedChangeListener(mButtonListener);
        // The baseline starts at the switch's inflated state, so isChanged is false until the
        // switch moves.
        defaultState = aSwitch.isChecked();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();

        bundle.putParcelable(EXTRA_SUPER, super.onSaveInstanceState());
        bundle.putParcelable(EXTRA_SWITCHVIEW, this.aSwitch.onSaveInstanceState());
        bundle.putBoolean(EXTRA_DEFAULT_STATE, this.defaultState);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // The cast fails for any state that onSaveInstanceState above did not produce.
        final Bundle bundle = (Bundle) state;

        super.onRestoreInstanceState(bundle.getParcelable("super"));
        this.aSwitch.onRestoreInstanceState(bundle.getParcelable(EXTRA_SWITCHVIEW));
        this.defaultState = bundle.getBoolean(EXTRA_DEFAULT_STATE);
    }

    /**
     * The flag is cleared right after the call, so only the change this call makes is hidden from
     * mListener.
     */
    public void setCheckedSilent(final boolean checked) {
        silenceListener = true;
        setChecked(checked);
        silenceListener = false;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // A disabled row is dimmed to half opacity, and its switch stops taking clicks.
        title.setAlpha(enabled ? 1.0f : 0.5f);
        body.setAlpha(enabled ? 1.0f : 0.5f);
        aSwitch.setAlpha(enabled ? 1.0f : 0.5f);

        aSwitch.setClickable(enabled);
    }

    public boolean isChecked() {
        return aSwitch.isChecked();
    }

    private boolean defaultState;

    /**
     * This also moves the baseline, so a programmatic set becomes the new unchanged state. For
     * example, with the baseline false, the user turns the switch on and isChanged is true;
     * setChecked(true) then makes isChanged false.
     */
    public void setChecked(final boolean checked) {
        aSwitch.setChecked(checked);
        defaultState = checked;
    }

    public boolean isChanged() {
        return isChecked() != defaultState;
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        mListener = listener;
    }

    private CompoundButton.OnCheckedChangeListener mButtonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // Forwards only when a listener is set and no silent set is in progress.
            if (mListener != null && !silenceListener) {
                mListener.onCheckedChanged(SwitchTitleBody.this, isChecked());
            }
        }
    };

}
