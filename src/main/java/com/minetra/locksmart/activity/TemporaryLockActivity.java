/*
 * Shows one lock shared through an invite code and lets the user open it once. The "code" extra is
 * sent to the backend to fetch the shared lock. Its serial is then passed to LockService so the
 * service keeps the lock connected. Tapping the unlock image fetches a one-time password and hands
 * it to the lock. Lock events from the service move `unlockingFlow` through LOCKED,
 * SHARED_PASSWORD, UNLOCKING and UNLOCKED, and each step changes the animation. An open is
 * reported to the backend, and a close after an open marks the lock unavailable. The `available`,
 * `lock`, `data` and `unlockingFlow` fields are shared by the UI, the backend callbacks and the
 * event handlers.
 */
package com.minetra.locksmart.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.dralabex.bluethooth.Lock;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.events.BatteryNumberEvent;
import app.dralabex.events.BluetoothEnabledEvent;
import app.dralabex.events.LockCloseEvent;
import app.dralabex.events.LockConnectionEvent;
import app.dralabex.events.LockOpenEvent;
import app.dralabex.events.LockRefreshInstanceEvent;
import app.dralabex.network.BackendApiTask;

import com.minetra.locksmart.LockSmartApplication;
import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.BluetoothUtils;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

public class TemporaryLockActivity extends AppBaseActivity {

