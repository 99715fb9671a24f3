package com.tormelio.china.util;

import android.widget.AbsListView;

/**
 * Asks for the next page once the last rows come into view, and not again until the list has
 * grown. The page is 1 while nothing has been loaded, then 2, 3 … after each page has arrived.
 * When the item count drops, a new search cleared the list and the paging starts over.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int previousTotalItemCount = -1;
    private int page = 1;
    private boolean asked;

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < previousTotalItemCount) {
            page = 1;
            asked = false;
        } else if (previousTotalItemCount >= 0 && totalItemCount > previousTotalItemCount) {
            page++;
            asked = false;
        }
        previousTotalItemCount = totalItemCount;

        if (!asked && firstVisibleItem + visibleItemCount >= totalItemCount) {
            asked = true;
            onLoadMore(page, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
