/*
 * A base activity for the app's screens. It receives event-bus callbacks only while resumed, and
 * every callback is an empty method that subclasses override as needed. It gives subclasses a
 * progress dialog posted through a Handler, toasts that run on the UI thread, and a one-permission
 * request whose grant starts a Bluetooth scan. It also builds a custom action bar whose clicks are
 * routed through onActionBarClick to the listener last passed to updateActionBar. Subclasses must
 * supply updateAppThemeColor, which runs in onPostCreate.
 */
package com.minetra.locksmart.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dralabex.events.BatteryNumberEvent;
import app.dralabex.events.BluetoothEnabledEvent;
import app.dralabex.events.BusProvider;
import app.dralabex.events.DoorLockPasscodeEvent;
import app.dralabex.events.EventsCallbackInterface;
import app.dralabex.events.FirmwareReadEvent;
import app.dralabex.events.LocationWriteEvent;
import app.dralabex.events.LockAuthorizeEvent;
import app.dralabex.events.LockCloseEvent;
import app.dralabex.events.LockConnectionEvent;
import app.dralabex.events.LockListReloadEvent;
import app.dralabex.events.LockNewConnectionEvent;
import app.dralabex.events.LockNewDataEvent;
import app.dralabex.events.LockOpenEvent;
import app.dralabex.events.LockRefreshInstanceEvent;
import app.dralabex.events.LockScanningEvent;
import app.dralabex.events.NameWriteEvent;
import app.dralabex.events.OtaStartWrittenEvent;
import app.dralabex.events.PasswordWrittenEvent;
import app.dralabex.events.PowerSaveWriteEvent;
import app.dralabex.events.PushToUnlockSaveEvent;
import app.dralabex.events.RssiReadEvent;
import app.dralabex.events.ScheduleResultEvent;
import app.dralabex.events.TouchIDPassEvent;

import com.minetra.locksmart.LockSmartApplication;
import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickHandledListener;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.util.OnOneClickListener;
import com.ttlock.bl.sdk.util.LogUtil;

public abstract class AppBaseActivity extends AppCompatActivity implements EventsCallbackInterface {
    protected static boolean DBG = true;

    /**
     * Created in onCreate; showProgressDialog relies on it, so it must not be called before
     * onCreate.
     */
    private Handler handler;

    /**
     * The only request code used: requestPermission sends it and onRequestPermissionsResult checks
     * for it.
     */
    private static final int REQUEST_PERMISSION_REQ_CODE = 1;

