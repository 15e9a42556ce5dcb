/*
 * Shows one lock's screen as five tabs (unlock, location, share, activity log, settings), held as
 * child fragments that are all added once and then shown one at a time; the selected index is kept
 * in mCurTab and saved across re-creation. The lock comes from the lock data in shared
 * preferences, which is read into lsiLockData and into a Lock built from its serial, and
 * setLsiLockData keeps the preferences in step with the field. The share and settings tabs may
 * first open a passcode or fingerprint screen, and that screen's OK callback then switches to the
 * tab saved in mTargetTab. Lock events drive a one-time firmware prompt and a lock-list refresh.
 * The action bar's back option opens a bottom sheet that can delete the lock through the backend.
 */
package com.minetra.locksmart.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dralabex.Debug;
import app.dralabex.LockConstant;
import app.dralabex.bluethooth.Lock;
import app.dralabex.callbacks.DeleteLockResponseCallBack;
import app.dralabex.data.Firmware;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.enums.Access;
import app.dralabex.events.BatteryNumberEvent;
import app.dralabex.events.DoorLockPasscodeEvent;
import app.dralabex.events.LockConnectionEvent;
import app.dralabex.events.LockListReloadEvent;
import app.dralabex.events.LockRefreshInstanceEvent;
import app.dralabex.events.TouchIDPassEvent;
import app.dralabex.network.ApiCall;
import app.dralabex.network.BackendApiTask;
import app.dralabex.network.BackendLocksGetTask;
import app.dralabex.network.data.request.DeleteLockAPI;
import app.dralabex.network.data.request.GetLocksAPI;
import app.dralabex.network.data.response.DeleteLockResponse;
import app.dralabex.network.data.response.GetLocksResponse;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.dfu.FirmwareActivity;
import com.minetra.locksmart.fingerprint.FingerprintFragment;
import com.minetra.locksmart.fingerprint.FingerprintOKListener;
import com.minetra.locksmart.interfaces.ActionBarClickHandledListener;
import com.minetra.locksmart.interfaces.LockTabBarControllerFragmentListener;
import com.minetra.locksmart.interfaces.PasscodeOKListener;
import com.minetra.locksmart.interfaces.UnlockLockCallback;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class LockTabBarControllerFragment extends AppBaseFragment implements
        ActionBarClickHandledListener,
        PasscodeOKListener,FingerprintOKListener,UnlockLockCallback{

    /**
     * Used as the log tag, and compared with a TouchIDPassEvent's source to tell whether the
     * fingerprint pass came from this screen.
     */
    private final String TAG = LockTabBarControllerFragment.class.getSimpleName();

    /**
     * Keys for the saved-state bundle. The tab keys name the child fragments stored with
     * putFragment, so onSaveInstanceState and onViewCreated must use the same five keys.
     */
    private final String EXTRA_FIRST_CONNECT = "first_connect";
    private final String EXTRA_FIRST_FIRMWARE = "first_firmware";
    private final String EXTRA_CURRENT_TAB = "current_tab";
    private final String EXTRA_TAB_UNLOCK = "tab_unlock";
    private final String EXTRA_TAB_LOCATION = "tab_location";
    private final String EXTRA_TAB_SHARE = "tab_share";
    private final String EXTRA_TAB_ACTIVITY = "tab_activity";
    private final String EXTRA_TAB_SETTINGS = "tab_settings";

    /**
     * Built in onAttach from the stored serial, and replaced by the instance carried in a matching
     * LockRefreshInstanceEvent.
     */
    public Lock lock;
    private Controller controller;

    /**
     * Cached in onCreate from the lock data. When true, tabs 1 to 4 are dimmed and made
     * unclickable, and the click handler also ignores share, activity log and settings.
     */
    private boolean isShared = false;
    /**
     * Lets only the first matching refresh event run the firmware check and the lock-list fetch.
     * It is saved in the bundle so a re-created screen does not repeat them.
     */
    private boolean isFirstConnect = true;
    /**
     * Set to false after the first firmware prompt attempt, so the upgrade dialog is offered at
     * most once per saved state.
     */
    private boolean isFirstFirmwareCheck = true;

    /**
     * Its index order is the tab position used by changeTab and by the click handler: 0 unlock, 1
     * location, 2 share, 3 activity log, 4 settings.
     */
    private ArrayList<TabContainer> mTabList = new ArrayList<>();
    /**
     * The index of the tab being shown. changeTab reads it to disable the old tab before it
     * overwrites the field.
     */
    private int mCurTab = 0;
    /**
     * The tab to open once passcode or fingerprint authentication succeeds. The auth callbacks
     * pass it to changeTab.
     */
    private int mTargetTab = 0;
    private ActionBarController mActionBarController;
    private UnlockTabFragment fragmentTabUnlock;
    private LocationTabFragment fragmentTabLocation;
    private ShareTabFragment fragmentTabShare;
    private ActivityLogTabFragment fragmentTabActivityLog;
    private SettingTabFragment fragmentTabSetting;
    private LockTabBarControllerFragmentListener mListener;
    private LsiLockTable lsiLockData;
    RelativeLayout rl_bar,rl_background;
    private String rentId = "";
    /**
     * Built again each time the sheet is shown. The click handler's cancel and delete cases
     * dismiss whichever sheet was built last.
     */
    BottomSheetDialog mBottomDialogNotificationAction;
    ImageView iv_tab_unlock;
    LinearLayout txt_offlinecode, ll_cancel;
    LinearLayout txt_renew_rental,txt_activity_log;
    /**
     * Read from the arguments in onCreate and null when the factory did not supply one. The
     * Controller copies it into LockConstant.CHKClassForLock before fetching locks.
     */
    private String classname="";


    /**
     * Every factory sets an arguments Bundle, even an empty one, so getArguments() in onCreate
     * does not return null.
     */
    public static LockTabBarControllerFragment newInstance() {
        LockTabBarControllerFragment fragment = new LockTabBarControllerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tab is stored in a field, not in the arguments, so it survives re-creation only through
     * the mCurTab value saved in onSaveInstanceState.
     */
    public static LockTabBarControllerFragment newInstance(int tab) {
        LockTabBarControllerFragment fragment = new LockTabBarControllerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setTab(tab);
        return fragment;
    }

    /**
     * Only newInstance(String) and this factory put "classname" into the arguments; with every
     * other factory, onCreate reads null.
     */
    public static LockTabBarControllerFragment newInstance(int tab,String classname) {
        LockTabBarControllerFragment fragment = new LockTabBarControllerFragment();
        Bundle args = new Bundle();
        args.putString("classname",classname);
        fragment.setArguments(args);
        fragment.setTab(tab);
        return fragment;
    }

    public static LockTabBarControllerFragment newInstance(String classname) {
        LockTabBarControllerFragment fragment = new LockTabBarControllerFragment();
        Bundle args = new Bundle();
        args.putString("classname",classname);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Sets the tab that onViewCreated will show first. It has to be called before the view is
     * created, and a saved mCurTab in onCreate overrides it.
     */
    public void setTab(int tab) {
        this.mCurTab = tab;
    }


    public LockTabBarControllerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListener.askEnableBluetooth();
        controller = new Controller();

        lsiLockData = MySharedPreferences.getInstance(mContext).getLockData();
        // isShared is fixed here for the fragment's lifetime. checkValidIfShared later replaces
        // lsiLockData but not this flag.
        isShared = lsiLockData.isShared();

        if(savedInstanceState != null) {
            isFirstConnect = savedInstanceState.getBoolean(EXTRA_FIRST_CONNECT);
            isFirstFirmwareCheck = savedInstanceState.getBoolean(EXTRA_FIRST_FIRMWARE);
            mCurTab = savedInstanceState.getInt(EXTRA_CURRENT_TAB);
        }
        if (!mListener.hasLocationPermissions()) {
            mListener.requestLocationPermissions(this);
        }

        classname=getArguments().getString("classname");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(EXTRA_FIRST_CONNECT, isFirstConnect);
        outState.putBoolean(EXTRA_FIRST_FIRMWARE, isFirstFirmwareCheck);
        outState.putInt(EXTRA_CURRENT_TAB, mCurTab);
        if (fragmentTabUnlock != null) {
            getChildFragmentManager().putFragment(outState, EXTRA_TAB_UNLOCK, fragmentTabUnlock);
            getChildFragmentManager().putFragment(outState, EXTRA_TAB_LOCATION, fragmentTabLocation);
            getChildFragmentManager().putFragment(outState, EXTRA_TAB_SHARE, fragmentTabShare);
            getChildFragmentManager().putFragment(outState, EXTRA_TAB_ACTIVITY, fragmentTabActivityLog);
            getChildFragmentManager().putFragment(outState, EXTRA_TAB_SETTINGS, fragmentTabSetting);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * mActionBarController is created in onViewCreated, so calls before then would fail on a null
     * controller.
     */
    public void updateLockName(String name) {
        mActionBarController.setTitle(name);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lock_tab_bar_controller, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rl_background = (RelativeLayout) view.findViewById(R.id.rl_background);

        super.onViewCreated(view, savedInstanceState);

        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        updateLockName(getLsiLockData().getName());
              mActionBarController.setLeft(R.string._9JA_8S_FoF_title);
             mActionBarController.setRight(R.string.scheduled_save);
        // The action bar is visible only for a lock that is not shared and whose lock type equals
        // 2. It is hidden in every other case, including a null lock type.
        if (!lsiLockData.isShared()) {
            if (lsiLockData.getLock_type() != null && lsiLockData.getLock_type().equals(2)) {
                mActionBarController.setVisibility(true);
            } else {
                mActionBarController.setVisibility(false);
            }
        } else {
            mActionBarController.setVisibility(false);
        }


        // Cleared first so that a re-created view does not add a second set of tabs. Each
        // TabContainer attaches the click listener to its tab view.
        mTabList.clear();
        mTabList.add(new TabContainer(
                view.findViewById(R.id.ll_tab_unlock),
                view.findViewById(R.id.iv_tab_unlock),
                view.findViewById(R.id.tv_tab_unlock),
                R.array.array_tab_unlock));
        mTabList.add(new TabContainer(
                view.findViewById(R.id.ll_tab_location),
                view.findViewById(R.id.iv_tab_location),
                view.findViewById(R.id.tv_tab_location),
                R.array.array_tab_location));
        mTabList.add(new TabContainer(
                view.findViewById(R.id.ll_tab_share),
                view.findViewById(R.id.iv_tab_share),
                view.findViewById(R.id.tv_tab_share),
                R.array.array_tab_share));
        mTabList.add(new TabContainer(
                view.findViewById(R.id.ll_tab_activitylog),
                view.findViewById(R.id.iv_tab_activitylog),
                view.findViewById(R.id.tv_tab_activitylog),
                R.array.array_tab_activitylog));
        mTabList.add(new TabContainer(
                view.findViewById(R.id.ll_tab_settings),
                view.findViewById(R.id.iv_tab_settings),
                view.findViewById(R.id.tv_tab_settings),
                R.array.array_tab_settings));

        // Indices 1 to 4 are location, share, activity log and settings; the unlock tab stays
        // usable for shared locks.
        if (isShared) {
            try {
                mTabList.get(1).unclickable();
                mTabList.get(2).unclickable();
                mTabList.get(3).unclickable();
                mTabList.get(4).unclickable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On re-creation the framework has already restored the child fragments. Fetching them by
        // their keys avoids adding duplicates in the next block.
        if(savedInstanceState != null) {
            fragmentTabUnlock = (UnlockTabFragment)
                    getChildFragmentManager().getFragment(savedInstanceState, EXTRA_TAB_UNLOCK);

            fragmentTabLocation = (LocationTabFragment)
                    getChildFragmentManager().getFragment(savedInstanceState, EXTRA_TAB_LOCATION);

            fragmentTabShare = (ShareTabFragment)
                    getChildFragmentManager().getFragment(savedInstanceState, EXTRA_TAB_SHARE);

            fragmentTabActivityLog = (ActivityLogTabFragment)
                    getChildFragmentManager().getFragment(savedInstanceState, EXTRA_TAB_ACTIVITY);

            fragmentTabSetting = (SettingTabFragment)
                    getChildFragmentManager().getFragment(savedInstanceState, EXTRA_TAB_SETTINGS);
        }

        // Runs on a fresh start or when nothing was restored. All five fragments go into the same
        // container in one transaction, and changeTab then hides all but one.
        if(fragmentTabUnlock == null) {
            fragmentTabUnlock = new UnlockTabFragment();
            fragmentTabLocation = new LocationTabFragment();
            fragmentTabShare = new ShareTabFragment();
            fragmentTabActivityLog = new ActivityLogTabFragment();
            fragmentTabSetting = new SettingTabFragment();

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            FrameLayout flContainer = view.findViewById(R.id.fl_container);
            // The tags fragment0 to fragment4 match the tab positions; onComplete and
            // onUploadRecord look up fragment0 by this tag.
            transaction.add(flContainer.getId(), fragmentTabUnlock, "fragment0");
            transaction.add(flContainer.getId(), fragmentTabLocation, "fragment1");
            transaction.add(flContainer.getId(), fragmentTabShare, "fragment2");
            transaction.add(flContainer.getId(), fragmentTabActivityLog, "fragment3");
            transaction.add(flContainer.getId(), fragmentTabSetting, "fragment4");
            transaction.commit();
        }

        // changeTab needs both mTabList and the child fragments, so it is called only after both
        // are set up.
        changeTab(mCurTab);
        try {
            mListener.onTapOutsideBehaviour(view);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            mListener = (LockTabBarControllerFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + LockTabBarControllerFragmentListener.class.getSimpleName());
        }
        // The Lock is made from the serial in shared preferences, which is the same source
        // onCreate uses for lsiLockData.
        LsiLockTable table = MySharedPreferences.getInstance(mContext).getLockData();
        String currentSerial = table.getSerial();
        lock = new Lock(currentSerial);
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
        checkValidIfShared();
        try {
            Intent mIntent = new Intent(getActivity(), LockService.class);
            mIntent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.STICKY");
            mIntent.putExtra("serial", getLsiLockData().getSerial());
            mContext.startService(mIntent);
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
     * Applies only to shared locks. It re-reads the lock from the database by serial; if the row
     * is gone or marked unknown, the host pops back to its activity, otherwise the fresh row
     * replaces lsiLockData and the preferences.
     */
    private void checkValidIfShared() {
        if (!getLsiLockData().isShared()) {
            return;
        }
       // This local variable hides the Lock field of the same name, which is why the serial is
       // read through this.lock.
       LsiLockTable lock = DBHelper.getInstance(getContext()).getOneLock(this.lock.serial);

       if((lock == null) || (lock.isUnknown())) {
           mListener.popToActivity();

       } else {
           setLsiLockData(lock);
       }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Intent mIntent = new Intent(getActivity(), LockService.class);
            mIntent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.STICKY");
            mContext.startService(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void OnActionBarClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.action_option_back) {
            showDialogNotificationAction();
        }
    }

    /**
     * Clears the stored lock data first, then asks the backend to delete the lock by serial. The
     * serial is still read from lsiLockData, which the clear does not change.
     */
    private void deleteLock() {
        MySharedPreferences.getInstance(mContext).clearLockData();
        DeleteLockAPI request = new DeleteLockAPI();
        request.setToken(MySharedPreferences.getInstance(mContext).getToken());
        request.setSerial(lsiLockData.getSerial());
        ApiCall.getInstance().deleteLock(mContext, request, mListener, new DeleteLockResponseCallBack() {
            @Override
            public void onSuccess(DeleteLockResponse response) {
                mListener.showGenericAlert(getString(R.string.successDeleteLock),null,true);


                int deleted=DBHelper.getInstance((Context)mListener).deleteOneLock(lsiLockData.getSerial());
                if (deleted > 0){
                    Debug.getInstance().d(String.valueOf(deleted));
                }

                Intent i = new Intent(getActivity(), LockService.class);
                i.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SYNCHRONIZE");
                mContext.startService(i);

                mListener.onBackPressed();

            }

            @Override
            public void onResponse(DeleteLockResponse response) {

            }

            @Override
            public void onError(int status, String errorMsg) {
                String error;
                if( errorMsg == null) {
                    error = getString(R.string.deleteLockError);
                } else {
                    error = errorMsg;
                }
                AppUtils.getInstance().showToastMessage(mContext,error);
            }

            @Override
            public void onLogOut() {

            }

        });
    }

    /**
     * Inflates the reset-lock sheet and wires its three options to mOnButtonClickListener. Any
     * failure, such as a missing view, is caught and logged, so the sheet may then be partly
     * wired.
     */
    private void showDialogNotificationAction() {
        try {
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_bottom_resetlock_action, null);
            mBottomDialogNotificationAction = new BottomSheetDialog(getActivity());
            mBottomDialogNotificationAction.setContentView(view);


            mBottomDialogNotificationAction.show();
            // The views are looked up after show(), when the content view is attached to the
            // dialog.
            txt_renew_rental = mBottomDialogNotificationAction.findViewById(R.id.txt_renew_rental);
            txt_offlinecode = mBottomDialogNotificationAction.findViewById(R.id.txt_offlinecode);
            ll_cancel = mBottomDialogNotificationAction.findViewById(R.id.ll_cancel);
            TextView tv_heading = mBottomDialogNotificationAction.findViewById(R.id.txt1);

                    tv_heading.setText(getString(R.string.deleteLocktxt));
            txt_renew_rental.setOnClickListener(mOnButtonClickListener);
            ll_cancel.setOnClickListener(mOnButtonClickListener);
            txt_offlinecode.setOnClickListener(mOnButtonClickListener);

            // Clearing the container's background lets the inflated layout's own background show.
            FrameLayout bottomSheet = mBottomDialogNotificationAction.findViewById(R.id.design_bottom_sheet);
            bottomSheet.setBackground(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean OnActionBarClickHandled(View v) {
        int viewId = v.getId();

        if (viewId == R.id.action_back) {
            mListener.hideSoftKeyboard();
            return controller.updateName(fragmentTabSetting.getName());
        }
        return false;
    }


    /**
     * Returns a string resource id for the lock-not-connected message; locks in location mode
     * without a button get a location-specific text.
     */
    public int lockNotConnectedError(){
        if (lsiLockData.locationModeNoButton()){
            return R.string.Lock_isnt_connected_location;
        }
        else {
            return R.string.Lock_isnt_connected;
        }
    }


    public LsiLockTable getLsiLockData() {
        return lsiLockData;
    }

    /**
     * Writes to shared preferences before setting the field, so the next reader of the preferences
     * (onAttach, onCreate) sees the same lock.
     */
    public void setLsiLockData(LsiLockTable lsiLockData) {
        MySharedPreferences.getInstance(mContext).saveLockData(lsiLockData);
        this.lsiLockData = lsiLockData;
    }

    /**
     * True only when the lock has a non-empty passcode and its access type is CODE. Null data,
     * passcode or access type gives false.
     */
    public boolean isPasscodeRequired() {
        boolean requires = false;
        try {
            if (lsiLockData == null || lsiLockData.getPasscode() == null || lsiLockData.getAccessEnum() == null)
                return false;
            if (!lsiLockData.getPasscode().isEmpty() && lsiLockData.getAccessEnum() == Access.CODE) {
                requires = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requires;
    }

    /**
     * True only when the access type is TOUCH. The passcode is not checked here.
     */
    public  boolean isTouchIDRequired() {
        boolean requires = false;
        try {
            if (lsiLockData == null )
                return false;
            if (lsiLockData.getAccessEnum() == Access.TOUCH) {
                requires = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requires;
    }

    /**
     * Remembers the tab, then opens the passcode screen with this fragment as its listener, so
     * onPasscodeOK switches to that tab.
     */
    public void showPasscode(int tab) {
        this.mTargetTab = tab;
        showPasscode(this, false, false, lsiLockData.getPasscode());
    }

    public void showFingerPrint(int tab) {
        this.mTargetTab = tab;
        showFingerprint(this);
    }

    /**
     * The new fragment gets the lock's serial and a link back to the listener; the host adds it on
     * top of this screen.
     */
    public void showPasscode(final PasscodeOKListener frag, final boolean settingsLinkVisible, final boolean dontAskAgainVisible, String passcode) {
        PasscodeFragment fragment = PasscodeFragment.newInstance(settingsLinkVisible, dontAskAgainVisible, passcode,getLsiLockData().getSerial());

        fragment.setFragLink(frag);

        mListener.addFragment(fragment);

    }

    public void showFingerprint(final FingerprintOKListener frag) {
        FingerprintFragment fragment = FingerprintFragment.newInstance();

        fragment.setFragLink(frag);
        mListener.addFragment(fragment);

    }


    @Override
    public void onDoorLockPasscode(DoorLockPasscodeEvent event) {
        Date date1 = new Date();
        SimpleDateFormat toFormat = new SimpleDateFormat("yy,MM,dd,HH,mm");
        toFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Log.d("checklocktime", "***********" + toFormat.format(date1));
        String time = toFormat.format(date1);
        String result = "";
        // Each comma-separated part is parsed as an integer and written in hex with a leading zero
        // if needed; for example the hour 14 becomes "e" and then "0e", and 31 becomes "1f",
        // giving a ten-character string.
        for (String part : time.split(",")) {
            int sint = Integer.parseInt(part);
            String st = Integer.toHexString(sint);
            if (st.length() == 1) {
                st = "0" + st;
            }
            result = result + st;
        }
        if (event.success) {
            if (event.type.equalsIgnoreCase("readLockTime")) {
                String code = event.passcode;


                // The comparison ignores case, so an upper-case hex reply from the lock still
                // matches the lower-case output of Integer.toHexString.
                if (result.equalsIgnoreCase(code)) {
                    Log.d("checklocktime", result + "@@@@@@@@@@@" + code);
                } else {
                    Log.d("checklocktime", result + "***********" + code);

                    Date date = new Date();
                    SimpleDateFormat toFormat1 = new SimpleDateFormat("yy,MM,dd,HH,mm,ss");
                    toFormat1.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The new time is sent with the stored lock password and includes seconds,
                    // unlike the minute-level value used for the comparison.
                    lock.setSysTime(this.getLsiLockData().getPassword(), toFormat1.format(date));


                }

            }
        }

    }


    /**
     * Records the current time as the last authentication in the database and in the preferences,
     * then, on the main thread, switches to mTargetTab and removes the passcode screen.
     */
    @Override
    public void onPasscodeOK(String passcode) {
        try {
            DBHelper.getInstance((Context)mListener).lsiLockModel().updateLastAuth(lock.serial, "" + (new Date()).getTime());
            lsiLockData.setLast_auth_at((new Date()).getTime());
            setLsiLockData(lsiLockData);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Posting to the main looper runs the tab change and the pop after this callback returns,
        // so they run on the main thread even when the callback is not.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                changeTab(mTargetTab);
                mListener.popOneFragment();
            }
        });
    }

    @Override
    public void onFingerPrintOk(String passcode) {
        try {
            DBHelper.getInstance((Context)mListener).lsiLockModel().updateLastAuth(lock.serial, "" + (new Date()).getTime());
            lsiLockData.setLast_auth_at((new Date()).getTime());
            setLsiLockData(lsiLockData);
        } catch (Exception e) {
            e.printStackTrace();

        }
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                changeTab(mTargetTab);
                mListener.popOneFragment();
            }
        });
    }

    @Override
    public void onTouchIDPass(TouchIDPassEvent touchIDPassEvent) {
        try {
            DBHelper.getInstance((Context)mListener).lsiLockModel().updateLastAuth(lock.serial, "" + (new Date()).getTime());
            lsiLockData.setLast_auth_at((new Date()).getTime());
            setLsiLockData(lsiLockData);
        } catch (Exception e) {
            e.printStackTrace();

        }
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                changeTab(mTargetTab);
                mListener.popOneFragment();
            }
        });
        if(touchIDPassEvent.getSource().equals(TAG)) {
            changeTab(mTargetTab);
        }

    }
    /**
     * The tab fragment shown last. onActivityResult forwards results to it.
     */
    private Fragment fragment;
    /**
     * Position must be 0 to 4. mTabList.get runs before the try block, so any other value throws
     * out of this method with the tab styling unchanged.
     */
    public void changeTab(int position) {
        // The old tab's styling is reset before mCurTab is overwritten, so only one tab looks
        // selected.
        mTabList.get(mCurTab).disable();
        mTabList.get(position).enable();
        mCurTab = position;


        try {

            Fragment frList[] = {fragmentTabUnlock, fragmentTabLocation, fragmentTabShare, fragmentTabActivityLog, fragmentTabSetting};

            // Clearing the user-visible hint on every tab before setting it on the chosen one
            // leaves exactly one tab fragment marked visible.
            for (Fragment fr: frList) {
                if(fr.getUserVisibleHint()) {
                    fr.setUserVisibleHint(false);
                }
            }


            FragmentManager fmg = getChildFragmentManager();

            // All five are hidden in one transaction and the chosen one is shown in a second, so
            // switching works without knowing which tab was shown before.
            fmg.beginTransaction()
                    .hide(fragmentTabUnlock)
                    .hide(fragmentTabLocation)
                    .hide(fragmentTabShare)
                    .hide(fragmentTabActivityLog)
                    .hide(fragmentTabSetting)
                    .commit();
            // The unlock tab is the default, so the show transaction always has a fragment.
            fragment=fragmentTabUnlock;
            if (position == 0) {
                fragment =fragmentTabUnlock;
            } else if (position == 1) {
                fragment =fragmentTabLocation;
            } else if (position == 2) {
                fragment =fragmentTabShare;
            } else if (position == 3) {
                fragment =fragmentTabActivityLog;
            } else if (position == 4) {
                fragment =fragmentTabSetting;
            }

            fmg.beginTransaction()
                    .show(fragment)
                    .commit();

            fragment.setUserVisibleHint(true);
            mListener.hideSoftKeyboard();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }





    /**
     * Offers a firmware upgrade only for a connected lock that needs an update, that is not
     * shared, and only on the first check. Choosing upgrade requests storage permissions with
     * request code 1, and onRequestPermissionsResult opens the firmware screen.
     */
    private void checkUpdate(Lock lock) {// checking Update
        if(lock.isConnected() && lock.requiresUpdate() && !isShared && isFirstFirmwareCheck) {
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                alert.setTitle(getString(R.string.newFirmwareAvailable));
                alert.setMessage(getString(R.string.latestVersion) + ": " + Firmware.latest.getVersion() + "\n\n" + getString(R.string.whatsNewFirmware) + ":\n" + Firmware.latest.getPublicNotes() + "\n\n" + getString(R.string.upgradeLaterNote));
                alert.setCancelable(false); // disallow cancel of AlertDialog on click of back and outside touch
                alert.setPositiveButton(getString(R.string.upgradeNow), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // request code 1: storage permissions for the firmware update
                        LockTabBarControllerFragment.this.requestPermissions(new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                    }
                }); alert.setNegativeButton(getString(R.string.upgradeLater), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when building the dialog throws, so the prompt is not retried on later
            // connection events.
            isFirstFirmwareCheck = false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // An empty grantResults array skips this loop and is treated as fully granted.
        for (int result : grantResults) {
            if(result == PackageManager.PERMISSION_DENIED) {
                switch (requestCode) {
                    case 1:
                        mListener.showGenericAlert(getString(R.string.permissionStorageReason),null,true);
                        break;
                    case 0:
                        mListener.showGenericAlert(getString(R.string.permissionLocationReason),null,true);
                        break;
                    default:
                        //unknown
                        break;
                }
                return;
            }
        }

        // With storage granted and the lock still connected, the Lock is handed to
        // FirmwareActivity through a static setter before that activity starts.
        switch (requestCode) {
            case 1:
                if(!lock.isConnected()) {
                    return;
                }
                FirmwareActivity.setLock(lock);
                startActivity(new Intent(getActivity(), FirmwareActivity.class));
                break;
        }
    }

    public void getLocks() {
        controller.getLocks();
    }


    /**
     * Runs backend calls through the host's onPostBackendTask: fetching the lock list and renaming
     * the lock.
     */
    private final class Controller {
        private AppApiController api = AppApiController.getInstance();
        public void getLocks() {
            // This static value is overwritten with this screen's classname each time the list is
            // fetched; opened from a notification (no classname), the list's own value is kept.
            if (classname != null) LockConstant.CHKClassForLock =classname;
            // Fetches the account's locks with the stored token. On success the response is handed
            // to AppUtils.processGetLockData.
            mListener.onPostBackendTask(new BackendLocksGetTask(LockTabBarControllerFragment.this) {

                @Override
                protected GetLocksAPI setupRequest() {
                    return new GetLocksAPI.Builder()
                            .token(MySharedPreferences.getInstance(mContext).getToken())
                            .build();
                }

                @Override
                public void onSuccess(GetLocksResponse response) {
                    super.onSuccess(response);
                    AppUtils.getInstance().processGetLockData(mContext,response,false);

                }
            });
        }

        /**
         * Returns false without a request when offline or when the name is null or unchanged.
         * Otherwise it shows progress, posts the rename and returns true.
         */
        boolean updateName(String name) {
            if(!Utility.getInstance().isNetworkOnline(mContext)) {
                return false;
            }

            if(name == null || name.equals(getLsiLockData().getName())) {
                return false;
            }

            mListener.showProgressDialog();
            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.UpdateLockAPI, ProtocolData.UpdateLockResponse>(LockTabBarControllerFragment.this) {
                @Override
                public ProtocolData.UpdateLockAPI setupRequest() {
                    ProtocolData.UpdateLockAPI request = new ProtocolData.UpdateLockAPI();
                    request.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    request.setSerial(getLsiLockData().getSerial());
                    request.setName(name);
                    // The title changes as soon as the request is built, before the server
                    // answers, and it is not changed back if the call fails.
                    updateLockName(name);
                    return request;
                }

                @Override
                public ProtocolData.UpdateLockResponse handleRequest(ProtocolData.UpdateLockAPI request) {
                    return api.updateLockName(request);
                }

                @Override
                public void onSuccess(ProtocolData.UpdateLockResponse response) {
                    // Only success writes the new name to the local database, using the serial and
                    // name from the request itself. Both success and error dismiss the progress
                    // dialog and pop one fragment.
                    DBHelper.getInstance((Context)mListener).lsiLockModel().updateLockName(getRequest().getSerial(), getRequest().getName());
                    mListener.dismissProgressDialog();
                    mListener.popOneFragment();

                }

                @Override
                public void onError(int status, String errorMsg) {
                    mListener.dismissProgressDialog();
                    mListener.popOneFragment();
                }
            });
            return true;
        }
    }

    @Override
    public void onLockConnection(LockConnectionEvent lockConnectionEvent) {
        if(!lock.equals(lockConnectionEvent.getLock())) {
            return;
        }

        if(lockConnectionEvent.isConnected) {
            checkUpdate(lock);
        }
    }

    @Override
    public void onLockRefreshInstance(LockRefreshInstanceEvent lockRefreshInstanceEvent) {
        if(!lock.equals(lockRefreshInstanceEvent.getLock())) {
            return;
        }

        lock = lockRefreshInstanceEvent.getLock();
        if(isFirstConnect) {
            checkUpdate(lock);
            controller.getLocks();
            isFirstConnect = false;
        }
    }

    @Override
    public void onBatteryNumber(BatteryNumberEvent batteryNumberEvent) {
        if(!lock.equals(batteryNumberEvent.getLock())) {
            return;
        }

        if(batteryNumberEvent.warning > 0) {
            mListener.showGenericAlert(getString(batteryNumberEvent.warning),null,true);
        }
    }

    @Override
    public void onLockListReload(LockListReloadEvent lockListReloadEvent) {
        checkValidIfShared();
    }

    @Override
    public void onComplete() {
        getChildFragmentManager().findFragmentByTag("fragment0");
    }

    @Override
    public void onUploadRecord(String percent) {
        getChildFragmentManager().findFragmentByTag("fragment0");
    }

    @Override
    protected void updateAppThemeColor() {
        rl_background.setBackgroundColor(AppConstant.LOCK_MID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment current = this.fragment;
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showDialog(){


    }



    /**
     * Wraps one tab's view, icon and label. The image array holds the selected icon at index 0 and
     * the unselected icon at index 1.
     */
    public final class TabContainer {
        private LinearLayout mTab;
        private ImageView mImage;
        private TextView mText;
        private int mImgArrayId;

        TabContainer(LinearLayout tab, ImageView image, TextView text, int imgId) {
            mTab = tab;
            mImage = image;
            mText = text;
            mImgArrayId = imgId;
            // mOnButtonClickListener is a field initializer, so it is set before any view is
            // created and is not null here.
            mTab.setOnClickListener(mOnButtonClickListener);
        }

        /**
         * Shows the unselected icon, index 1 of the array, and the grey label color.
         */
        public void disable() {
            Resources res = getResources();

            mImage.setSelected(false);
            TypedArray typedArray = res.obtainTypedArray(mImgArrayId);
            mImage.setImageDrawable(typedArray.getDrawable(1));
            mText.setTextColor(getResources().getColor(R.color.lock_text_grey));
        }

        /**
         * Shows the selected icon, index 0 of the array, with the theme's dark label color.
         */
        public void enable() {
            TypedArray typedArray = getResources().obtainTypedArray(mImgArrayId);
            mImage.setImageDrawable(typedArray.getDrawable(0));

            mImage.setSelected(true);
            mText.setTextColor(AppConstant.LOCK_DARK);
        }

        /**
         * Dims the tab to a quarter of its opacity and removes its click listener, so taps on it
         * do nothing.
         */
        void unclickable() {
            try {
                if(mTab != null) {
                    mTab.setAlpha(0.25f);
                    mTab.setOnClickListener(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * OnOneClickListener handles the taps on the tabs and on the bottom-sheet options.
     */
    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {

        @Override
        public void onOneClick(View v) {
            switch (v.getId()) {
                case R.id.ll_tab_unlock:
                    mTargetTab = 0;
                    changeTab(0);
                    break;
                case R.id.ll_tab_location:
                    mTargetTab = 1;
                    changeTab(1);
                    break;
                case R.id.ll_tab_share:
                    // Shared locks cannot open share, activity log or settings, even if a listener
                    // is still attached.
                    if (isShared) {
                        return;
                    }
                    mTargetTab = 2;
                    // The passcode screen opens only when both the access type asks for a code and
                    // the lock data's requiresPasscode() agrees; otherwise the tab opens directly.
                    // A TOUCH access type opens the fingerprint screen instead.
                    if (isPasscodeRequired()) {
                        if (lsiLockData.requiresPasscode()) {
                            showPasscode(2);
                        } else {
                            changeTab(2);
                        }
                    } else if (isTouchIDRequired()) {
                        showFingerPrint(2);

                    } else {
                        changeTab(2);
                    }
                    break;
                case R.id.ll_tab_activitylog:
                    if (isShared) {
                        return;
                    }
                    mTargetTab = 3;
                    changeTab(3);
                    break;
                case R.id.ll_tab_settings:
                    if (isShared) {
                        return;
                    }
                    mTargetTab = 4;
                    if (isPasscodeRequired()) {
                        if (lsiLockData.requiresPasscode()) {
                            showPasscode(4);
                        } else {
                            changeTab(4);
                        }
                    } else if (isTouchIDRequired()) {
                        showFingerPrint(4);

                    } else {
                        changeTab(4);
                    }
                    break;
                case R.id.ll_cancel:
                    mBottomDialogNotificationAction.dismiss();
                    break;

                // This option deletes the lock: it needs the network and a connected lock. The
                // lock's logs are cleared over the connection first, and then the backend delete
                // runs.
                case R.id.txt_renew_rental:

                    mBottomDialogNotificationAction.dismiss();
                    if (!Utility.getInstance().isNetworkOnline(mContext)) {
                        AppUtils.getInstance().showToastMessage(mContext, getString(R.string.youMustBeOnlineToX, getString(R.string.deleteLock)));
                    } else {
                        // When the lock is not connected, nothing is deleted and only a short
                        // toast is shown.
                        if (lock.isConnected()) {

                                lock.clearLockLogs(getLsiLockData().getPassword());

                            deleteLock();
                        } else {
                            try {
                                Toast.makeText(mContext, getString(R.string.locknotconnected), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
                // Asks the connected lock for its log count using the stored password; the sheet
                // stays open.
                case R.id.txt_offlinecode:
                    if (getLsiLockData()!= null) {
                       lock.lockLogCount(getLsiLockData().getPassword());
                    }

                    break;

            }
        }
    };
}
