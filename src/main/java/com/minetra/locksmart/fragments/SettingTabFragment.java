/*
 * Shows and edits one lock's settings: its name, photo, access mode (tap, touch ID or passcode,
 * plus a push-to-unlock toggle), notification switches, power-save, location and tracking modes,
 * and firmware status. onCreateView fills the widgets from the parent fragment's LsiLockTable and
 * then attaches listeners. Most user changes end in syncData, which writes every setting to the
 * local database and to the in-memory lock record, posts a backend update through the inner
 * SettingTabController and starts LockService with a synchronize action. Power-save and location
 * changes are first written to the connected lock; the matching write events either call syncData
 * on success or roll the switch back from stored preferences on failure. The fields access,
 * passcode and push_unlock hold the access state that the click handler, updateAccess, syncData
 * and the backend request all share.
 */
package com.minetra.locksmart.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.dralabex.Debug;
import app.dralabex.bluethooth.Lock;
import app.dralabex.data.Firmware;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.enums.Access;
import app.dralabex.events.FirmwareReadEvent;
import app.dralabex.events.LocationWriteEvent;
import app.dralabex.events.LockConnectionEvent;
import app.dralabex.events.PowerSaveWriteEvent;
import app.dralabex.events.TouchIDPassEvent;
import app.dralabex.network.BackendApiTask;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.DnBLocationService;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.SectionHeader;
import com.minetra.locksmart.customViews.SwitchTitleBody;
import com.minetra.locksmart.fingerprint.FingerprintOKListener;
import com.minetra.locksmart.glide.GlideImageLoader;
import com.minetra.locksmart.interfaces.PasscodeOKListener;
import com.minetra.locksmart.interfaces.SettingTabFragmentListener;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.BitmapHelper;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import me.grantland.widget.AutofitHelper;

/**
 * Must be a child of a LockTabBarControllerFragment, because onCreate casts the parent. Its host
 * activity must implement SettingTabFragmentListener, because onAttach casts the activity. Several
 * handlers call fragLink.lock and mListener directly, so the fragment only works when it is hosted
 * that way.
 */
public class SettingTabFragment extends AppBaseFragment implements PasscodeOKListener, FingerprintOKListener {
    private static final String TAG = SettingTabFragment.class.getSimpleName();
    /**
     * Bundle key under which mUploadPhotoFile is saved and restored. This lets a camera capture
     * that outlives a recreation of the fragment still find the file the camera wrote into.
     */
    private final String EXTRA_PHOTO_FILE = "photo_file";
    /**
     * The take and pick codes serve both ActivityCompat.requestPermissions and
     * startActivityForResult, so onRequestPermissionsResult and onActivityResult branch on the
     * same constants. REQUEST_OPEN_SETTING marks the return from the settings dialog opened
     * through AppUtils.showSettingDialog.
     */
    private final int REQUEST_PICK_PHOTO = 64;
    private final int REQUEST_TAKE_PHOTO = 65;
    private final int REQUEST_OPEN_SETTING = 66;
    private ScrollView scrollView;
    private ImageView imageView_lock_photo;
    private EditText editText_lock_name;
    private ImageView imageView_access_tap;
    private ImageView imageView_access_touch_id;

