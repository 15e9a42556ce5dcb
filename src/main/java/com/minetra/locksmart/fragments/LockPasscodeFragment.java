/*
 * Shows and edits the list of door passcodes or IC cards for the lock whose data is saved in
 * MySharedPreferences, with the "addtype" argument choosing the mode. onAttach builds the Lock
 * from the saved serial, onCreate loads the lock data and arguments, and onViewCreated fetches the
 * matching list from the backend through the inner Controller and binds it to an adapter. Adding
 * or removing first sends a command to the lock and keeps the user's input in addeddpasscode and
 * addeddname. The lock's answer arrives as a DoorLockPasscodeEvent, which onDoorLockPasscode
 * routes to the matching Controller backend call. A successful backend call fetches the list
 * again, so the rows always come from the server.
 */
package com.minetra.locksmart.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dralabex.Debug;
import app.dralabex.LockConstant;
import app.dralabex.bluethooth.Lock;
import app.dralabex.data.Firmware;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.events.BatteryNumberEvent;
import app.dralabex.events.DoorLockPasscodeEvent;
import app.dralabex.events.LockConnectionEvent;
import app.dralabex.events.LockListReloadEvent;
import app.dralabex.events.LockRefreshInstanceEvent;
import app.dralabex.network.BackendApiTask;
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
import com.minetra.locksmart.util.Utility;

import java.util.ArrayList;

/**
 * The fragment receives action bar clicks, lock events such as onDoorLockPasscode,
 * onLockRefreshInstance and onBatteryNumber, and row removal requests through removePasscode and
 * removeIccard. Each list adapter gets this fragment as its last constructor argument.
 */
public class LockPasscodeFragment extends AppBaseFragment implements ActionBarClickHandledListener, UnlockLockCallback, RemoveDoorPasscode, RemoveICCard {
    private final String TAG = LockPasscodeFragment.class.getSimpleName();
    /**
     * Bundle keys that onCreate reads back from savedInstanceState to restore isFirstConnect,
     * isFirstFirmwareCheck and mCurTab.
     */
    private final String EXTRA_FIRST_CONNECT = "first_connect";
    private final String EXTRA_FIRST_FIRMWARE = "first_firmware";
    private final String EXTRA_CURRENT_TAB = "current_tab";
    ImageView iv_tab_unlock;
    LinearLayout ll_invite_new_user;
    LinearLayout rl_background;
    private RecyclerView recycler_passcode;
    private TextView textView8, nodata;
    private SectionHeader section_header;
    DoorLockPasscodeAdapter doorLockPasscodeAdapter;
    DoorLockICCardAdapter doorLockICCardAdapter;
    private ActionBarController mActionBarController;
    private LockTabBarControllerFragmentListener mListener;
    private boolean isShared = false;
    /**
     * Stays true until the first LockRefreshInstanceEvent for this lock reloads the lock list, so
     * later refresh events don't repeat that backend call.
     */
    private boolean isFirstConnect = true;
    /**
     * While true, checkUpdate may show the firmware dialog; it is cleared after the first attempt,
     * so the dialog appears at most once per fragment state.
     */
    private boolean isFirstFirmwareCheck = true;
    /**
     * Set by setTab from the tab factories, or restored from savedInstanceState in onCreate.
     */
    private int mCurTab = 0;
    private Controller controller;
    private LsiLockTable lsiLockData;
    /**
     * Filled from the arguments in onCreate. addtype picks the mode by a case-insensitive match
     * with AppConstant.SETPASSCODE or AppConstant.ADDIC; onViewCreated and the add button call
     * equalsIgnoreCase on it, so it must be set through newInstance(String, String).
     */
    private String classname = "", addtype = "";
    private Fragment fragment;
    /**
     * These hold the user's input between sending a command to the lock and handling the lock's
     * answer. addeddpasscode is the unpadded passcode or card code, and addeddname is the entered
     * name. A new command overwrites both, so only the latest operation's values reach
     * onDoorLockPasscode.
     */
    private String addeddpasscode = "", addeddname = "";
    private EditText input;
    private EditText descriptionBox;
    /**
     * Built in onAttach from the saved serial and replaced in onLockRefreshInstance with the
     * event's instance.
     */
    public Lock lock;
    /**
     * The adapters get these same list objects, so Controller clears and refills them in place,
     * and notifyDataSetChanged then shows the new contents.
     */
    ArrayList<ProtocolData.DoorLockPasscode> doorLockPasscodes = new ArrayList<>();
    ArrayList<ProtocolData.DoorLockICCard> doorLockICCards = new ArrayList<>();

    public LockPasscodeFragment() {
        super();
    }

