/*
 * Callback asking for more items, passed the current page number.
 */
package com.minetra.locksmart.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore(int currentPage);
}
