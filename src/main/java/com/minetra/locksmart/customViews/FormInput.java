/*
 * A labelled text field whose text is tracked against a baseline. setText stores the baseline and
 * fills the field, getText reads what the user typed, and isChanged compares the two. The hint
 * attribute supplies both the label and the field hint, and setEnabled clears that hint when
 * disabling. Saved state nests the edit field's own state and the baseline in one Bundle.
 */
package com.minetra.locksmart.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import tw.com.minetra.locksmart.R;

public class FormInput extends FrameLayout {

    private final String EXTRA_SUPER = "super";
    private final String EXTRA_EDITTEXTVIEW = "edittextview";
    private final String EXTRA_DEFAULT_TEXT = "default_text";

    private AppCompatTextView label;
    private AppCompatEditText editText;
    private FrameLayout divider;

    private String defaultText = "";
    private String hint = "";

    public FormInput(Context context) {
        this(context, null);
    }

    public FormInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index: a missing input type leaves TYPE_NULL, and missing enabled
        // and divider flags default to true.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FormInput, 0, 0);
        String text = typedArray.getString(1);
        hint = typedArray.getString(2);
        int inputType = typedArray.getInt(3, InputType.TYPE_NULL);
        boolean drawDivider = typedArray.getBoolean(4, true);
        boolean isEnabled = typedArray.getBoolean(0, true);
        typedArray.recycle();

        inflate(getContext(), com.minetra.locksmart.R.layout.custom_form_input, this);

        label = findViewWithTag("form_input_label");
        // The same hint string fills the label and the field hint, and setEnabled reuses it.
        label.setText(hint);

        editText = findViewWithTag("form_input_edittext");
        editText.setInputType(inputType);
        editText.setHint(hint);
        editText.setTypeface(Typeface.DEFAULT);

        divider = findViewWithTag("form_input_divider");
        divider.setVisibility(drawDivider ? VISIBLE : INVISIBLE);

        // setText also sets the baseline, so a freshly built view reports isChanged false.
        setText(text);
        setEnabled(isEnabled);
    }

    @Override protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SUPER, super.onSaveInstanceState());
        // The edit field's state is saved as a nested Parcelable under its own key and handed back
        // to it in onRestoreInstanceState.
        bundle.putParcelable(EXTRA_EDITTEXTVIEW, editText.onSaveInstanceState());
        bundle.putString(EXTRA_DEFAULT_TEXT, defaultText);
        return bundle;
    }

    @Override protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(EXTRA_SUPER));
        editText.onRestoreInstanceState(bundle.getParcelable(EXTRA_EDITTEXTVIEW));
        defaultText = bundle.getString(EXTRA_DEFAULT_TEXT);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        // A null text becomes an empty baseline, which matches getText on an empty field, so
        // isChanged stays false.
        defaultText = text != null ? text : "";
        editText.setText(text);
    }

    /**
     * Only the edit field is toggled; a disabled field shows an empty hint, and enabling restores
     * the stored hint.
     */
    @Override public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
        editText.setHint(enabled ? hint : "");
    }

    /**
     * Plain string equality, so typing and then deleting back to the original text reports no
     * change.
     */
    public boolean isChanged() {
        return !getText().equals(defaultText);
    }
}