    /**
     * Hides the soft keyboard for the currently focused view of the given activity.
     */

    public static void hideKeyboard(Activity activity) {
        // Does nothing when no view has focus, because there is then no window token to pass.
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Same as hideKeyboard but uses this fragment's activity and passes 0 as the flags.
     */
    private void closeKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Leaves the arguments Bundle empty, so classname and addtype come out null in onCreate.
     */
    public static LockPasscodeFragment newInstance() {
        LockPasscodeFragment fragment = new LockPasscodeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tab is written straight to mCurTab instead of into the arguments, so only
     * savedInstanceState brings it back after re-creation.
     */
    public static LockPasscodeFragment newInstance(int tab) {
        LockPasscodeFragment fragment = new LockPasscodeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setTab(tab);
        return fragment;
    }

    /**
     * Builds the same fragment as newInstance(int).
     */
    public static LockPasscodeFragment newInstance(int tab, String name) {
        LockPasscodeFragment fragment = new LockPasscodeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setTab(tab);
        return fragment;
    }

    /**
     * Stores both strings under the keys "classname" and "addtype", which onCreate reads back.
     */
    public static LockPasscodeFragment newInstance(String classname, String addtpe) {
        LockPasscodeFragment fragment = new LockPasscodeFragment();
        Bundle args = new Bundle();
        args.putString("classname", classname);
        args.putString("addtype", addtpe);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTab(int position) {
        mCurTab = position;
    }

    /**
     * Runs after onAttach, so mListener is already set when this is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListener.askEnableBluetooth();


        // Must exist before onViewCreated, which calls getPasscodeList or getIcCardList on it.
        controller = new Controller();
        // Comes from the same preferences entry that onAttach used for the lock serial, so both
        // describe the same lock.
        lsiLockData = MySharedPreferences.getInstance(mContext).getLockData();
        isShared = lsiLockData.isShared();
        if (lsiLockData.isUnavailable()) {
            Toast.makeText(mContext, getString(R.string.locknotconnected), Toast.LENGTH_SHORT).show();
        }

        // Only a re-created fragment restores its state; a new one keeps the defaults of true,
        // true and the tab from setTab or 0.
        if (savedInstanceState != null) {
            isFirstConnect = savedInstanceState.getBoolean(EXTRA_FIRST_CONNECT);
            isFirstFirmwareCheck = savedInstanceState.getBoolean(EXTRA_FIRST_FIRMWARE);
            mCurTab = savedInstanceState.getInt(EXTRA_CURRENT_TAB);
        }

        // This fragment is passed as the requester, so the result comes back through
        // onRequestPermissionsResult.
        if (!mListener.hasLocationPermissions()) {
            mListener.requestLocationPermissions(this);
        }

        // Every newInstance overload sets an arguments Bundle, so getArguments is non-null here;
        // the two strings are null unless the (String, String) overload was used.
        classname = getArguments().getString("classname");
        addtype = getArguments().getString("addtype");

    }

    public void updateLockName(String name) {
        mActionBarController.setTitle(name);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_add_passcode, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // updateAppThemeColor dereferences both of these views, so they must be found before it
        // runs.
        rl_background = view.findViewById(R.id.rl_background);
        ll_invite_new_user = view.findViewById(R.id.ll_invite_new_user);
        super.onViewCreated(view, savedInstanceState);
        // This fragment is registered as the click listener, so back presses reach
        // OnActionBarClickHandled.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);

        updateLockName(getLsiLockData().getName());
        mActionBarController.setLeft(R.string._9JA_8S_FoF_title);
        // The bar starts hidden; onResume and onHiddenChanged hand it to the host through
        // updateActionBar.
        mActionBarController.setVisibility(false);
        mActionBarController.setRight(R.string.scheduled_save);

        recycler_passcode = view.findViewById(R.id.recycler_passcode);
        textView8 = view.findViewById(R.id.textView8);
        section_header = view.findViewById(R.id.section_header);
        nodata = view.findViewById(R.id.nodata);
        nodata.setVisibility(View.GONE);

        // The rows scroll vertically in one column. Fixed size and disabled nested scrolling
        // assume the list's own size doesn't depend on its contents.
        recycler_passcode.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recycler_passcode.setHasFixedSize(true);
        recycler_passcode.setNestedScrollingEnabled(false);

        // Picks passcode mode or IC card mode. With any other addtype, no list is fetched and no
        // adapter is attached.
        if (addtype.equalsIgnoreCase(AppConstant.SETPASSCODE)) {
            textView8.setText(getString(R.string.setpasscode));
            section_header.setText(getString(R.string.passcodelist));
            // The request is posted before the adapter is built, and its onSuccess notifies
            // doorLockPasscodeAdapter, so that adapter must be assigned by the time the response
            // is delivered.
            controller.getPasscodeList();
            // The adapter receives the lock, the lock password, the shared list and this fragment
            // for removal callbacks.
            doorLockPasscodeAdapter = new DoorLockPasscodeAdapter(getActivity(), lock, lsiLockData.getPassword(), doorLockPasscodes,this);
            recycler_passcode.setAdapter(doorLockPasscodeAdapter);

        } else if (addtype.equalsIgnoreCase(AppConstant.ADDIC)) {
            textView8.setText(getString(R.string.addic));
            section_header.setText(getString(R.string.iccardlist));
            controller.getIcCardList();
            doorLockICCardAdapter = new DoorLockICCardAdapter(getActivity(), lock, lsiLockData.getPassword(), doorLockICCards,this);
            recycler_passcode.setAdapter(doorLockICCardAdapter);

        }



        ll_invite_new_user.setOnClickListener(mOnButtonClickListener);
        try {
            // A failure here is only logged, so the view still finishes setting up.
            mListener.onTapOutsideBehaviour(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides binding the host listener, this creates the Lock early enough for onViewCreated's
     * adapters and for any lock event handler.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (LockTabBarControllerFragmentListener) activity;
        } catch (ClassCastException e) {
            // Throws again with a message that names the host activity, so a host without the
            // listener interface fails at attach time.
            throw new ClassCastException(activity.toString() + " must implement " + LockTabBarControllerFragmentListener.class.getSimpleName());
        }

        String lockSerial = MySharedPreferences.getInstance(mContext).getLockData().getSerial();
        // Uses the serial of the lock stored in MySharedPreferences, the same record onCreate
        // loads into lsiLockData.
        lock = new Lock(lockSerial);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the host after it detaches.
        mListener = null;
    }


    /**
     * When the fragment becomes visible again, it hands its action bar back to the host.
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
     * The shared-lock check runs first and may leave the screen through popToActivity. The lock
     * service is then started with the sticky action and this lock's serial, and the action bar is
     * refreshed. A failure in either step is only logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkValidIfShared();

        // start the lock service for this lock
        try {
            Intent intent = new Intent(getActivity(), LockService.class);
            intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.STICKY");
            intent.putExtra("serial", getLsiLockData().getSerial());
            mContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies only to shared locks. The lock row is reloaded from the database by serial; if it is
     * missing or unknown, the host pops back to its activity, otherwise the fresh row replaces the
     * saved data. For example, if a LockListReloadEvent follows removal of the shared lock's row,
     * getOneLock returns null and the screen closes.
     */
    private void checkValidIfShared() {
        if (!getLsiLockData().isShared()) {
            return;
        }

        // The local variable shadows the field, so this.lock.serial still refers to the Lock
        // object.
        LsiLockTable lock = DBHelper.getInstance(getContext()).getOneLock(this.lock.serial);
        boolean back = false;

        if (lock == null || lock.isUnknown()) {
            back = true;
        } else {
            setLsiLockData(lock);
        }

        if (back) {
            mListener.popToActivity();
        }
    }

    /**
     * Sends the same sticky action to LockService as onResume does, but without the "serial"
     * extra.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            Intent intent = new Intent(getActivity(), LockService.class);
            intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.STICKY");
            mContext.startService(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnActionBarClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * The back item hides the soft keyboard. The method returns false for every view, back
     * included.
     */
    @Override
    public boolean OnActionBarClickHandled(View view) {
        switch (view.getId()) {

            case R.id.action_back:
                mListener.hideSoftKeyboard();
                break;
        }

        return false;
    }

    /**
     * Returns a string resource id, choosing the location variant when
     * lsiLockData.locationModeNoButton() is true.
     */
    public int lockNotConnectedError() {
        return (lsiLockData.locationModeNoButton()) ? R.string.Lock_isnt_connected_location : R.string.Lock_isnt_connected;
    }

    public LsiLockTable getLsiLockData() {
        return lsiLockData;
    }

    /**
     * Saves to MySharedPreferences first and then to the field, so onAttach and onCreate of a
     * later instance see the updated lock.
     */
    public void setLsiLockData(LsiLockTable lsiLockData) {
        MySharedPreferences.getInstance(mContext).saveLockData(lsiLockData);
        this.lsiLockData = lsiLockData;
    }

    /**
     * Nothing happens unless the lock is connected and reports that it needs an update, and shared
     * locks never get the dialog. The positive button asks for storage permissions with request
     * code 1, and onRequestPermissionsResult then opens FirmwareActivity.
     */
    private void checkUpdate(Lock lock) {
        if (!lock.isConnected() || !lock.requiresUpdate()) {
            return;
        }

        // don't bother the user if it's a shared lock
        if (!isShared) {
            if (isFirstFirmwareCheck) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                    builder.setTitle(getString(R.string.newFirmwareAvailable));
                    // The message joins the latest version, its public notes and the upgrade-later
                    // note, with blank lines between the sections.
                    builder.setMessage(getString(R.string.latestVersion) + ": " + Firmware.latest.getVersion() + "\n\n"
                            + getString(R.string.whatsNewFirmware) + ":\n" + Firmware.latest.getPublicNotes() + "\n\n"
                            + getString(R.string.upgradeLaterNote));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.upgradeNow), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            requestPermissions(perms, 1);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.upgradeLater), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared even if building or showing the dialog threw, so a failed attempt isn't
                // retried.
                isFirstFirmwareCheck = false;
            }
        }
    }

