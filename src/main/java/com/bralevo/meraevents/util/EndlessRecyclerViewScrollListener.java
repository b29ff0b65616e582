package com.bralevo.meraevents.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within a few rows of its end. A new request
 * is made only after the previous one has added rows; if the list shrinks (for example it was
 * cleared for a refresh) the page count starts again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /** Rows left below the last visible one when the next page is requested. */
    private static final int VISIBLE_THRESHOLD = 5;
    /** The server's pages are numbered from 1. */
    private static final int STARTING_PAGE_INDEX = 1;

    private final LinearLayoutManager mLayoutManager;
    /**
     * The page is incremented before onLoadMore, so the first request made by scrolling is for
     * page 2.
     */
    private int mCurrentPage = STARTING_PAGE_INDEX;
    private int mPreviousTotalItemCount = 0;
    /** True while waiting for a page; the first page is being loaded when the list is made. */
    private boolean mLoading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

        // A shrinking list means it was reset, so paging restarts. When the list is emptied,
        // loading stays true. Otherwise the empty list's last position, -1, plus 5 is 4 > 0, which
        // would ask for page 2 at once.
        if (totalItemCount < mPreviousTotalItemCount) {
            mCurrentPage = STARTING_PAGE_INDEX;
            mPreviousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                mLoading = true;
            }
        }
        // New rows ended the wait; their count becomes the base for the next check.
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }
        // With 10 rows, last visible position 5 gives 5+5 = 10, not > 10. Position 6 gives 11 >
        // 10, so page 2 is requested with totalItemsCount 10.
        if (!mLoading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            mCurrentPage++;
            onLoadMore(mCurrentPage, totalItemCount, view);
            // Loading stays true until the count grows, so a load that adds no rows blocks further
            // requests.
            mLoading = true;
        }
    }

    /** Loads the given page; totalItemsCount is the number of rows already in the list. */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
