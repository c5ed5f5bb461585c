/*
 * Robolectric tests for the preview login screen that AppTests.start opens on: login with stored
 * credentials, local and server-side errors, offline handling, and the pager of preview apps.
 * Before each test the shared server is reset and a fresh activity is started, and login fills the
 * email and password fields and clicks the login button. Results are read from GlobalVariables,
 * shared preferences, the file cache, the latest dialog text and the server's per-path request
 * counts.
 */
package com.belvinor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.belvinor.http.ConnectionManager;
import com.belvinor.improved.ui.fragment.NewLeftDrawerFragment;
import com.belvinor.improved.ui.fragment.PreviewLoginFragment;
import com.belvinor.stub.StandInServer;
import com.belvinor.ui.MainActivity;
import com.belvinor.ui.widget.ALCViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.belvinor.AppTests.dialogMessage;
import static com.belvinor.AppTests.find;
import static com.belvinor.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewLoginTest {
    private static StandInServer server;
    /**
     * A fresh activity for each test, set in setUp after the server reset.
     */
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTests.server();
    }

    @Before
    public void setUp() throws Exception {
        server.reset();
        activity = AppTests.start();
    }

    @After
    public void endApp() {
        AppTests.end();
    }

    /**
     * Does not idle the looper itself; tests that expect a server reply wait for it with waitFor.
     */
    private void login(String email, String password) {
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginWithSeededAccountOpensItsApp() throws Exception {
        assertNotNull(find(activity, PreviewLoginFragment.class));
        // What was cached for the restaurant opened before goes.
        com.belvinor.util.ALCUtils.setStringPreference("restaurant_id", "1002");
        // Plants a stored id and a cached file for app 1002. After logging into an account whose
        // id is 1001, the stored id must become "1001" and the 1002 file must read back as null.
        com.belvinor.cache.FileLoader.cacheJSONResponseAsFile("{}", "1002.json");
        login("owner@harbourcafe.example", "harbour-2024");
        waitFor("the account's app", () -> find(activity, NewLeftDrawerFragment.class) != null
                && activity.findViewById(R.id.drawer_layout).isShown());
        assertEquals("1001", GlobalVariables.getInstance().getRestaurantId());
        assertEquals("1001", com.belvinor.util.ALCUtils.getSharedPreference().getString("restaurant_id", ""));
        assertEquals(null, com.belvinor.cache.FileLoader.getCacheJSONResponseFileAsString("1002.json"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsShowTheirAlerts() throws Exception {
        login("owner@harbourcafe.example", "");
        assertEquals(activity.getString(R.string.alert_enter_login_fields), dialogMessage());
        // The empty-field alert must appear without any request to /v2/get_rid.php, so the check
        // happens before the network.
        assertEquals(0, server.count("/v2/get_rid.php"));

        login("owner@harbourcafe.example", "wrong");
        waitFor("the refusal", () -> activity.getString(R.string.alert_login_error).equals(dialogMessage()));
        // A refused login must leave the restaurant id unset.
        assertEquals(null, GlobalVariables.getInstance().getRestaurantId());
    }

    @Test
    public void serverDownAndNoNetworkShowTheirAlertsThenLoginWorksAgain() throws Exception {
        // Stops the server to provoke the server-error alert. The finally block starts a new one
        // even if the wait fails, so later tests still have a server.
        StandInServer.stop();
        try {
            login("owner@harbourcafe.example", "harbour-2024");
            waitFor("the server error", () -> activity.getString(R.string.server_error).equals(dialogMessage()));
        } finally {
            server = AppTests.server();
        }
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network info makes the device look offline. Each of the
        // MAX_CONNECTIONS attempts must show the no-network alert, and ShadowDialog.reset clears
        // the previous dialog so each wait only passes on a fresh one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int i = 0; i < ConnectionManager.MAX_CONNECTIONS; i++) {
            ShadowDialog.reset();
            login("owner@harbourcafe.example", "harbour-2024");
            waitFor("the network alert", () -> activity.getString(R.string.no_network).equals(dialogMessage()));
        }
        // None of the offline attempts may have reached the server.
        assertEquals(0, server.count("/v2/get_rid.php"));

        // Restoring the saved network info must let the same login succeed, so the repeated
        // offline attempts leave nothing that blocks it.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        login("owner@harbourcafe.example", "harbour-2024");
        waitFor("the account's rid", () -> "1001".equals(GlobalVariables.getInstance().getRestaurantId()));
    }

    @Test
    public void previewAppsShowInPagesOfFourAndOpenOnTap() throws Exception {
        ALCViewPager pager = activity.findViewById(R.id.preview_apps_pager);
        waitFor("the preview apps", () -> pager.getAdapter() != null);
        // The seeded preview apps fill exactly two pager pages.
        assertEquals(2, pager.getAdapter().getCount());
        View firstIcon = activity.findViewById(R.id.main_container);
        assertTrue(AppTests.visibleTexts(firstIcon).contains("Harbour Cafe"));

        ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) firstIcon).getChildAt(1)).getChildAt(0)).getChildAt(1).performClick();
        waitFor("the tapped app's rid", () -> "1002".equals(GlobalVariables.getInstance().getRestaurantId()));
    }
}
