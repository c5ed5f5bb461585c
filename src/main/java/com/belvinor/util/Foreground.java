/*
 * Registers one shared instance for every activity's lifecycle and reports app-level changes to
 * listeners. A resume marks the app foreground at once and tells listeners only if it had been in
 * the background. A pause posts a check that fires after CHECK_DELAY ms and reports background
 * only if no activity has resumed since. init must run before get returns anything.
 */
package com.belvinor.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app as a whole goes to the background or comes back. A pause counts as
 * background only if no activity resumes within CHECK_DELAY, so moving between activities does
 * not.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    public static final long CHECK_DELAY = 500;
    private static Foreground sInstance;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private boolean mForeground = false;
    private boolean mPaused = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so listeners can add or remove themselves while they are being notified.
     */
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private Runnable mCheck;

    public static Foreground init(Application application) {
        sInstance = new Foreground();
        application.registerActivityLifecycleCallbacks(sInstance);
        return sInstance;
    }

    public static Foreground get() {
        return sInstance;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mPaused = false;
        boolean wasBackground = !mForeground;
        mForeground = true;
        // Cancels a pending background check, since an activity resumed within the delay.
        if (mCheck != null) {
            mHandler.removeCallbacks(mCheck);
        }
        if (wasBackground) {
            for (Listener listener : mListeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mPaused = true;
        // Replaces any earlier check so that only the timer of the latest pause is pending.
        if (mCheck != null) {
            mHandler.removeCallbacks(mCheck);
        }
        mHandler.postDelayed(mCheck = new Runnable() {
            @Override
            public void run() {
                // Both flags are checked again because the state may change before the timer runs.
                // A resume normally removes this check, and mPaused is a second guard.
                if (mForeground && mPaused) {
                    mForeground = false;
                    for (Listener listener : mListeners) {
                        listener.onBecameBackground();
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
