/*
 * Callback contract for BusProvider listeners, with one method per event type that postEvent
 * dispatches. An implementer must provide every method, because each posted event is delivered by
 * calling exactly one of them.
 */
package app.dralabex.events;

public interface EventsCallbackInterface {

    public void onFirmwareVersionRead(FirmwareReadEvent event);

    public void onLockClose(LockCloseEvent event);

    public void onLockConnection(LockConnectionEvent event);

    public void onLockNewConnection(LockNewConnectionEvent event);

    public void onLockNewData(LockNewDataEvent event);

    public void onLockOpen(LockOpenEvent event);

    public void onRssiRead(RssiReadEvent event);

    public void lockAuthorize(LockAuthorizeEvent event);

    /**
     * Receives LockScanningEvent; unlike most events here, it carries no lock.
     */
    public void lockScanningEvent(LockScanningEvent event);

    public void nameWriteEvent(NameWriteEvent event);

    public void onBatteryNumber(BatteryNumberEvent event);

    /**
     * BluetoothEnabledEvent has no lock reference.
     */
    public void onBluetoothEnabled(BluetoothEnabledEvent event);

    public void onLocationWrite(LocationWriteEvent event);

    /**
     * LockListReloadEvent carries no data at all.
     */
    public void onLockListReload(LockListReloadEvent event);

    public void onLockRefreshInstance(LockRefreshInstanceEvent event);

    public void onOtaStartWritten(OtaStartWrittenEvent event);

    public void onPasswordWritten(PasswordWrittenEvent event);

    public void onDoorLockPasscode(DoorLockPasscodeEvent event);

    /**
     * Dispatched for PowerSaveWriteEvent.
     */
    public void onPowerSaved(PowerSaveWriteEvent event);

    public void pushToUnlockEvent(PushToUnlockSaveEvent event);

    /**
     * ScheduleResultEvent carries a schedule change and no lock.
     */
    public void scheduleResultEvent(ScheduleResultEvent event);

    public void onTouchIDPass(TouchIDPassEvent event);
}