    /**
     * The result is first forwarded to any child fragment in fl_container. Then any denied
     * permission shows a reason by request code (1 for storage, 0 for location) and stops. Only
     * code 1 with nothing denied and a connected lock goes on to firmware. For example, results
     * [granted, denied] for code 1 show the storage reason and don't open FirmwareActivity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.fl_container);
        if (frag != null) {
            frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // An empty grantResults array passes this loop without an alert, so code 1 still goes on
        // to the connection check.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                if (requestCode == 1) {
                    mListener.showGenericAlert(getString(R.string.permissionStorageReason), null, true);
                } else if (requestCode == 0) {
                    mListener.showGenericAlert(getString(R.string.permissionLocationReason), null, true);
                }
                return;
            }
        }

        if (requestCode == 1) {
            if (!lock.isConnected()) {
                return;
            }

            // The lock is handed over through a static setter before the activity starts, so
            // FirmwareActivity finds it when it launches.
            FirmwareActivity.setLock(lock);
            startActivity(new Intent(getActivity(), FirmwareActivity.class));
        }
    }

    public void getLocks() {
        controller.getLocks();
    }

    @Override
    public void onLockConnection(LockConnectionEvent event) {
        // Events about other locks are ignored, by Lock.equals.
        if (!lock.equals(event.getLock())) return;

        boolean isConnected = event.isConnected;
    }

    @Override
    public void onLockRefreshInstance(LockRefreshInstanceEvent event) {
        if (!lock.equals(event.getLock())) return;
        lock = event.getLock();
        if (isFirstConnect) {
            controller.getLocks();
            isFirstConnect = false;
        }
    }

    /**
     * On success, event.type picks the backend step case-insensitively: "addPasscode" sends the
     * index from event.passcodesuccess with the stored passcode and name; "removePasscode" sends
     * the stored passcode; "addIC" sends the index, the stored name and the card id from
     * event.passcode; and "removeICCARD" sends the stored card code. Any other type does nothing.
     * On failure the progress dialog is dismissed and an error toast is shown.
     */
    @Override
    public void onDoorLockPasscode(final DoorLockPasscodeEvent event) {

        Log.d("chkpasscode", "LockPasscodeFragment" + event.type);
        if (event.success) {

            Log.d("chkpasscode", "***********" + event.passcodesuccess + " " + event.type);


            if (event.type.equalsIgnoreCase("addPasscode")) {
                controller.addPasscode(event.passcodesuccess, addeddpasscode, addeddname);

            } else if (event.type.equalsIgnoreCase("removePasscode")) {

                controller.removePasscode(addeddpasscode);

            } else if (event.type.equalsIgnoreCase("addIC")) {

                controller.addICCard(event.passcodesuccess, addeddname, event.passcode);

            } else if (event.type.equalsIgnoreCase("removeICCARD")) {

                controller.removeICACRD(addeddpasscode);

            }


        } else {
            Log.d("chkpasscode", "############");
            mListener.dismissProgressDialog();
            AppUtils.getInstance().showToastMessage(mContext, getString(R.string.createLockError));
        }

    }

