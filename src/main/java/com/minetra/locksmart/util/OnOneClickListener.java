package com.minetra.locksmart.util;

import android.os.SystemClock;
import android.view.View;

public abstract class OnOneClickListener implements View.OnClickListener {
  private final long MIN_CLICK_INTERVAL = 500;
  private long lastClickTime = 0;

  @Override
  public final void onClick(View v) {
    long currentTimeMillis = SystemClock.elapsedRealtime();
    long elapsedTime = currentTimeMillis - lastClickTime;
    // A click within half a second of the last accepted one, such as a double tap's second tap,
    // is dropped.
    if (elapsedTime - MIN_CLICK_INTERVAL > 0) {
      lastClickTime = currentTimeMillis;
      onOneClick(v);
    }
  }

  public abstract void onOneClick(View v);
}
