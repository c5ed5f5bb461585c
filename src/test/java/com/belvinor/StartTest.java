/*
 * Checks, under Robolectric, how the app starts as the build for business 1001. The restaurant id
 * comes from an overridden string resource, and the install count is sent once and cached. A
 * registration id is saved in the "azure" preferences, and a second start does not count the
 * install again. The foreground flag follows the main screen's pause, resume and stop.
 */
package com.belvinor;

import android.content.Context;
import android.content.res.Resources;

import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.improved.ui.fragment.NewLeftDrawerFragment;
import com.belvinor.stub.StandInServer;
import com.belvinor.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static com.belvinor.AppTests.find;
import static com.belvinor.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.ClientBuild.class)
public class StartTest {
    /**
     * Shared by every test here and made once before any of them runs; it is asked how often each
     * path was requested.
     */
    private static StandInServer server;

    /** The app as built for business 1001: restaurant_id set. */
    public static class ClientBuild extends ALCCoreApplication {
        /**
         * Built on the first call and then reused, so every later call returns the same wrapped
         * object.
         */
        private Resources mResources;

        @Override
        public Resources getResources() {
            if (mResources == null) {
                Resources base = super.getResources();
                // Keeps the base assets, display metrics and configuration; only getString(int) is
                // changed.
                mResources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Any other id falls through to the base lookup.
                        return id == R.string.restaurant_id ? "1001" : super.getString(id);
                    }
                };
            }
            return mResources;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTests.server();
    }

    @After
    public void endApp() {
        // Runs after each test, a failed one included, as JUnit guarantees for @After.
        AppTests.end();
    }

    @Test
    public void startCountsTheInstallOnceAndRegistersForPush() throws Exception {
        ALCCoreApplication app = (ALCCoreApplication) RuntimeEnvironment.getApplication();
        assertEquals("1001", GlobalVariables.getInstance().getRestaurantId());
        // Waiting for the cached install response keeps the count check below from running before
        // the request has been made.
        waitFor("the install count to be cached", () -> FileLoader.getCacheJSONResponseFileAsString(FileCache.INSTALLATION_JSON()) != null);
        assertEquals(1, server.count("/v2/install_count.php"));
        assertNotNull(app.getSharedPreferences("azure", Context.MODE_PRIVATE).getString("registration_id", null));

        // A second start of the same process; the count asserted after it must still be 1, so this
        // start sends no new install count.
        app.onCreate();
        // A new process counts no screens yet; other tests' screens left running are not this one's.
        for (String count : new String[] {"started", "stopped"}) {
            // Both fields are static, since they are set with a null target, and setAccessible
            // lets the test write them whatever their access.
            Field field = ALCCoreApplication.class.getDeclaredField(count);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
        ActivityController<MainActivity> controller = AppTests.launch();
        MainActivity activity = controller.get();
        waitFor("the second start, in the client app of 1001", () -> find(activity, NewLeftDrawerFragment.class) != null);
        assertEquals(1, server.count("/v2/install_count.php"));

        // A screen over it pauses it without stopping it; once it stops, the app is in the background.
        controller.pause().resume();
        assertTrue(ALCCoreApplication.isApplicationInForeground());
        // Stopping after the pause is what moves the app to the background; the pause and resume
        // above left it in the foreground.
        controller.pause().stop();
        assertFalse(ALCCoreApplication.isApplicationInForeground());
    }
}