    /**
     * event.warning is used as a string resource id, and 0 or less means there is nothing to show.
     */
    @Override
    public void onBatteryNumber(BatteryNumberEvent event) {
        if (!lock.equals(event.getLock())) return;
        if (event.warning > 0) {
            mListener.showGenericAlert(this.getString(event.warning), null, true);
        }
    }


    /**
     * A list reload may have removed or changed this shared lock, so validity is checked again.
     */
    @Override
    public void onLockListReload(LockListReloadEvent event) {
        checkValidIfShared();
    }

    @Override
    public void onComplete() {
        getChildFragmentManager().findFragmentByTag("fragment0");
    }

    @Override
    public void onUploadRecord(String recordToUpload) {
        getChildFragmentManager().findFragmentByTag("fragment0");
    }

    /**
     * Works only while the lock is connected. The code is kept unpadded for the later backend call
     * and padded on the right with 'F' to 20 characters for the lock. For example, "123456"
     * becomes "123456" followed by 14 'F's. A code of 20 or more characters is sent unchanged, and
     * the lock's reply returns through onDoorLockPasscode with type "removePasscode".
     */
    @Override
    public void removePasscode(String passcode) {

        if (lock.isConnected()) {

            addeddpasscode = passcode;
            StringBuilder s = new StringBuilder(20);
            for (int i = passcode.length(); i < 20; i++) {
                s.append("F");
            }
            passcode = passcode + s;
            lock.deletePasscode(lsiLockData.getPassword(), passcode);
        } else {
            Toast.makeText(mContext, "Please connect Lock to perform operation", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Same flow as removePasscode, but pads to 40 characters. For example, an 8-character card
     * code gets 32 'F's appended. The StringBuilder's 20 is only its starting capacity, and it
     * grows as needed.
     */
    @Override
    public void removeIccard(String passcode) {

        if (lock.isConnected()) {
            Log.d("chkpasscode","@@############");
            addeddpasscode = passcode;
            StringBuilder s = new StringBuilder(20);
            for (int i = passcode.length(); i < 40; i++) {
                s.append("F");
            }
            passcode = passcode + s;
            lock.deleteICCARD(lsiLockData.getPassword(), passcode);
        } else {
            Toast.makeText(mContext, "Please connect Lock to perform operation", Toast.LENGTH_SHORT).show();
        }


    }

    /*<-------Update Themes Colour----------->*/
    @Override
    protected void updateAppThemeColor() {
        rl_background.setBackgroundColor(AppConstant.LOCK_MID);
        ll_invite_new_user.setBackgroundColor(AppConstant.LOCK_DARK);

    }

    /**
     * Forwards the result to the fragment field whenever it is non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);


        }

    }

    /**
     * Holds the backend calls for this screen. Every method except getLocks first checks the
     * network and shows a "must be online" toast instead of posting. Each callback dismisses the
     * progress dialog, and each successful add or remove fetches its list again.
     */
    private final class Controller {
        private AppApiController api = AppApiController.getInstance();


        /**
         * The static LockConstant.CHKClassForLock is set to this fragment's classname before the
         * request is posted, and processGetLockData receives the response with false as its last
         * argument.
         */
        public void getLocks() {
            LockConstant.CHKClassForLock = classname;
            mListener.onPostBackendTask(new BackendLocksGetTask(LockPasscodeFragment.this) {
                @Override
                protected GetLocksAPI setupRequest() {
                    return new GetLocksAPI.Builder()
                            .token(MySharedPreferences.getInstance(mContext).getToken())
                            .build();
                }

                @Override
                public void onSuccess(GetLocksResponse data) {
                    super.onSuccess(data);
                    AppUtils.getInstance().processGetLockData(mContext, data,false);


                }
            });

        }

        /**
         * While offline, this returns before clearing, so the list keeps its old contents. The
         * list is cleared before posting, so each response replaces the rows instead of adding to
         * them.
         */
        public void getPasscodeList() {


            if (!Utility.getInstance().isNetworkOnline(mContext)) {
                Toast.makeText(mContext, getString(R.string.youMustBeOnline), Toast.LENGTH_SHORT).show();
                return;
            }
            doorLockPasscodes.clear();
            mListener.showProgressDialog();


            // Listing reuses the AddLockPasscodeAPI request with only the token and lock serial
            // set.
            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.AddLockPasscodeAPI, ProtocolData.AddLockPasscodeResponse>(LockPasscodeFragment.this) {
                @Override
                public ProtocolData.AddLockPasscodeAPI setupRequest() {
                    ProtocolData.AddLockPasscodeAPI temp = new ProtocolData.AddLockPasscodeAPI();
                    temp.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    temp.setSerial(lock.serial);
                    return temp;
                }

                @Override
                public ProtocolData.AddLockPasscodeResponse handleRequest(ProtocolData.AddLockPasscodeAPI request) {
                    return api.getLockPasscode(request);
                }

                @Override
                public void onResponse(ProtocolData.AddLockPasscodeResponse data) {
                    mListener.dismissProgressDialog();
                }

                @Override
                public void onSuccess(ProtocolData.AddLockPasscodeResponse data) {
                    mListener.dismissProgressDialog();
                    // A null list and an empty list are both treated as "no data". The adapter is
                    // notified in both cases, so cleared rows are no longer shown.
                    if (data.getPasscodes() == null || data.getPasscodes().size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                        nodata.setText("No Passcode");
                        doorLockPasscodeAdapter.notifyDataSetChanged();
                    } else {
                        nodata.setVisibility(View.GONE);
                        doorLockPasscodes.addAll(data.getPasscodes());


                        doorLockPasscodeAdapter.notifyDataSetChanged();

                    }

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    mListener.dismissProgressDialog();
                    AppUtils.getInstance().showToastMessage(mContext, errorMsg);

                }
            });


        }

        /**
         * Mirrors getPasscodeList for IC cards, using the cards list, its adapter and
         * api.getIcCardList.
         */
        public void getIcCardList() {


            if (!Utility.getInstance().isNetworkOnline(mContext)) {
                Toast.makeText(mContext, getString(R.string.youMustBeOnline), Toast.LENGTH_SHORT).show();
                return;
            }
            doorLockICCards.clear();
            mListener.showProgressDialog();


            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.AddLockPasscodeAPI, ProtocolData.AddLockPasscodeResponse>(LockPasscodeFragment.this) {
                @Override
                public ProtocolData.AddLockPasscodeAPI setupRequest() {
                    ProtocolData.AddLockPasscodeAPI temp = new ProtocolData.AddLockPasscodeAPI();
                    temp.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    temp.setSerial(lock.serial);
                    return temp;
                }

                @Override
                public ProtocolData.AddLockPasscodeResponse handleRequest(ProtocolData.AddLockPasscodeAPI request) {
                    return api.getIcCardList(request);
                }

                @Override
                public void onResponse(ProtocolData.AddLockPasscodeResponse data) {
                    mListener.dismissProgressDialog();
                }

                @Override
                public void onSuccess(ProtocolData.AddLockPasscodeResponse data) {
                    mListener.dismissProgressDialog();

                    // Same empty-list handling as the passcode list, using getIcCards and "No IC
                    // Card".
                    if (data.getIcCards() == null || data.getIcCards().size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                        nodata.setText("No IC Card");
                        doorLockICCardAdapter.notifyDataSetChanged();
                    } else {
                        nodata.setVisibility(View.GONE);
                        doorLockICCards.addAll(data.getIcCards());


                        doorLockICCardAdapter.notifyDataSetChanged();

                    }

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    mListener.dismissProgressDialog();
                    AppUtils.getInstance().showToastMessage(mContext, errorMsg);

                }
            });


        }

        /**
         * index is the slot the lock reported in its event, and passcode is the unpadded code the
         * user typed. On success, getPasscodeList runs again, which clears the list and shows the
         * progress dialog once more.
         */
        public void addPasscode(final String index, final String passcode, final String name) {


            if (!Utility.getInstance().isNetworkOnline(mContext)) {
                Toast.makeText(mContext, getString(R.string.youMustBeOnline), Toast.LENGTH_SHORT).show();
                return;
            }


            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.AddLockPasscodeAPI, ProtocolData.AddLockPasscodeResponse>(LockPasscodeFragment.this) {
                @Override
                public ProtocolData.AddLockPasscodeAPI setupRequest() {
                    ProtocolData.AddLockPasscodeAPI temp = new ProtocolData.AddLockPasscodeAPI();
                    temp.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    temp.setSerial(lock.serial);
                    temp.setIndex(index);
                    temp.setName(name);
                    temp.setPasscode(passcode);
                    return temp;
                }

                @Override
                public ProtocolData.AddLockPasscodeResponse handleRequest(ProtocolData.AddLockPasscodeAPI request) {
                    return api.addLockPasscode(request);
                }

                @Override
                public void onResponse(ProtocolData.AddLockPasscodeResponse data) {
                    mListener.dismissProgressDialog();
                }

                @Override
                public void onSuccess(ProtocolData.AddLockPasscodeResponse data) {
                    mListener.dismissProgressDialog();
                    controller.getPasscodeList();

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    mListener.dismissProgressDialog();
                    AppUtils.getInstance().showToastMessage(mContext, errorMsg);

                }
            });


        }

        /**
         * The card id travels in the request's passcode field, and the index comes from the lock's
         * event. On success, the IC card list is reloaded.
         */
        public void addICCard(final String index, final String name, final String iccardId) {


            if (!Utility.getInstance().isNetworkOnline(mContext)) {
                Toast.makeText(mContext, getString(R.string.youMustBeOnline), Toast.LENGTH_SHORT).show();
                return;
            }


            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.AddLockPasscodeAPI, ProtocolData.AddLockPasscodeResponse>(LockPasscodeFragment.this) {
                @Override
                public ProtocolData.AddLockPasscodeAPI setupRequest() {
                    ProtocolData.AddLockPasscodeAPI temp = new ProtocolData.AddLockPasscodeAPI();
                    temp.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    temp.setSerial(lock.serial);
                    temp.setIndex(index);
                    temp.setName(name);
                    temp.setPasscode(iccardId);
                    return temp;
                }

                @Override
                public ProtocolData.AddLockPasscodeResponse handleRequest(ProtocolData.AddLockPasscodeAPI request) {
                    return api.addICCard(request);
                }

                @Override
                public void onResponse(ProtocolData.AddLockPasscodeResponse data) {
                    mListener.dismissProgressDialog();
                }

                @Override
                public void onSuccess(ProtocolData.AddLockPasscodeResponse data) {
                    mListener.dismissProgressDialog();
                    controller.getIcCardList();

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    mListener.dismissProgressDialog();
                    AppUtils.getInstance().showToastMessage(mContext, errorMsg);

                }
            });


        }

