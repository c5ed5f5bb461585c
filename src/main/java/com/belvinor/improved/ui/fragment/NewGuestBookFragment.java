/*
 * Shows a guest book tab: pages of posts fetched through guestBookService go into a RecyclerView
 * adapter, and posts with valid coordinates also become markers on a Google map when the tab has a
 * map. onActivityCreated first shows the cached first page, then requests page mCurrentPage.
 * Load-more raises that page number and refresh resets it to 1. Each successful response passes
 * through setPostInfoToAdapter, which appends rows and rebuilds every marker from the adapter's
 * full list. Clicking a row or marker adds a detail fragment to a child container and switches the
 * toolbar to back-arrow mode. Adding a post needs an active Facebook session, and a login is
 * offered first when there is none.
 */
package com.belvinor.improved.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.guestbook.response.Post;
import com.belvinor.API.network.guestbook.response.PostInfo;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.guestbook.OrmlitePostInfoCache;
import com.belvinor.cache.guestbook.PostInfoCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.EllipsizingTextView;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import belrinix.utils.MCLog;

/**
 * Acts as its own marker and info-window listener. The navigation callbacks mostly forward to the
 * base class's container methods, and the rest forward to mFragmentNavigationListener.
 */
public class NewGuestBookFragment extends NewBaseGuestBook implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, FragmentNavigationListener {


