/*
 * Builds a sign-up button from XML attributes. It inflates the bundled layout into this view,
 * fills the text and image children it finds by id, and colors the whole view.
 */
package com.minetra.locksmart.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.com.minetra.locksmart.R;

public class SignUpButton extends LinearLayout {

    public SignUpButton(final Context context) {
        this(context, null);
    }

    public SignUpButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private TextView label;
    private ImageView image;

    public SignUpButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 2 is the label, index 0 is the background color (green when absent), and index 1
        // is the image resource, which is 0 when absent.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SignUpButton, 0, 0);
        final String labelText = a.getString(2);
        final int bg = a.getColor(0, Color.GREEN);
        final int image_src = a.getResourceId(1, 0);
        a.recycle();

        inflate(getContext(), com.minetra.locksmart.R.layout.custom_signup_button, this);

        label = (TextView) findViewById(com.minetra.locksmart.R.id.signup_button_text);
        label.setText(labelText);

        image = (ImageView) findViewById(com.minetra.locksmart.R.id.signup_button_image);
        // A resource id of 0, from a missing attribute, leaves the image view without a drawable.
        image.setImageResource(image_src);

        setBackgroundColor(bg);

    }

}
