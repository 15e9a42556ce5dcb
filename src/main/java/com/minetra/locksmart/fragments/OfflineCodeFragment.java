/*
 * Hosts the screen inflated from fragment_add_passcode for the lock whose data is stored in shared
 * preferences. It also reacts to lock events and to requests to remove passcodes and IC cards.
 * onAttach builds a Lock from the saved serial. onCreate reads the lock data and the classname and
 * addtype arguments and asks the host for Bluetooth and location. onResume drops a shared lock
 * that is no longer valid and starts LockService for the serial. The first refresh event for this
 * lock fetches the lock list once through Controller. Removal pads the code with F characters and
 * sends the delete to the lock only while it is connected.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dralabex.Debug;
import app.dralabex.LockConstant;
import app.dralabex.bluethooth.Lock;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.events.BatteryNumberEvent;
import app.dralabex.events.DoorLockPasscodeEvent;
import app.dralabex.events.LockConnectionEvent;
import app.dralabex.events.LockListReloadEvent;
import app.dralabex.events.LockRefreshInstanceEvent;
import app.dralabex.network.BackendLocksGetTask;
import app.dralabex.network.data.request.GetLocksAPI;
import app.dralabex.network.data.response.GetLocksResponse;

import com.minetra.locksmart.R;
import com.minetra.locksmart.adapter.DoorLockICCardAdapter;
import com.minetra.locksmart.adapter.DoorLockPasscodeAdapter;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.customViews.SectionHeader;
import com.minetra.locksmart.dfu.FirmwareActivity;
import com.minetra.locksmart.interfaces.ActionBarClickHandledListener;
import com.minetra.locksmart.interfaces.LockTabBarControllerFragmentListener;
import com.minetra.locksmart.interfaces.RemoveDoorPasscode;
import com.minetra.locksmart.interfaces.RemoveICCard;
import com.minetra.locksmart.interfaces.UnlockLockCallback;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;

import java.util.ArrayList;

/**
 * chk function pin code manage function in added locks...
 */

