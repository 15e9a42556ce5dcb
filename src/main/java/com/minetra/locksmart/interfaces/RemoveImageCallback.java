/*
 * Two callbacks: one removes by index, the other reports a selected image string with its index.
 */
package com.minetra.locksmart.interfaces;

public interface RemoveImageCallback {
    void removeImage(int i);
    void getSelectedImages(String image, int i);
}
