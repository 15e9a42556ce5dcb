/*
 * Stand-in for com.daimajia.swipe.adapters.RecyclerSwipeAdapter (no registry serves it). Written from the one
 * subclass in the app: a RecyclerView adapter whose rows each hold a SwipeLayout with the id
 * getSwipeLayoutResourceId(position) names.
 */
package com.daimajia.swipe.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private RecyclerView recyclerView;

    /** Id of the SwipeLayout inside the row at that position. */
    public abstract int getSwipeLayoutResourceId(int position);

    /** The list this adapter is attached to, or null; the swipe item manager finds rows through it. */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView == recyclerView)
            this.recyclerView = null;
    }
}