public class OfflineCodeFragment extends AppBaseFragment
        implements
        ActionBarClickHandledListener,
        UnlockLockCallback,
        RemoveDoorPasscode,
        RemoveICCard {

    /**
     * Tag passed to the Debug logger in onHiddenChanged.
     */
    private final String TAG = OfflineCodeFragment.class.getSimpleName();

    /**
     * Does nothing when no view has focus, since the window token is taken from the focused view.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Needs an attached activity, because getActivity is dereferenced without a check.
     */
    private void closeKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * When non-null, onActivityResult forwards results to it.
     */
    private Fragment fragment;
    /**
     * These keys name the values restored from savedInstanceState in onCreate.
     */
    private final String EXTRA_FIRST_CONNECT = "first_connect";
    private final String EXTRA_FIRST_FIRMWARE = "first_firmware";
    private final String EXTRA_CURRENT_TAB = "current_tab";
    private LockTabBarControllerFragmentListener mListener;
    private ActionBarController mActionBarController;
    private Controller controller;
    private boolean isShared = false;
    /**
     * True until the first matching refresh event triggers getLocks.
     */
    private boolean isFirstConnect = true;
    private boolean isFirstFirmwareCheck = true;
    /**
     * Set by setTab or restored in onCreate.
     */
    private int mCurTab = 0;

    private EditText descriptionBox;
    private EditText input;
    private LsiLockTable lsiLockData;
    /**
     * Built in onAttach from the saved serial. onLockRefreshInstance replaces it with the event's
     * instance.
     */
    public Lock lock;
    /**
     * Both are read from the arguments in onCreate and are null when the factory put nothing
     * there.
     */
    private String classname = "";
    private String addtype = "";
    /**
     * Holds the last passcode or card id passed to a removal method.
     */
    private String addeddpasscode = "";
    private String addeddname = "";
    ArrayList<ProtocolData.DoorLockPasscode> doorLockPasscodes = new ArrayList<>();
    ArrayList<ProtocolData.DoorLockICCard> doorLockICCards = new ArrayList<>();
    private TextView textView8;
    private SectionHeader section_header;
    ImageView iv_tab_unlock;
    LinearLayout rl_background;
    LinearLayout ll_invite_new_user;
    private RecyclerView recycler_passcode;
    DoorLockPasscodeAdapter doorLockPasscodeAdapter;
    DoorLockICCardAdapter doorLockICCardAdapter;
    private TextView nodata;

    // Required empty public constructor
    public OfflineCodeFragment() {

    }

    /**
     * The arguments bundle is empty, so onCreate reads null for classname and addtype.
     */
    public static OfflineCodeFragment newInstance() {
        OfflineCodeFragment fragment = new OfflineCodeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * newInstance constructor for creating fragment with arguments.
     *
     * @param tab the current tab to set
     * @return A new instance of fragment OfflineCodeFragment.
     */
    public static OfflineCodeFragment newInstance(int tab) {
        // The tab is set on the instance field, not in the arguments bundle.
        OfflineCodeFragment fragment = new OfflineCodeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setTab(tab);
        return fragment;
    }

    /**
     * newInstance constructor for creating fragment with arguments.
     *
     * @param tab the current tab to set
     * @return A new instance of fragment OfflineCodeFragment.
     */

    public static OfflineCodeFragment newInstance(int tab, String type) {
        // Puts an empty classname in the arguments next to the given type.
        OfflineCodeFragment fragment = new OfflineCodeFragment();
        Bundle args = new Bundle();
        args.putString("classname", "");
        args.putString("addtype", type);
        fragment.setArguments(args);
        fragment.setTab(tab);
        return fragment;
    }

    /**
     * Without a tab, mCurTab stays 0 unless saved state sets it.
     */
    public static OfflineCodeFragment newInstance(String classname, String addtype) {
        OfflineCodeFragment fragment = new OfflineCodeFragment();
        Bundle args = new Bundle();
        args.putString("classname", classname);
        args.putString("addtype", addtype);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setTab() sets the current lock tab
     *
     * @param tab
     */
    public void setTab(int tab) {
        this.mCurTab = tab;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mListener is already assigned by onAttach at this point.
        mListener.askEnableBluetooth();
        controller = new Controller();
        // get the lock data
        lsiLockData = MySharedPreferences.getInstance(this.mContext).getLockData();
        isShared = lsiLockData.isShared();

        // Only warns; setup continues for an unavailable lock.
        if (lsiLockData.isUnavailable()) {
            Toast.makeText(mContext, getString(R.string.locknotconnected), Toast.LENGTH_SHORT).show();
        }

        // Missing keys read as false and 0.
        if (null != savedInstanceState) {
            this.isFirstConnect = savedInstanceState.getBoolean(EXTRA_FIRST_CONNECT);
            this.isFirstFirmwareCheck = savedInstanceState.getBoolean(EXTRA_FIRST_FIRMWARE);
            this.mCurTab = savedInstanceState.getInt(EXTRA_CURRENT_TAB);
        }
        if (!mListener.hasLocationPermissions()) {
            mListener.requestLocationPermissions(this);
        }

        // getArguments must be non-null; every factory here sets a bundle.
        classname = getArguments().getString("classname");
        addtype = getArguments().getString("addtype");
    }

    /**
     * updateLockName() updates the action bar title to the lock name
     *
     * @param name
     */
    public void updateLockName(String name) {
        // Needs mActionBarController, which is created in onViewCreated.
        mActionBarController.setTitle(name);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_passcode, container, false);
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            rl_background = (LinearLayout)view.findViewById(R.id.rl_background);
            ll_invite_new_user = (LinearLayout)view.findViewById(R.id.ll_invite_new_user);

        super.onViewCreated(view, savedInstanceState);
        // Init the action bar.
        mActionBarController =
                mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        this.updateLockName(getLsiLockData().getName());
        mActionBarController.setLeft(R.string._9JA_8S_FoF_title);
        mActionBarController.setVisibility(false);
        mActionBarController.setRight(R.string.scheduled_save);

        /*RecyclerView*/
        recycler_passcode = (RecyclerView) view.findViewById(R.id.recycler_passcode);
        textView8 = (TextView) view.findViewById(R.id.textView8);
        section_header = (SectionHeader) view.findViewById(R.id.section_header);
        nodata = (TextView) view.findViewById(R.id.nodata);

        nodata.setVisibility(View.GONE);

        // The list is vertical and has a fixed size, and nested scrolling is off so it scrolls
        // with its parent; no adapter is set here.
        recycler_passcode.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recycler_passcode.setHasFixedSize(true);
        recycler_passcode.setNestedScrollingEnabled(false);

        ll_invite_new_user.setOnClickListener(mOnButtonClickListener);

        try {
            // Any exception from the host is printed and ignored.
            mListener.onTapOutsideBehaviour(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (LockTabBarControllerFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement " +
                            LockTabBarControllerFragmentListener.class.getSimpleName()
            );
        }
        //For Lock SDK.
        String macAddress = MySharedPreferences.getInstance(mContext).getLockData().getSerial();
        // Uses the serial from the same stored lock data that onCreate reads.
        this.lock = new Lock(macAddress);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * onHiddenChanged() Fragment lifecycle method override (used to update action bar)
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);

        if (!hidden) {
            mListener.updateActionBar(mActionBarController, this);
        }

        super.onHiddenChanged(hidden);
    }

    /**
     * onResume() Fragment lifecycle method override
     */
    @Override
    public void onResume() {
        super.onResume();
        // This may pop the screen, yet the service start and action bar update below still run.
        checkValidIfShared();
        try {
            Intent bleIntent = new Intent(this.getActivity(), LockService.class);
            // The serial extra names which lock the service should handle.
            bleIntent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.STICKY");
            String serial = getLsiLockData().getSerial();
            bleIntent.putExtra("serial", serial);
            mContext.startService(bleIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Update the app bar.
        try {
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-shared locks return at once. A shared lock is looked up in the database by serial; if it
     * is missing or unknown the host pops back, otherwise the fresh row replaces and re-saves the
     * lock data.
     */
    private void checkValidIfShared() {
        if (!getLsiLockData().isShared()) {
            return;
        }

        LsiLockTable lockData = DBHelper.getInstance(getContext()).getOneLock(lock.serial);

        if (lockData == null || lockData.isUnknown()) {
            mListener.popToActivity();
        } else {
            setLsiLockData(lockData);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Starts the service with the same action but no serial extra.
            Intent bleIntent = new Intent(this.getActivity(), LockService.class);
            bleIntent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.STICKY");
            mContext.startService(bleIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnActionBarClick(View view) {
        int id = view.getId();
    }

    @Override
    public boolean OnActionBarClickHandled(View view) {
        // Returns false for every id, including back, after hiding the keyboard.
        int id = view.getId();
        boolean handled = false;
        switch (id) {
            case R.id.action_back:
                mListener.hideSoftKeyboard();
                break;
        }

        return handled;
    }

    public int lockNotConnectedError() {
        // Chooses the location-specific message when the lock is in location mode without a
        // button.
        if (lsiLockData.locationModeNoButton()) {
            return R.string.Lock_isnt_connected_location;
        } else {
            return R.string.Lock_isnt_connected;
        }
    }

    private android.view.View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            v.getId();
        }
    };

    /**
     * getLsiLockData() returns the current LsiLockTable data.
     *
     * @return
     */
    public LsiLockTable getLsiLockData() {
        return lsiLockData;
    }

    /**
     * setLsiLockData() sets the lock data for the object and saves
     * the data to Prefs object.
     *
     * @param lsiLockData
     */
    public void setLsiLockData(LsiLockTable lsiLockData) {
        // Saved to preferences before the field is assigned, so later reads of stored lock data
        // see the same value.
        MySharedPreferences.getInstance(mContext).saveLockData(lsiLockData);
        this.lsiLockData = lsiLockData;
    }

    /**
     * onRequestPermissionsResult()
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The child in fl_container gets the results before this fragment handles them.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_container);

        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // At the first denial: code 1 shows the storage alert, code 0 the location alert, and
        // other codes show nothing. The method then returns.
        for (int res : grantResults) {
            // Check if the result is denied...
            if (res == -1) {
                if (requestCode == 1) {
                    mListener.showGenericAlert(getString(R.string.permissionStorageReason), null, true);
                } else if (requestCode == 0) {
                    mListener.showGenericAlert(getString(R.string.permissionLocationReason), null, true);
                }
                return;
            }
        }

        // With every permission granted for code 1, a connected lock is handed to FirmwareActivity
        // through its static setter before the activity starts.
        if (requestCode == 1) {
            if (!lock.isConnected()) {
                return;
            }

            FirmwareActivity.setLock(lock);
            Intent intent = new Intent(getActivity(), FirmwareActivity.class);
            startActivity(intent);
        }
    }

    public void getLocks() {
        controller.getLocks();
    }

    /**
     * class Controller()
     */
    private final class Controller {
        private AppApiController api;

        /**
         * Controller()
         */
        public Controller() {
            // Takes the shared API controller instance once, when the Controller is created.
            this.api = AppApiController.getInstance();
        }

        /**
         * INQUIRE DATA
         * getLocks() method
         */
        public void getLocks() {
            // Writes the class name to a static field before posting, so it is global state shared
            // with other code.
            LockConstant.CHKClassForLock = classname;
            mListener.onPostBackendTask(new BackendLocksGetTask(OfflineCodeFragment.this) {
                @Override
                protected GetLocksAPI setupRequest() {
                    // Build the request we need to get information about this lock.
                    return new GetLocksAPI.Builder()
                            .token(MySharedPreferences.getInstance(OfflineCodeFragment.this.mContext).getToken())
                            .build();
                }

                @Override
                public void onSuccess(GetLocksResponse response) {
                    super.onSuccess(response);
                    // Processes the response after the base success handling, passing false as the
                    // last flag.
                    AppUtils.getInstance().processGetLockData(OfflineCodeFragment.this.mContext, response, false);
                }
            });
        }
    }

    /**
     * onLockConnection()
     *
     * @param event
     */
    @Override
    public void onLockConnection(LockConnectionEvent event) {
        // Events for other locks are ignored.
        if (!this.lock.equals(event.getLock())) return;

        boolean connected = event.isConnected;
    }

    /**
     * onLockRefreshInstance()
     *
     * @param event
     */
    @Override
    public void onLockRefreshInstance(LockRefreshInstanceEvent event) {
        if (!this.lock.equals(event.getLock())) return;

        // Uses the event's instance from here on.
        this.lock = event.getLock();

        // getLocks runs only on the first matching refresh; the flag then stays false for this
        // instance.
        if (this.isFirstConnect) {
            this.controller.getLocks();
            this.isFirstConnect = false;
        }
    }

    /**
     * onDoorLockPasscode()
     *
     * @param event
     */
    @Override
    public void onDoorLockPasscode(DoorLockPasscodeEvent event) {
        Log.d("chkpasscode", "offlinecodeFragment" + event.type);

        // Only failure is handled here: the progress dialog is dismissed and an error toast is
        // shown.
        if (!event.success) {
            Log.d("chkpasscode", "############");
            mListener.dismissProgressDialog();
            AppUtils.getInstance().showToastMessage(mContext, getString(R.string.createLockError));
        }
    }

    /**
     * onBatteryNumber()
     *
     * @param event
     */
    @Override
    public void onBatteryNumber(BatteryNumberEvent event) {
        if (!this.lock.equals(event.getLock())) return;

        int warning = event.warning;

        // The warning value is used as a string resource id; zero or less means no alert.
        if (warning > 0) {
            mListener.showGenericAlert(getString(event.warning), null, true);
        }
    }

    /**
     * onLockListReload()
     *
     * @param event
     */
    @Override
    public void onLockListReload(LockListReloadEvent event) {
        // A reload can remove a shared lock, so its validity is checked again.
        this.checkValidIfShared();
    }

    @Override
    public void onComplete() {
        getChildFragmentManager()
                .findFragmentByTag("fragment0");

    }

    @Override
    public void onUploadRecord(String message) {
        getChildFragmentManager()
                .findFragmentByTag("fragment0");

    }

    /**
     * Pads to 20 characters; for example "1234" gets 16 F's to become "1234FFFFFFFFFFFFFFFF".
     * Codes of 20 or more characters are sent unpadded. The lock password from the stored data
     * goes with the command.
     */
    @Override
    public void removePasscode(String userCode) {
        if (lock.isConnected()) {
            addeddpasscode = userCode;

            // Pad the passcode with 'F' up to 20 characters
            StringBuilder str = new StringBuilder(20);
            for (int i = userCode.length(); i < 20; i++) {
                str.append("F");
            }
            String deletepass = userCode + str;

            lock.deletePasscode(lsiLockData.getPassword(), deletepass);
        } else {
            Toast.makeText(mContext, "Please connect Lock to perform operation", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pads to 40 characters; for example an 8-character id gets 32 F's. The builder grows past its
     * initial capacity as needed.
     */
    @Override
    public void removeIccard(String iccard) {
        if (lock.isConnected()) {
            Log.d("chkpasscode", "@@############");
            addeddpasscode = iccard;

            // Pad the card id with 'F' up to 40 characters
            StringBuilder str = new StringBuilder(20);
            for (int i = iccard.length(); i < 40; i++) {
                str.append("F");
            }
            String deletepass = iccard + str;

            lock.deleteICCARD(lsiLockData.getPassword(), deletepass);
        } else {
            Toast.makeText(mContext, "Please connect Lock to perform operation", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void updateAppThemeColor() {
        // Needs the views found in onViewCreated; otherwise the background fields are null.
        this.rl_background.setBackgroundColor(AppConstant.LOCK_MID);
        this.ll_invite_new_user.setBackgroundColor(AppConstant.LOCK_DARK);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only when the fragment field has been set.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
