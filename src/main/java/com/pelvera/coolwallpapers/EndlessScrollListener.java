/*
 * Calls onLoadMore with an increasing page number whenever scrolling brings the last row of the
 * loaded items into view, at most once for each item count.
 */
package com.pelvera.coolwallpapers;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Asks for page 1, 2, … once each, as the last row of what is loaded comes into view. */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final GridLayoutManager layoutManager;
    private int page;
    private int requestedAtCount;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int count = layoutManager.getItemCount();
        // With 20 items and 3 columns, reaching position 17 asks for page 1 and records 20; later
        // scrolls ask again only after the count grows. An empty page leaves the count unchanged,
        // so no later page is ever requested.
        if (count > requestedAtCount
            && layoutManager.findLastVisibleItemPosition() >= count - layoutManager.getSpanCount()) {
            requestedAtCount = count;
            onLoadMore(++page);
        }
    }

    public abstract void onLoadMore(int page);
}
