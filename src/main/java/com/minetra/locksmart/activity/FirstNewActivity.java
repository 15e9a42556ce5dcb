/*
 * A screen that shows the splash layout and adds a JobStatusFragment to its container when
 * created. It implements several fragment-host interfaces, but most methods are empty or return
 * false or null. Only task posting, which goes to the application's queue, and the auth token do
 * real work. It also overrides the base action-bar methods and hideSoftKeyboard to do nothing, so
 * the base action bar setup is not used here.
 */
package com.minetra.locksmart.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.dralabex.LockConstant;
import app.dralabex.events.DoorLockPasscodeEvent;
import app.dralabex.events.ScheduleResultEvent;
import app.dralabex.network.BackendTask;
import app.dralabex.network.SharedNetwork;
import app.dralabex.network.data.response.BaseResponse;

import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.fragments.AppBaseFragment;
import com.minetra.locksmart.fragments.JobStatusFragment;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.InviteNewUserFragmentListener;
import com.minetra.locksmart.interfaces.LockFoundFragmentListener;
import com.minetra.locksmart.interfaces.OnCommonInteractionListener;
import com.minetra.locksmart.interfaces.OptionFragmentListener;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;

import org.joda.time.DateTimeZone;

public class FirstNewActivity extends AppBaseActivity implements InviteNewUserFragmentListener, LockFoundFragmentListener, OnCommonInteractionListener, OptionFragmentListener {

    private RecyclerView lockoutreq_recycler;
    private RelativeLayout rl_background, coordinator;
    private CardView cv_locks;
    private LinearLayout label_linear;
    private ActionBarClickListener mActionBarClickListener;
    private ActionBar.LayoutParams mActionBarLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);


    @Override
    protected void updateAppThemeColor() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        JobStatusFragment fragment = new JobStatusFragment();
        // Adds the fragment to R.id.container in activity_splash.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }

    @Override
    public void hideSoftKeyboard() {

    }

    @Override
    public void logoutToLoginActivity() {

    }

    @Override
    public boolean checkIfTokenInvalid(BaseResponse baseResponse) {
        // Returns false, so no response is treated as carrying an invalid token here.
        return false;
    }

    @Override
    public ScheduleResultEvent getScheduleResult() {
        return null;
    }

    @Override
    public DateTimeZone getTimeZoneResult() {
        return null;
    }

    @Override
    public void onDoorLockPasscode(DoorLockPasscodeEvent event) {

    }

    @Override
    public String getAuthToken() {
        // The token is the stored login info turned into JSON with the shared Gson instance.
        return LockConstant.GSON.toJson(MySharedPreferences.getInstance(this).getLoginInfo());
    }

    @Override
    public void onTapOutsideBehaviour(View v) {

    }

    @Override
    public void addFragment(AppBaseFragment fragment) {

    }

    @Override
    public void popOneFragment() {

    }

    @Override
    public void showGenericAlert(String msg, DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener, boolean isCancelable) {

    }

    @Override
    public void showGenericAlert(String msg, DialogInterface.OnClickListener onClickListener, boolean isCancelable) {

    }

    @Override
    public void askEnableBluetooth() {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void onPostBackendTask(BackendTask task) {
        // Passes the task to the application, which posts it at once if the service is connected,
        // or queues it and binds.
        AppUtils.getInstance().getLockSmartApplication(this).postTask(task);
    }

    @Override
    public SharedNetwork onGetSharedNetwork() {
        // Returns null, so a caller that asks this host for a SharedNetwork gets null.
        return null;
    }

    /**
     * Unlike the base listener, back goes straight to onBackPressed, without asking the screen
     * first or hiding the keyboard.
     */
    View.OnClickListener onActionBarClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            switch (v.getId()) {

                case R.id.action_back:
                    onBackPressed();
                    break;

                default:
                    if (mActionBarClickListener != null) {
                        mActionBarClickListener.OnActionBarClick(v);
                    }
                    break;
            }
        }

    };

    @Override
    public ActionBarController createActionBarController(int layoutId, ActionBarClickListener listener) {
        // Returns null, and updateActionBar below does nothing, so these calls set no custom bar
        // on this activity.
        return null;
    }


    @Override
    public void updateActionBar(ActionBarController actionBarController, ActionBarClickListener listener) {
    }
}
