/*
 * Callback pair for a completion signal and a record string to upload.
 */
package com.minetra.locksmart.interfaces;

public interface UnlockLockCallback {
    void onComplete();
    void onUploadRecord(String record);
}
