package com.minetra.locksmart.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import app.dralabex.LockConstant;
import app.dralabex.bluethooth.Lock;
import app.dralabex.db.DBHelper;
import app.dralabex.events.BusProvider;
import app.dralabex.events.ScheduleResultEvent;
import app.dralabex.events.TouchIDPassEvent;
import app.dralabex.network.BackendTask;
import app.dralabex.network.SharedNetwork;
import app.dralabex.network.data.response.BaseResponse;

import com.minetra.locksmart.LockSmartApplication;
import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.enums.Type;
import com.minetra.locksmart.fingerprint.FingerprintFragment;
import com.minetra.locksmart.fingerprint.FingerprintFragmentListener;
import com.minetra.locksmart.fingerprint.FingerprintOKListener;
import com.minetra.locksmart.fragments.AppBaseFragment;
import com.minetra.locksmart.fragments.FirstNewFragment;
import com.minetra.locksmart.fragments.LockFoundFragment;
import com.minetra.locksmart.fragments.LockListFragment;
import com.minetra.locksmart.fragments.LockNotFoundFragment;
import com.minetra.locksmart.interfaces.AccountSettingsFragmentListener;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.ActivityLogTabFragmentListener;
import com.minetra.locksmart.interfaces.AddScheduleFragmentListener;
import com.minetra.locksmart.interfaces.ChangePasswordFragmentListener;
import com.minetra.locksmart.interfaces.HelpFragmentListener;
import com.minetra.locksmart.interfaces.InviteNewUserFragmentListener;
import com.minetra.locksmart.interfaces.LocationTabFragmentListener;
import com.minetra.locksmart.interfaces.LockFoundFragmentListener;
import com.minetra.locksmart.interfaces.LockListFragmentListener;
import com.minetra.locksmart.interfaces.LockNotFoundFragmentListener;
import com.minetra.locksmart.interfaces.LockTabBarControllerFragmentListener;
import com.minetra.locksmart.interfaces.LogFragmentListener;
import com.minetra.locksmart.interfaces.OnCommonInteractionListener;
import com.minetra.locksmart.interfaces.OptionFragmentListener;
import com.minetra.locksmart.interfaces.PasscodeFragmentListener;
import com.minetra.locksmart.interfaces.ScheduleAvailabilityFragmentListener;
import com.minetra.locksmart.interfaces.SearchingFragmentListener;
import com.minetra.locksmart.interfaces.SettingTabFragmentListener;
import com.minetra.locksmart.interfaces.ShareTabFragmentListener;
import com.minetra.locksmart.interfaces.ShareUserSettingFragmentListener;
import com.minetra.locksmart.interfaces.TimeZoneFragmentListener;
import com.minetra.locksmart.interfaces.TurnOnLockFragmentListener;
import com.minetra.locksmart.interfaces.UnlockTabFragmentListener;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.viewModel.LockSmartActivityViewModel;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

import org.joda.time.DateTimeZone;

/**
 * Host of the signed-in screens. The home screen (FirstNewFragment) is the root of the container;
 * every other screen is pushed over it with addFragment and leaves with popOneFragment or
 * popToActivity. It also carries results between screens: the schedule and time zone a screen
 * saves are handed once to the screen that resumes next.
 * <p>
 * Extras: "userdata", the signed-in user as JSON (from SplashActivity's startLockSmartActivity);
 * without it the stored login info is used. A notification's "type", "property_id" and
 * "lock_serial" are passed on to the home screen, and to the lock list over it when the type
 * leads to a lock's tab.
 */
