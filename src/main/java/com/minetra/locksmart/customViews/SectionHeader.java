/*
 * Builds a section header row: the label text and an outer background color come from XML
 * attributes, the bundled layout is inflated into this view, and an inner layout is painted with
 * the app-wide header color. Callers can replace the label later through setText.
 */
package com.minetra.locksmart.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetra.locksmart.util.AppConstant;

import tw.com.minetra.locksmart.R;

public class SectionHeader extends RelativeLayout {
    RelativeLayout rl_background;

    public SectionHeader(final Context context) {
        this(context, null);
    }

    public SectionHeader(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private TextView label;

    public SectionHeader(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by position: index 1 is the label and index 0 is the color, which
        // falls back to transparent when absent.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SectionHeader, 0, 0);
        final String labelText = a.getString(1);
        final int bg = a.getColor(0, Color.TRANSPARENT);
        a.recycle();

        // This must run before the tag lookups below, because those lookups only search the views
        // this inflate attaches.
        inflate(getContext(), com.minetra.locksmart.R.layout.custom_section_header, this);

        label = (TextView) findViewWithTag("textview");
        label.setText(labelText);

        rl_background = (RelativeLayout) findViewWithTag("rl");
        rl_background.setBackgroundColor(AppConstant.TABLE_SECTION_Header);

        setBackgroundColor(bg);

    }

    public void setText(final String text) {
        label.setText(text);
    }

}
