package com.belvinor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvinor.cache.theme.OrmliteThemeInfoCache;
import com.belvinor.model.ThemeInfo;

/**
 * State of the running client app that screens share.
 */
public class GlobalVariables {
    /**
     * Set when the user leaves the app through one of its links (a custom tab, a video, ...).
     */
    public static boolean isComingFromOutsideApp = false;

    private static GlobalVariables sInstance;
    private String mRestaurantId;
    private boolean mShouldLoadThemeOnNextResume = true;
    private String mScannedItemId;
    private boolean mIsMenuCategoryType;
    private boolean mIsSubMenuCategoryType;
    private String mSelectedItemType;
    private Bitmap mLoadingThumbImage;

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

    /**
     * The theme of the running client app, as last loaded and cached.
     */
    public ThemeInfo getThemeInfo() {
        return new OrmliteThemeInfoCache(ALCCoreApplication.getAppContext()).get(mRestaurantId);
    }

    /**
     * Whether the theme is loaded again when the app comes back from the background; off while
     * the user is in a page the app opened outside itself.
     */
    public boolean shouldLoadThemeOnNextResume() {
        return mShouldLoadThemeOnNextResume;
    }

    public void setShouldLoadThemeOnNextResume(boolean shouldLoadThemeOnNextResume) {
        mShouldLoadThemeOnNextResume = shouldLoadThemeOnNextResume;
    }

    /**
     * The item a scanned code or a link named, and how the tab it opens is to show it.
     */
    public String getScannedItemId() {
        return mScannedItemId;
    }

    public void setScannedItemId(String scannedItemId) {
        mScannedItemId = scannedItemId;
    }

    public void setIsMenuCategoryType(boolean isMenuCategoryType) {
        mIsMenuCategoryType = isMenuCategoryType;
    }

    public void setIsSubMenuCategoryType(boolean isSubMenuCategoryType) {
        mIsSubMenuCategoryType = isSubMenuCategoryType;
    }

    public void setSelectedItemType(String selectedItemType) {
        mSelectedItemType = selectedItemType;
    }

    /**
     * The picture a list row shows while its own image loads.
     */
    public Bitmap getLoadingThumbImage() {
        if (mLoadingThumbImage == null) {
            mLoadingThumbImage = BitmapFactory.decodeResource(ALCCoreApplication.getAppContext().getResources(), R.drawable.ic_blank_img);
        }
        return mLoadingThumbImage;
    }

    public void clearAllData() {
        sInstance = new GlobalVariables();
    }
}
