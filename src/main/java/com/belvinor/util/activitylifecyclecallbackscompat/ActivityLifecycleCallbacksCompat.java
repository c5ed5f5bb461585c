/*
 * Declares the seven activity lifecycle events that ApplicationHelper forwards from the platform's
 * Application.ActivityLifecycleCallbacks, one method per event, each taking the same arguments as
 * the platform method.
 */
package com.belvinor.util.activitylifecyclecallbackscompat;

import android.app.Activity;
import android.os.Bundle;

/**
 * Application.ActivityLifecycleCallbacks, registered through ApplicationHelper.
 */
public interface ActivityLifecycleCallbacksCompat {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
