/*
 * Click callback for a list item, given its position and view.
 */
package com.minetra.locksmart.interfaces;

import android.view.View;

public interface RecyclerCallBack {
    void onClick(int position, View view);
}
