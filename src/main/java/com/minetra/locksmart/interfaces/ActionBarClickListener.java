/*
 * Single callback receiving the action bar view that was clicked.
 */
package com.minetra.locksmart.interfaces;

import android.view.View;

public interface ActionBarClickListener {
    void OnActionBarClick(View view);
}
