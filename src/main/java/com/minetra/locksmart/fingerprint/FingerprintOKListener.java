/*
 * Callback for a fingerprint match; FingerprintHandler always passes "success".
 */
package com.minetra.locksmart.fingerprint;

public interface FingerprintOKListener {
    void onFingerPrintOk(String status);
}
