/*
 * Keeps one push registration id in the private "azure" preferences and publishes it as
 * PuttiMember.pushNotificationDeviceToken. registerIfNeeded reuses a stored id and registers only
 * when none is stored. register always makes a fresh random UUID and stores it with the hub name.
 */
package com.belvinor.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrinix.membership.PuttiMember;
import com.belvinor.ALCCoreApplication;
import com.belvinor.R;

import java.util.UUID;

import belrinix.utils.MCLog;

/**
 * Push registration on the app's notification hub (azure_hub_name). No push SDK is named, so the
 * registration is kept in the app's own preferences.
 */
public class AzureNotificationService {
    private static final String TAG = AzureNotificationService.class.getSimpleName();
    private static AzureNotificationService sInstance;

    public static synchronized AzureNotificationService getInstance() {
        // The instance is created lazily under the class lock, so concurrent first calls share one
        // instance.
        if (sInstance == null) {
            sInstance = new AzureNotificationService();
        }
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        return ALCCoreApplication.getAppContext().getSharedPreferences("azure", Context.MODE_PRIVATE);
    }

    private String getRegistrationId() {
        return getPreferences().getString("registration_id", null);
    }

    public void registerIfNeeded() {
        String registrationId = getRegistrationId();
        if (registrationId == null) {
            register();
        } else {
            // The token is set on every start even when the id is old, because a static field does
            // not outlive the process.
            PuttiMember.pushNotificationDeviceToken = registrationId;
        }
    }

    /**
     * Registers anew, replacing any earlier registration; members' devices register with it.
     */
    public void register() {
        String hubName = ALCCoreApplication.getAppContext().getString(R.string.azure_hub_name);
        String registrationId = UUID.randomUUID().toString();
        // apply() writes to disk in the background, but the in-memory preferences already hold the
        // new id, so an immediate registerIfNeeded reuses it.
        getPreferences().edit().putString("registration_id", registrationId).putString("hub", hubName).apply();
        PuttiMember.pushNotificationDeviceToken = registrationId;
        MCLog.d(TAG, "Registered " + registrationId + " on hub " + hubName);
    }
}
