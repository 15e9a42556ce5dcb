/*
 * Extends the click callback with a variant that reports whether the click was handled.
 */
package com.minetra.locksmart.interfaces;

import android.view.View;

public interface ActionBarClickHandledListener extends ActionBarClickListener {
    boolean OnActionBarClickHandled(View view);
}
