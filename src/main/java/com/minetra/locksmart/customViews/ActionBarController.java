/*
 * Wraps an inflated action bar view, looking up its title, left and right buttons and back option
 * button once, and painting the bar in the app's primary colour. Callers set text and visibility
 * through null-guarded setters, so a layout that lacks one of these views is tolerated. One click
 * listener can be attached to every action view the layout contains.
 */
package com.minetra.locksmart.customViews;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetra.locksmart.R;
import com.minetra.locksmart.util.AppConstant;

public class ActionBarController {
    private View actionBarView;
    private TextView textViewTitle;
    private Button btnLeft, btnRight;
    private ImageButton action_option_back;
    RelativeLayout title_background;

    /**
     * Each lookup may return null if the layout lacks that id; the setters below check before use.
     */
    public ActionBarController(View actionBarView) {
        this.actionBarView = actionBarView;
        textViewTitle = ((TextView) actionBarView.findViewById(R.id.action_title));
        title_background = ((RelativeLayout) actionBarView.findViewById(R.id.title_background));
        btnLeft = ((Button) actionBarView.findViewById(R.id.action_back));
        btnRight = ((Button) actionBarView.findViewById(R.id.action_right));
        action_option_back = ((ImageButton) actionBarView.findViewById(R.id.action_option_back));
        actionBarView.setBackgroundColor(AppConstant.PRIMARY_COLOR);
    }

    /**
     * One listener is shared by up to five views, so it has to tell them apart by id; ids absent
     * from the layout are skipped.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        View view = this.actionBarView.findViewById(R.id.action_back);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        view = this.actionBarView.findViewById(R.id.action_option);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        view = this.actionBarView.findViewById(R.id.action_option_back);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        view = this.actionBarView.findViewById(R.id.action_share);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        view = this.actionBarView.findViewById(R.id.action_right);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public View getActionBarView() {
        return this.actionBarView;
    }

    public void setTitle(String text) {
        if (this.textViewTitle != null) {
            this.textViewTitle.setText(text);
        }
    }

    /**
     * Controls only the back option button, not the whole bar.
     */
    public void setVisibility(boolean isShow) {
        if (isShow) {
            if (this.action_option_back != null)
                this.action_option_back.setVisibility(View.VISIBLE);
        } else {
            if (this.action_option_back != null)
                this.action_option_back.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the left button, skipping the call if the layout has none.
     */
    public void setVisibilityBack(boolean isShow) {
        if (isShow) {
            if (this.btnLeft != null)
                this.btnLeft.setVisibility(View.VISIBLE);
        } else {
            if (this.btnLeft != null)
                this.btnLeft.setVisibility(View.GONE);
        }
    }

    public TextView getTitle() {
        return this.textViewTitle;
    }

    /**
     * The resource-id variants take a string resource and otherwise behave like the String
     * versions.
     */
    public void setTitle(int textId) {
        if (this.textViewTitle != null) {
            this.textViewTitle.setText(textId);
        }
    }

    public void setLeft(String text) {
        if (this.btnLeft != null) {
            this.btnLeft.setText(text);
        }
    }

    public Button getLeft() {
        return this.btnLeft;
    }

    public void setLeft(int textId) {
        if (this.btnLeft != null) {
            this.btnLeft.setText(textId);
        }
    }

    public void setRight(String text) {
        if (this.btnRight != null) {
            this.btnRight.setText(text);
        }
    }

    public Button getRight() {
        return this.btnRight;
    }

    public void setRight(int textId) {
        if (this.btnRight != null) {
            this.btnRight.setText(textId);
        }
    }
}
