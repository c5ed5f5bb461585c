package com.belvinor.ganalytics;

import android.content.Context;
import android.content.SharedPreferences;

import belrinix.utils.MCLog;

/**
 * The app's analytics tracker. No analytics SDK is named, so it keeps its counts in its own
 * preferences and logs each hit.
 */
public class EasyTracker {
    private static final String TAG = EasyTracker.class.getSimpleName();
    private static EasyTracker sTracker;
    private Context mContext;

    public static synchronized EasyTracker getTracker() {
        if (sTracker == null) {
            sTracker = new EasyTracker();
        }
        return sTracker;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public void startNewSession() {
        count("sessions");
    }

    /**
     * @return the new count of that hit
     */
    int count(String hit) {
        SharedPreferences preferences = mContext.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        int count = preferences.getInt(hit, 0) + 1;
        preferences.edit().putInt(hit, count).apply();
        MCLog.d(TAG, hit + " #" + count);
        return count;
    }
}
