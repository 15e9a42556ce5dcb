/*
 * Runs a four-digit passcode keypad in one of three modes set by the arguments: set a new code,
 * change a code by first verifying the old one, or enter a code. Digits collect in nowEntry. At
 * four digits, a delayed check hashes them with SHA-256, uppercases the result, and compares it
 * with targetEntry, which holds a hash: either the one passed in, or the one from the first of two
 * set-mode entries. Success hands the hash to the PasscodeOKListener given through setFragLink.
 * Failures in the verify modes record a ban in DBHelper under serial, disable the keys and close
 * the screen. When the view is created, the stored fail count and ban time can trigger a lockout
 * dialog. The host activity must implement PasscodeFragmentListener and is also used as the
 * Context for DBHelper.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.dralabex.Debug;
import app.dralabex.db.DBHelper;

import com.minetra.locksmart.R;
import com.minetra.locksmart.activity.AppBaseActivity;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.PasscodeFragmentListener;
import com.minetra.locksmart.interfaces.PasscodeOKListener;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.HashText;

import tw.com.minetra.locksmart.databinding.FragmentPasscodeBinding;

public class PasscodeFragment extends AppBaseFragment implements ActionBarClickListener {

    private final String TAG = PasscodeFragment.class.getSimpleName();

    private PasscodeFragmentListener mListener;
    private FragmentPasscodeBinding mBinding;
    private ActionBarController mActionBarController;

    /**
     * Closes the screen after a failure. It returns early if the fragment has lost its listener or
     * context, so a run after detach does nothing.
     */
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener == null) {
                return;
            }
            if (mContext == null) {
                return;
            }
            mListener.popOneFragment();
        }
    };
    /**
     * Raw digits typed so far, at most four characters.
     */
    private String nowEntry = "";
    /**
     * Uppercase hex SHA-256 that the entry must match. An empty value in new-code mode means the
     * next entry is the first of the two set entries.
     */
    private String targetEntry = "";
    private boolean isNewCode = true;
    private boolean isVerified = true;
    /**
     * Key under which DBHelper stores the fail count, ban time and ban record.
     */
    private String serial = "";
    private boolean isDisable = false;
    /**
     * Kept as a field so addFailCount can cancel a pending myRunnable before posting a new one.
     */
    private Handler timeOutHandler = new Handler();

    private PasscodeOKListener passcodeOkListener;

    /**
     * Defaults to set-new-code mode with no target and an empty serial.
     */
    public static PasscodeFragment newInstance() {
        PasscodeFragment fragment = new PasscodeFragment();
        Bundle args = new Bundle();
        args.putString("targetCode", "");
        args.putBoolean("isNewCode", true);
        args.putBoolean("isVerified", true);
        args.putString("serial", "");
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * isNew and isVerified pick the mode: true/true sets a code, true/false changes one, and false
     * enters one. target must be the uppercase hex SHA-256 of the expected code to ever match.
     */
    public static PasscodeFragment newInstance(boolean isNew, boolean isVerified, String target, String serial) {
        PasscodeFragment fragment = new PasscodeFragment();
        Bundle args = new Bundle();
        args.putString("targetCode", target);
        args.putBoolean("isNewCode", isNew);
        args.putBoolean("isVerified", isVerified);
        args.putString("serial", serial);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Without this listener, a correct entry still clears the digits but reports the result
     * nowhere.
     */
    public void setFragLink(PasscodeOKListener listener) {
        this.passcodeOkListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // On recreation from saved state the fragment asks the host to pop it, but still reads
            // its arguments below.
            mListener.popOneFragment();
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to the same defaults as the no-argument newInstance.
            targetEntry = bundle.getString("targetCode", "");
            isNewCode = bundle.getBoolean("isNewCode", true);
            isVerified = bundle.getBoolean("isVerified", true);
            serial = bundle.getString("serial", "");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_passcode, container, false);

        View view = mBinding.getRoot();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActionBarController = mListener.createActionBarController(R.layout.action_bar_nothing, this);
        mActionBarController.setTitle("");
        mActionBarController.setLeft(R.string._303_kV_L96_title);
        mActionBarController.setLeft("");

        mListener.hideSoftKeyboard();

        view.findViewById(R.id.button1).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.button2).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.button3).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.button4).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.button5).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.button6).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.button7).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.button8).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.button9).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.button0).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.button_cancel).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.button_delete).setOnClickListener(mOnButtonClickListener);

        // The shake frame stays hidden; mismatch feedback comes from the toast in
        // makeShockAnimation.
        mBinding.flShock.setVisibility(View.GONE);

        if (isNewCode) {
            if (isVerified) {
                mBinding.textViewTitle.setText(R.string.PasscodeLockSetTitle);
                mBinding.textViewDescription.setText(R.string.PasscodeLockSetDescription);
            } else {
                mBinding.textViewTitle.setText(R.string.PasscodeLockChangeTitle);
                mBinding.textViewDescription.setText(R.string.PasscodeLockChangeDescription);
            }
        } else {
            mBinding.textViewTitle.setText(R.string.PasscodeLockEnterTitle);
            mBinding.textViewDescription.setText(R.string.PasscodeLockEnterDescription);
        }

        // Every third failure locks input for 1 minute, 5 minutes, then 1 hour
        try {
            // Worked example: a count of 6 with banTime 1000 and now 1200 gives 1000 + 300 > 1200,
            // so the dialog shows 100 seconds. A count of 4 is not a multiple of 3, so no dialog
            // appears. Counts of 9 and above use the one-hour limit. Any database error is
            // swallowed, and then no dialog appears.
            int count = DBHelper.getInstance((Context) mListener).getPasscodeFailCount(serial);
            if (count % 3 == 0 && count > 0) {
                long banTime = DBHelper.getInstance((Context) mListener).getPasscodeBanTime(serial);
                // Epoch seconds, matching the unit that banTime is added to here.
                long now = System.currentTimeMillis() / 1000;
                if (count == 3) {
                    if (banTime + (1 * 60) > now) {
                        showCooldown((banTime + (1 * 60) - now));
                    }
                } else if (count == 6) {
                    if (banTime + (5 * 60) > now) {
                        showCooldown((banTime + (5 * 60) - now));
                    }
                } else {
                    if (banTime + (60 * 60) > now) {
                        showCooldown((banTime + (60 * 60) - now));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (PasscodeFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + PasscodeFragmentListener.class.getSimpleName());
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
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            ((AppBaseActivity) mContext).getSupportActionBar().hide();
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((AppBaseActivity) mContext).getSupportActionBar().show();
    }

    @Override
    public void OnActionBarClick(View v) {
    }

    private View.OnClickListener mOnButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button1:
                    addNumber(1);
                    break;

                case R.id.button2:
                    addNumber(2);
                    break;

                case R.id.button3:
                    addNumber(3);
                    break;

                case R.id.button4:
                    addNumber(4);
                    break;

                case R.id.button5:
                    addNumber(5);
                    break;

                case R.id.button6:
                    addNumber(6);
                    break;

                case R.id.button7:
                    addNumber(7);
                    break;

                case R.id.button8:
                    addNumber(8);
                    break;

                case R.id.button9:
                    addNumber(9);
                    break;

                case R.id.button0:
                    addNumber(0);
                    break;

                case R.id.button_cancel:
                    // Cancel is treated like a back press, leaving the host to decide what closes.
                    getActivity().onBackPressed();
                    break;

                case R.id.button_delete:
                    deleteNumber();
                    break;
            }
        }
    };

    /**
     * Removing from an empty entry does nothing, but the indicator is still refreshed. Going from
     * 3 digits to 2 fills dot 2 and empties dot 3.
     */
    public void deleteNumber() {
        if (nowEntry.length() > 0) {
            nowEntry = nowEntry.substring(0, nowEntry.length() - 1);
        }
        updateIndicator();
    }

    public void addNumber(int num) {
        // isDisable is set by a failure and is never cleared in this class. Keys stay dead until
        // myRunnable closes the screen. Digits past the fourth are dropped, so a key pressed
        // while the check is pending queues no second check.
        if (isDisable || nowEntry.length() >= 4) {
            return;
        }
        // Appending the int adds its decimal digit as one character, so nowEntry's length is the
        // digit count.
        nowEntry += num;
        updateIndicator();
        Debug.getInstance().e("[passcode]", "you hit a key");
        Debug.getInstance().e("[passcode]", "now has " + nowEntry.length() + " digits");

        if (nowEntry.length() >= 4) {
            // updateIndicator has already filled the fourth dot; the check runs 100 ms later on a
            // new Handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String pass = "";
                    try {
                        // The digits are compared in uppercase hex form, the same form targetEntry
                        // must use.
                        pass = HashText.getInstance().sha256(nowEntry);
                        pass = pass.toUpperCase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // First set-mode entry: its hash becomes the target, the digits clear, and the
                    // text asks for confirmation.
                    if (isNewCode && targetEntry.isEmpty()) {
                        targetEntry = pass;
                        nowEntry = "";
                        mBinding.textViewTitle.setText(R.string.PasscodeLockConfirmTitle);
                        mBinding.textViewDescription.setText(R.string.PasscodeLockConfirmDescription);
                    } else if (isNewCode && !targetEntry.isEmpty()) {
                        if (pass.equals(targetEntry)) {
                            // In set mode a matching confirmation reports the hash. In change mode
                            // a match proves the old code, so the screen switches to set mode with
                            // an empty target and deletes the ban record.
                            if (isVerified) {
                                if (passcodeOkListener != null) {
                                    passcodeOkListener.onPasscodeOK(targetEntry);
                                }
                            } else {
                                isVerified = true;
                                targetEntry = "";
                                nowEntry = "";
                                mBinding.textViewTitle.setText(R.string.PasscodeLockSetTitle);
                                mBinding.textViewDescription.setText(R.string.PasscodeLockSetDescription);
                                removeCooldown();
                            }
                        } else {
                            // A mismatch while setting a code restarts from the first entry
                            // without counting a failure; a mismatch while verifying the old code
                            // counts as a failure.
                            nowEntry = "";
                            if (isVerified) {
                                targetEntry = "";
                                mBinding.textViewTitle.setText(R.string.PasscodeLockSetTitle);
                                mBinding.textViewDescription.setText(R.string.PasscodeLockMismatchDescription);
                                makeShockAnimation();
                            } else {
                                mBinding.textViewTitle.setText(R.string.PasscodeLockChangeTitle);
                                mBinding.textViewDescription.setText(R.string.PasscodeLockMismatchDescription);
                                addFailCount();
                            }
                        }
                    } else if (!isNewCode) {
                        // Enter mode: a match clears the ban record before success is reported,
                        // and a mismatch counts as a failure.
                        if (pass.equals(targetEntry)) {
                            removeCooldown();
                            if (passcodeOkListener != null) {
                                passcodeOkListener.onPasscodeOK(targetEntry);
                            }
                        } else {
                            nowEntry = "";
                            mBinding.textViewTitle.setText(R.string.PasscodeLockEnterTitle);
                            mBinding.textViewDescription.setText(R.string.PasscodeLockMismatchDescription);
                            addFailCount();
                        }
                    }
                    // Shows all dots empty when nowEntry was cleared; after a success nowEntry
                    // still holds four digits, so all dots stay filled.
                    updateIndicator();
                }
            }, 100);
        }
    }

    /**
     * Each branch only updates dot n and dot n+1, which is enough when the length changes by one
     * digit at a time. Length 0 empties all four, which covers the jump from four digits back to
     * none.
     */
    public void updateIndicator() {
        if (nowEntry.length() == 1) {
            mBinding.flIndicator1.setBackgroundResource(R.drawable.shape_circle_white);
            mBinding.flIndicator2.setBackgroundResource(R.drawable.shape_circle_transparent_white_border);
        } else if (nowEntry.length() == 2) {
            mBinding.flIndicator2.setBackgroundResource(R.drawable.shape_circle_white);
            mBinding.flIndicator3.setBackgroundResource(R.drawable.shape_circle_transparent_white_border);
        } else if (nowEntry.length() == 3) {
            mBinding.flIndicator3.setBackgroundResource(R.drawable.shape_circle_white);
            mBinding.flIndicator4.setBackgroundResource(R.drawable.shape_circle_transparent_white_border);
        } else if (nowEntry.length() >= 4) {
            mBinding.flIndicator4.setBackgroundResource(R.drawable.shape_circle_white);
        } else {
            mBinding.flIndicator1.setBackgroundResource(R.drawable.shape_circle_transparent_white_border);
            mBinding.flIndicator2.setBackgroundResource(R.drawable.shape_circle_transparent_white_border);
            mBinding.flIndicator3.setBackgroundResource(R.drawable.shape_circle_transparent_white_border);
            mBinding.flIndicator4.setBackgroundResource(R.drawable.shape_circle_transparent_white_border);
        }
    }

    /**
     * Each failure shows the toast, blocks further keys, records a ban for serial, and closes the
     * screen after 500 ms. Removing any pending myRunnable first means a repeat failure restarts
     * the delay instead of queuing a second close.
     */
    public void addFailCount() {
        makeShockAnimation();
        isDisable = true;
        DBHelper.getInstance((Context) mListener).addPasscodeBan(serial);
        if (timeOutHandler != null) {
            timeOutHandler.removeCallbacks(myRunnable);
        }
        try {
            if (timeOutHandler == null) {
                timeOutHandler = new Handler();
            }
            timeOutHandler.postDelayed(myRunnable, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * waitTime is in seconds and is formatted into the lockedOutX string. The dialog cannot be
     * dismissed by back or by touching outside, and OK closes the passcode screen.
     */
    public void showCooldown(long waitTime) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.lockedOutX, waitTime));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (mListener != null) {
                    mListener.popOneFragment();
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        // The message view is only looked up after show(), once the dialog's content exists, so
        // its text can be centered.
        TextView messageView = ((TextView) alert.findViewById(android.R.id.message));
        messageView.setGravity(Gravity.CENTER);
    }

    /**
     * Called after a correct code, so the ban record for this serial is deleted.
     */
    public void removeCooldown() {
        DBHelper.getInstance((Context) mListener).deletePasscodeBanSolo(serial);
    }

    /**
     * Shows the mismatch text as a long toast; no animation runs here.
     */
    public void makeShockAnimation() {
        AppUtils.getInstance().showToastMessage(mContext, getString(R.string.PasscodeLockMismatchDescription), Toast.LENGTH_LONG);
    }

    @Override
    protected void updateAppThemeColor() {
        // Uses mBinding, which only exists after onCreateView.
        mBinding.rlScreen.setBackgroundColor(AppConstant.PASSCODE_BG);
    }
}