public class LockSmartActivity extends AppBaseActivity implements LockListFragmentListener,
        LockTabBarControllerFragmentListener, UnlockTabFragmentListener, ShareTabFragmentListener,
        SettingTabFragmentListener, LocationTabFragmentListener, ActivityLogTabFragmentListener,
        ShareUserSettingFragmentListener, InviteNewUserFragmentListener, AddScheduleFragmentListener,
        TimeZoneFragmentListener, ScheduleAvailabilityFragmentListener, PasscodeFragmentListener,
        TurnOnLockFragmentListener, SearchingFragmentListener, LockFoundFragmentListener,
        LockNotFoundFragmentListener, OptionFragmentListener, AccountSettingsFragmentListener,
        ChangePasswordFragmentListener, HelpFragmentListener, LogFragmentListener,
        OnCommonInteractionListener, FingerprintFragmentListener {

    /**
     * SearchingFragment reads the Bluetooth enabling result under this request code.
     */
    private static final int REQUEST_ENABLE_BT = 2001;
    /**
     * The fragments' onRequestPermissionsResult handle location under request code 0.
     */
    private static final int REQUEST_LOCATION = 0;

    private LockSmartActivityViewModel mViewModel;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ScheduleResultEvent scheduleResult;
    private DateTimeZone timeZoneResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MySharedPreferences sp = MySharedPreferences.getInstance(this);
        if (!sp.isLogin()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);

        String userdata = getIntent().getStringExtra("userdata");
        if (userdata == null) {
            userdata = LockConstant.GSON.toJson(sp.getLoginInfo());
        }
        mViewModel = ViewModelProviders.of(this).get(LockSmartActivityViewModel.class);
        mViewModel.initializeUser(userdata);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // Signed in: the lock service comes back after a reboot (log-out turns this off again).
        LockService.setOnBoot(this, true);

        if (savedInstanceState == null) {
            FirstNewFragment home = FirstNewFragment.newInstance(getIntent().getStringExtra("lock_serial"));
            // The home screen reads a notification's "type" and "property_id" from its arguments.
            if (getIntent().getExtras() != null) {
                home.getArguments().putAll(getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, home)
                    .commitNow();
            // A lock's notification: the lock list opens that lock's tab once it has loaded.
            Type type = Type.fromRaw(getIntent().getStringExtra("type"));
            if (type != null && type.destination() != null) {
                LockListFragment locks = new LockListFragment();
                locks.setArguments(getIntent().getExtras());
                addFragment(locks);
            }
        }
    }

    /**
     * Bound while the app is on screen: LockService keeps the open lock's connection (its sticky lock)
     * only while something is bound to it.
     */
    private final ServiceConnection lockServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        bindService(new Intent(this, LockService.class), lockServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(lockServiceConnection);
    }

    @Override
    protected void updateAppThemeColor() {
    }

    // Fragments

    /**
     * Pushes a screen over the current one. The current one is hidden and held at STARTED, so it
     * gets onResume again (and reads any saved result) when the new one is popped.
     */
    @Override
    public void addFragment(AppBaseFragment fragment) {
        hideSoftKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentById(R.id.container);
        FragmentTransaction ft = fm.beginTransaction();
        if (current != null) {
            ft.hide(current);
            ft.setMaxLifecycle(current, Lifecycle.State.STARTED);
        }
        ft.add(R.id.container, fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void popOneFragment() {
        hideSoftKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    /**
     * Back to the home screen: every pushed screen is popped.
     */
    @Override
    public void popToActivity() {
        hideSoftKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Pops the top screen at once, so the one below is resumed before the caller goes on. Returns
     * false when the state is already saved and nothing can be popped now.
     */
    private boolean popOneFragmentNow() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved() || fm.getBackStackEntryCount() == 0) {
            return false;
        }
        return fm.popBackStackImmediate();
    }

    // Dialogs and keyboard

    @Override
    public void showGenericAlert(String message, DialogInterface.OnClickListener onOkClickListener, boolean cancelable) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.OK, onOkClickListener)
                .show();
    }

    @Override
    public void showGenericAlert(String message, DialogInterface.OnClickListener onOkClickListener,
                                 DialogInterface.OnClickListener onCancelClickListener, boolean cancelable) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.OK, onOkClickListener)
                .setNegativeButton(R.string.Cancel, onCancelClickListener)
                .show();
    }

    /**
     * Posted like showProgressDialog, so a show and a dismiss made in a row apply in that order.
     */
    @Override
    public void dismissProgressDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cancelProgressDialog();
            }
        });
    }

    /**
     * A touch on any view of the tree that is not a text field closes the soft keyboard.
     */
    @Override
    public void onTapOutsideBehaviour(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                onTapOutsideBehaviour(group.getChildAt(i));
            }
        }
    }

    // Backend

    @Override
    public void onPostBackendTask(BackendTask backendTask) {
        ((LockSmartApplication) getApplication()).postTask(backendTask);
    }

    @Override
    public SharedNetwork onGetSharedNetwork() {
        return SharedNetwork.getInstance();
    }

    @Override
    public String getAuthToken() {
        return MySharedPreferences.getInstance(this).getToken();
    }

    /**
     * A 403 means the session token is no longer accepted: the user is logged out.
     */
    @Override
    public boolean checkIfTokenInvalid(BaseResponse response) {
        if (response != null && response.getHttpCode() == 403) {
            logoutToLoginActivity();
            return true;
        }
        return false;
    }

    // Session

    /**
     * Clears the stored login, lock data and database, stops the lock service's boot start, drops
     * its sticky lock and the notifications, and goes back to the splash screen.
     */
    @Override
    public void logoutToLoginActivity() {
        MySharedPreferences sp = MySharedPreferences.getInstance(this);
        sp.clearLoginInfo();
        sp.clearLockData();
        DBHelper.getInstance(this).doLogout();
        LockService.setOnBoot(this, false);
        Intent service = new Intent(this, LockService.class);
        service.setAction(LockService.ACTION_SYNCHRONIZE);
        service.putExtra(LockService.PARAM_LOGOUT, true);
        startService(service);
        AppUtils.getInstance().cancelAllNotifications(this);

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    // Results handed between screens

    @Override
    public void saveScheduleResult(ScheduleResultEvent scheduleResultEvent) {
        scheduleResult = scheduleResultEvent;
    }

    /**
     * Hands the saved schedule result over once; later calls return null until a new one is saved.
     */
    @Override
    public ScheduleResultEvent getScheduleResult() {
        ScheduleResultEvent result = scheduleResult;
        scheduleResult = null;
        return result;
    }

    @Override
    public void saveTimeZoneResult(DateTimeZone timeZone) {
        timeZoneResult = timeZone;
    }

    /**
     * Hands the chosen time zone over once; later calls return null until a new one is saved.
     */
    @Override
    public DateTimeZone getTimeZoneResult() {
        DateTimeZone result = timeZoneResult;
        timeZoneResult = null;
        return result;
    }

    // Searching

    /**
     * The search screen is replaced by the not-found screen when no lock came back; a found lock
     * replaces the turn-on screen too, so once added it goes back to the lock list.
     */
    @Override
    public void finishSearchingDevice(Lock model, String lockName, String lockAddress) {
        if (!popOneFragmentNow()) {
            return;
        }
        if (model == null) {
            addFragment(LockNotFoundFragment.newInstance());
        } else {
            popOneFragmentNow();
            addFragment(LockFoundFragment.newInstance(model, lockName, lockAddress, null));
        }
    }

    @Override
    public void finishSearchingTTLOCKDevice(ExtendedBluetoothDevice device) {
        if (!popOneFragmentNow()) {
            return;
        }
        if (device == null) {
            addFragment(LockNotFoundFragment.newInstance());
        } else {
            addFragment(LockFoundFragment.newInstance(null, null, null, device));
        }
    }

    // Bluetooth and location

    private BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    @Override
    public boolean isBluetoothOn() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the user to turn Bluetooth on when it is off; the answer goes to the current screen.
     */
    @Override
    public void askEnableBluetooth() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
            if (current != null) {
                current.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean hasLocationPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asked through the fragment, so its onRequestPermissionsResult gets the answer.
     */
    @Override
    public void requestLocationPermissions(Fragment requesterFragment) {
        requesterFragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
    }

    // Touch ID

    @Override
    public boolean isTouchIDSupported() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        FingerprintManager manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * Shows the fingerprint screen; on success it is closed and a TouchIDPassEvent carrying the
     * purpose goes out, for the screen that asked (now resumed again) to act on.
     */
    @Override
    public void requestTouchID(final String purpose) {
        FingerprintFragment fragment = FingerprintFragment.newInstance();
        fragment.setFragLink(new FingerprintOKListener() {
            @Override
            public void onFingerPrintOk(String status) {
                popOneFragmentNow();
                BusProvider.getInstance().postEvent(new TouchIDPassEvent(purpose));
            }
        });
        addFragment(fragment);
    }
}
