/*
 * Declares the callbacks a host implements for a fragment that searches for devices. The fragment
 * reports a found device either as a Lock with its name and address or as an
 * ExtendedBluetoothDevice. It can also build and swap the action bar, navigate back, prompt for
 * Bluetooth and location permission, and show alerts.
 */
package com.minetra.locksmart.interfaces;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import app.dralabex.bluethooth.Lock;

import com.minetra.locksmart.customViews.ActionBarController;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

public interface SearchingFragmentListener extends AppBaseInterface {
    void finishSearchingDevice(Lock model, String lockName, String lockAddress);

    ActionBarController createActionBarController(int layoutResId, ActionBarClickListener listener);
    void updateActionBar(ActionBarController newController, ActionBarClickListener listener);

    void popToActivity();

    void askEnableBluetooth();

    boolean hasLocationPermissions();

    void requestLocationPermissions(Fragment fragment);

    void showGenericAlert(String message, DialogInterface.OnClickListener onOkListener, boolean cancelable);

    void finishSearchingTTLOCKDevice(ExtendedBluetoothDevice device);
}
