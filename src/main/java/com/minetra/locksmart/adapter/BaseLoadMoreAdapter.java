/*
 * An ArrayAdapter that tracks whether paging has run out. Adding an empty batch through either
 * addAll marks the end, and from then on onLoadMore stops passing page requests to the listener.
 * clear removes the rows and resets that mark, so callers clear before reloading from the first
 * page to let loading start again.
 */
package com.minetra.locksmart.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.minetra.locksmart.interfaces.OnLoadMoreListener;

import java.util.Collection;
import java.util.List;

public class BaseLoadMoreAdapter<T> extends ArrayAdapter<T> {

    /**
     * Becomes true only when an empty batch is added, and false again only in clear.
     */
    private boolean isNoMoreData = false;
    private OnLoadMoreListener mOnLoadMoreListener;

    public BaseLoadMoreAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    public BaseLoadMoreAdapter(@NonNull Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public BaseLoadMoreAdapter(@NonNull Context context, int resource, @NonNull T[] objects) {
        super(context, resource, objects);
    }

    public BaseLoadMoreAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull T[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public BaseLoadMoreAdapter(@NonNull Context context, int resource, @NonNull List<T> objects) {
        super(context, resource, objects);
    }

    public BaseLoadMoreAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public void setOnLoadMoreListener (OnLoadMoreListener listener)    {
        mOnLoadMoreListener = listener;
    }


    /**
     * Does nothing when no listener is set, or when an empty batch has been added since the last
     * clear.
     */
    public void onLoadMore(int page) {
        if (mOnLoadMoreListener != null && isNoMoreData == false) {
            mOnLoadMoreListener.onLoadMore(page);
        }
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        super.addAll(collection);


        // Only a batch of zero items marks the end; a short batch that is not empty does not stop
        // paging.
        if(collection.size() < 1) {
            isNoMoreData = true;
        }
    }

    @Override
    public void addAll(T ... items) {
        super.addAll(items);

        // The varargs form follows the same rule, so calling addAll() with no arguments marks the
        // end.
        if(items.length < 1) {
            isNoMoreData = true;
        }
    }

    @Override
    public void clear()    {
        super.clear();
        isNoMoreData = false;
    }
}
