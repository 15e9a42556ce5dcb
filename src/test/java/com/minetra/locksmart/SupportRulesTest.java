package com.minetra.locksmart;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;
import android.view.View;

import androidx.lifecycle.Observer;

import app.dralabex.LockConstant;
import app.dralabex.bluethooth.Peripheral;
import app.dralabex.bluethooth.enums.Characteristic;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.network.data.response.GetLocksResponse;

import com.minetra.locksmart.activity.LockSmartActivity;
import com.minetra.locksmart.bluetooth.LockManager;
import com.minetra.locksmart.bluetooth.Manager;
import com.minetra.locksmart.fragments.FirstNewFragment;
import com.minetra.locksmart.fragments.PasscodeFragment;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.viewModel.LockListViewModel;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the app's support classes carry, through their callers: storing a locks reply for the lock
 * list, telling a wrong passcode from a right one, and which adverts the lock scanner takes.
 */
public class SupportRulesTest extends AppTestBase {

    @Test
    public void locksReplyIsStoredAndListedOwnedFirst() {
        DBHelper db = DBHelper.getInstance(context);
        db.doLogout();
        db.insertOneLock(new LsiLockTable("0F0000000001", app.dralabex.enums.AccessType.OWNED), false);
        // a locks/get.json reply as the server sends it
        GetLocksResponse reply = LockConstant.GSON.fromJson("{"
                + "\"locks\":[{\"serial\":\"0F0000000003\",\"name\":\"Zed gate\",\"access_type\":\"\",\"shared\":false,"
                + "\"shared_users\":[{\"id\":\"U9\",\"first_name\":\"Sam\",\"serial\":\"0F0000000003\"}]}],"
                + "\"shared_locks\":[{\"serial\":\"0F0000000002\",\"name\":\"Alpha shed\",\"access_type\":\"always\",\"shared\":true}]}", GetLocksResponse.class);

        AppUtils.getInstance().processGetLockData(context, reply, true);

        assertNull("a lock missing from a full reply is dropped", db.getOneLock("0F0000000001"));
        assertEquals("Sam", db.getSharedUser("U9").getFirst_name());
        List<LsiLockTable> shown = shown(new LockListViewModel((Application) context));
        assertEquals(2, shown.size());
        assertEquals("0F0000000003", shown.get(0).getSerial());
        assertEquals(false, shown.get(0).isShared());
        assertEquals("Alpha shed", shown.get(1).getName());
        assertEquals(true, shown.get(1).isShared());

        // without reload the reply only adds and updates
        reply.getSharedLocks().clear();
        reply.getLocks().get(0).setName("Gate");
        AppUtils.getInstance().processGetLockData(context, reply, false);
        shown = shown(new LockListViewModel((Application) context));
        assertEquals(2, shown.size());
        assertEquals("Gate", shown.get(0).getName());
    }

    @Test
    public void passcodeKeypadTellsWrongCodeFromRight() throws Exception {
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        String serial = "A1B2C3D4E5F6";
        String target = sha256Hex("1234");
        DBHelper.getInstance(context).deletePasscodeBanSolo(serial);

        AtomicReference<String> ok = new AtomicReference<>();
        PasscodeFragment wrong = PasscodeFragment.newInstance(false, true, target, serial);
        wrong.setFragLink(ok::set);
        home.addFragment(wrong);
        awaitTop(home, PasscodeFragment.class);
        type(home, R.id.button5, R.id.button6, R.id.button7, R.id.button8);
        awaitToast(context.getString(R.string.PasscodeLockMismatchDescription));
        assertNull(ok.get());
        assertEquals(1, DBHelper.getInstance(context).getPasscodeFailCount(serial));
        awaitTop(home, FirstNewFragment.class);

        PasscodeFragment right = PasscodeFragment.newInstance(false, true, target, serial);
        right.setFragLink(ok::set);
        home.addFragment(right);
        awaitTop(home, PasscodeFragment.class);
        type(home, R.id.button1, R.id.button2, R.id.button9, R.id.button_delete, R.id.button3, R.id.button4);
        await("passcode accepted", () -> ok.get() != null);
        assertEquals(target, ok.get());
        assertEquals(0, DBHelper.getInstance(context).getPasscodeFailCount(serial));
    }

    @Test
    public void scannerTakesLockAdvertsAndRejectsIBeacons() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        List<Peripheral> discovered = new ArrayList<>();
        Manager.ScanningListener listener = new Manager.ScanningListener() {
            public void managerDidStartScanning(Manager manager) { }
            public void managerDidStopScanning(Manager manager) { }
            public void managerDidDiscover(Peripheral peripheral) { discovered.add(peripheral); }
            public void managerDidValidateServices(Peripheral peripheral) { }
            public void managerDidBluetoothStateChanged(Manager manager, boolean enabled) { }
        };
        LockManager manager = new LockManager(context);
        manager.setScanningListener(listener);
        manager.startScanning();
        idle();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        assertEquals(1, scanner.getActiveScans().size());
        ScanCallback callback = scanner.getActiveScans().get(0).scanCallback();
        BluetoothDevice device = adapter.getRemoteDevice("F6:E5:D4:C3:B2:A1");

        // an iBeacon whose scan response also names the lock service and DB19 data is still a beacon
        byte[] beacon = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN)
                .put(flags()).put(new byte[]{26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15}).put(new byte[20]).put((byte) -59)
                .put(lockService()).put(db19("A1B2C3D4E5F6")).array();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(device, beacon));
        idle();
        assertTrue(discovered.isEmpty());

        // the same device advertising as a lock (flags, lock service, DB19 + serial) is taken
        byte[] lock = ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN)
                .put(flags()).put(lockService()).put(db19("A1B2C3D4E5F6")).array();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(device, lock));
        idle();
        assertEquals(1, discovered.size());
        assertEquals("A1B2C3D4E5F6", discovered.get(0).getManufacturerData());
        manager.destroy();
    }

    private List<LsiLockTable> shown(LockListViewModel model) {
        AtomicReference<List<LsiLockTable>> seen = new AtomicReference<>();
        Observer<List<LsiLockTable>> observer = seen::set;
        model.getLocksList().observeForever(observer);
        await("lock list", () -> seen.get() != null);
        model.getLocksList().removeObserver(observer);
        return seen.get();
    }

    private void type(LockSmartActivity home, int... keys) {
        View keypad = top(home).requireView();
        for (int key : keys) {
            click(keypad.findViewById(key));
        }
    }

    private static String sha256Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static ScanResult result(BluetoothDevice device, byte[] record) {
        return new ScanResult(device, ScanRecord.parseFromBytes(record), -60, SystemClock.elapsedRealtimeNanos());
    }

    private static byte[] flags() {
        return new byte[]{2, 0x01, 0x06};
    }

    private static byte[] lockService() {
        UUID service = Characteristic.LOCK_SERVICE.uuid();
        return ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put((byte) 17).put((byte) 0x07)
                .putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits()).array();
    }

    private static byte[] db19(String serial) {
        ByteBuffer b = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).put((byte) 9).put((byte) 0xFF)
                .putShort((short) 0xDB19);
        for (int i = 0; i < 12; i += 2) {
            b.put((byte) Integer.parseInt(serial.substring(i, i + 2), 16));
        }
        return b.array();
    }
}
