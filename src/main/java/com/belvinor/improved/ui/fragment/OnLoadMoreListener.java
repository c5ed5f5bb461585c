package com.belvinor.improved.ui.fragment;

/**
 * Told when a paged list is scrolled to its end, to fetch the next page.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
