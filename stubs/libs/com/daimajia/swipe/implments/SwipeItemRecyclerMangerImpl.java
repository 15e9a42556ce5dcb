/*
 * Stand-in for com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl (no registry serves it). Written from
 * the app's calls: made for one adapter, it closes the swiped-open row at a position.
 */
package com.daimajia.swipe.implments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

public class SwipeItemRecyclerMangerImpl {
    private final RecyclerSwipeAdapter<?> adapter;

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /** Closes the SwipeLayout of the row shown at that adapter position; no-op if the row isn't on screen. */
    public void closeItem(int position) {
        RecyclerView list = adapter.getRecyclerView();
        if (list == null || position == RecyclerView.NO_POSITION)
            return;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null)
            return;
        View view = holder.itemView.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (view instanceof SwipeLayout)
            ((SwipeLayout) view).close();
    }
}
