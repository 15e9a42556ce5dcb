/*
 * Help screen that renders a string resource as HTML with clickable email and web links.
 * onViewCreated turns line breaks into br tags and wraps a fixed support address, plus the texts
 * of two other string resources, in anchor tags. The result is set on a TextView whose
 * LinkMovementMethod lets those anchors be tapped. The fromFrag argument chosen through
 * newInstance picks which of two labels the action bar's back control shows. The host activity,
 * which must implement HelpFragmentListener, builds and installs that action bar.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dralabex.Debug;

import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.HelpFragmentListener;
import com.minetra.locksmart.util.AppConstant;

public class HelpFragment extends AppBaseFragment implements ActionBarClickListener {

    private final String TAG = HelpFragment.class.getSimpleName();

    private ActionBarController mActionBarController;
    private HelpFragmentListener mListener;
    LinearLayout ll_background_main;

    /**
     * Same as newInstance(0), which selects the first back label.
     */
    public static HelpFragment newInstance() {
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putInt("fromFrag", 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any non-zero fromFragment selects the second back label in onViewCreated.
     */
    public static HelpFragment newInstance(int fromFragment) {
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putInt("fromFrag", fromFragment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.fragment_help, container, false);
        return vRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Fetched before super.onViewCreated, so updateAppThemeColor can use it if it is invoked
        // during that call.
        ll_background_main=  (LinearLayout)view.findViewById(R.id.ll_background_main);
        super.onViewCreated(view, savedInstanceState);

        TextView tv = view.findViewById(R.id.help_text);
        // Without LinkMovementMethod the anchors would be styled as links, but tapping them would
        // not open anything.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Newlines are converted first because HTML collapses plain line breaks. Each later
        // replace swaps every occurrence of a literal text for an anchor wrapped around that same
        // text, so the visible wording stays the same and only turns into a link.
        tv.setText(Html.fromHtml(
                getString(R.string._9iF_Xa_4QG_text)
                        .replace("\n", "<br>")
                        .replace(
                                "support@vendor.example",
                                "<a href=\"mailto:" + "support@vendor.example" + "\">"
                                        + "support@vendor.example" + "</a>"
                        )
                        .replace(
                                getString(R.string.locksmartInstructionManual),
                                "<a href=\"https://vendor.example/support/manual\">"
                                        + getString(R.string.locksmartInstructionManual) + "</a>"
                        )
                        .replace(
                                getString(R.string.locksmartProductPage),
                                "<a href=\"https://www.vendor.example/products/padlock/\">"
                                        + getString(R.string.locksmartProductPage) + "</a>"
                        )
        ));

        // Both newInstance methods always set arguments. A fragment built another way would have
        // no bundle, and getInt would fail here.
        Bundle bundle = getArguments();
        int fromfragment = bundle.getInt("fromFrag", 0);

        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(getString(R.string._SfG_50_rN4_normalTitle));
        // A fromFrag of 0 shows the first left label; any other value shows the second.
        mActionBarController.setLeft((fromfragment == 0)? R.string._9JA_8S_FoF_title: R.string._KrO_Ls_dgi_title);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws a ClassCastException naming HelpFragmentListener when the host does not
            // implement it.
            mListener = (HelpFragmentListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement "
                    + HelpFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        if (!hidden) {
            // Reinstalls this fragment's action bar on the host each time it becomes visible
            // again.
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Exceptions here are printed and ignored, so resume still completes.
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnActionBarClick(View view) {
    }

    protected void updateAppThemeColor() {
        // ll_background_main is only set in onViewCreated, so this needs that method to have run
        // first.
        ll_background_main.setBackgroundColor(AppConstant.LOCK_LIGHT);
    }

}