    private static final String TAG = NewGuestBookFragment.class.getSimpleName();
    /**
     * The same tag is used both to add a detail fragment to the child manager and to find it again
     * in setHeaderButtons.
     */
    private static final String TAG_GUEST_BOOK_DETAIL_FRAGMENT = NewGuestBookDetailFragment.class.getSimpleName();
    /**
     * Holds only the most recent page received, or the cached first page, not all pages. Load-more
     * compares its current and total page counts.
     */
    private PostInfo mPostInfo;
    private GoogleMap mMap;
    private MapView mMapView;
    /**
     * Maps each marker to the index of its post in the adapter's full item list at the moment
     * markers were built. It is cleared and refilled on every addMarkersToMap call.
     */
    private HashMap<Marker, Integer> mMarkerObjectMap = new HashMap<Marker, Integer>();
    /**
     * This 1-based page number goes with the next request. Load-more increments it, a failed
     * load-more decrements it, and refresh resets it to 1.
     */
    private int mCurrentPage = 1;
    private NewAddPostFragment.OnPostAddedListener onPostAddedListener = new NewAddPostFragment.OnPostAddedListener() {
        @Override
        public void onPostAddedSuccess() {
            // A newly added post triggers a full reload from page 1 rather than a local insert.
            beginRefreshRequest();
        }
    };
    private BroadcastReceiver mNewPostCommentAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new comment only rebinds the visible rows; no posts are fetched again.
            getGuestBookPostAdapter().notifyDataSetChanged();
        }
    };
    /**
     * Created in onCreate. Entries are keyed by rid together with the tab index, so each tab keeps
     * its own cached page.
     */
    private PostInfoCache mPostInfoCache;

    /**
     * Puts the four values into the arguments bundle under fixed keys, so the system can recreate
     * the fragment with the same arguments.
     */
    public static NewGuestBookFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        NewGuestBookFragment fragment = new NewGuestBookFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPostInfoCache = new OrmlitePostInfoCache(getContext());
        setHasOptionsMenu(true);
        // Registered with the activity's LocalBroadcastManager here and unregistered with the same
        // manager in onDestroy, so the receiver lives for the whole fragment lifetime.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNewPostCommentAddedReceiver, new IntentFilter("new_post_comment_added"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The whole PostInfo of the last page is written as a Serializable under "post_info".
        outState.putSerializable("post_info", mPostInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        // The icons are tinted again with the new theme's header colour. Rebinding all rows then
        // reapplies the theme colours and typefaces that onBindViewHolder reads each time.
        setTintToToolbarMenuItems(getToolbar());
        getGuestBookPostAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean isDualScrollOnOrientation() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBackgroundColor(getResources().getColor(R.color.black_opacity_25percent));
        setEnableSwipeToRefresh(true);
        setEmptyViewImage(R.drawable.table_no_posts2x);
        setHeaderButtons();
        setListShown(true);
        // The loading view stays up until performPostRequest's callback hides it, on success or on
        // failure.
        showLoadingView(true);

        if (hasMapTab()) {
            // MapView.onCreate must run before its map is requested. MapsInitializer must run
            // before BitmapDescriptorFactory is used in addMarkersToMap.
            getMapView().onCreate(null);
            MapsInitializer.initialize(getActivity());
            setUpMapIfNeeded();
        }
        // Cached rows are shown before the network request. A successful page-1 response clears
        // the adapter first, so the cached rows are replaced rather than duplicated.
        initCacheInfoIfAny();
        performPostRequest();

        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Does nothing when no page has loaded yet. Example: with 3 total pages and page 2
                // last received, page 3 is requested. With page 3 of 3 received, only the
                // load-more indicator is stopped.
                if (mPostInfo != null) {
                    if (mPostInfo.getTotalPageCount() > mPostInfo.getCurrentPage()) {
                        mCurrentPage++;
                        performPostRequest();
                    } else {
                        onLoadMoreComplete();
                    }
                }
            }
        });

        getGuestBookPostAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                // The position comes from the row's adapter position at click time, so it indexes
                // the same list that the markers index.
                Post post = getGuestBookPostAdapter().getItem(position);
                // The detail is layered over the list in the child container with its own toolbar
                // hidden, because this fragment's toolbar is switched to drive it.
                setFragmentToListContainer(getFragmentToMessagePost(post, true));
            }
        });

        // Applied last, after the adapter exists and its click listener is set, because applyTheme
        // rebinds the rows.
        applyTheme(getThemeInfo());
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    private NewGuestBookDetailFragment getFragmentToMessagePost(Post post, boolean hideToolbar) {
        // Forwards this tab's rid, theme, tab and tablet flag together with the chosen post.
        return NewGuestBookDetailFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), post, hideToolbar);
    }

    private void initCacheInfoIfAny() {
        // Returns null when nothing has been saved for this rid and tab index. In that case the
        // list stays empty until the first response arrives.
        mPostInfo = mPostInfoCache.get(mRID, getTab().getIndex());
        if (mPostInfo != null) {
            setPostInfoToAdapter();
        }
    }

    /**
     * Every page goes through here. A swipe refresh clears the rows and ends the spinner, and
     * load-more is marked done. The empty image is shown only for page 1, so an empty later page
     * never hides rows already shown. Markers are rebuilt from all rows, not just the new ones.
     * Example: page 1 gives 10 posts and page 2 gives 5, so markers cover adapter indexes 0 to 14.
     */
    private void setPostInfoToAdapter() {
        setListShown(true);
        if (isFromSwipeToRefresh()) {
            getGuestBookPostAdapter().clear();
            setSwipeToRefreshComplete();
        }
        if (isLoadingMore()) {
            onLoadMoreComplete();
        }
        if (mPostInfo != null) {
            if (mPostInfo.getPostList().size() > 0) {
                showEmptyImageView(false);
                getGuestBookPostAdapter().addAll(mPostInfo.getPostList());
            } else {
                if (mCurrentPage == 1) {
                    showEmptyImageView(true);
                }
            }
            addMarkersToMap(getGuestBookPostAdapter().getAllItems());
        } else {
            if (mCurrentPage == 1) {
                showEmptyImageView(true);
            }
        }
    }

    private boolean isLandscape() {
        // Resources are checked for null before the orientation is read from them.
        return getActivity().getResources() != null && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setHeaderButtons() {
        getToolbar().setHeaderTitle(getTab().getTitle());

        // In the freestyle layout, the home button is handed to the parent fragment only when that
        // parent is a ContainerFragment; otherwise the click does nothing.
        if (getThemeInfo().isLayoutFreestyle()) {
            getToolbar().setNavigationIcon(R.drawable.btn_freestyle_home_new);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof ContainerFragment) {
                        ((ContainerFragment) fragment).navigationBtnOnClick();
                    }
                }
            });
        } else {
            getToolbar().setNavigationIcon(R.drawable.btn_left_slider_new);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNavigationDrawer();
                }
            });
        }

        hideSlidingTabs();

        // Landscape shows a single add-post button whose own listener returns false. The toolbar
        // listener set below recognises that button by item id 1.
        if (isLandscape()) {

            getToolbar().setToolbarRightButton1(R.drawable.btn_add_post, getString(R.string.header_add_new_post), new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return false;
                }
            });

        } else {
            // The menu is cleared before inflating, so calling this again through resetToolbar
            // does not duplicate the items.
            getToolbar().getMenu().clear();
            getToolbar().inflateMenu(R.menu.menu_guestbook);
            setTintToToolbarMenuItems(getToolbar());

        }

        // Icons are swapped by menu position, with index 1 as the list button and index 2 as the
        // map button. menu_guestbook must keep that order.
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.show_map) {
                    item.setIcon(R.drawable.btn_r_pin_on);
                    getToolbar().getMenu().getItem(1).setIcon(R.drawable.btn_r_list_off);
                    switchToMapTab();
                } else if (item.getItemId() == R.id.right_post || (isLandscape() && (item.getItemId() == 1))) {
                    GAUtils.trackEvent(getTab().getTitle(), getString(R.string.header_add_new_post));
                    // Without an active Facebook session, the login alert is shown instead. A
                    // successful login opens the add-post screen from FBUserCallback.
                    if (ShareUtils.isFBUserInfoAndSessionActive(getThemeInfo())) {
                        pushAddNewPostFragment();
                    } else {
                        showAuthenticationAlert();
                    }
                } else if (item.getItemId() == R.id.show_list) {
                    item.setIcon(R.drawable.btn_r_list_on);
                    getToolbar().getMenu().getItem(2).setIcon(R.drawable.btn_r_pin_off);
                    switchToListTab();
                }
                // setIcon replaces the drawables with untinted ones, so every item is tinted again
                // after each click.
                setTintToToolbarMenuItems(getToolbar());
                return false;
            }
        });

        // After the view is recreated, a detail fragment still present in the child manager puts
        // the toolbar back into back-arrow mode.
        Fragment guestBookFragment = getChildFragmentManager().findFragmentByTag(TAG_GUEST_BOOK_DETAIL_FRAGMENT);
        if (guestBookFragment != null) {
            setBackArrowNavigation(guestBookFragment);
        }
    }

    private void setTintToToolbarMenuItems(NewALCToolbar toolbar) {
        int menuItemSize = toolbar.getMenu().size();
        Drawable tintIcon;
        for (int i = 0; i < menuItemSize; i++) {
            // Items without an icon, such as text-only entries, are skipped.
            tintIcon = toolbar.getMenu().getItem(i).getIcon();
            if (tintIcon != null) {
                int headerColor = ALCUtils.getColorInt(getThemeInfo().getHeaderColor());
                // mutate() gives this icon its own drawable state, so the colour filter does not
                // spread to other drawables loaded from the same resource.
                tintIcon.mutate().setColorFilter(headerColor, PorterDuff.Mode.SRC_IN);
                toolbar.getMenu().getItem(i).setIcon(tintIcon);
            }
        }
    }

    /**
     * Unlike setFragmentToListContainer, this hands the detail to AppClient with the post and
     * theme in a bundle under "key_" prefixed names.
     */
    private void pushGuestBookDetailFragment(Post post, boolean hideToolbar) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_post", post);
        bundle.putParcelable("key_theme_info", getThemeInfo());
        bundle.putParcelable("key_tab", getTab());
        bundle.putBoolean("key_hide_toolbar", hideToolbar);
        AppClient.pushAddFragment(new NewGuestBookDetailFragment(), bundle, true);
    }

    private void pushAddNewPostFragment() {
        LatLng latLng = null;
        // The location comes from the base class and may be null.
        Location location = getLocation();
        if (location != null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        // isGps() is read from mPostInfo once loaded; before that, or after a failed first load,
        // it counts as false. latLng stays null when no location is known.
        NewAddPostFragment fragment = NewAddPostFragment.forAddingPost(mRID, getThemeInfo(), getTab(), isTabletSize(), latLng, mPostInfo != null && mPostInfo.isGps());
        // The listener triggers a page-1 refresh once the post is added.
        fragment.setOnPostAddedListener(onPostAddedListener);
        addFragmentToTopContainer(fragment);
    }

    private void performPostRequest() {
        // Requests page mCurrentPage for this rid and tab. Both callbacks return early once the
        // fragment is no longer added, so no views are touched after it leaves.
        guestBookService.getPostListRequest(mRID, mCurrentPage, getTab().getIndex(), new Callback<PostInfo>() {
            @Override
            public void onSuccess(PostInfo postInfo) {
                if (!isAdded()) {
                    return;
                }
                mPostInfo = postInfo;
                if (mPostInfo != null) {
                    // On page 1, old or cached rows are removed before appending. Both branches
                    // then take the same append path.
                    if (mCurrentPage == 1) {
                        getGuestBookPostAdapter().clear();
                        setPostInfoToAdapter();
                    } else {
                        setPostInfoToAdapter();
                    }
                    // Only a response reporting current page 1 is persisted, so the cache always
                    // restores the first page alone.
                    if (mPostInfo.getCurrentPage() == 1) {
                        mPostInfoCache.save(mPostInfo, mRID, getTab().getIndex());
                    }
                }
                showLoadingView(false);
            }

            @Override
            public void onFailure(PuttiException exception) {
                if (!isAdded()) {
                    return;
                }
                showLoadingView(false);
                // The failed page is asked for again by the next load-more.
                if (isLoadingMore()) {
                    // Example: asking for page 3 fails, so the counter returns to 2, and the next
                    // load-more asks for 3 again.
                    mCurrentPage--;
                }
                // Both indicators are stopped whichever one started the request.
                onLoadMoreComplete();
                setSwipeToRefreshComplete();
                PuttiExceptionHandler.showErrorToast(getContext(), exception, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        mCurrentPage = 1;
        performPostRequest();
    }

    private GuestBookPostAdapter getGuestBookPostAdapter() {
        // The adapter is created lazily on first access. Every caller goes through this method, so
        // the cast below always meets a GuestBookPostAdapter set here.
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new GuestBookPostAdapter());
        }
        return (GuestBookPostAdapter) getRecyclerView().getAdapter();
    }

    private void setUpMap() {
        mMap.setOnMarkerClickListener(this);

        mMap.setOnInfoWindowClickListener(this);

        // Showing the my-location layer requires location permission to be granted at this point.
        mMap.setMyLocationEnabled(true);
    }

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the
        // map.
        if ((mMap == null) && hasMapTab()) {
            // The map can be null here. mMap then stays null and the listeners stay unset, so a
            // later call can try again.
            mMap = getMapView().getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The stored index is checked against the current item count, because the adapter may have
        // shrunk since the markers were built.
        try {
            int position = mMarkerObjectMap.get(marker);
            int size = getGuestBookPostAdapter().getItemCount();

            if (position != -1 && position < size) {
                Post post = getGuestBookPostAdapter().getItem(position);
                // In portrait, the pager is moved to the list with matching icons before the
                // detail is opened. In landscape, the list and map are shown without switching.
                if (!isLandscape()) {
                    getToolbar().getMenu().getItem(1).setIcon(R.drawable.btn_r_list_on);
                    getToolbar().getMenu().getItem(2).setIcon(R.drawable.btn_r_pin_off);
                    switchToListTab();
                }
                setFragmentToListContainer(getFragmentToMessagePost(post, true));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Returning false also lets the map run its default marker behaviour.
        return false;
    }

    public void clearMap() {
        if (mMap != null) {
            mMap.clear();
        }
    }

    private void addMarkersToMap(List<Post> posts) {
        // All markers and their index mapping are dropped first, so the map always mirrors exactly
        // the list passed in.
        clearMap();
        mMarkerObjectMap.clear();
        Marker marker;
        // Stays false unless some post has valid coordinates. An empty LatLngBounds.Builder cannot
        // be built, so the camera is only moved when at least one point was included.
        boolean isMoveCamera = false;

        try {
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            LatLng latLng;

            if (posts != null && posts.size() > 0) {
                for (int i = 0; i < posts.size(); i++) {
                    Post post = posts.get(i);
                    if (ALCUtils.isLatLngValid(post.getLatitude(), post.getLongitude())) {
                        isMoveCamera = true;
                        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_user_default);
                        // Same cache name format that onBindViewHolder tags the row avatar with. A
                        // bitmap already held by ImageLoader is used as the pin, otherwise the
                        // default user icon.
                        String userImgName = String.format("guestbooku%s_post.png", post.getPid());
                        Bitmap bitmap = ImageLoader.getInstance().getBitmap(userImgName, "");
                        if (bitmap != null) {
                            descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                        }

                        latLng = new LatLng(post.getLatitude(), post.getLongitude());
                        marker = getMapView().getMap()
                                .addMarker(new MarkerOptions().position(latLng)
                                        .title(post.getUserName()).icon(descriptor));
                        builder.include(latLng);
                        // The index i is the post's position in the given list. Because the list
                        // is the adapter's full item list, it is also the adapter position
                        // onMarkerClick reads.
                        mMarkerObjectMap.put(marker, i);
                    }
                }

                if (isMoveCamera) {
                    // The fit is delayed until the next camera change, so the map has a size when
                    // the bounds update is applied. The listener removes itself after firing once,
                    // so later user moves are not overridden. The 50 is padding in pixels.
                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                                    builder.build(), 50));
                            mMap.setOnCameraChangeListener(null);
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Any failure while adding markers is only printed, which can leave the map partly
            // filled.
            e.printStackTrace();
        }
    }

    @Override
    public void addFragmentOnTop(Fragment fragment) {
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        removeFragmentFromTopContainer(fragment);
    }

    @Override
    public void toggleDrawer() {
        toggleNavigationDrawer();
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        // Does nothing when no outer navigation listener is set.
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.replaceFragmentAtBottom(fragment);
        }
    }

    @Override
    public void removeNFragmentsFromTop(int n) {
        // Does nothing when no outer navigation listener is set.
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.removeNFragmentsFromTop(n);
        }
    }


    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as UTC. The day comparison and the output use the device's
     * default time zone, so a UTC time near midnight can fall on another local day. A post from
     * today gives a 12-hour time such as "08:30 AM". An older post gives day, short month and
     * year. Empty, null or unparsable input gives "".
     */
    public static String getFormattedPostTime(String dateTime) {
        SimpleDateFormat postTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        postTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat postDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date postDateTime;
        try {
            if (!TextUtils.isEmpty(dateTime)) {
                // Post time is given in UTC.
                postDateTime = postTimeFormat.parse(dateTime);

                // return "hh:mm aa" only if date is today. otherwise "dd MMM
                // yyyy" e.g. 15 Jun 2014
                String postDateStr = postDateFormat.format(postDateTime);
                String currentDateStr = postDateFormat.format(new Date());

                if (postDateStr.equals(currentDateStr)) {
                    return new SimpleDateFormat("hh:mm aa").format(postDateTime);
                } else {
                    return new SimpleDateFormat("dd MMM yyyy").format(postDateTime);
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Theme colours and fonts are read on every bind, so notifyDataSetChanged is enough to
     * re-theme every row.
     */
    public class GuestBookPostAdapter extends RecyclerArrayAdapter<Post, GuestBookPostAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Phone and tablet rows use different layouts. Both layouts must contain every id that
            // ViewHolder looks up.
            int layoutId = !isTabletSize() ? R.layout.guestbook_post_item_phone : R.layout.guestbook_post_item_tablet;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            Post post = getItem(position);
            int titleFontColor = ALCUtils.getColorInt(getThemeInfo().getTitleFontColor());

            holder.userName.setText(post.getUserName());
            holder.userName.setTextColor(titleFontColor);
            holder.userName.setTypeface(getThemeInfo().getTitleFontTypeface());
            holder.dateTime.setText(getFormattedPostTime(post.getPostTime()));
            holder.dateTime.setTextColor(ALCUtils.getColorIntWithAlpha(getThemeInfo().getBodyFontColor(), "CC"));
            holder.dateTime.setTypeface(getThemeInfo().getBodyFontTypeface());
            holder.numComments.setText(post.getCommentsCount());
            holder.numComments.setTextColor(titleFontColor);
            holder.numComments.setTypeface(getThemeInfo().getTitleFontTypeface());
            holder.synopsis.setText(post.getDescription());
            holder.synopsis.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
            holder.synopsis.setTypeface(getThemeInfo().getBodyFontTypeface());

            int messageBorderColor = ALCUtils.getColorIntWithAlpha(getThemeInfo().getBodyFontColor(), "40");
            // The message box and its arrow get the same border and fill colours, so they read as
            // one bubble.
            UIUtils.updateGradientDrawable(holder.messageView, 1, messageBorderColor, ALCUtils.getColorInt(getThemeInfo().getBgColor()));
            UIUtils.updateLayerDrawable(holder.arrowView, 1, messageBorderColor, ALCUtils.getColorInt(getThemeInfo().getBgColor()));

            if (!TextUtils.isEmpty(post.getUserImageUrl())) {
                String userImgName = String.format("guestbooku%s_post.png", post.getPid());
                // The view is tagged with the same cache name format addMarkersToMap uses for
                // marker icons.
                holder.userImage.setTag(userImgName);
                ImageLoader.getInstance().setDefualtStub(R.drawable.ic_user_default);

                // The holder keeps its target, so Picasso's weak reference holds, and a load still
                // running for the post the row showed before is cancelled.
                Picasso.with(getContext()).cancelRequest(holder.userImageTarget);
                holder.userImageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Loaded avatars are shown as round bitmaps.
                        holder.userImage.setImageBitmap(ImageLoader.getRoundImageBitmap(bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        holder.userImage.setImageResource(R.drawable.ic_user_default);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        holder.userImage.setImageDrawable(placeHolderDrawable);
                    }
                };
                Picasso.with(getContext()).load(ALCUtils.getHttpsUrl(post.getUserImageUrl())).placeholder(getThemeInfo().getPlaceHolderImage()).into(holder.userImageTarget);
            } else {
                // Any pending avatar load for the row's previous post is cancelled, so it cannot
                // overwrite the default icon set here.
                Picasso.with(getContext()).cancelRequest(holder.userImageTarget);
                ImageLoader.getInstance().resetDisplayImage(holder.userImage);
                holder.userImage.setImageResource(R.drawable.ic_user_default);
            }

            if (!TextUtils.isEmpty(post.getThumbImageUrl())) {
                UIUtils.setVisible(holder.image, true);
                String postImgName = String.format("guestbookpt%s_post.png", post.getPid());
                holder.image.setTag(postImgName);
                ImageLoader.getInstance().setDefualtStub(R.drawable.ic_blank_img);
                // Thumbnails load straight into the ImageView. Picasso replaces any earlier
                // request for the same ImageView when the row is reused.
                Picasso.with(getContext()).load(post.getThumbImageUrl()).placeholder(getThemeInfo().getPlaceHolderImage()).into(holder.image);
            } else {
                UIUtils.setVisible(holder.image, false);
            }

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView userName, dateTime, numComments;
            public TextView synopsis;
            public ImageView image, userImage;
            public View messageView, arrowView;
            private Target userImageTarget;

            public ViewHolder(View vi) {
                super(vi);
                // The click listener is read when the holder is built, so holders created while no
                // listener is set never get a click handler.
                if (mOnItemClickListener != null) {
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getAdapterPosition gives the row's position at click time, not at
                            // bind time.
                            mOnItemClickListener.onItemClicked(getAdapterPosition(), itemView);
                        }
                    });
                }
                userName = (TextView) vi.findViewById(R.id.user_name);
                dateTime = (TextView) vi.findViewById(R.id.date);
                numComments = (TextView) vi.findViewById(R.id.num_comments);
                // The synopsis view in both layouts must be an EllipsizingTextView, or this cast
                // fails.
                synopsis = (EllipsizingTextView) vi.findViewById(R.id.post_synopsis);
                image = (ImageView) vi.findViewById(R.id.post_image);
                userImage = (ImageView) vi.findViewById(R.id.user_image);
                messageView = vi.findViewById(R.id.message_view);
                arrowView = vi.findViewById(R.id.arrow_left);
            }
        }

    }

    private void showAuthenticationAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.fb_login_alert_message));
        // The positive button records the event and starts the Facebook login. The negative button
        // only cancels the dialog.
        builder.setPositiveButton(getString(R.string.fb_login_alert_title), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        GAUtils.trackEvent(getTab().getTitle(), getString(R.string.fb_login_alert_title));
                        loginToFacebook();
                        dialog.dismiss();
                    }
                }
        );
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    private void loginToFacebook() {
        String facebookAppId = getThemeInfo().getFbAppId();
        // An empty app id only shows a toast, and no login is attempted.
        if (TextUtils.isEmpty(facebookAppId)) {
            UIUtils.showMessageToast(getContext(), "Invalid Facebook App ID");
        } else {
            ShareUtils.loginToFacebookForUserInfo(getActivity(), facebookAppId, new FBUserCallback());
        }
    }

    private class FBUserCallback implements Request.GraphUserCallback {
        @Override
        public void onCompleted(final GraphUser user, Response response) {

            // Logins that finish after the fragment has left are ignored.
            if (!isAdded()) {
                Log.v(TAG, "isAdded() is false");
                return;
            }

            if (user != null) {
                MCLog.d(TAG, "Success - FB User info");
                // Name, id and picture URL are each stored and committed on their own. The picture
                // URL is built from the user id.
                ALCUtils.getSharedPreference().edit().putString("fb_username", user.getName()).commit();
                ALCUtils.getSharedPreference().edit().putString("fb_username_id", user.getId()).commit();
                ALCUtils.getSharedPreference().edit().putString("fb_profile_pic_url", String.format("https://graph.facebook.com/%s/picture", user.getId())).commit();
                // Switches to the UI thread before touching views, then opens the add-post screen
                // that the login was started for.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingView(false);
                        pushAddNewPostFragment();
                    }
                });
            } else {
                // Without a user, only a log line is written and no screen is opened.
                Log.e(TAG, "Facebook User unavailable");
            }

        }
    }

    @Override
    public void onDestroy() {
        // Unregistered from the same manager used in onCreate, before the base teardown runs.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNewPostCommentAddedReceiver);
        super.onDestroy();
    }

    private void setFragmentToListContainer(NewGuestBookDetailFragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The detail is added, not swapped in, so the list stays underneath. The back-stack entry
        // lets onBackClick pop it.
        transaction.add(R.id.listContainer, fragment, TAG_GUEST_BOOK_DETAIL_FRAGMENT);
        transaction.addToBackStack(null);
        transaction.commit();
        setBackArrowNavigation(fragment);
    }

    /**
     * While a detail is shown, the navigation icon becomes a back arrow and the menu actions go to
     * that detail fragment. fragment must be a NewGuestBookDetailFragment.
     */
    private void setBackArrowNavigation(final Fragment fragment) {
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        // In landscape, every menu click goes to the detail without checking the item id: add a
        // comment when signed in, otherwise show the detail's login alert.
        if (isLandscape()) {
            getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (ShareUtils.isFBUserInfoAndSessionActive(getThemeInfo())) {
                        ((NewGuestBookDetailFragment) fragment).pushAddNewCommentFragment();
                    } else {
                        ((NewGuestBookDetailFragment) fragment).showAuthenticationAlert();
                    }
                    return false;
                }
            });
        } else {
            // In portrait, the list and map buttons behave as in setHeaderButtons. The add button
            // adds a comment to the shown post instead of a new post.
            getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.show_map) {
                        item.setIcon(R.drawable.btn_r_pin_on);
                        getToolbar().getMenu().getItem(1).setIcon(R.drawable.btn_r_list_off);
                        switchToMapTab();
                    } else if (item.getItemId() == R.id.right_post || (isLandscape() && (item.getItemId() == 1))) {
                        GAUtils.trackEvent(getTab().getTitle(), getString(R.string.header_add_new_post));
                        if (ShareUtils.isFBUserInfoAndSessionActive(getThemeInfo())) {
                            ((NewGuestBookDetailFragment) fragment).pushAddNewCommentFragment();
                        } else {
                            ((NewGuestBookDetailFragment) fragment).showAuthenticationAlert();
                        }
                    } else if (item.getItemId() == R.id.show_list) {
                        item.setIcon(R.drawable.btn_r_list_on);
                        getToolbar().getMenu().getItem(2).setIcon(R.drawable.btn_r_pin_off);
                        switchToListTab();
                    }
                    // Icons replaced by setIcon are tinted again.
                    setTintToToolbarMenuItems(getToolbar());
                    return false;
                }
            });
        }
    }

    private void resetToolbar() {
        // Reinstalls the list-mode navigation icon, menu and click handling.
        setHeaderButtons();
    }

    public void onBackClick() {
        // In landscape, or when the pager is not on index 1, the top detail is popped and the list
        // toolbar restored. In portrait on index 1, back only switches to the list tab and leaves
        // the detail on the stack.
        if (isLandscape() || getmViewPager().getCurrentItem() != 1) {
            getChildFragmentManager().popBackStackImmediate();
            resetToolbar();
        } else {
            switchToListTab();
        }
    }
}
