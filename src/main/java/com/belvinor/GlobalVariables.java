package com.belvinor;

/**
 * State of the running client app that screens share.
 */
public class GlobalVariables {
    private static GlobalVariables sInstance;
    private String mRestaurantId;

    public static synchronized GlobalVariables getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalVariables();
        }
        return sInstance;
    }

    public String getRestaurantId() {
        return mRestaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        mRestaurantId = restaurantId;
    }

    public void clearAllData() {
        sInstance = new GlobalVariables();
    }
}