    private ImageView imageView_access_passcode;
    private ImageView imageView_access_push;
    private Switch switch_battery_level;
    private Switch switch_unlock_by_shared_user;
    private Switch switch_invite_accepted;
    private com.minetra.locksmart.customViews.SwitchTitleBody switch_power_save_mode;
    private com.minetra.locksmart.customViews.SwitchTitleBody switch_location_mode;
    private com.minetra.locksmart.customViews.SwitchTitleBody switch_tracking_mode;
    private SectionHeader set_passcode;
    private SectionHeader delete_passcode;
    private SectionHeader add_ic_card;
    private SectionHeader read_passcode;
    private SectionHeader unlock_remotely;
    private LockTabBarControllerFragment fragLink;
    private SettingTabFragmentListener mListener;
    /**
     * Starts as TAP and is replaced by the lock's stored access in onCreateView. After that, only
     * the tap click, a touch ID pass, fingerprint success or passcode success change it.
     */
    private Access access = Access.TAP;
    /**
     * Independent of access. updateAccess shows it as active only while location mode is off, and
     * the push click refuses to toggle it while location mode is on.
     */
    private boolean push_unlock = false;
    /**
     * An empty string means no passcode. The tap and fingerprint paths clear it and onPasscodeOK
     * sets it. The passcode click uses null or empty to choose how the passcode screen is opened.
     */
    private String passcode = "";
    private String fingerstatus = "";
    private Uri mImageURI;
    private String mCurrentPhotoPath;
    /**
     * Records which flow led to the settings dialog after a permanent denial. A RESULT_OK return
     * with REQUEST_OPEN_SETTING then restarts the camera when it is true and the picker when it is
     * false.
     */
    private boolean isFromCamera = false;
    private TextView textView_serial_number;
    private TextView textView_firmware;
    private TextView textView_latestFirmware;
    private TextView textView_firmwareStatus;
    private LinearLayout currentFirmware;
    private LinearLayout latestFirmware;
    private LinearLayout pushToUnlock;
    private SettingTabController settingTabController;
    /**
     * Holds the image to upload. For the camera it is the capture target; for the picker it is a
     * fresh file that receives the processed copy. uploadLockPhoto reads it, and a successful
     * upload resets it to null.
     */
    private File mUploadPhotoFile;
    private View textView_no_photo;
    private View progressBar_photo;
    /**
     * One listener serves every button and dispatches on the clicked view's id.
     */
    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_access_passcode:
                    // With no passcode stored, the passcode screen opens with both flags true and
                    // an empty code. Otherwise it opens with the second flag false and the current
                    // code.
                    if (passcode == null || passcode.isEmpty()) {
                        fragLink.showPasscode(SettingTabFragment.this, true, true, "");
                    } else {
                        fragLink.showPasscode(SettingTabFragment.this, true, false, passcode);

                    }
                    break;
                case R.id.imageView_access_touch_id:
                    fragLink.showFingerprint(SettingTabFragment.this);
                    break;
                case R.id.imageView_access_push:
                    // Push-to-unlock cannot be toggled while location mode is on: an alert is
                    // shown and the state stays as it is. This matches updateAccess, which draws
                    // the push icon at half alpha in that case.
                    if (switch_location_mode.isChecked()) {
                        mListener.showGenericAlert(getString(R.string.pushToUnlockWithLocation), null, true);
                    } else {
                        push_unlock = !push_unlock;
                        updateAccess();
                        syncData();
                    }
                    break;
                case R.id.imageView_access_tap:
                    // Choosing tap also clears the passcode, so syncData stores an empty code and
                    // the backend request sends one.
                    access = Access.TAP;
                    passcode = "";
                    updateAccess();
                    syncData();
                    break;
                case R.id.textView_tapToUpdate:
                    // Asks for storage permissions through the parent fragment, using request code
                    // 1.
                    fragLink.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    break;
                case R.id.set_passcode:
                    break;
                case R.id.rl_lock_photo:
                    // Replaces the process VM policy with one built with no detections, so
                    // StrictMode's VM checks are off when the camera or picker intent is sent
                    // later.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    // Item 0 is take photo and item 1 is choose from library; -1 means neither is
                    // preselected.
                    final String[] items = new String[]{getString(R.string.take_photo), getString(R.string.choose_from_library)};
                    final AlertDialog singleChoiceDialog =
                            new AlertDialog.Builder(getActivity())
                                    .setSingleChoiceItems(items, -1,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {

                                                    switch (which) {
                                                        case 0:
                                                            dialog.dismiss();
                                                            // From API 23 permissions are granted at run time.
                                                            // The camera needs storage write and camera
                                                            // permissions. If either is missing, both are
                                                            // requested under REQUEST_TAKE_PHOTO so that
                                                            // onRequestPermissionsResult can resume the capture.
                                                            // Below 23 they were granted at install and the
                                                            // camera opens at once.
                                                            if (Build.VERSION.SDK_INT >= 23) {
                                                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                                                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                                    ActivityCompat.requestPermissions(getActivity(), new String[]{
                                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_TAKE_PHOTO);
                                                                } else {
                                                                    dispatchTakePictureIntent();
                                                                }
                                                            } else {
                                                                dispatchTakePictureIntent();
                                                            }
                                                            break;
                                                        case 1:
                                                            dialog.dismiss();
                                                            if (Build.VERSION.SDK_INT >= 23) {
                                                                // The picker needs storage write and read
                                                                // permissions. If either is missing, both are
                                                                // requested under REQUEST_PICK_PHOTO, and
                                                                // onRequestPermissionsResult opens the picker after
                                                                // a grant.
                                                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                                                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                                    ActivityCompat.requestPermissions(getActivity(), new String[]{
                                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PICK_PHOTO);
                                                                } else {
                                                                    dispatchPickPictureIntent();
                                                                }
                                                            } else {
                                                                dispatchPickPictureIntent();
                                                            }
                                                            break;
                                                    }

                                                }
                                            }).setCancelable(true).create();

                    singleChoiceDialog.setCanceledOnTouchOutside(true);
                    singleChoiceDialog.show();
                    break;
                case R.id.read_passcode:
                    DateFormat zdf = new SimpleDateFormat("yy,MM,dd,HH,mm,ss");
                    Date now = new Date();
                    zdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    break;
                case R.id.delete_passcode:
                    // The delete dialog is offered only when the parent holds lock data.
                    if (fragLink != null && fragLink.getLsiLockData() != null) {
                        AlertDialog.Builder alert2 = new AlertDialog.Builder(mContext);
                        alert2.setTitle("Delete Passcode");
                        alert2.setMessage("Enter Passcode to be deleted");

                        final EditText input = new EditText(mContext);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        input.setLayoutParams(lp);
                        alert2.setView(input);
                        alert2.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String passHex = input.getText().toString().trim();
                                // pad the entered passcode with 'F' up to 20 characters
                                StringBuilder f = new StringBuilder(20);
                                // Appends one F per missing character. For example, "1234" gets 16
                                // Fs and becomes "1234FFFFFFFFFFFFFFFF". An entry of 20 or more
                                // characters gets nothing appended.
                                for (int i = passHex.length(); i < 20; ++i) {
                                    f.append("F");
                                }
                                passHex += f;

                            }
                        });

                        alert2.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        alert2.show();

                    }
                    break;
            }
        }
    };

    /**
     * Arguments are set to an empty bundle; all lock data comes from the parent fragment instead.
     */
    public static SettingTabFragment newInstance() {
        SettingTabFragment fragment = new SettingTabFragment();
        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // grantResults follows the order of the requested array: index 0 is storage write and
        // index 1 is camera. If either is denied and no rationale may be shown for the first, the
        // settings dialog opens. An empty array, which Android delivers when the request is
        // interrupted, takes the else branch and opens the camera.
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (grantResults.length > 0 &&
                    (grantResults[0] == PackageManager.PERMISSION_DENIED ||
                            grantResults[1] == PackageManager.PERMISSION_DENIED)) {

                // After a denial, shouldShowRequestPermissionRationale returns false when the user
                // chose not to be asked again, so only the system settings screen can grant the
                // permission.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    isFromCamera = true;
                    AppUtils.showSettingDialog(getActivity(), getString(R.string.permissionCameraReason), REQUEST_OPEN_SETTING);
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                }

            } else {
                dispatchTakePictureIntent();
            }

        } else if (requestCode == REQUEST_PICK_PHOTO) {
            // Same handling for the picker, where the order is storage write, then storage read.
            // isFromCamera is set false so that a return from settings reopens the picker.
            if (grantResults.length > 0 &&
                    (grantResults[0] == PackageManager.PERMISSION_DENIED ||
                            grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    isFromCamera = false;
                    AppUtils.showSettingDialog(getActivity(), getString(R.string.permissionCameraReason), REQUEST_OPEN_SETTING);
                }
            } else {
                dispatchPickPictureIntent();
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent is cast to LockTabBarControllerFragment. Any other parent type throws
        // ClassCastException; with no parent, fragLink is null.
        fragLink = (LockTabBarControllerFragment) getParentFragment();
        settingTabController = new SettingTabController();
        if (savedInstanceState != null) {

            // Restores the capture target so that a REQUEST_TAKE_PHOTO result arriving after
            // recreation processes the file the camera wrote.
            mUploadPhotoFile = (File) savedInstanceState.getSerializable(EXTRA_PHOTO_FILE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // File is Serializable, so the path goes into the bundle directly.
        outState.putSerializable(EXTRA_PHOTO_FILE, mUploadPhotoFile);

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_setting, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        imageView_lock_photo = view.findViewById(R.id.imageView_lock_photo);
        set_passcode = view.findViewById(R.id.set_passcode);
        delete_passcode = view.findViewById(R.id.delete_passcode);
        add_ic_card = view.findViewById(R.id.add_ic_card);
        read_passcode = view.findViewById(R.id.read_passcode);
        // The read-passcode row stays hidden even though it still receives the shared click
        // listener below.
        read_passcode.setVisibility(View.GONE);

        set_passcode.setOnClickListener(mOnButtonClickListener);
        delete_passcode.setOnClickListener(mOnButtonClickListener);
        add_ic_card.setOnClickListener(mOnButtonClickListener);
        read_passcode.setOnClickListener(mOnButtonClickListener);

        textView_no_photo = view.findViewById(R.id.textView_no_photo);
        progressBar_photo = view.findViewById(R.id.progressBar_photo);
        progressBar_photo.setVisibility(View.GONE);
        editText_lock_name = view.findViewById(R.id.editText_lock_name);
        // Lets the lock name shrink its text size to fit inside the field.
        AutofitHelper.create(editText_lock_name);
        view.findViewById(R.id.rl_lock_photo).setOnClickListener(mOnButtonClickListener);
        editText_lock_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action saves every setting and hides the keyboard, swallowing any
                // exception. Returning true consumes Done; any other action returns false so the
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mListener != null) {
                        try {
                            syncData();
                            mListener.hideSoftKeyboard();
                        } catch (Exception e) {
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        imageView_access_tap = view.findViewById(R.id.imageView_access_tap);
        imageView_access_touch_id = view.findViewById(R.id.imageView_access_touch_id);
        imageView_access_passcode = view.findViewById(R.id.imageView_access_passcode);
        imageView_access_push = view.findViewById(R.id.imageView_access_push);
        imageView_access_tap.setOnClickListener(mOnButtonClickListener);
        imageView_access_touch_id.setOnClickListener(mOnButtonClickListener);
        imageView_access_passcode.setOnClickListener(mOnButtonClickListener);
        imageView_access_push.setOnClickListener(mOnButtonClickListener);

        switch_battery_level = view.findViewById(R.id.switch_battery_level);
        switch_unlock_by_shared_user = view.findViewById(R.id.switch_unlock_by_shared_user);
        switch_invite_accepted = view.findViewById(R.id.switch_invite_accepted);
        switch_power_save_mode = view.findViewById(R.id.switch_power_save_mode);
        switch_location_mode = view.findViewById(R.id.switch_location_mode);
        switch_tracking_mode = view.findViewById(R.id.switch_tracking_mode);

        textView_serial_number = view.findViewById(R.id.textView_serial_number);
        textView_firmware = view.findViewById(R.id.textView_firmware);
        textView_latestFirmware = view.findViewById(R.id.textView_latestFirmware);
        textView_firmwareStatus = view.findViewById(R.id.textView_firmwareStatus);
        currentFirmware = (LinearLayout) view.findViewById(R.id.sectionCurrentFirmware);
        latestFirmware = (LinearLayout) view.findViewById(R.id.sectionLatestFirmware);
        latestFirmware.setVisibility(View.GONE);
        pushToUnlock = (LinearLayout) view.findViewById(R.id.push_to_unlock_button);
        view.findViewById(R.id.textView_tapToUpdate).setOnClickListener(mOnButtonClickListener);

        // Widgets are filled here, before the change listeners below are attached, so these
        // setChecked calls neither trigger syncData nor write to the lock. An exception anywhere
        // in this block leaves the later widgets unfilled.
        if (fragLink != null && fragLink.getLsiLockData() != null) {
            try {
                LsiLockTable lockData = fragLink.getLsiLockData();
                Utility.getInstance().setTextSafety(editText_lock_name, lockData.getName());


                // getLock_type is compared with equals, so it returns an object. Type 2 hides the
                // location switch; every other type shows it.
                if (lockData.getLock_type().equals(2)) {
                    switch_location_mode.setVisibility(View.GONE);
                } else {
                    switch_location_mode.setVisibility(View.VISIBLE);
                }
                switch_battery_level.setChecked(lockData.isNotify_battery());
                switch_unlock_by_shared_user.setChecked(lockData.isNotifyShareUnlock());
                switch_invite_accepted.setChecked(lockData.isNotify_invite_accepted());
                switch_power_save_mode.setChecked(lockData.isPower_save());
                switch_location_mode.setChecked(lockData.isLocation_enabled());
                // Tracking depends on location, so the location switch is locked while tracking is
                // on. The tracking listener and onLocationWrite apply the same rule.
                switch_location_mode.setEnabled(!lockData.isTracking_enabled());
                switch_tracking_mode.setChecked(lockData.isTracking_enabled());
                // The access state is loaded after the switches because updateAccess reads
                // switch_location_mode to decide how to draw the push icon.
                access = lockData.getAccessEnum();
                passcode = lockData.getPasscode();
                push_unlock = lockData.getPush_unlock_enabled();
                updateAccess();
                showPushToUnlock(fragLink.lock);


                // A null or empty URL shows the no-photo text. Otherwise Glide loads the remote
                // URL into the image view.
                if (lockData.getPhoto_url() == null || lockData.getPhoto_url().isEmpty()) {
                    textView_no_photo.setVisibility(View.VISIBLE);
                    imageView_lock_photo.setVisibility(View.GONE);
                } else {
                    textView_no_photo.setVisibility(View.GONE);
                    imageView_lock_photo.setVisibility(View.VISIBLE);
                    GlideImageLoader.Builder builder = new GlideImageLoader.Builder();
                    builder.build(lockData.getPhoto_url(), imageView_lock_photo);

                }
                textView_serial_number.setText(lockData.getSerial());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The three notification switches have no lock-side write. Each change goes straight to
        // syncData.
        switch_battery_level.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                syncData();
            }
        });

        switch_unlock_by_shared_user.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                syncData();
            }
        });

        switch_invite_accepted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                syncData();
            }
        });

        // Power save is written to the lock first. If the lock is not connected or the device is
        // offline, the switch is put back to the stored value. Otherwise a progress dialog opens
        // and powerSave is sent with the stored password: 20 when checked, 3600 when unchecked.
        // onPowerSaved finishes the change.
        switch_power_save_mode.setOnCheckedChangeListener(new SwitchTitleBody.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchTitleBody switchTitleBody, boolean isChecked) {
                try {
                    if (!fragLink.lock.isConnected()) {
                        mListener.showGenericAlert(getString(fragLink.lockNotConnectedError()), null, true);
                        switch_power_save_mode.setCheckedSilent(MySharedPreferences.getInstance(mContext).getLockData().getPower_save());
                    } else if (!Utility.getInstance().isNetworkOnline(getActivity())) {
                        AppUtils.getInstance().showToastMessage(mContext, getString(R.string.networkError));
                        switch_power_save_mode.setCheckedSilent(MySharedPreferences.getInstance(mContext).getLockData().getPower_save());
                    } else {
                        mListener.showProgressDialog();
                        if (switch_power_save_mode.isChecked()) {
                            fragLink.lock.powerSave(MySharedPreferences.getInstance(mContext).getLockData().getPassword(), 20);
                        } else {
                            fragLink.lock.powerSave(MySharedPreferences.getInstance(mContext).getLockData().getPassword(), 3600);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        switch_location_mode.setOnCheckedChangeListener(new SwitchTitleBody.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchTitleBody switchTitleBody, boolean isChecked) {
                try {
                    // enableLocation may revert the switch. updateAccess then redraws the push
                    // icon, which is dimmed while location is on.
                    enableLocation(isChecked);
                    updateAccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        switch_tracking_mode.setOnCheckedChangeListener(new SwitchTitleBody.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final SwitchTitleBody switchTitleBody, final boolean isChecked) {
                try {
                    // Turning tracking on also needs location on. CANT_CHANGE undoes the tracking
                    // toggle. NO_CHANGE, meaning location is already stored as on, syncs at once.
                    // WILL_CHANGE waits for onLocationWrite, which syncs on success and clears
                    // tracking on failure. Turning tracking off syncs at once and leaves location
                    // as it is.
                    if (isChecked) {
                        LocationState locationState = enableLocation(true);
                        switch (locationState) {
                            case CANT_CHANGE:
                                switch_tracking_mode.setCheckedSilent(false);
                                break;
                            case NO_CHANGE:
                                syncData();
                                break;
                            case WILL_CHANGE:
                            default:
                                break;

                        }
                    } else {
                        syncData();
                    }
                    // Runs in every case, so after any tracking change the location switch is
                    // enabled exactly when tracking is unchecked.
                    switch_location_mode.setEnabled(!switch_tracking_mode.isChecked());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Returns null until onCreateView has created the name field.
     */
    public String getName() {
        if (editText_lock_name == null) {
            return null;
        }
        return editText_lock_name.getText().toString();
    }

    private void dispatchPickPictureIntent() {
        startActivityForResult(Utility.getInstance().createPickPictureIntent(), REQUEST_PICK_PHOTO);
    }

    /**
     * From API 24 (N) the capture target is a new file shared through FileProvider, with authority
     * package name plus ".provider". Below 24 a plain file URI built from Utility's file path is
     * used. Either way, mUploadPhotoFile is the file that onActivityResult later processes and
     * uploads.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                mUploadPhotoFile = Utility.getInstance().createImageFile();
                mImageURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider",
                        mUploadPhotoFile);
                mCurrentPhotoPath = "file:" + mUploadPhotoFile.getAbsolutePath();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mImageURI = Uri.fromFile(new File(Utility.getInstance().getFilePath()));
            mUploadPhotoFile = new File(Utility.getInstance().getFilePath());
        }

        // The camera app writes the full image to this URI. When no camera app exists, the
        // ActivityNotFoundException below is caught and no result ever arrives.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageURI);

        try {
            takePictureIntent.putExtra("return-data", true);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        switch (requestCode) {
            case REQUEST_PICK_PHOTO:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (returnedIntent != null && returnedIntent.getData() != null) {
                    String realPath = Utility.getInstance()
                            .getRealPathFromUri(getActivity(), returnedIntent.getData());
                    File inputFile = new File(realPath);
                    try {
                        mUploadPhotoFile = Utility.getInstance().createImageFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If no image file can be created, the break skips processing and upload,
                        // so nothing is sent.
                        break;
                    }

                    BitmapHelper.getInstance().processImage(inputFile, mUploadPhotoFile);
                    if (settingTabController != null) {
                        settingTabController.uploadLockPhoto();
                    }
                }

                break;
            case REQUEST_TAKE_PHOTO:

                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                try {
                    Activity activity = getActivity();
                    if (resultCode == Activity.RESULT_OK) {
                        File outputFile = mUploadPhotoFile;
                        // Input and output are the same file here, so the capture is replaced by
                        // its processed version before upload.
                        BitmapHelper.getInstance().processImage(outputFile, outputFile);

                    }
                    if (settingTabController != null) {
                        settingTabController.uploadLockPhoto();
                    }
                } catch (Exception e) {
                }

                break;
            case REQUEST_OPEN_SETTING:
                Activity activity = getActivity();
                if (resultCode == Activity.RESULT_OK) {
                    if (isFromCamera) {
                        dispatchTakePictureIntent();
                    } else {
                        dispatchPickPictureIntent();
                    }
                }
                break;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host that does not implement the listener fails at attach time, with a message
            // naming the interface.
            mListener = (SettingTabFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + SettingTabFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. Callbacks that arrive later and use mListener need the fragment to be
        // attached.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes firmware state on every resume. A null firmware string shows as "--".
        showFirmwareVersion(fragLink.lock.firmware);
    }

    /**
     * Resets the three access icons to their small versions. Then only the icon of the current
     * access mode is swapped for the lock drawable, with its layer tinted LOCK_LIGHT. Any
     * exception, such as a call made before the views exist, is printed and leaves the icons
     * partly drawn.
     */
    public void updateAccess() {

        try {
            imageView_access_tap.setImageResource(R.drawable.small_lock_tap);
            imageView_access_touch_id.setImageResource(R.drawable.small_lock_touchid);
            imageView_access_passcode.setImageResource(R.drawable.small_lock_passcode);

            switch (access) {
                case TAP:
                    imageView_access_tap.setImageResource(R.drawable.drawable_lock);
                    GradientDrawable localTap = (GradientDrawable) ((LayerDrawable) imageView_access_tap.getDrawable())
                            .findDrawableByLayerId(R.id.drawable_lock);
                    localTap.setColor(AppConstant.LOCK_LIGHT);
                    break;
                case TOUCH:
                    imageView_access_touch_id.setImageResource(R.drawable.drawable_lock);
                    GradientDrawable localfinger = (GradientDrawable) ((LayerDrawable) imageView_access_touch_id.getDrawable())
                            .findDrawableByLayerId(R.id.drawable_lock);
                    localfinger.setColor(AppConstant.LOCK_LIGHT);
                    break;
                case CODE:
                    imageView_access_passcode.setImageResource(R.drawable.drawable_lock_passcode);
                    GradientDrawable localpasscode = (GradientDrawable) ((LayerDrawable) imageView_access_passcode.getDrawable())
                            .findDrawableByLayerId(R.id.drawable_lock_passcode);
                    localpasscode.setColor(AppConstant.LOCK_LIGHT);
                    break;
            }

            // Push is shown as active only when push_unlock is true and location mode is off,
            // matching the rule in the push click handler.
            if (push_unlock && !switch_location_mode.isChecked()) {
                imageView_access_push.setImageResource(R.drawable.small_lock_push_active);
            } else {
                imageView_access_push.setImageResource(R.drawable.small_lock_push);
            }

            if (push_unlock && !switch_location_mode.isChecked()) {
                imageView_access_push.setImageResource(R.drawable.drawable_lock);
                GradientDrawable localPush = (GradientDrawable) ((LayerDrawable) imageView_access_push.getDrawable())
                        .findDrawableByLayerId(R.id.drawable_lock);
                localPush.setColor(AppConstant.LOCK_LIGHT);
            }
            // An alpha of 127 out of 255 draws the push icon at about half opacity while location
            // mode is on.
            if (switch_location_mode.isChecked()) {
                imageView_access_push.setImageAlpha(127);
            } else {
                imageView_access_push.setImageAlpha(255);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Persists the whole screen. The serial is empty when fragLink is null or the lookup throws;
     * in that case the database and in-memory writes are skipped, but the backend update and the
     * LockService sync still run. Boolean columns are written as the strings "1" or "0". For
     * example, a checked battery switch stores "1".
     */
    public void syncData() {

        String serial = "";
        try {
            if (fragLink != null)
                serial = fragLink.getLsiLockData().getSerial();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!serial.isEmpty()) {
            DBHelper.getInstance((Context) mListener).lsiLockModel().updateLockName(serial,
                    editText_lock_name.getText().toString());
            DBHelper.getInstance((Context) mListener).lsiLockModel().updateLockPasscode(serial,
                    passcode);
            DBHelper.getInstance((Context) mListener).lsiLockModel().updatePushUnlock(serial,
                    "" + (push_unlock ? 1 : 0));
            DBHelper.getInstance((Context) mListener).lsiLockModel().updateLockNotificationBatery(serial,
                    "" + (switch_battery_level.isChecked() ? 1 : 0));

            DBHelper.getInstance((Context) mListener).lsiLockModel().updateLockSHareUnlock(serial,
                    "" + (switch_unlock_by_shared_user.isChecked() ? 1 : 0));
            DBHelper.getInstance((Context) mListener).lsiLockModel().updateLockInviteAccepted(serial,
                    "" + (switch_invite_accepted.isChecked() ? 1 : 0));
            DBHelper.getInstance((Context) mListener).lsiLockModel().updateLockPowerSafe(serial,
                    "" + (switch_power_save_mode.isChecked() ? 1 : 0));
            DBHelper.getInstance((Context) mListener).lsiLockModel().updateLockLocationEnable(serial,
                    "" + (switch_location_mode.isChecked() ? 1 : 0));
            DBHelper.getInstance((Context) mListener).lsiLockModel().updateLockTrackingEnable(serial,
                    "" + (switch_tracking_mode.isChecked() ? 1 : 0));


            // Rearms the alarm with whether the location service is needed. This happens after the
            // location and tracking columns above have been written.
            AppUtils.getInstance().setAlarm(getContext(),AppUtils.getInstance().isLocationServiceNeeded(getContext()));


            if (fragLink != null) {
                try {

                    // The parent's shared LsiLockTable is updated field by field from the same
                    // widgets, so the parent and the database row stay consistent with this
                    // screen.
                    LsiLockTable lockData = fragLink.getLsiLockData();
                    lockData.setName(editText_lock_name.getText().toString());
                    lockData.setAccess(access.value);
                    lockData.setPasscode(passcode);
                    lockData.setPush_unlock_enabled(push_unlock);
                    lockData.setNotify_battery(switch_battery_level.isChecked());
                    lockData.setNotify_share_unlock(switch_unlock_by_shared_user.isChecked());
                    lockData.setNotify_invite_accepted(switch_invite_accepted.isChecked());
                    lockData.setPower_save(switch_power_save_mode.isChecked());
                    lockData.setLocation_enabled(switch_location_mode.isChecked());
                    lockData.setTracking_enabled(switch_tracking_mode.isChecked());
                    fragLink.setLsiLockData(lockData);
                    // The access mode has no column update of its own: the whole row is rewritten.
                    DBHelper.getInstance((Context) mListener).lsiLockModel().insert(lockData);
                    fragLink.updateLockName(lockData.getName());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The backend update is attempted even without a serial. updateLock itself returns early
        // when the device is offline.
        if (settingTabController != null) {
            settingTabController.updateLock();
        }
        Intent intent = new Intent(getActivity(), LockService.class);
        // getActivity must be non-null here, because it supplies both the intent's context and
        // startService.
        intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SYNCHRONIZE");
        getActivity().startService(intent);

    }

    /**
     * Compares the request with the location flag in stored preferences, not with the switch. For
     * example, tracking turned on with location stored off and the lock connected: false differs
     * from true, so locationOn is sent with the stored password, the location switch is checked,
     * and WILL_CHANGE is returned. If the lock is disconnected, the switch goes back to the stored
     * value; if the mode is unsupported or the device offline, the switch is set to the opposite
     * of on.
     */
    private LocationState enableLocation(boolean on) {
        if (MySharedPreferences.getInstance(mContext).getLockData().getLocation_enabled() == on) {
            return LocationState.NO_CHANGE;
        }
        if (!fragLink.lock.isConnected()) {
            mListener.showGenericAlert(getString(fragLink.lockNotConnectedError()), null, true);
            switch_location_mode.setCheckedSilent(MySharedPreferences.getInstance(mContext).getLockData().getLocation_enabled());
            return LocationState.CANT_CHANGE;
        }
        if (!fragLink.lock.supportsLocationMode()) {
            mListener.showGenericAlert(getString(R.string.locationModeUnavailable), null, true);
            switch_location_mode.setCheckedSilent(!on);
            return LocationState.CANT_CHANGE;

        }
        if (!Utility.getInstance().isNetworkOnline(getActivity())) {
            AppUtils.getInstance().showToastMessage(mContext, getString(R.string.networkError));
            switch_location_mode.setCheckedSilent(!on);
            return LocationState.CANT_CHANGE;
        }
        mListener.showProgressDialog();
        if (on) {
            fragLink.lock.locationOn(MySharedPreferences.getInstance(mContext).getLockData().getPassword());
        } else {
            fragLink.lock.locationOff(MySharedPreferences.getInstance(mContext).getLockData().getPassword());
        }

        // This matters when the call comes from the tracking listener, where the location switch
        // has not been toggled by the user.
        if (switch_location_mode.isChecked() != on) {
            switch_location_mode.setCheckedSilent(on);
        }
        // When location is being turned on, the device's location setting is also checked.
        if (on) {
            DnBLocationService.checkLocationEnabled(getContext());
        }
        return LocationState.WILL_CHANGE;
    }

    /**
     * Returns the photo to full opacity after the half-alpha dimming applied during upload, and
     * hides the upload's progress bar.
     */
    public void uploadPhotoFail(boolean showErrorToast) {
        // Callers pass false when they show their own message, as the offline path of
        // uploadLockPhoto does.
        if (showErrorToast) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.uploadPhotoError);
        }
        imageView_lock_photo.setAlpha(1.0f);
        progressBar_photo.setVisibility(View.GONE);
    }

    /**
     * When the lock needs an update, the latest-firmware section appears with Firmware.latest's
     * version. Otherwise the current section appears with either an unsupported or an up-to-date
     * status. onLockConnection passes null on disconnect, so the version then reads "--".
     */
    public void showFirmwareVersion(String version) {
        if (version == null) {
            version = "--";
        }
        textView_firmware.setText(version);

        if (fragLink.lock.requiresUpdate()) {
            currentFirmware.setVisibility(View.GONE);
            latestFirmware.setVisibility(View.VISIBLE);
            textView_latestFirmware.setText(getString(R.string.latestVersion) + ": " + Firmware.latest.getVersion());
        } else {
            currentFirmware.setVisibility(View.VISIBLE);
            latestFirmware.setVisibility(View.GONE);
            if (fragLink.lock.unsupportedFirmware()) {
                textView_firmwareStatus.setText(R.string.firmwareUnsupported);
            } else {
                textView_firmwareStatus.setText(R.string.firmware_up_to_date);
            }
        }
    }

    private void showPushToUnlock(Lock lock) {
        // The push-to-unlock row is visible only when the database reports the feature as
        // available for this lock's serial.
        pushToUnlock.setVisibility(DBHelper.getInstance(getActivity()).isPushToUnlockAvailable(lock.serial) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPowerSaved(PowerSaveWriteEvent event) {
        if (!fragLink.lock.equals(event.getLock())) {
            return;
        }
        mListener.dismissProgressDialog();
        if (event.success) {
            syncData();
        } else {
            try {
                mListener.showGenericAlert(getString(fragLink.lockNotConnectedError()), null, true);
                switch_power_save_mode.setCheckedSilent(MySharedPreferences.getInstance(mContext).getLockData().getPower_save());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLocationWrite(LocationWriteEvent event) {
        if (!fragLink.lock.equals(event.getLock())) {
            return;
        }
        mListener.dismissProgressDialog();
        if (event.success) {
            updateAccess();
            syncData();
        } else {
            try {
                mListener.showGenericAlert(getString(fragLink.lockNotConnectedError()), null, true);
                switch_location_mode.setCheckedSilent(MySharedPreferences.getInstance(mContext).getLockData().getLocation_enabled());
                if (event.on) {
                    switch_tracking_mode.setCheckedSilent(false);
                }
                switch_location_mode.setEnabled(!switch_tracking_mode.isChecked());
                updateAccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTouchIDPass(TouchIDPassEvent event) {
        String source = event.getSource();
        // Only touch ID passes whose source equals this class's TAG change the access mode, so
        // prompts started elsewhere are ignored.
        if (!source.equals(TAG)) {
            return;
        }
        Log.d("touchID", "******");
        access = Access.TOUCH;
        updateAccess();
        syncData();
    }

    @Override
    public void onPasscodeOK(String passcode) {
        Log.d("touchID", "#####");
        // Switches to passcode access and keeps the confirmed code. It saves before popOneFragment
        // closes the passcode screen.
        access = Access.CODE;
        this.passcode = passcode;
        updateAccess();
        syncData();

        mListener.popOneFragment();
    }

    @Override
    public void onFingerPrintOk(String fingerstatus) {
        // Fingerprint access keeps no passcode, so the code is cleared before saving.
        access = Access.TOUCH;
        passcode = "";
        this.fingerstatus = fingerstatus;
        updateAccess();
        syncData();
        mListener.popOneFragment();
    }

    @Override
    public void onFirmwareVersionRead(FirmwareReadEvent event) {
        // Ignores other locks. It also ignores events that arrive while the fragment is detached
        // or before the firmware view exists.
        if (!fragLink.lock.equals(event.getLock())) {
            return;
        }
        if (getActivity() == null || textView_firmware == null) {
            return;
        }
        Debug.getInstance().e(TAG, "GOT FIRMWARE VERSION!!! &#*()@&*#@&#(*&@#(*&@#*(");
        showFirmwareVersion(event.getVersion());
    }

    @Override
    public void onLockConnection(LockConnectionEvent event) {
        if (!fragLink.lock.equals(event.getLock())) {
            return;
        }
        // On connect, only push-to-unlock availability is refreshed. On disconnect, the firmware
        // row falls back to "--".
        if (event.isConnected){
            showPushToUnlock(event.getLock());
        }else{
            showFirmwareVersion(null);
        }
    }

    @Override
    protected void updateAppThemeColor() {
        scrollView.setBackgroundColor(AppConstant.LOCK_LIGHT);
    }

    /**
     * Result of enableLocation. CANT_CHANGE means the switch was reverted, WILL_CHANGE means a
     * lock write is pending, and NO_CHANGE means the stored value already matches.
     */
    private enum LocationState {
        CANT_CHANGE,
        WILL_CHANGE,
        NO_CHANGE
    }

    /**
     * Builds the two backend tasks and hands them to the host through mListener.onPostBackendTask.
     * A log-out response returns the user to the login activity.
     */
    private final class SettingTabController {
        private AppApiController api = AppApiController.getInstance();

        public void updateLock() {

            // When the device is offline, the backend update is dropped; the local database has
            // already been updated by syncData.
            if (!Utility.getInstance().isNetworkOnline(getActivity())) {
                return;
            }

            BackendApiTask<ProtocolData.UpdateLockAPI, ProtocolData.UpdateLockResponse> task = new BackendApiTask<ProtocolData.UpdateLockAPI, ProtocolData.UpdateLockResponse>(SettingTabFragment.this) {

                @Override
                public ProtocolData.UpdateLockAPI setupRequest() {
                    // The request reads the fields and widgets when setupRequest runs, not when
                    // updateLock is called. With no parent fragment, the serial is "X". Otherwise
                    // the parent's displayed name is updated too.
                    ProtocolData.UpdateLockAPI request = new ProtocolData.UpdateLockAPI();
                    request.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    request.setName(editText_lock_name.getText().toString());
                    String serial = "X";
                    if (fragLink != null) {
                        serial = fragLink.getLsiLockData().getSerial();
                        fragLink.updateLockName(request.getName());
                    }
                    request.setSerial(serial);
                    request.setAccess(access);
                    request.setPushUnlockEnabled(push_unlock);
                    request.setPowerSave(switch_power_save_mode.isChecked());
                    request.setNotifyBattery(switch_battery_level.isChecked());
                    request.setNotifyShareUnlock(switch_unlock_by_shared_user.isChecked());
                    request.setNotifyInviteAccepted(switch_invite_accepted.isChecked());
                    request.setLocationEnabled(switch_location_mode.isChecked());
                    request.setTrackingEnabled(switch_tracking_mode.isChecked());
                    request.setPasscode(passcode);

                    return request;
                }

                @Override
                public ProtocolData.UpdateLockResponse handleRequest(ProtocolData.UpdateLockAPI request) {
                    return api.updateLock(request);
                }

                @Override
                public void onLogOut() {
                    mListener.logoutToLoginActivity();
                }
            };

            mListener.onPostBackendTask(task);
        }

        public void uploadLockPhoto() {
            // With no file to upload, the generic error toast is shown. When offline, the view is
            // restored without that toast and a "must be online" message is shown instead.
            if (mUploadPhotoFile == null) {
                uploadPhotoFail(true);
                return;
            }

            if (!Utility.getInstance().isNetworkOnline(getActivity())) {
                uploadPhotoFail(false);
                AppUtils.getInstance().showToastMessage(mContext,
                        getString(R.string.youMustBeOnlineToX, getString(R.string.uploadLockPhoto)));
                return;
            }

            // The photo is dimmed to half alpha and the progress bar shown. onSuccess or
            // uploadPhotoFail undoes both.
            progressBar_photo.setVisibility(View.VISIBLE);
            imageView_lock_photo.setAlpha(0.5f);

            BackendApiTask<ProtocolData.UploadLockPhotoAPI, ProtocolData.UploadLockPhotoResponse> task = new BackendApiTask<ProtocolData.UploadLockPhotoAPI, ProtocolData.UploadLockPhotoResponse>(SettingTabFragment.this) {

                @Override
                public ProtocolData.UploadLockPhotoAPI setupRequest() {
                    ProtocolData.UploadLockPhotoAPI api = new ProtocolData.UploadLockPhotoAPI();

                    api.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    api.setSerial(fragLink != null ? fragLink.getLsiLockData().getSerial() : "X");

                    return api;
                }

                @Override
                public ProtocolData.UploadLockPhotoResponse handleRequest(ProtocolData.UploadLockPhotoAPI request) {
                    return api.updateLockPhoto(request, mUploadPhotoFile);
                }

                @Override
                public void onSuccess(ProtocolData.UploadLockPhotoResponse response) {
                    progressBar_photo.setVisibility(View.GONE);
                    GlideImageLoader.Builder builder = new GlideImageLoader.Builder();
                    // Shows the local file that was just uploaded, prefixed as a file URI, rather
                    // than downloading the returned URL. The reference is then cleared, so the
                    // next pick or capture starts with a new file.
                    builder.build("file:///" + mUploadPhotoFile.getAbsolutePath(), imageView_lock_photo);
                    imageView_lock_photo.setAlpha(1.0f);
                    imageView_lock_photo.setVisibility(View.VISIBLE);
                    mUploadPhotoFile = null;

                    if (fragLink != null) {
                        String serial = fragLink.getLsiLockData().getSerial();
                        // The returned URL is stored in the database and in the parent's record,
                        // so the next onCreateView loads the photo from that URL.
                        DBHelper.getInstance((Context) mListener).lsiLockModel().updatePhoto(serial,
                                response.getPhotoUrl());
                        fragLink.getLsiLockData().setPhoto_url(response.getPhotoUrl());
                    }
                }


                @Override
                public void onError(int statusCode, String errorMessage) {
                    uploadPhotoFail(true);
                }

                @Override
                public void onLogOut() {
                    mListener.logoutToLoginActivity();
                }
            };

            mListener.onPostBackendTask(task);
        }
    }
}
