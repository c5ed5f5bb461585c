package com.belvinor;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.FeatureFragment;
import com.belvinor.improved.ui.fragment.NewLeftDrawerFragment;
import com.belvinor.model.Tab;
import com.belvinor.stub.StandInServer;
import com.belvinor.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server, the app's start, waiting for the main thread.
 */
public final class AppTests {

    private AppTests() {
    }

    /**
     * The stand-in server with its seeded state; call it before the app starts (@BeforeClass) so
     * the application's first requests reach it.
     */
    public static StandInServer server() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        return server;
    }

    /**
     * Launches the app's launcher activity, as a new process would: no global state left over.
     */
    public static MainActivity start() {
        return launch().get();
    }

    private static final List<ActivityController<MainActivity>> sLaunched = new ArrayList<>();

    /**
     * The same start, keeping the activity's controller to drive its lifecycle. Activities of
     * earlier starts in the test are ended first, as a new process would have none of them.
     */
    public static ActivityController<MainActivity> launch() {
        end();
        GlobalVariables.getInstance().clearAllData();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        sLaunched.add(controller);
        return controller;
    }

    /**
     * Ends the apps the test started (@After), inside that test, so no activity of it is left
     * listening when the next test starts.
     */
    public static void end() {
        for (ActivityController<MainActivity> launched : sLaunched) {
            if (!launched.get().isDestroyed()) {
                launched.pause().stop().destroy();
            }
        }
        sLaunched.clear();
    }

    /**
     * Starts the app and opens the client app of rid as the preview login does once it has the
     * rid; returns when the theme has been routed (drawer, dialog or a screen on top).
     */
    public static MainActivity open(String rid) throws Exception {
        return open(launch(), rid);
    }

    public static MainActivity open(ActivityController<MainActivity> controller, String rid) throws Exception {
        MainActivity activity = controller.get();
        activity.onLoginSuccess(rid);
        waitFor("the theme of " + rid, () -> find(activity, NewLeftDrawerFragment.class) != null || dialogMessage() != null
                || top(activity) != null);
        return activity;
    }

    public static ContainerFragment container(FragmentActivity activity) {
        return find(activity, ContainerFragment.class);
    }

    /** The feature on the bottom of the container (the tab's screen). */
    public static Fragment bottom(FragmentActivity activity) {
        return container(activity).getChildFragmentManager().findFragmentById(R.id.bottom_fragment_container);
    }

    /** The screen on top of the container, if any. */
    public static Fragment top(FragmentActivity activity) {
        ContainerFragment container = container(activity);
        return container == null ? null : container.getChildFragmentManager().findFragmentById(R.id.top_fragment_container);
    }

    /** Taps the drawer's row of that tab title; returns the bottom feature once it shows. */
    public static Fragment tapTab(FragmentActivity activity, String title) throws Exception {
        NewLeftDrawerFragment drawer = find(activity, NewLeftDrawerFragment.class);
        ListView list = drawer.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Tab) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                list.performItemClick(null, i, i);
                waitFor(title, () -> bottom(activity) instanceof FeatureFragment && title.equals(((FeatureFragment) bottom(activity)).getTab().getTitle())
                        || !(bottom(activity) instanceof FeatureFragment) && bottom(activity) != null);
                return bottom(activity);
            }
        }
        throw new AssertionError("No tab " + title);
    }

    /** Scans code with the Scan tab's scanner. */
    public static void scan(FragmentActivity activity, String code) throws Exception {
        Fragment scanner = tapTab(activity, "Scan");
        ((EditText) scanner.getView().findViewById(R.id.scan_code)).setText(code);
        scanner.getView().findViewById(R.id.scan_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps button of screen, which opens the scanner on top, and scans code with it. */
    public static void scanFrom(Fragment screen, int button, FragmentActivity activity, String code) throws Exception {
        screen.getView().findViewById(button).performClick();
        waitFor("the scanner", () -> top(activity) != null && top(activity).getView() != null
                && top(activity).getView().findViewById(R.id.scan_code) != null);
        ((EditText) top(activity).getView().findViewById(R.id.scan_code)).setText(code);
        top(activity).getView().findViewById(R.id.scan_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started (an intent to another app or screen), or null. */
    public static Intent startedIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs the main thread's work until condition holds, for at most ten seconds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T child = find(fragment.getChildFragmentManager().getFragments(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** The message of the dialog shown last, or null. */
    public static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The texts of the shown views under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
