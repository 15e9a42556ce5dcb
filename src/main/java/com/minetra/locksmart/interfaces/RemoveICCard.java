/*
 * Single callback, removeIccard, taking one String parameter named image.
 */
package com.minetra.locksmart.interfaces;

public interface RemoveICCard {
    void removeIccard(String image);
}
