/*
 * Callback taking a passcode string together with the passcodeAdded flag.
 */
package com.minetra.locksmart.interfaces;

public interface DoorLockPasscodeListener {
    void onDoorLockPasscodeOK(String passcode, boolean passcodeAdded);
}
