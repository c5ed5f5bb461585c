package com.belvinor.util;

import android.app.Activity;

import com.facebook.Session;

/**
 * Sharing, and the Facebook user the guest book posts as.
 */
public class ShareUtils {

    /**
     * Signs the Facebook user out and forgets the profile stored after the login.
     */
    public static void clearFBInfo(Activity activity) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
        ALCUtils.getSharedPreference().edit().remove("fb_username").remove("fb_username_id")
                .remove("fb_profile_pic_url").apply();
    }
}
