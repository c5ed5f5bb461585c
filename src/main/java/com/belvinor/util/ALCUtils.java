package com.belvinor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import android.graphics.Color;

import com.belvinor.ALCCoreApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers on the app's context: preferences, device and app facts, keyboard, network.
 */
public class ALCUtils {
    /**
     * The tab types the app has screens for (TabToFragmentMapper).
     */
    private static final List<String> TAB_TYPES = Arrays.asList("About us", "Event", "QR Scanner", "Links",
            "Gallery", "Location", "Coupon", "Stamp", "RSS", "Banners", "e_commerce", "Menu", "Directory",
            "Wordpress", "Order History", "Mobile Website", "Favorite", "Notification", "tickets", "Guest Book",
            "members");

    private static Context getContext() {
        return ALCCoreApplication.getAppContext();
    }

    public static SharedPreferences getSharedPreference() {
        return getContext().getSharedPreferences("alc_preferences", Context.MODE_PRIVATE);
    }

    public static void setStringPreference(String key, String value) {
        getSharedPreference().edit().putString(key, value).apply();
    }

    public static void setIntPreference(String key, int value) {
        getSharedPreference().edit().putInt(key, value).apply();
    }

    public static void setBooleanPreference(String key, boolean value) {
        getSharedPreference().edit().putBoolean(key, value).apply();
    }

    /**
     * Keeps an intent (a push notification's) until restoreIntent takes it back.
     */
    public static void storeIntent(Intent intent) {
        setStringPreference("stored_intent", intent.toUri(0));
    }

    /**
     * @return the intent storeIntent kept, or an empty one
     */
    public static Intent restoreIntent() {
        try {
            return Intent.parseUri(getSharedPreference().getString("stored_intent", ""), 0);
        } catch (java.net.URISyntaxException e) {
            return new Intent();
        }
    }

    public static void clearAllSharedPreferences() {
        getSharedPreference().edit().clear().apply();
    }

    public static String getDeviceID() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCurrentApplicationVersion() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getApplicationName() {
        return getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
    }

    /**
     * @param storeVersion the version the store has, as "1.2.0"
     * @return whether it is newer than this app's
     */
    public static boolean isAppNewVersionAvailable(String storeVersion) {
        if (TextUtils.isEmpty(storeVersion)) {
            return false;
        }
        String[] store = storeVersion.split("\\.");
        String[] current = getCurrentApplicationVersion().split("\\.");
        for (int i = 0; i < Math.max(store.length, current.length); i++) {
            int difference = versionPart(store, i) - versionPart(current, i);
            if (difference != 0) {
                return difference > 0;
            }
        }
        return false;
    }

    private static int versionPart(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getUserAgent() {
        return "ALC/" + getCurrentApplicationVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * The User-Agent of the ticketing (v3) requests.
     */
    public static String getTicketingUserAgent() {
        return getUserAgent() + " Tickets";
    }

    public static DisplayImageOptions getRoundImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();
    }

    public static void closeSoftKeyboard(Activity activity, View view) {
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkConnectivityAvailabe(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnectivityAvailabe(context);
    }

    public static boolean checkConnection(Context context) {
        return isNetworkConnectivityAvailabe(context);
    }

    /**
     * @param color a theme colour, "#RRGGBB" or "RRGGBB"; anything else gives black
     */
    public static int getColorInt(String color) {
        try {
            return Color.parseColor(getColorString(color));
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /**
     * @return the theme colour as CSS takes it, "#RRGGBB"
     */
    public static String getColorString(String color) {
        return color == null ? "#000000" : color.startsWith("#") ? color : "#" + color;
    }

    /**
     * @return the full path of the app's HTML template res/raw/name, or "" when the app has none
     */
    public static String getTemplateFromResources(String name) {
        Context context = getContext();
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        try (InputStream in = context.getResources().openRawResource(id)) {
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            return new String(data, "UTF-8");
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /**
     * A place on the map: in range and not the 0,0 that stands for none.
     */
    public static boolean isLatLngValid(double latitude, double longitude) {
        return Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180 && (latitude != 0 || longitude != 0);
    }

    public static boolean isOSVersionIsICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * @return whether the app has a screen for tabs of that type
     */
    public static boolean validateTabType(String type) {
        for (String tabType : TAB_TYPES) {
            if (tabType.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens url in the app the system picks for it.
     */
    public static void openActionViewIntent(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * @return the video id of a YouTube link ("watch?v=", "youtu.be/" or "embed/"), or ""
     */
    public static String parseYoutubeVideoId(String url) {
        Matcher matcher = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([\\w-]{11})").matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * @param alphaHex the alpha as two hex digits, "CC" for 80%
     */
    public static int getColorIntWithAlpha(String color, String alphaHex) {
        return (getColorInt(color) & 0x00FFFFFF) | (Integer.parseInt(alphaHex, 16) << 24);
    }

    /**
     * @return url over https
     */
    public static String getHttpsUrl(String url) {
        return url != null && url.startsWith("http://") ? "https://" + url.substring("http://".length()) : url;
    }
}