    /**
     * Created on first show and reused after that; only its message changes between shows.
     */
    public ProgressDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and removing in onPause means bus events reach only the activity
        // in the foreground, and each add is matched by a remove.
        BusProvider.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().removeListener(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and state restore, so subclasses can color views that are already
        // inflated.
        updateAppThemeColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.words_wait));
    }

    public void showProgressDialog(final String message) {

        // Posted to the Handler made in onCreate, so the dialog is built and shown on the thread
        // that created the activity, even when a worker thread calls this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Builds the dialog only once; later calls just replace the message and show it
                // again.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(AppBaseActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        });

    }

    public void cancelProgressDialog() {
        // Runs directly on the caller's thread, unlike show; a show still waiting on the handler
        // is dropped by this cancel.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (progressDialog != null)
            progressDialog.cancel();
    }

    /**
     * An unchecked cast: the caller's variable type chooses V, and a mismatch with the actual view
     * throws ClassCastException at that assignment.
     */
    protected final <V extends View> V getView(int resId) {
        return (V) findViewById(resId);
    }

    protected final <V extends View> V getView(View parent, int resId) {
        return (V) parent.findViewById(resId);
    }

    public void toast(final int resId) {
        toast(getString(resId));
    }

    public final void toast(final String msg) {
        // Shows the toast directly on the main thread; on any other thread it is passed to
        // runOnUiThread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppBaseActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Returns true only if the permission is already granted. It returns false both when a
     * rationale should be shown (no request is made) and when a request has just been sent, whose
     * result arrives in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean requestPermission(String permission) {

        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) { // 若当前权限未被授权
            // If the system says to show a rationale, this returns without asking the user, and
            // the caller has to handle it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION_REQ_CODE); // 进行权限请求
        } else {
            // 权限有了，可以做业务了！
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_REQ_CODE) {
            // Only the first result is checked, since requestPermission asks for one permission at
            // a time.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Logs only when the granted permission is coarse location.
                if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[0]))
                    LogUtil.d("(Location permission granted)", DBG);
                // Any permission granted through REQUEST_PERMISSION_REQ_CODE starts a Bluetooth
                // scan on the shared TTLock API, whatever the permission was.
                LockSmartApplication.mTTLockAPI.startBTDeviceScan();
            }else {
                LogUtil.w("Permission denied.", DBG);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d("", DBG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the dialog and drops any pending show, so no dialog stays attached to this
        // activity after it is destroyed.
        cancelProgressDialog();
        LogUtil.d("", DBG);
    }

    /**
     * Empty bus callbacks; a subclass overrides only the events it handles.
     */
    @Override
    public void onBluetoothEnabled(BluetoothEnabledEvent event) {

    }

    /**
     * Called from onPostCreate on each creation, so a subclass applies its colors here.
     */
    protected abstract void updateAppThemeColor();

    @Override
    public void onLockConnection(LockConnectionEvent event) {

    }

    @Override
    public void onLockListReload(LockListReloadEvent event) {

    }

    @Override
    public void onLockNewData(LockNewDataEvent event) {

    }

    @Override
    public void onLockNewConnection(LockNewConnectionEvent event) {

    }

    @Override
    public void lockAuthorize(LockAuthorizeEvent event) {
    }

    @Override
    public void onLockOpen(LockOpenEvent event) {

    }

    @Override
    public void onLockClose(LockCloseEvent event) {

    }

    @Override
    public void nameWriteEvent(NameWriteEvent event) {
    }

    @Override
    public void onFirmwareVersionRead(FirmwareReadEvent event) {
    }

    @Override
    public void onBatteryNumber(BatteryNumberEvent event) {
    }

    @Override
    public void onLocationWrite(LocationWriteEvent event) {
    }

    @Override
    public void onLockRefreshInstance(LockRefreshInstanceEvent event) {
    }

    @Override
    public void onPowerSaved(PowerSaveWriteEvent event) {
    }

    @Override
    public void onRssiRead(RssiReadEvent event) {
    }

    @Override
    public void onTouchIDPass(TouchIDPassEvent event) {

    }

    @Override
    public void scheduleResultEvent(ScheduleResultEvent event) {

    }

    @Override
    public void onPasswordWritten(PasswordWrittenEvent event) {

    }

    @Override
    public void onDoorLockPasscode(DoorLockPasscodeEvent event) {

    }

    @Override
    public void pushToUnlockEvent(PushToUnlockSaveEvent event) {

    }

    @Override
    public void onOtaStartWritten(OtaStartWrittenEvent event) {
    }

    @Override
    public void lockScanningEvent(LockScanningEvent event) {
    }

    // Action bar and keyboard, shared by the hosts of the app's screens

    private ActionBarClickListener mActionBarClickListener;
    /**
     * Makes the custom bar view full width and as tall as its content.
     */
    private ActionBar.LayoutParams mActionBarLayoutParams = new ActionBar.LayoutParams(
            ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

    /**
     * Clicks on the new bar always go to onActionBarClick; the screen listener they reach is
     * whichever one was last passed to updateActionBar.
     */
    public ActionBarController createActionBarController(int layoutResId, ActionBarClickListener listener) {
        View actionBarView = getLayoutInflater().inflate(layoutResId, null);
        ActionBarController controller = new ActionBarController(actionBarView);
        controller.setOnClickListener(onActionBarClick);
        return controller;
    }

    public void updateActionBar(ActionBarController newController, ActionBarClickListener listener) {
        // The listener is stored before the null checks, so it changes even when no bar view is
        // set.
        mActionBarClickListener = listener;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null || newController == null) {
            return;
        }
        View view = newController.getActionBarView();
        actionBar.setCustomView(view, mActionBarLayoutParams);
        // On API 21 and up the bar's Toolbar parent keeps a default start inset; setting it to
        // zero lets the custom view fill the full width.
        if (Build.VERSION.SDK_INT >= 21 && view.getParent() instanceof Toolbar) {
            ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    /**
     * Back first asks a screen that can handle it itself (e.g. to save its changes); other ids go to
     * the screen whose bar is shown.
     */
    private View.OnClickListener onActionBarClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (v.getId() == R.id.action_back) {
                if (mActionBarClickListener instanceof ActionBarClickHandledListener
                        && ((ActionBarClickHandledListener) mActionBarClickListener).OnActionBarClickHandled(v)) {
                    // The screen handled back itself, so the keyboard is left as it is and the
                    // activity does not go back.
                    return;
                }
                // The keyboard is hidden before going back.
                hideSoftKeyboard();
                onBackPressed();
            } else if (mActionBarClickListener != null) {
                mActionBarClickListener.OnActionBarClick(v);
            }
        }
    };

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        // If no view has focus, the decor view's window token is used, so the keyboard can still
        // be closed.
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
