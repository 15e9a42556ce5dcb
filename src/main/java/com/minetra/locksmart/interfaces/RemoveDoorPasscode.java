/*
 * Single removal callback taking one String parameter named image.
 */
package com.minetra.locksmart.interfaces;

public interface RemoveDoorPasscode {
    void removePasscode(String image);
}
