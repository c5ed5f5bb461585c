/*
 * Builds the common list layout: an optional toolbar over a framed ListView inside a
 * SwipeRefreshLayout, plus a loading indicator. Subclasses set their adapter through getListView()
 * in onActivityCreated and may register an OnLoadMoreListener. When the list is scrolled to its
 * end, a progress footer is added and the listener runs; onLoadMoreComplete() removes that footer
 * and allows the next load. applyTheme colours the toolbar, the list frame and the refresh
 * spinner.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

/**
 * Base of the list screens: a toolbar over a list with pull to refresh and, once a listener is
 * set, loading more at its end. Subclasses end a refresh with setSwipeToRefreshComplete() and a
 * load with onLoadMoreComplete().
 */
public abstract class NewBaseListFragment extends SwipeRefreshFeatureFragment {
    private View mRootLayout;
    private NewALCToolbar mToolbar;
    private View mListFrame;
    private ListView mListView;
    private View mLoadingIndicator;
    private View mLoadingMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * True from the moment a load starts until onLoadMoreComplete(); it blocks a second load and
     * says whether the footer is attached.
     */
    private boolean mIsLoadingMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_base_list, container, false);
        mRootLayout = view.findViewById(R.id.root_layout);
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        UIUtils.setVisible(mToolbar, hasToolbar());
        mListFrame = view.findViewById(R.id.list_frame);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        initSwipeToRefresh();
        mListView = (ListView) view.findViewById(android.R.id.list);
        mLoadingIndicator = view.findViewById(R.id.loading_indicator);
        // One progress view serves as the footer for every load.
        mLoadingMoreView = new ProgressBar(getActivity());
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Triggers when the last row is on screen: with 30 rows, first visible 22 plus 8
                // visible gives 30, which is at least 30. Empty lists and a load already running
                // are skipped.
                if (mOnLoadMoreListener != null && !mIsLoadingMore && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mIsLoadingMore = true;
                    // The footer adds a row, so totalItemCount grows by one while loading; the
                    // flag keeps this from triggering again.
                    mListView.addFooterView(mLoadingMoreView);
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
        return view;
    }

    public boolean hasToolbar() {
        return true;
    }

    public NewALCToolbar getToolbar() {
        return mToolbar;
    }

    public void hideToolBar() {
        UIUtils.setVisible(mToolbar, false);
    }

    /**
     * The list screens have no tab strip; kept for the screens that call it.
     */
    public void hideSlidingTabs() {
    }

    public ListView getListView() {
        return mListView;
    }

    public void setBackgroundColor(int color) {
        mRootLayout.setBackgroundColor(color);
    }

    /**
     * @param margin the list's margin on every side, in dp
     */
    public void setMarginLayout(int margin) {
        // margin is converted by UIUtils.valueToDp before being used as pixel margins on all four
        // sides.
        int px = UIUtils.valueToDp(margin, getActivity());
        ((FrameLayout.LayoutParams) mListFrame.getLayoutParams()).setMargins(px, px, px, px);
        // The margins were changed on the existing params object, so the layout must be asked for
        // again to apply them.
        mListFrame.requestLayout();
    }

    public void showListDividers(boolean show) {
        // Dividers are either 1 pixel high or hidden.
        mListView.setDividerHeight(show ? 1 : 0);
    }

    public void setListShown(boolean shown) {
        UIUtils.setVisible(mListView, shown);
    }

    public void showLoadingView(boolean show) {
        UIUtils.setVisible(mLoadingIndicator, show);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    public void onLoadMoreComplete() {
        // The guard makes extra calls harmless and never removes a footer that was not added.
        if (mIsLoadingMore) {
            mIsLoadingMore = false;
            mListView.removeFooterView(mLoadingMoreView);
        }
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
        mListFrame.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
    }
}
