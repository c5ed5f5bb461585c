/*
 * Robolectric tests for MainActivity's shell around an opened app: theme loading and fallback to
 * the cache, account dialogs, passcode mode, drawer tabs and footer, Back handling, routing of
 * scanned and tapped links, theme reload after the background, and pushes received while stopped.
 * Tests open apps by id and inspect the two fragment layers through bottom and top, the drawer
 * through drawerTitles, and launched intents through startedIntent. The server is created once per
 * class and reset before each test. Tests that stop it start a new one in a finally block so later
 * tests still have one.
 */
package com.belvinor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.improved.ui.fragment.NewAboutUsFragment;
import com.belvinor.improved.ui.fragment.NewLeftDrawerFragment;
import com.belvinor.improved.ui.fragment.NewPasscodeFragment;
import com.belvinor.improved.ui.fragment.PreviewLoginFragment;
import com.belvinor.model.Tab;
import com.belvinor.stub.StandInServer;
import com.belvinor.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.belvinor.AppTests.bottom;
import static com.belvinor.AppTests.container;
import static com.belvinor.AppTests.dialogMessage;
import static com.belvinor.AppTests.find;
import static com.belvinor.AppTests.open;
import static com.belvinor.AppTests.startedIntent;
import static com.belvinor.AppTests.tapTab;
import static com.belvinor.AppTests.top;
import static com.belvinor.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The client app's shell: theme routing, private mode, the drawer and its tab screens, Back, link
 * routing, theme reload and pending pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTests.server();
    }

    @Before
    public void setUp() throws Exception {
        server.reset();
    }

    @After
    public void endApp() {
        AppTests.end();
    }

    /**
     * Titles come back in adapter order, so a title's index is its drawer position; tests use that
     * index for performItemClick and to build a row for the badge check.
     */
    private static List<String> drawerTitles(MainActivity activity) {
        ListView list = find(activity, NewLeftDrawerFragment.class).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Tab) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void themeBuildsDrawerAndFirstTabThenComesFromCacheWhenServerFails() throws Exception {
        MainActivity activity = open("1001");
        assertTrue(bottom(activity) instanceof NewAboutUsFragment);
        // 22 entries: the 21 tab screens checked in eachTabTypeOpensItsScreen plus Website.
        assertEquals(22, drawerTitles(activity).size());
        assertEquals("Events", drawerTitles(activity).get(1));

        // With the server stopped, reopening the same app must still build About Us, from what the
        // first open left in the cache.
        StandInServer.stop();
        try {
            MainActivity offline = open("1001");
            assertTrue(bottom(offline) instanceof NewAboutUsFragment);
        } finally {
            server = AppTests.server();
        }
    }

    @Test
    public void expiredAccountAndAccountWithoutTabsShowTheirDialogs() throws Exception {
        MainActivity activity = open("1003");
        // App 1003 is expired. The positive button starts a chooser whose wrapped EXTRA_INTENT
        // addresses the owner, and the negative button returns to the preview login.
        assertEquals("Account expired", dialogMessage());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = startedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[owner@booknook.example]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the login screen", () -> find(activity, PreviewLoginFragment.class) != null);

        open("1006");
        // App 1006 has no tabs and shows the add-features dialog.
        assertEquals("Please login to CMS and add features.", dialogMessage());
    }

    @Test
    public void privateModeOpensOnlyWithTheRightPasscode() throws Exception {
        MainActivity activity = open("1004");
        // App 1004 runs in private mode, so a passcode fragment sits on top. A wrong code shows a
        // toast, empties the field and leaves no bottom fragment; the right code removes the top
        // and builds About Us.
        NewPasscodeFragment passcode = (NewPasscodeFragment) top(activity);
        EditText field = passcode.getView().findViewById(R.id.passcode);
        assertTrue(field.isShown());
        field.setText("1111");
        passcode.getView().findViewById(R.id.passcode_ok).performClick();
        waitFor("the refusal", () -> activity.getString(R.string.alert_passcode_incorrect).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", field.getText().toString());
        assertNull(bottom(activity));

        field.setText("4321");
        passcode.getView().findViewById(R.id.passcode_ok).performClick();
        waitFor("the app", () -> bottom(activity) instanceof NewAboutUsFragment);
        assertNull(top(activity));
    }

    @Test
    public void eachTabTypeOpensItsScreen() throws Exception {
        MainActivity activity = open("1001");
        // Pairs of drawer title and expected fragment simple name. Menu and Directory share a host
        // class, and Radio opens a DummyFragment. Each screen must also show its own title
        // somewhere visible.
        String[][] screens = {{"Events", "NewEventHostFragment"}, {"Guest Book", "NewGuestBookFragment"},
                {"News", "NewNotificationHistoryFragment"}, {"Tickets", "NewTicketingHostFragment"},
                {"Members", "NewMembershipContainerFragment"}, {"Gallery", "NewGalleryHostFragment"},
                {"Stamps", "NewStampsHostFragment"}, {"Blog", "NewWPHostFragment"}, {"Feeds", "NewRSSHostFragment"},
                {"Favourites", "NewFavoriteHostFragment"}, {"Scan", "NewScannerFragment"}, {"Links", "NewLinksFragment"},
                {"Find Us", "NewLocationHostFragment"}, {"Coupons", "NewCouponsFragment"}, {"Banners", "NewBannerHostFragment"},
                {"Shop", "NewEcommerceHostFragment"}, {"Menu", "NewMenuHostFragment"}, {"Directory", "NewMenuHostFragment"},
                {"Orders", "NewOrderHistoryHostFragment"}, {"Radio", "DummyFragment"}, {"About Us", "NewAboutUsFragment"}};
        for (String[] screen : screens) {
            Fragment shown = tapTab(activity, screen[0]);
            assertEquals(screen[0], screen[1], shown.getClass().getSimpleName());
            assertTrue(screen[0], AppTests.visibleTexts(shown.getView()).contains(screen[0]));
        }

        startedIntent();
        ListView list = find(activity, NewLeftDrawerFragment.class).getListView();
        list.performItemClick(null, drawerTitles(activity).indexOf("Website"), 0);
        // Website is not a fragment screen; clicking it must start an intent whose data ends with
        // "/site/cafe".
        waitFor("the website in a custom tab", () -> {
            Intent intent = startedIntent();
            return intent != null && String.valueOf(intent.getData()).endsWith("/site/cafe");
        });
    }

    private static void touch(TextView view, int action) {
        // Builds an event at (0, 0) with zero times and no meta state and dispatches it straight
        // to the view, bypassing the drawer's own touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void drawerFooterShowsVersionSharesAndLogsOut() throws Exception {
        MainActivity activity = open("1001");
        android.view.View drawer = find(activity, NewLeftDrawerFragment.class).getView();
        assertEquals("Version 1.0", ((TextView) drawer.findViewById(R.id.version_txt)).getText().toString());
        assertEquals(android.view.View.VISIBLE, drawer.findViewById(R.id.badge_txt).getVisibility());
        // The footer shows the version text plus the badge and powered-by views.
        assertEquals(android.view.View.VISIBLE, drawer.findViewById(R.id.powered_by_txt).getVisibility());

        TextView share = drawer.findViewById(R.id.btn_app_share);
        // A press the drawer takes over ends in CANCEL: no long press fires, and the next tap shares.
        touch(share, MotionEvent.ACTION_DOWN);
        touch(share, MotionEvent.ACTION_CANCEL);
        // A 3.5 s wall-clock sleep followed by idle gives any callback left by the cancelled press
        // a chance to run before the real tap.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        touch(share, MotionEvent.ACTION_DOWN);
        touch(share, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        // A full down-up tap must open a showing share dialog, which is dismissed before logout is
        // tried.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        TextView logout = drawer.findViewById(R.id.btn_app_logout);
        assertEquals(android.view.View.VISIBLE, logout.getVisibility());
        // Logout acts on ACTION_DOWN alone; no ACTION_UP is sent before waiting for the login
        // screen.
        touch(logout, MotionEvent.ACTION_DOWN);
        waitFor("the login screen", () -> find(activity, PreviewLoginFragment.class) != null);
    }

    /** Robolectric draws no frames; moves the drawer as a second of frames would. */
    private static void slide(DrawerLayout drawer) {
        // 60 frames of 16 ms, about 0.96 s. computeScroll on each frame lets the drawer's drag
        // helper keep settling toward its open or closed position.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void backClosesDrawerThenTopScreenThenLeavesTheApp() throws Exception {
        MainActivity activity = open("1001");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is only counted as open after slide has run its settling frames.
        container(activity).toggleDrawer();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first Back closes the drawer and must not finish the activity.
        activity.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        assertFalse(activity.isFinishing());

        Fragment stamps = tapTab(activity, "Stamps");
        // The Stamps passcode button puts a passcode screen on top. Back removes only that top
        // layer, and the next Back, with no top and no drawer, finishes the activity.
        stamps.getView().findViewById(R.id.stamps_passcode).performClick();
        waitFor("the passcode screen", () -> top(activity) instanceof NewPasscodeFragment);
        activity.onBackPressed();
        waitFor("the passcode screen gone", () -> top(activity) == null);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannedLinksRouteByKind() throws Exception {
        MainActivity activity = open("1001");
        // A gotoStore link whose rID matches the open app routes to its Events screen; the same
        // link with rID 2002 shows "Invalid format".
        AppTests.scan(activity, "http://x/QRcodes/gotoStore.php?rID=1001&pAg=Event&ID=-1&idx=1");
        assertEquals("NewEventHostFragment", bottom(activity).getClass().getSimpleName());

        startedIntent();
        AppTests.scan(activity, "tel:555-0101");
        // The dash is stripped from the scanned number, so "tel:555-0101" dials "tel:5550101".
        assertEquals("tel:5550101", String.valueOf(startedIntent().getData()));
        AppTests.scan(activity, "mailto:hi@harbourcafe.example");
        // mailto opens a chooser whose wrapped intent carries the address in EXTRA_EMAIL.
        Intent mail = startedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[hi@harbourcafe.example]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        AppTests.scan(activity, "https://www.youtube.com/watch?v=abc");
        assertTrue(String.valueOf(startedIntent().getData()).contains("youtube.com/watch?v=abc"));
        AppTests.scan(activity, "http://example.org/a.mp3");
        assertEquals("http://example.org/a.mp3", String.valueOf(startedIntent().getData()));
        AppTests.scan(activity, "http://example.org/page?_openIn=external");
        // The _openIn=external parameter is removed before the page is handed to an outside app.
        assertEquals("http://example.org/page", String.valueOf(startedIntent().getData()));
        AppTests.scan(activity, "https://example.org/inside");
        assertEquals("https://example.org/inside", String.valueOf(startedIntent().getData()));

        // Text that is not a link is rejected with an "Invalid format" dialog.
        AppTests.scan(activity, "hello");
        assertEquals("Invalid format", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        AppTests.scan(activity, "http://x/QRcodes/gotoStore.php?rID=2002&pAg=Event&ID=-1&idx=1");
        assertEquals("Invalid format", dialogMessage());
    }

    @Test
    public void themeReloadsAfterBackgroundAndPendingPushShowsOnStart() throws Exception {
        // launch returns the controller so the test can drive pause, stop, start and resume
        // itself.
        ActivityController<MainActivity> controller = AppTests.launch();
        MainActivity activity = open(controller, "1001");
        int loads = server.count("/v2/theme.php");
        // Bumps the server's theme version and renames tab 1, so only a fresh fetch can produce
        // the "What's On" title.
        com.google.gson.JsonObject theme = server.state.getAsJsonObject("apps").getAsJsonObject("1001").getAsJsonObject("theme");
        theme.addProperty("version", "2");
        theme.getAsJsonArray("tabs").get(1).getAsJsonObject().addProperty("title", "What's On");

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // A push broadcast delivered while the activity is stopped must be held and shown as a
        // dialog after resume; its positive button opens the push's url.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("message", "Jazz tonight").putExtra("url", "https://example.org/jazz"));
        shadowOf(Looper.getMainLooper()).idle();
        controller.start().resume();
        waitFor("the reloaded theme", () -> drawerTitles(activity).contains("What's On"));
        // Returning from the background must cost exactly one extra theme request.
        assertEquals(loads + 1, server.count("/v2/theme.php"));
        assertEquals("Jazz tonight", dialogMessage());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/jazz", String.valueOf(startedIntent().getData()));
    }

    @Test
    public void pushTakenInOnStartShowsTheNewsBadge() throws Exception {
        ActivityController<MainActivity> controller = AppTests.launch();
        MainActivity activity = open(controller, "1001");
        controller.pause().stop();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("message", "Jazz tonight"));
        shadowOf(Looper.getMainLooper()).idle();
        controller.start().resume();
        ListView list = find(activity, NewLeftDrawerFragment.class).getListView();
        // Builds the News row directly from the adapter, since the ListView may not have laid out
        // that row, and reads its badge, which must be visible and read "N".
        TextView badge = list.getAdapter().getView(drawerTitles(activity).indexOf("News"), null, list).findViewById(R.id.category_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("N", badge.getText().toString());
    }

    @Test
    public void freestyleHomeShowsItsTemplateAndRoutesItsTiles() throws Exception {
        MainActivity activity = open("1002");
        // App 1002 uses a freestyle home hosted in the freeform container, whose WebView is
        // checked here.
        Fragment home = container(activity).getChildFragmentManager().findFragmentById(R.id.freeform_container);
        WebView page = home.getView().findViewById(R.id.webview);
        // The template must point its images at local files, with the 'IMG1' placeholder replaced
        // and GIMG10_1.png referenced.
        waitFor("the template with its image", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("src='file://"));
        assertFalse(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("src='IMG1'"));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("GIMG10_1.png'"));
        String server = shadowOf(page).getLastLoadDataWithBaseURL().data.replaceAll("(?s).*href='(http://[^/]+)/site/gym.*", "$1");

        // A gotoStore tile opens the Events screen and hides the freeform home. Back must bring
        // the home back instead of finishing.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server + "/QRcodes/gotoStore.php?rID=1002&pAg=Event&ID=-1&idx=1");
        waitFor("the classes", () -> bottom(activity) != null && "NewEventHostFragment".equals(bottom(activity).getClass().getSimpleName()));
        assertEquals(View.GONE, activity.findViewById(R.id.freeform_container).getVisibility());
        activity.onBackPressed();
        waitFor("the home again", () -> activity.findViewById(R.id.freeform_container).getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());

        startedIntent();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:5550202");
        assertEquals("tel:5550202", String.valueOf(startedIntent().getData()));
        // This special link opens the drawer, which slide then lets finish moving.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "?sec=leftSlider");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        int layouts = ShellTest.server.count("/v2/freestyle.php");
        open("1002");
        // Reopening app 1002 makes a second version check but no second layout fetch, since the
        // layout version did not change.
        waitFor("the version check", () -> ShellTest.server.count("/v2/freestyle_version.php") == 2);
        assertEquals(layouts, ShellTest.server.count("/v2/freestyle.php"));
    }
}
