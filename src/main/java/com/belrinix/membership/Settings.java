package com.belrinix.membership;

/**
 * Settings of the membership module: the business it serves, set by the app, and the key it sends
 * to the member API.
 */
public class Settings {
    /**
     * The key the module sends in the member API's "ApiKey" header.
     */
    public static String API_KEY = "belvinor-android";
    /**
     * A test build: screens leave the keyboard closed.
     */
    public static boolean DEBUG = false;

    private static String sBusinessId;

    /**
     * @param businessId the business's rid, which the member service prefixes itself
     * @param live       whether this is a live build
     */
    public static void initSetting(String businessId, boolean live) {
        sBusinessId = businessId;
        DEBUG = !live;
    }

    public static String getBusinessId() {
        return sBusinessId;
    }
}