    private BluetoothUtils mBluetoothUtils;
    private ProgressDialog mProgressDialog;
    private Controller controller;
    /**
     * Starts as an empty table so that updateConnectionStatus and updateSearchStatus can call
     * locationModeNoButton before the backend answers; replaced in getLock's onSuccess.
     */
    private LsiLockTable data = new LsiLockTable();
    /**
     * Stands in until the backend returns the real serial; every event handler compares incoming
     * locks against this field with equals, so events for other locks are ignored.
     */
    private Lock lock = new Lock("placeholder");
    /**
     * Gates the unlock tap, the warning and unavailable panels, and whether LockService is given a
     * serial or told to disconnect; false until getLock succeeds and again after any backend error
     * or a close following an unlock.
     */
    private boolean available = false;
    private Handler handler = new Handler();
    /**
     * Invite token from the launching intent, reused as the request token for all three backend
     * calls.
     */
    private String code;
    private ActionBar.LayoutParams mActionBarLayoutParams = new ActionBar.LayoutParams(
            ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.WRAP_CONTENT);
    private ActionBarController abc;
    /**
     * Current step of the unlock animation; taps on the unlock image are accepted only while this
     * is LOCKED.
     */
    private UnlockingFlow unlockingFlow = UnlockingFlow.LOCKED;
    /**
     * UI related
     */
    RelativeLayout rl_main;
    private ImageView imageView_battery;
    private TextView textView_battery;
    private ImageView imageView_unlock_bg;
    private ImageView imageView_unlock_big_bg;
    private ImageView imageView_overlay;
    private ImageView imageView_shackle;
    private TextView textView_unlock;
    private TextView textView_searching;
    private TextView textView_searchingDescription;
    private TextView textView_single_warning;
    private LinearLayout ll_searching;
    private LinearLayout linearLayout_shared_lock_unavailable;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //check lock code
        code = getIntent().getStringExtra("code");
        // Without a token there is nothing to fetch, and the return keeps the rest of onCreate
        // from running on a finished activity with no layout.
        if (code == null || code.isEmpty()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_temporary_lock);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);

        //start action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 不顯示左側的 Back
            actionBar.setDisplayHomeAsUpEnabled(false);
            // 設定不要顯示內建的轉頁按鍵
            actionBar.setDisplayShowHomeEnabled(false);
            // 設定不要顯示標題
            actionBar.setDisplayShowTitleEnabled(false);
            // 開啟自訂顯示方式功能
            actionBar.setDisplayShowCustomEnabled(true);
            // 取得 Layout Inflater

            View actionBarView = getLayoutInflater().inflate(R.layout.action_bar_basic_with_back, null);
            abc = new ActionBarController(actionBarView);
            abc.setLeft(R.string._303_kV_L96_title);
            abc.setTitle(R.string.accessSingle);

            abc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.action_back) {
                        finish();
                    }
                }
            });

            actionBar.setCustomView(abc.getActionBarView(), mActionBarLayoutParams);

            // On API 21 and above the custom view's parent is cast to a Toolbar and its content
            // insets are zeroed, so the custom bar has no inset on either side.
            if(Build.VERSION.SDK_INT >= 21) {
                Toolbar parent = (Toolbar) actionBarView.getParent();
                parent.setContentInsetsAbsolute(0, 0);
            }
        }


        textView_battery = (TextView) findViewById(R.id.textView_battery);
        imageView_battery = (ImageView) findViewById(R.id.imageView_battery);

        imageView_unlock_bg = (ImageView) findViewById(R.id.imageView_unlock_bg);
        imageView_unlock_big_bg = (ImageView) findViewById(R.id.imageView_unlock_big_bg);
        imageView_overlay = (ImageView) findViewById(R.id.imageView_overlay);

        imageView_shackle = (ImageView) findViewById(R.id.imageView_shackle);
        textView_searching = (TextView) findViewById(R.id.textView_searching);

        ll_searching = (LinearLayout) findViewById(R.id.ll_searching);

        textView_unlock = (TextView) findViewById(R.id.textView_unlock);
        textView_single_warning = (TextView) findViewById(R.id.linearLayout_single_warning);

        linearLayout_shared_lock_unavailable = (LinearLayout) findViewById(R.id.linearLayout_shared_lock_unavailable);
        textView_searchingDescription = (TextView) findViewById(R.id.textView_searchingDescription);


        // Only the unlock image has a click handler; it is wrapped in OnOneClickListener, and its
        // body is onOneClick.
        findViewById(R.id.imageView_unlock).setOnClickListener(mOnButtonClickListener);

        //start BLE
        mBluetoothUtils = new BluetoothUtils(this);

        //update UI
        updateConnectionStatus();
        // Called with the initial false, so the unavailable panel shows and LockService receives a
        // sticky intent with "disconnect" until the backend returns the lock.
        setAvailability(available);

        //start controller
        this.controller = new Controller();
        // Created last because its callbacks touch the views found above; getLock shows a progress
        // dialog while the request runs.
        controller.getLock(code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0 is handled; the search text is refreshed first so it reflects the
        // new permission state even when the alert below is shown.
        if (requestCode == 0) {
            updateSearchStatus();

            for (int result : grantResults) {
                // -1 is PackageManager.PERMISSION_DENIED; the first denied result shows the reason
                // alert once and stops checking.
                if (result == -1) {
                    AppUtils.getInstance().showGenericAlert(this, null, getString(R.string.permissionLocationReason), null, true);
                    return;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateSearchStatus();
        askEnableBluetooth();

        //start Bluetooth library
        Intent intent = new Intent(this, LockService.class);
        // Before the lock is known the service is started with no action or serial; once
        // available, the sticky action carries the lock's serial.
        if (available) {
            intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.STICKY");
            intent.putExtra("serial", lock.serial);
        }
        startService(intent);

        // The flag keeps repeated resumes from binding twice; onStop unbinds and clears it, so the
        // next resume binds again.
        if (lockServiceBound == false) {
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            lockServiceBound = true;
        }
        // Location permission is requested only after the lock is known to be available.
        if (!AppUtils.getInstance().hasLocationPermissions(this) && available) {
            AppUtils.getInstance().requestLocationPermissions(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        //start Bluetooth library
        Intent intent = new Intent(this, LockService.class);
        // Leaving the screen re-sends the sticky action, without a serial or disconnect flag.
        intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.STICKY");
        startService(intent);

        // Resets to LOCKED so a half-finished unlock animation does not remain on return, and so
        // the unlock tap is accepted again.
        if (unlockingFlow != UnlockingFlow.LOCKED) {
            animate(UnlockingFlow.LOCKED);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (lockServiceBound) {
            unbindService(mConnection);
            lockServiceBound = false;
        }
    }

    /**
     * Stores the flag, swaps the unavailable panel and the warning, refreshes the connection
     * views, then tells LockService to connect to `lock.serial` or to disconnect. `lock` must
     * already hold the real serial when this is called with true.
     */
    private void setAvailability(boolean a) {
        //update UI
        available = a;
        linearLayout_shared_lock_unavailable.setVisibility(available ? View.GONE : View.VISIBLE);
        textView_single_warning.setVisibility(available ? View.VISIBLE : View.GONE);
        updateConnectionStatus();

        //start Bluetooth library
        Intent intent = new Intent(this, LockService.class);
        intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.STICKY");
        if (available) {
            intent.putExtra("serial", lock.serial);
        } else {
            intent.putExtra("disconnect", true);
        }
        startService(intent);

        if (!AppUtils.getInstance().hasLocationPermissions(this) && available) {
            AppUtils.getInstance().requestLocationPermissions(this);
        }
    }

    private enum UnlockingFlow {
        LOCKED,
        SHARED_PASSWORD,
        UNLOCKING,
        UNLOCKED
    }

    /**
     * Methods that override AppBaseActivity
     */
    public void showProgressDialog() {
        showProgressDialog(null);
    }

    /**
     * If a dialog is already showing, only its message is changed, on the UI thread, and no second
     * dialog is created. Otherwise a new dialog is built that cannot be cancelled by back or
     * outside touch.
     */
    public void showProgressDialog(final String message) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.setMessage(message);
                }
            });
            return;
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(message);

        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mProgressDialog.show();

        // With no message, the dialog's content is replaced by a bare ProgressBar after show.
        if (message == null) {
            ProgressBar pb = new ProgressBar(this);
            mProgressDialog.setContentView(pb);
        }
    }

    /**
     * Nulling the field makes the next showProgressDialog build a new dialog instead of only
     * updating a dismissed one.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void askEnableBluetooth() {
        mBluetoothUtils.askUserToEnableBluetoothIfNeeded();
    }

    public boolean isBluetoothOn() {
        return mBluetoothUtils.isBluetoothOn();
    }

    /**
     * Object that contain all methods/classes for this activity. Like text and clicks handler.
     */
    private final class Controller {
        private AppApiController api;

        public Controller() {
            api = AppApiController.getInstance();
        }

        /**
         * Loads the shared lock for the invite code. The progress dialog shown here is dismissed
         * only in onResponse, not in onSuccess or onError.
         */
        public void getLock(final String code) {
            showProgressDialog();
            ((LockSmartApplication) getApplication()).postTask(
                    new BackendApiTask<ProtocolData.OneTimeLockRequest, ProtocolData.OneTimeLockResponse>(TemporaryLockActivity.this) {
                        @Override
                        public ProtocolData.OneTimeLockRequest setupRequest() {
                            ProtocolData.OneTimeLockRequest request = new ProtocolData.OneTimeLockRequest();
                            request.setInviteToken(code);
                            return request;
                        }

                        @Override
                        public ProtocolData.OneTimeLockResponse handleRequest(ProtocolData.OneTimeLockRequest r) {
                            return api.getOneTimeLock(r);
                        }

                        @Override
                        public void onResponse(ProtocolData.OneTimeLockResponse response) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onSuccess(ProtocolData.OneTimeLockResponse response) {
                            // `data` is replaced before updateSearchStatus, so the search text
                            // uses the fetched lock's location mode.
                            data = response.getSharedLock();
                            updateSearchStatus();

                            //update UI
                            lock = new Lock(response.getSharedLock().getSerial());
                            if (abc != null) {
                                abc.setTitle(response.getSharedLock().getName());
                            }
                            setAvailability(true);
                        }

                        @Override
                        public void onError(int code, String message) {
                            setAvailability(false);

                            AppUtils.getInstance().showToastMessage(TemporaryLockActivity.this, message);
                        }
                    });
        }

        /**
         * Requests the one-time password. The pumping animation runs while waiting; on success the
         * flow moves to UNLOCKING and the password goes to the lock. On error the lock becomes
         * unavailable and the flow returns to LOCKED.
         */
        public void getPassword(final String code) {
            animate(UnlockingFlow.SHARED_PASSWORD);
            ((LockSmartApplication) getApplication()).postTask(
                    new BackendApiTask<ProtocolData.OneTimeLockRequest, ProtocolData.OneTimeLockResponse>(TemporaryLockActivity.this) {
                        @Override
                        public ProtocolData.OneTimeLockRequest setupRequest() {
                            ProtocolData.OneTimeLockRequest request = new ProtocolData.OneTimeLockRequest();
                            request.setInviteToken(code);
                            return request;
                        }

                        @Override
                        public ProtocolData.OneTimeLockResponse handleRequest(ProtocolData.OneTimeLockRequest r) {
                            return api.getOneTimeLockPassword(r);
                        }

                        @Override
                        public void onSuccess(ProtocolData.OneTimeLockResponse response) {
                            animate(UnlockingFlow.UNLOCKING);
                            lock.unlock(response.getPassword());
                        }

                        @Override
                        public void onError(int code, String message) {
                            setAvailability(false);
                            animate(UnlockingFlow.LOCKED);

                            AppUtils.getInstance().showToastMessage(TemporaryLockActivity.this, message);
                        }
                    });
        }

        /**
         * Reports to the backend that the lock opened; the response is only passed to the
         * superclass and changes nothing here.
         */
        void unlocked(final String code) {
            ((LockSmartApplication) getApplication()).postTask(
                    new BackendApiTask<ProtocolData.OneTimeLockRequest, ProtocolData.OneTimeLockResponse>(TemporaryLockActivity.this) {
                        @Override
                        public ProtocolData.OneTimeLockRequest setupRequest() {
                            ProtocolData.OneTimeLockRequest request = new ProtocolData.OneTimeLockRequest();
                            request.setInviteToken(code);
                            return request;
                        }

                        @Override
                        public ProtocolData.OneTimeLockResponse handleRequest(ProtocolData.OneTimeLockRequest r) {
                            return api.oneTimeLockUnlocked(r);
                        }

                        @Override
                        public void onResponse(ProtocolData.OneTimeLockResponse response) {
                            super.onResponse(response);
                        }
                    });
        }
    }

    /**
     * When the view is clicked
     */
    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Taps do nothing until getLock has succeeded, or after availability is withdrawn.
            if(!available){
                return;
            }
            if (v.getId() == R.id.imageView_unlock) {
                // Ignores taps while a password fetch, an unlock or an open lock is in progress.
                if (unlockingFlow != UnlockingFlow.LOCKED) {
                    return;
                }

                // The lock connection is checked before the network, so a disconnected lock shows
                // its message even when offline.
                if (!lock.isConnected()) {
                    //show error to user if the lock isn't connected
                    AppUtils.getInstance().showToastMessage(TemporaryLockActivity.this, getString(R.string.Lock_isnt_connected));
                    return;
                } else if (!Utility.getInstance().isNetworkOnline(TemporaryLockActivity.this)) {
                    AppUtils.getInstance().showToastMessage(TemporaryLockActivity.this, getString(R.string.youMustBeOnlineToX, getString(R.string.requestPassword)));
                    return;
                } else {
                    controller.getPassword(code);
                }


            }
        }
    };

    /**
     * Chooses one of three states. When unavailable, the search row and unlock label are hidden.
     * When connected, only the unlock label shows. When available but not connected, the search
     * row shows, and its description appears only when data.locationModeNoButton() is true.
     */
    public void updateConnectionStatus() {
        if (!available) {
            ll_searching.setVisibility(View.INVISIBLE);
            textView_searchingDescription.setVisibility(View.GONE);
            textView_unlock.setVisibility(View.INVISIBLE);
        } else if (lock.isConnected()) {
            ll_searching.setVisibility(View.INVISIBLE);
            textView_searchingDescription.setVisibility(View.GONE);
            textView_unlock.setVisibility(View.VISIBLE);
        } else {
            ll_searching.setVisibility(View.VISIBLE);
            textView_searchingDescription.setVisibility(data.locationModeNoButton() ? View.VISIBLE : View.GONE);
            textView_unlock.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks one search message by priority: missing location permission comes first, then
     * Bluetooth off, then the lock's location mode or the plain Bluetooth-enabled text.
     */
    public void updateSearchStatus() {
        int message;

        if (!AppUtils.getInstance().hasLocationPermissions(this)) {
            message = R.string.permissionLocationReason;
        } else if (!isBluetoothOn()) {
            message = R.string.searchingBluetoothDisabled;
        } else {
            message = data.locationModeNoButton() ? R.string.searchingLocationMode : R.string.searchingBluetoothEnabled;
        }

        textView_searching.setText(message);
    }

    /**
     * Shows the percentage and picks an icon by the first matching lower bound. For example, 60
     * gives "60%" and icon_battery_75, and 8 gives icon_battery_10. 0 or below gives "--%" with
     * icon_battery_100.
     */
    private void updateBattery(int time) {
        if (time > 0) {
            Utility.getInstance().setTextSafety(textView_battery, time + "%");
        } else {
            Utility.getInstance().setTextSafety(textView_battery, "--%");
        }
        if (time > 75) {
            imageView_battery.setImageResource(R.drawable.icon_battery_100);
        } else if (time > 50) {
            imageView_battery.setImageResource(R.drawable.icon_battery_75);
        } else if (time > 25) {
            imageView_battery.setImageResource(R.drawable.icon_battery_50);
        } else if (time > 10) {
            imageView_battery.setImageResource(R.drawable.icon_battery_25);
        } else if (time > 5) {
            imageView_battery.setImageResource(R.drawable.icon_battery_10);
        } else if (time > 0) {
            imageView_battery.setImageResource(R.drawable.icon_battery_5);
        } else {
            imageView_battery.setImageResource(R.drawable.icon_battery_100);
        }
    }

    /**
     * Stores the flow before changing visuals, so state checks elsewhere see the new step at once.
     * SHARED_PASSWORD only adds a pumping background and leaves the colour and shackle unchanged.
     * UNLOCKING has no case, so only the state changes and the pumping continues.
     */
    private void animate(UnlockingFlow flow) {
        unlockingFlow = flow;

        switch (flow) {
            case LOCKED:
                imageView_unlock_bg.setBackgroundResource(R.drawable.shape_circle_unlock_red);
                imageView_unlock_bg.clearAnimation();
                imageView_shackle.clearAnimation();
                Animation rotate = AnimationUtils.loadAnimation(this, R.anim.lock_lock);
                imageView_shackle.startAnimation(rotate);
                imageView_unlock_big_bg.clearAnimation();
                imageView_unlock_big_bg.setVisibility(View.GONE);
                break;
            case SHARED_PASSWORD:
                Animation animate = AnimationUtils.loadAnimation(this, R.anim.circle_pumping);
                animate.setRepeatCount(Animation.INFINITE);
                animate.setRepeatMode(Animation.REVERSE);
                imageView_unlock_bg.startAnimation(animate);
                break;
            case UNLOCKED:
                imageView_unlock_bg.setBackgroundResource(R.drawable.shape_circle_unlock_green);
                imageView_unlock_bg.clearAnimation();
                imageView_shackle.clearAnimation();
                Animation rotate2 = AnimationUtils.loadAnimation(this, R.anim.lock_unlock);
                rotate2.setRepeatCount(Animation.INFINITE);
                imageView_shackle.startAnimation(rotate2);
                rotate2.setRepeatCount(Animation.ABSOLUTE);

                imageView_unlock_big_bg.clearAnimation();
                Animation expand = AnimationUtils.loadAnimation(this, R.anim.circle_expanding);
                expand.setRepeatCount(Animation.INFINITE);
                imageView_unlock_big_bg.setVisibility(View.VISIBLE);
                imageView_unlock_big_bg.startAnimation(expand);
                expand.setRepeatCount(Animation.ABSOLUTE);
                break;
        }
    }

    /**
     * Bluetooth Services
     */
    private LockService lockService;
    /**
     * Bound in onResume and unbound in onStop. `lockService` is set when the binder connects and
     * cleared when it disconnects.
     */
    private boolean lockServiceBound = false;
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            LockService.LocalBinder binder = (LockService.LocalBinder) service;
            lockService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            lockService = null;
        }
    };

    @Override
    public void onLockRefreshInstance(LockRefreshInstanceEvent event) {
        // Adopts the refreshed instance reported for the same lock and copies its button flag into
        // `data`, then refreshes both status views.
        if (!lock.equals(event.getLock())) {
            return;
        }

        lock = event.getLock();
        data.setHas_button(lock.hasButton());

        updateSearchStatus();
        updateConnectionStatus();
    }

    @Override
    public void onLockConnection(LockConnectionEvent event) {
        if (!lock.equals(event.getLock())) {
            return;
        }

        updateConnectionStatus();
    }

    @Override
    public void onBatteryNumber(BatteryNumberEvent event) {
        if (!lock.equals(event.getLock())) {
            return;
        }
        updateBattery(event.power);
    }

    @Override
    public void onLockOpen(LockOpenEvent event) {
        if (!lock.equals(event.getLock())) {
            return;
        }

        // An open moves the flow to UNLOCKED and reports the unlock to the backend with the same
        // invite code.
        animate(UnlockingFlow.UNLOCKED);
        controller.unlocked(code);
    }

    @Override
    public void onLockClose(LockCloseEvent event) {
        if (!lock.equals(event.getLock())) {
            return;
        }

        // A close while UNLOCKING is treated as a timeout and shows a message. A close after
        // UNLOCKED withdraws availability and sends a disconnect to LockService. In every case the
        // animation returns to LOCKED.
        if (unlockingFlow == UnlockingFlow.UNLOCKING) {
            AppUtils.getInstance().showToastMessage(this, R.string.unlockTimout);
        } else if (unlockingFlow == UnlockingFlow.UNLOCKED) {
            setAvailability(false);
        }

        animate(UnlockingFlow.LOCKED);
    }

    @Override
    public void onBluetoothEnabled(BluetoothEnabledEvent event) {
        updateSearchStatus();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void updateAppThemeColor() {

    }
}
