/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (no registry serves it). The app only makes
 * plain ListView calls on it, so this is a ListView that layouts can inflate.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
