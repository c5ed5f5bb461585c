/*
 * Adapts an ActivityLifecycleCallbacksCompat to the platform's
 * Application.ActivityLifecycleCallbacks. It registers an anonymous adapter whose every method
 * passes its arguments unchanged to the matching compat method. The application then calls that
 * adapter for each activity's lifecycle events.
 */
package com.belvinor.util.activitylifecyclecallbackscompat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ApplicationHelper {

    /**
     * Registers the callbacks with the application, which calls them for each of its activities.
     */
    public static void registerActivityLifecycleCallbacks(Application application, final ActivityLifecycleCallbacksCompat callbacks) {
        // The adapter is neither kept nor returned, so this registration cannot be passed to
        // unregisterActivityLifecycleCallbacks and lasts as long as the application.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                callbacks.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                callbacks.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                callbacks.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                callbacks.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                callbacks.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // outState is the bundle the activity is saving, so values the callbacks put into
                // it are saved along with the activity's state.
                callbacks.onActivitySaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                callbacks.onActivityDestroyed(activity);
            }
        });
    }
}
