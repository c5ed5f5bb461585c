/*
 * Robolectric tests that open app 1001 through AppTests, tap its drawer tabs and check the
 * screens, intents, toasts, dialogs and server request counts that follow. A single server is
 * started for the class and reset before each test, so each test begins from the seeded state.
 * Each test's activities are ended after it. Small helpers find list views, tap rows by their
 * text, pass links to a web view's client, and read guest book posts and comments from their
 * adapters.
 */
package com.belvinor;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belvinor.cache.CacheDatabaseHelper;
import com.belvinor.improved.ui.fragment.NewAddPostFragment;
import com.belvinor.improved.ui.fragment.NewBaseListFragment;
import com.belvinor.improved.ui.fragment.NewEventDetailFragment;
import com.belvinor.improved.ui.fragment.NewGuestBookDetailFragment;
import com.belvinor.improved.ui.fragment.NewGuestBookFragment;
import com.belvinor.improved.ui.fragment.NewMapFragment;
import com.belvinor.improved.ui.fragment.NewMobileWebsiteFragment;
import com.belvinor.improved.ui.fragment.NewPasscodeFragment;
import com.belvinor.improved.ui.fragment.NewWPAddCommentFragment;
import com.belvinor.improved.ui.fragment.NewWPCommentsFragment;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.stub.StandInServer;
import com.belvinor.ui.MainActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.belvinor.AppTests.bottom;
import static com.belvinor.AppTests.find;
import static com.belvinor.AppTests.open;
import static com.belvinor.AppTests.startedIntent;
import static com.belvinor.AppTests.tapTab;
import static com.belvinor.AppTests.top;
import static com.belvinor.AppTests.visibleTexts;
import static com.belvinor.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content tabs: events, guest book, website, notifications, gallery, stamps, WordPress, RSS
 * and favourites, each from the drawer of the running app.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Shared by all tests. guestBookThatFailedToLoadStillOpensTheNewPostScreen replaces it after
     * it stops the server.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTests.server();
    }

    @Before
    public void setUp() throws Exception {
        // Undoes changes that earlier tests made to the server state, such as added posts and
        // comments, so each test reads the seeded data.
        server.reset();
    }

    @After
    public void endApp() {
        // Without this, activities from this test would outlive it and could react to the next
        // test's requests and broadcasts.
        AppTests.end();
    }

    private static ListView list(Fragment fragment) {
        // Throws ClassCastException if the tab's fragment is not a NewBaseListFragment.
        return ((NewBaseListFragment) fragment).getListView();
    }

    /** Waits for the list to show text, then taps its row. */
    private static void tapRow(ListView list, String text) throws Exception {
        // visibleTexts matches whole TextView texts, so text must be the row's full string,
        // including any joined lines.
        waitFor(text, () -> visibleTexts(list).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows that are laid out are searched. The position passed is the adapter
            // position, that is the first visible position plus the child index: with the list
            // scrolled to row 5, the third child is position 7.
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                // Runs the work the click posted, such as a fragment transaction, before the
                // caller checks the result.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    private static WebView webView(Fragment fragment) {
        return fragment.getView().findViewById(R.id.webview);
    }

    /** A link tapped in the page the web view shows. */
    private static void tapLink(WebView webView, String url) {
        // The shadow WebView does not render pages or follow links, so the app's client is called
        // directly and decides what the URL does: start an intent, open a screen or show a dialog.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventListOpensDetailPageWithItsActions() throws Exception {
        MainActivity activity = open("1001");
        tapRow(list(tapTab(activity, "Events")), "Jazz Night");
        // The wait ends only once the HTML given to loadDataWithBaseURL contains the event's
        // description, so the assertions below read the fully loaded page.
        waitFor("the event page", () -> top(activity) instanceof NewEventDetailFragment
                && shadowOf(webView(top(activity))).getLastLoadDataWithBaseURL() != null
                && shadowOf(webView(top(activity))).getLastLoadDataWithBaseURL().data.contains("Bring a friend."));
        WebView page = webView(top(activity));
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Jazz Night") && html.contains("inapp://openCalendar") && html.contains("inapp://openMapEvent"));

        // Drains any activity started earlier, so the next startedIntent call returns the one
        // started by the calendar link.
        startedIntent();
        tapLink(page, "inapp://openCalendar");
        Intent calendar = startedIntent();
        // The calendar link must start an insert intent that carries the event's title as its
        // title extra.
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Jazz Night", calendar.getStringExtra("title"));
        tapLink(page, "tel://5550101");
        assertEquals("tel:5550101", String.valueOf(startedIntent().getData()));
        tapLink(page, "https://example.org/band");
        assertEquals("https://example.org/band", String.valueOf(startedIntent().getData()));

        // This is the count before the refresh. The wait below needs exactly one more event_detail
        // request.
        int loads = server.count("/v2/event_detail.php");
        ((android.support.v4.widget.SwipeRefreshLayout) top(activity).getView().findViewById(R.id.swipe_refresh_layout)).setRefreshing(true);
        ((NewEventDetailFragment) top(activity)).onRefresh();
        waitFor("the refreshed event", () -> server.count("/v2/event_detail.php") == loads + 1);

        tapLink(page, "inapp://share");
        // The share link opens a dialog. It is dismissed so that later checks of the latest dialog
        // do not find it still showing.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        tapLink(page, "inapp://openMapEvent");
        // The map link puts a NewMapFragment on top, and that fragment shows the event's title.
        waitFor("the map", () -> top(activity) instanceof NewMapFragment);
        assertTrue(visibleTexts(top(activity).getView()).contains("Jazz Night"));
    }

    /** Signs a Facebook user in for the Facebook app appId, as the SDK's login screen would. */
    private static void signInToFacebook(String appId) {
        // A session built for appId and opened with a token valid for an hour is made the active
        // session, so app code that reads Session.getActiveSession sees a signed-in user.
        Context context = RuntimeEnvironment.getApplication();
        Session session = new Session.Builder(context).setApplicationId(appId).build();
        session.open(AccessToken.createFromExistingAccessToken("token", new Date(System.currentTimeMillis() + 3600000), new Date(),
                AccessTokenSource.TEST_USER, Arrays.asList("public_profile")), null);
        Session.setActiveSession(session);
        // Stores the user's id, name and picture URL where the app reads them, so posts and
        // comments made afterwards carry this name.
        com.belvinor.util.ALCUtils.getSharedPreference().edit().putString("fb_username_id", "fb-42")
                .putString("fb_username", "Nia").putString("fb_profile_pic_url", "").apply();
    }

    private static List<String> postNames(NewGuestBookFragment book) {
        // Reads the names from the adapter rather than from views, so rows that are not yet laid
        // out are counted too. Each item must be a Post or the cast throws.
        RecyclerView recycler = book.getRecyclerView();
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            names.add(((com.belvinor.API.network.guestbook.response.Post) ((com.belvinor.ui.widget.recycler.RecyclerArrayAdapter<?, ?>) recycler.getAdapter()).getItem(i)).getUserName());
        }
        return names;
    }

    private static void openPost(NewGuestBookFragment book, String name) {
        RecyclerView recycler = book.getRecyclerView();
        // A screen tall enough for every row.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // The tall layout binds every row, which findViewHolderForAdapterPosition needs because it
        // finds only laid-out rows.
        recycler.layout(0, 0, 480, 4000);
        // A name that is not in the list gives index -1, which yields a null holder and a
        // NullPointerException.
        recycler.findViewHolderForAdapterPosition(postNames(book).indexOf(name)).itemView.performClick();
    }

    private static List<String> commentNames(MainActivity activity) {
        // The detail list has header or footer views, so its adapter is a HeaderViewListAdapter.
        // The wrapped adapter holds only the comments, while the outer adapter's count also
        // includes the extra views.
        android.widget.ListAdapter comments = ((android.widget.HeaderViewListAdapter) find(activity, NewGuestBookDetailFragment.class).getListView().getAdapter()).getWrappedAdapter();
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < comments.getCount(); i++) {
            names.add(((com.belvinor.API.network.guestbook.response.PostComment) comments.getItem(i)).getUserName());
        }
        return names;
    }

    @Test
    public void guestBookCommentsOfEveryPageStayWhenTheAppIsRecreated() throws Exception {
        // launch is called directly so the controller is kept for recreate below.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = AppTests.launch();
        MainActivity activity = open(controller, "1001");
        NewGuestBookFragment book = (NewGuestBookFragment) tapTab(activity, "Guest Book");
        waitFor("the posts", () -> postNames(book).size() == 3);
        openPost(book, "Dan");
        // Three comments arrive over two requests to guestbook_comments.php, as the final count
        // confirms.
        waitFor("both pages of comments", () -> find(activity, NewGuestBookDetailFragment.class) != null && commentNames(activity).size() == 3);
        // Recreation rebuilds the fragments from saved state. The comments must come back from
        // that state in the same order, because the request count stays at 2.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Gus", "Fay", "Eve"), commentNames(controller.get()));
        assertEquals(2, server.count("/v2/guestbook_comments.php"));
    }

    @Test
    public void guestBookPagesPostsAndCommentsAndAddsBehindFacebook() throws Exception {
        // Sets a last known GPS fix before the app starts, so the new post records it. The last
        // check reads -36.8 back from the saved post.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location());
        MainActivity activity = open("1001");
        NewGuestBookFragment book = (NewGuestBookFragment) tapTab(activity, "Guest Book");
        waitFor("both pages of posts", () -> postNames(book).size() == 3);
        assertEquals(Arrays.asList("Ivy", "Hal", "Dan"), postNames(book));
        // Three posts over two requests: the posts arrive in pages.
        assertEquals(2, server.count("/v2/guestbook_posts.php"));
        // The map view under the list also shows each poster's name.
        assertTrue(visibleTexts(book.getMapView()).containsAll(Arrays.asList("Ivy", "Hal", "Dan")));

        NewALCToolbar toolbar = book.getToolbar();
        // Posting before any Facebook sign-in shows the login alert instead of the new post
        // screen.
        toolbar.getMenu().performIdentifierAction(R.id.right_post, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.fb_login_alert_message), AppTests.dialogMessage());
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Dismissed so that later dialogMessage calls do not report this alert.
        alert.dismiss();

        // The sign-in comes only after the refused post, so that first tap saw no session.
        signInToFacebook("fb1001");
        openPost(book, "Dan");
        // The outer adapter's 4 matches the three comments counted in the recreation test plus one
        // extra header or footer row.
        waitFor("both pages of comments", () -> find(activity, NewGuestBookDetailFragment.class) != null
                && find(activity, NewGuestBookDetailFragment.class).getListView().getAdapter().getCount() == 4);
        assertTrue(visibleTexts(find(activity, NewGuestBookDetailFragment.class).getView()).containsAll(Arrays.asList("Gus", "Fay")));
        assertTrue(visibleTexts(find(activity, NewGuestBookDetailFragment.class).getView()).contains("3 comments"));
        NewGuestBookDetailFragment detail = find(activity, NewGuestBookDetailFragment.class);
        // RIGHT_BUTTON_1 on the detail toolbar opens the add comment screen on top.
        detail.getToolbar().getMenu().performIdentifierAction(NewALCToolbar.RIGHT_BUTTON_1, 0);
        waitFor("the new comment screen", () -> top(activity) instanceof NewAddPostFragment);
        ((EditText) top(activity).getView().findViewById(R.id.message)).setText("Agreed, lovely");
        ((NewALCToolbar) top(activity).getView().findViewById(R.id.toolbar_base)).getMenu().performIdentifierAction(NewALCToolbar.RIGHT_BUTTON_1, 0);
        // The detail screen's count rises from 3 to 4 comments once the new comment is sent.
        waitFor("the comment count", () -> visibleTexts(detail.getView()).contains("4 comments"));
        activity.onBackPressed();
        // A back press closes the detail screen and returns to the post list.
        waitFor("the list again", () -> find(activity, NewGuestBookDetailFragment.class) == null);

        // The toolbar fetched before opening the detail still belongs to the list, so its post
        // button now opens the new post screen for the signed-in user.
        toolbar.getMenu().performIdentifierAction(R.id.right_post, 0);
        waitFor("the new post screen", () -> top(activity) instanceof NewAddPostFragment);
        NewAddPostFragment add = (NewAddPostFragment) top(activity);
        ((EditText) add.getView().findViewById(R.id.message)).setText("Lovely scones");
        ((NewALCToolbar) add.getView().findViewById(R.id.toolbar_base)).getMenu().performIdentifierAction(NewALCToolbar.RIGHT_BUTTON_1, 0);
        // The new post carries the name stored by signInToFacebook.
        waitFor("the post in the list", () -> postNames(book).contains("Nia"));
        // Reads the server's JSON state directly: apps, then app 1001, guest book 1, then its
        // posts. The new post is at index 3, after the three seeded posts.
        JsonArray posts = server.state.getAsJsonObject("apps").getAsJsonObject("1001").getAsJsonObject("guestbooks").getAsJsonObject("1").getAsJsonArray("posts");
        // -36.8, within 0.001, is the latitude set on the LocationManager at the start of the
        // test.
        assertEquals(-36.8, posts.get(3).getAsJsonObject().get("latitude").getAsDouble(), 0.001);

    }

    @Test
    public void emptyGuestBookShowsItsEmptyImage() throws Exception {
        // Empties the seeded posts before the app opens, so the first load returns none.
        server.state.getAsJsonObject("apps").getAsJsonObject("1001").getAsJsonObject("guestbooks").getAsJsonObject("1").add("posts", new JsonArray());
        MainActivity activity = open("1001");
        NewGuestBookFragment book = (NewGuestBookFragment) tapTab(activity, "Guest Book");
        waitFor("the empty image", () -> book.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // Only one request: an empty first page does not lead to a second one.
        assertEquals(1, server.count("/v2/guestbook_posts.php"));
    }

    @Test
    public void guestBookThatFailedToLoadStillOpensTheNewPostScreen() throws Exception {
        MainActivity activity = open("1001");
        signInToFacebook("fb1001");
        // Stopping the server makes every request fail. The finally block starts a new server and
        // replaces the field, so later tests still reach one.
        StandInServer.stop();
        try {
            NewGuestBookFragment book = (NewGuestBookFragment) tapTab(activity, "Guest Book");
            // A toast is the only sign this test waits for that the load failed.
            waitFor("the failed load", () -> ShadowToast.getTextOfLatestToast() != null);
            // The post button must still open its screen when no posts have loaded.
            book.getToolbar().getMenu().performIdentifierAction(R.id.right_post, 0);
            waitFor("the new post screen", () -> top(activity) instanceof NewAddPostFragment);
        } finally {
            server = AppTests.server();
        }
    }

    private static Location location() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-36.8);
        location.setLongitude(174.7);
        return location;
    }

    @Test
    public void websiteLinkOpensInWebViewAndNotificationsList() throws Exception {
        MainActivity activity = open("1001");
        // Scanning this code must route the app to its website screen, whose web view loads a URL
        // ending in /site/cafe.
        AppTests.scan(activity, "http://x/QRcodes/gotoStore.php?rID=1001&pAg=Mobile Website&ID=-1&idx=1");
        waitFor("the website", () -> bottom(activity) instanceof NewMobileWebsiteFragment
                && String.valueOf(shadowOf(webView(bottom(activity))).getLastLoadedUrl()).endsWith("/site/cafe"));

        // Kept so that, after the tab switch, the test can check that the replaced screen's web
        // view was destroyed.
        WebView site = webView(bottom(activity));
        ListView news = list(tapTab(activity, "News"));
        // Each notification row joins its message and time with a newline in one TextView, so the
        // whole joined string is matched.
        waitFor("the notifications", () -> visibleTexts(news).contains("Half price coffee today\n2026-12-01 08:00:00"));
        // The website's screen has gone, and its web view is destroyed after the zoom controls' timeout.
        shadowOf(Looper.getMainLooper()).idleFor(android.view.ViewConfiguration.getZoomControlsTimeout(), java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(site).wasDestroyCalled());
    }

    @Test
    public void galleryOpensAnAlbumsPhotos() throws Exception {
        MainActivity activity = open("1001");
        Fragment gallery = tapTab(activity, "Gallery");
        // The albums list is a child fragment of the gallery fragment, held in gallery_container.
        ListView albums = ((NewBaseListFragment) gallery.getChildFragmentManager().findFragmentById(R.id.gallery_container)).getListView();
        // Album rows show the title with its photo count. Tapping one shows that album's photos in
        // a grid on the same gallery screen.
        tapRow(albums, "Interior (2 photos)");
        GridView photos = gallery.getView().findViewById(R.id.gallery_photos);
        waitFor("the photos", () -> photos.getVisibility() == View.VISIBLE && photos.getAdapter().getCount() == 2);
    }

    @Test
    public void stampsCountScansAndPasscodesUntilTheReward() throws Exception {
        MainActivity activity = open("1001");
        Fragment stamps = tapTab(activity, "Stamps");
        // The card starts with 0 of 3 stamps.
        waitFor("the card", () -> visibleTexts(stamps.getView()).contains("0 of 3 stamps"));

        // One scan of the card's code adds one stamp.
        AppTests.scanFrom(stamps, R.id.stamps_scan, activity, "STAMP-1001");
        waitFor("a stamp", () -> visibleTexts(stamps.getView()).contains("1 of 3 stamps"));

        stamps.getView().findViewById(R.id.stamps_passcode).performClick();
        waitFor("the passcode screen", () -> top(activity) instanceof NewPasscodeFragment);
        EditText passcode = top(activity).getView().findViewById(R.id.passcode);
        // A wrong passcode shows the refusal toast and adds no stamp. The right one adds a stamp
        // and closes the passcode screen, which leaves top null.
        passcode.setText("1234");
        top(activity).getView().findViewById(R.id.passcode_ok).performClick();
        waitFor("the refusal", () -> ShadowToast.showedToast(activity.getString(R.string.alert_passcode_incorrect)));
        passcode.setText("7777");
        top(activity).getView().findViewById(R.id.passcode_ok).performClick();
        waitFor("the second stamp", () -> visibleTexts(stamps.getView()).contains("2 of 3 stamps") && top(activity) == null);

        // The third stamp completes 3 of 3, so the reward toast shows and the card goes back to 0
        // of 3.
        AppTests.scanFrom(stamps, R.id.stamps_scan, activity, "STAMP-1001");
        waitFor("the reward", () -> "You have earned: Free coffee".equals(ShadowToast.getTextOfLatestToast())
                && visibleTexts(stamps.getView()).contains("0 of 3 stamps"));
    }

    @Test
    public void wordPressShowsCategoriesPostsCommentsAndAddsOne() throws Exception {
        MainActivity activity = open("1001");
        ListView blog = list(tapTab(activity, "Blog"));
        // The first tap picks a category, whose posts then replace the rows of the same ListView,
        // so the next tap finds a post there.
        tapRow(blog, "Latest");
        tapRow(blog, "New winter menu");
        waitFor("the comments", () -> top(activity) instanceof NewWPCommentsFragment && visibleTexts(top(activity).getView()).contains("Kim: Yum"));
        NewWPCommentsFragment comments = (NewWPCommentsFragment) top(activity);
        // RIGHT_BUTTON_1 on the comments toolbar opens the comment form on top.
        comments.getToolbar().getMenu().performIdentifierAction(NewALCToolbar.RIGHT_BUTTON_1, 0);
        waitFor("the comment form", () -> top(activity) instanceof NewWPAddCommentFragment);
        View form = top(activity).getView();
        ((NewALCToolbar) form.findViewById(R.id.toolbar_base)).getMenu().performIdentifierAction(NewALCToolbar.RIGHT_BUTTON_1, 0);
        // Sending the form with its fields empty shows this alert instead of posting.
        assertEquals(activity.getString(R.string.alert_comment_fields), AppTests.dialogMessage());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        ((EditText) form.findViewById(R.id.comment_author)).setText("Lou");
        ((EditText) form.findViewById(R.id.comment_email)).setText("lou@example.org");
        ((EditText) form.findViewById(R.id.comment_text)).setText("See you there");
        ((NewALCToolbar) form.findViewById(R.id.toolbar_base)).getMenu().performIdentifierAction(NewALCToolbar.RIGHT_BUTTON_1, 0);
        // Once the comment is sent, the form closes, the same comments screen is on top again, and
        // it lists the new comment as author followed by text.
        waitFor("the new comment", () -> top(activity) == comments && visibleTexts(comments.getView()).contains("Lou: See you there"));
    }

    @Test
    public void rssShowsFeedsThenItemsThatOpenTheirLinks() throws Exception {
        MainActivity activity = open("1001");
        ListView feeds = list(tapTab(activity, "Feeds"));
        // The adapter is checked for null because it exists only after the feeds load.
        waitFor("the feeds", () -> feeds.getAdapter() != null && feeds.getAdapter().getCount() == 2);
        // A row recycled from a feed with an icon shows none for a feed without one.
        View row = feeds.getAdapter().getView(0, null, feeds);
        // getView is called directly, with row 0's view passed as convertView, so the rebinding
        // happens without any layout.
        assertEquals(null, ((android.widget.ImageView) feeds.getAdapter().getView(1, row, feeds).findViewById(R.id.cat_icon)).getDrawable());
        // Tapping a feed shows its items in the same list. startedIntent then drains earlier
        // intents so the next call returns the one started by the item.
        tapRow(feeds, "Cafe news");
        startedIntent();
        tapRow(feeds, "New roaster");
        // An item's link opens as an intent whose URL ends in /site/menu.
        assertTrue(String.valueOf(startedIntent().getData()).endsWith("/site/menu"));
    }

    @Test
    public void favouritesShowInTheirTabAndBadge() throws Exception {
        // Saves two favourites under the key for app 1001 before the app opens.
        new CacheDatabaseHelper(RuntimeEnvironment.getApplication()).save("favorites:1001", new String[]{"Flat white", "Mocha"});
        MainActivity activity = open("1001");
        // The broadcast makes the app read the favourites again and set the tab's badge.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("favourites_refresh"));
        shadowOf(Looper.getMainLooper()).idle();
        // The tab at index 11 of the theme's list must show a badge of 2, one for each saved
        // favourite.
        assertEquals(2, container(activity).getPresenter().getThemeInfo().getTabsList().get(11).getTabBadgeCount());
        ListView favourites = list(tapTab(activity, "Favourites"));
        waitFor("the favourites", () -> visibleTexts(favourites).containsAll(Arrays.asList("Flat white", "Mocha")));
    }

    /**
     * Local shorthand for AppTests.container, used by the badge check.
     */
    private static com.belvinor.improved.ui.fragment.ContainerFragment container(MainActivity activity) {
        return AppTests.container(activity);
    }
}
