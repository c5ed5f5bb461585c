/*
 * Builds the shared guest-book layout: a toolbar above a ViewPager whose page 0 is a
 * pull-to-refresh post list and page 1 a MapView, with swiping turned off so only code switches
 * pages. Subclasses fill the list through getRecyclerView(), register an OnLoadMoreListener and
 * call onLoadMoreComplete() when each extra page arrives. The map view is made in code, so the
 * lifecycle overrides forward resume, pause, destroy and low memory to it. Back is handled here
 * only while the child fragment manager has entries, and then goes to onBackClick().
 */
package com.belvinor.improved.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvinor.API.network.guestbook.GuestBookService;
import com.belvinor.API.network.guestbook.RetrofitGuestBookService;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCViewPager;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.MapView;

/**
 * Base of the guest book: a toolbar over two pages, the posts (pull to refresh, loading more at
 * the end) and their map, and a container (listContainer) where a post's page opens over both.
 * On a landscape screen the pages stand side by side when isDualScrollOnOrientation().
 */
public abstract class NewBaseGuestBook extends SwipeRefreshFeatureFragment {
    /**
     * Created in onCreate, so subclasses can use it from their own onCreate once super has run.
     */
    protected GuestBookService guestBookService;
    private View mRootLayout;
    private NewALCToolbar mToolbar;
    private ALCViewPager mViewPager;
    private View mListPage;
    private RecyclerView mRecyclerView;
    private ImageView mEmptyView;
    private View mLoadingIndicator;
    private MapView mMapView;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set when the end of the list is reached and cleared only by onLoadMoreComplete(), so one
     * load runs at a time; if a subclass never calls it, no further loads start.
     */
    private boolean mIsLoadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guestBookService = new RetrofitGuestBookService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_base_guest_book, container, false);
        mRootLayout = view.findViewById(R.id.root_layout);
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        UIUtils.setVisible(mToolbar, hasToolbar());
        // The list page is inflated without attaching, because the pager adds it to its container
        // in instantiateItem.
        mListPage = inflater.inflate(R.layout.guestbook_list_page, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mListPage.findViewById(R.id.swipe_refresh_layout);
        initSwipeToRefresh();
        mRecyclerView = (RecyclerView) mListPage.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int count = layoutManager.getItemCount();
                // Triggers when the last item is visible: with 20 rows, once position 19 shows. An
                // empty list never triggers, and the flag blocks repeat calls on every scroll step
                // while a load runs.
                if (mOnLoadMoreListener != null && !mIsLoadingMore && count > 0
                        && layoutManager.findLastVisibleItemPosition() == count - 1) {
                    mIsLoadingMore = true;
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
        mEmptyView = (ImageView) mListPage.findViewById(R.id.empty_view);
        mLoadingIndicator = mListPage.findViewById(R.id.loading_indicator);
        // Made in code rather than from the layout, so its lifecycle depends on the overrides at
        // the end of this class.
        mMapView = new MapView(getActivity());
        mViewPager = (ALCViewPager) view.findViewById(R.id.view_pager);
        // Swiping is off; pages change only through switchToListTab() and switchToMapTab().
        mViewPager.setPagingEnabled(false);
        // Read once when the view is built; a new orientation takes effect only when the view is
        // created again.
        final boolean dual = isDualScrollOnOrientation()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A subclass returning false from hasMapTab() gets a one-page pager holding only
                // the list.
                return hasMapTab() ? 2 : 1;
            }

            @Override
            public float getPageWidth(int position) {
                // In dual mode each page takes half the pager's width, so list and map are seen
                // together; otherwise each page fills it.
                return dual ? 0.5f : 1f;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same two views are reused every time; any position other than 0 gets the
                // map.
                View page = position == 0 ? mListPage : mMapView;
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        return view;
    }

    /**
     * Whether the list and the map stand side by side on a landscape screen.
     */
    public boolean isDualScrollOnOrientation() {
        // Together with a landscape screen, this decides the 0.5 page width in onCreateView.
        return true;
    }

    public boolean hasToolbar() {
        return true;
    }

    public NewALCToolbar getToolbar() {
        return mToolbar;
    }

    /**
     * The guest book has no tab strip; its toolbar switches the pages.
     */
    public void hideSlidingTabs() {
    }

    /**
     * The posts' map is a page of the book.
     */
    public boolean hasMapTab() {
        // Decides whether the pager has the map page at all.
        return true;
    }

    public MapView getMapView() {
        return mMapView;
    }

    /**
     * Page 0 is the list, page 1 the map.
     */
    public ViewPager getmViewPager() {
        return mViewPager;
    }

    public void switchToListTab() {
        mViewPager.setCurrentItem(0);
    }

    public void switchToMapTab() {
        // With only one page, ViewPager clamps this to page 0.
        mViewPager.setCurrentItem(1);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setBackgroundColor(int color) {
        mRootLayout.setBackgroundColor(color);
    }

    public void setEmptyViewImage(int resId) {
        mEmptyView.setImageResource(resId);
    }

    public void showEmptyImageView(boolean show) {
        UIUtils.setVisible(mEmptyView, show);
    }

    public void setListShown(boolean shown) {
        UIUtils.setVisible(mRecyclerView, shown);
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

    /**
     * Clears the flag so the next scroll to the end can load again.
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
    }

    /**
     * Back while a post's page is open.
     */
    public abstract void onBackClick();

    @Override
    public boolean onBackPressed() {
        // With nothing on the child back stack, false lets the container handle Back.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        // A post's page is open, so the subclass closes it and Back is consumed.
        onBackClick();
        return true;
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
        mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map resumes after the fragment does.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // The map pauses before the fragment does, the reverse of onResume.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the map before the fragment itself is destroyed.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }
}
