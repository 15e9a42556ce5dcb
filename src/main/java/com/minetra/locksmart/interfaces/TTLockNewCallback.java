/*
 * Reports a successfully added lock's MAC, name, version and scan model.
 */
package com.minetra.locksmart.interfaces;

public interface TTLockNewCallback {
    void onSuccessfullyAdded(String lockMac, String lockName, String version, String scanModel);
}
