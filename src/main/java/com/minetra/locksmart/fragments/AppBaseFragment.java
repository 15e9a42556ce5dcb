/*
 * Base for the app's fragments, supplying the context, event-bus registration, a theme hook and a
 * spinner progress dialog. The context is captured in onAttach, and the fragment listens on the
 * shared BusProvider only between onResume and onPause. onViewCreated applies the subclass's theme
 * colors and creates the Handler used to post dialog work. Every EventsCallbackInterface callback
 * is implemented here as an empty method, so subclasses override only the events they handle.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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

public abstract class AppBaseFragment extends Fragment implements EventsCallbackInterface {

    /**
     * Set by either onAttach variant; it is null before the fragment is attached.
     */
    protected Context mContext;
    /**
     * Created in onViewCreated, so the dialog methods need the view to have been created first.
     */
    private Handler handler;
    public ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added on resume and removed on pause, so bus events reach the fragment only while it is
        // resumed.
        BusProvider.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().removeListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses use their view bindings in updateAppThemeColor, so they must inflate those
        // bindings in onCreateView, which runs before this.
        updateAppThemeColor();
        handler = new Handler();
    }

    /**
     * Each subclass colors its own views here; it is called once for each created view.
     */
    protected abstract void updateAppThemeColor();

    public void showProgressDialog(final String msg) {
        // Posting through the handler, which is created on the main thread in onViewCreated, runs
        // the dialog work on that thread whichever thread calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is built once and reused, so later calls only replace the message and
                // show it again.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        });
    }

    public void showProgressDialog() {
    }

    public void cancelProgressDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling before any dialog has been shown does nothing, because the field is
                // still null.
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        });
    }

    /**
     * Empty default handlers follow, so a subclass overrides only the bus events it needs.
     */
    @Override
    public void lockScanningEvent(LockScanningEvent event) {

    }

    @Override
    public void onLockNewConnection(LockNewConnectionEvent event) {

    }

    @Override
    public void onLockConnection(LockConnectionEvent event) {

    }

    @Override
    public void lockAuthorize(LockAuthorizeEvent event) {

    }

    @Override
    public void onLockClose(LockCloseEvent event) {

    }

    @Override
    public void onLockOpen(LockOpenEvent event) {

    }

    @Override
    public void onLockNewData(LockNewDataEvent event) {

    }

    @Override
    public void onOtaStartWritten(OtaStartWrittenEvent event) {

    }

    @Override
    public void onFirmwareVersionRead(FirmwareReadEvent event) {

    }

    @Override
    public void onDoorLockPasscode(DoorLockPasscodeEvent event) {

    }

    @Override
    public void onBatteryNumber(BatteryNumberEvent event) {

    }

    @Override
    public void onRssiRead(RssiReadEvent event) {

    }

    @Override
    public void nameWriteEvent(NameWriteEvent event) {

    }

    @Override
    public void onLocationWrite(LocationWriteEvent event) {

    }

    @Override
    public void onBluetoothEnabled(BluetoothEnabledEvent event) {

    }

    @Override
    public void onPasswordWritten(PasswordWrittenEvent event) {

    }

    @Override
    public void onPowerSaved(PowerSaveWriteEvent event) {

    }

    @Override
    public void pushToUnlockEvent(PushToUnlockSaveEvent event) {

    }

    @Override
    public void onTouchIDPass(TouchIDPassEvent event) {

    }

    @Override
    public void onLockRefreshInstance(LockRefreshInstanceEvent event) {

    }

    @Override
    public void onLockListReload(LockListReloadEvent event) {

    }

    @Override
    public void scheduleResultEvent(ScheduleResultEvent event) {

    }
}
