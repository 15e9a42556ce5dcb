/*
 * Builds a subsection button that shows one label from XML over an inner layout painted with the
 * app-wide button color. The outer view's own background is left untouched.
 */
package com.minetra.locksmart.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.minetra.locksmart.util.AppConstant;

import tw.com.minetra.locksmart.R;

public class SubsectionButton extends LinearLayout {

    public SubsectionButton(final Context context) {
        this(context, null);
    }

    public SubsectionButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private AppCompatTextView label;
    private LinearLayout label_linear;

    public SubsectionButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only index 0, the label text, is read from the attributes.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SubsectionButton, 0, 0);
        final String labelText = a.getString(0);


        a.recycle();

        inflate(getContext(), com.minetra.locksmart.R.layout.custom_subsection_button, this);

        // The generic findViewWithTag result is assigned without a cast. A layout without this tag
        // would leave label null, and setText would then fail.
        label = findViewWithTag("text");
        label.setText(labelText);

        label_linear = findViewWithTag("background");
        label_linear.setBackgroundColor(AppConstant.BUTTON_BG);

    }

}
