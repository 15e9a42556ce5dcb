/*
 * Callback receiving a passcode string once it is accepted.
 */
package com.minetra.locksmart.interfaces;

public interface PasscodeOKListener {
    void onPasscodeOK(String passcode);
}