        /**
         * Sends the unpadded code as it appears in the list, not the 'F'-padded form sent to the
         * lock.
         */
        public void removePasscode(final String passcode) {


            if (!Utility.getInstance().isNetworkOnline(mContext)) {
                Toast.makeText(mContext, getString(R.string.youMustBeOnline), Toast.LENGTH_SHORT).show();
                return;
            }


            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.AddLockPasscodeAPI, ProtocolData.AddLockPasscodeResponse>(LockPasscodeFragment.this) {
                @Override
                public ProtocolData.AddLockPasscodeAPI setupRequest() {
                    ProtocolData.AddLockPasscodeAPI temp = new ProtocolData.AddLockPasscodeAPI();
                    temp.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    temp.setSerial(lock.serial);
                    temp.setPasscode(passcode);
                    return temp;
                }

                @Override
                public ProtocolData.AddLockPasscodeResponse handleRequest(ProtocolData.AddLockPasscodeAPI request) {
                    return api.removeLockPasscode(request);
                }

                @Override
                public void onResponse(ProtocolData.AddLockPasscodeResponse data) {
                    mListener.dismissProgressDialog();
                }

                @Override
                public void onSuccess(ProtocolData.AddLockPasscodeResponse data) {
                    mListener.dismissProgressDialog();

                    controller.getPasscodeList();

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    mListener.dismissProgressDialog();
                    AppUtils.getInstance().showToastMessage(mContext, errorMsg);

                }
            });


        }

        /**
         * Like removePasscode, but sends the unpadded card code to api.removeICCard and then
         * reloads the IC card list.
         */
        public void removeICACRD(final String passcode) {


            if (!Utility.getInstance().isNetworkOnline(mContext)) {
                Toast.makeText(mContext, getString(R.string.youMustBeOnline), Toast.LENGTH_SHORT).show();
                return;
            }


            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.AddLockPasscodeAPI, ProtocolData.AddLockPasscodeResponse>(LockPasscodeFragment.this) {
                @Override
                public ProtocolData.AddLockPasscodeAPI setupRequest() {
                    ProtocolData.AddLockPasscodeAPI temp = new ProtocolData.AddLockPasscodeAPI();
                    temp.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    temp.setSerial(lock.serial);
                    temp.setPasscode(passcode);
                    return temp;
                }

                @Override
                public ProtocolData.AddLockPasscodeResponse handleRequest(ProtocolData.AddLockPasscodeAPI request) {
                    return api.removeICCard(request);

                }

                @Override
                public void onResponse(ProtocolData.AddLockPasscodeResponse data) {
                    mListener.dismissProgressDialog();
                }

                @Override
                public void onSuccess(ProtocolData.AddLockPasscodeResponse data) {
                    mListener.dismissProgressDialog();

                    controller.getIcCardList();

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    mListener.dismissProgressDialog();
                    AppUtils.getInstance().showToastMessage(mContext, errorMsg);

                }
            });


        }


    }

    /**
     * Reacts only to the ll_invite_new_user button and only when a Lock exists. If the lock isn't
     * connected, it shows a toast instead of a dialog.
     */
    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {

        @Override
        public void onOneClick(View view) {

            if (view.getId() == R.id.ll_invite_new_user && lock != null) {
                mListener.hideSoftKeyboard();
                if (lock.isConnected()) {

                    // Passcode mode opens a non-cancelable dialog that asks for a code and a name.
                    if (addtype.equalsIgnoreCase(AppConstant.SETPASSCODE)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.dialog_input_view, null);
                        builder.setCancelable(false);
                        builder.setView(dialogView);

                        // These locals shadow the fields of the same names, and the handlers below
                        // use the locals.
                        final EditText input = (EditText) dialogView.findViewById(R.id.input);
                        final EditText descriptionBox = (EditText) dialogView.findViewById(R.id.descriptionBox);

                        TextView ok = (TextView) dialogView.findViewById(R.id.dialog_ok);
                        TextView cancel = (TextView) dialogView.findViewById(R.id.dialog_cancel);
                        TextView dialog_title = (TextView) dialogView.findViewById(R.id.dialog_title);
                        dialog_title.setText("Add Passcode");


                        final AlertDialog dialog = builder.create();
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Hides the soft keyboard when the input method is active. Any
                                // failure is ignored so the button still works.
                                try {
                                    InputMethodManager imm = (InputMethodManager) descriptionBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm.isActive()) {
                                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                } catch (Exception e) {
                                }

                                String passcode = input.getText().toString().trim();
                                // The stored code is overwritten before validation, so a rejected
                                // entry still replaces the previous value.
                                addeddpasscode = passcode;
                                addeddname = descriptionBox.getText().toString();
                                if (addeddname == null || addeddname.trim().length() == 0 || addeddpasscode == null || addeddpasscode.length() == 0) {
                                    Toast.makeText(mContext, getString(R.string.fillalldetail), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The code must have at least 5 characters. For example,
                                    // "1234" shows the length toast and keeps the dialog open,
                                    // while "12345" is padded to "12345" plus 15 'F's.
                                    if (addeddpasscode.length() > 4) {
                                        StringBuilder s = new StringBuilder(20);
                                        for (int i = passcode.length(); i < 20; i++) {
                                            s.append("F");
                                        }
                                        passcode = passcode + s;
                                        dialog.dismiss();
                                        // The dialog closes only for a valid entry, and the lock's
                                        // reply comes back through onDoorLockPasscode with type
                                        // "addPasscode".
                                        lock.newAddPasscode(lsiLockData.getPassword(), passcode);
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.passcodelength), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    InputMethodManager imm = (InputMethodManager) descriptionBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm.isActive()) {
                                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                } catch (Exception e) {
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if (addtype.equalsIgnoreCase(AppConstant.ADDIC)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.dialog_iccardlottie_anim_view, null);
                        builder.setCancelable(true);
                        builder.setView(dialogView);


                        TextView ok = (TextView) dialogView.findViewById(R.id.dialog_ok);

                        final AlertDialog dialog = builder.create();
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    InputMethodManager imm = (InputMethodManager) descriptionBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm.isActive()) {
                                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                } catch (Exception e) {
                                }
                                dialog.dismiss();
                                OpenicCardDialog();
                            }
                        });
                        dialog.show();
                    }


                } else {

                    // Shown when the add button is tapped while the lock isn't connected.
                    Toast.makeText(mContext, getString(R.string.locknotconnected), Toast.LENGTH_SHORT).show();

                }
            }


        }
    };

    /**
     * Reuses the input dialog layout with the code field hidden, because the card id comes from
     * the lock. Only a name is required. The lock command carries just the password, and
     * onDoorLockPasscode later pairs event.passcode with addeddname for the "addIC" backend call.
     */
    private void OpenicCardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_input_view, null);
        builder.setCancelable(false);
        builder.setView(dialogView);

        EditText input = (EditText) dialogView.findViewById(R.id.input);
        input.setVisibility(View.GONE);
        final EditText descriptionBox = (EditText) dialogView.findViewById(R.id.descriptionBox);


        TextView ok = (TextView) dialogView.findViewById(R.id.dialog_ok);
        TextView dialog_title = (TextView) dialogView.findViewById(R.id.dialog_title);
        dialog_title.setText("Add IC Card");
        TextView cancel = (TextView) dialogView.findViewById(R.id.dialog_cancel);


        final AlertDialog dialog = builder.create();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addeddname = descriptionBox.getText().toString();
                // A name of only spaces, such as "   ", counts as empty and keeps the dialog open.
                if (addeddname == null || addeddname.trim().length() == 0 ) {
                    Toast.makeText(mContext, getString(R.string.fillalldetail), Toast.LENGTH_SHORT).show();
                } else {

                        dialog.dismiss();
                        // The dialog is dismissed before the command is sent, and the result
                        // arrives later as a DoorLockPasscodeEvent.
                        lock.newAddIcCard(lsiLockData.getPassword());
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sends nothing to the lock.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
