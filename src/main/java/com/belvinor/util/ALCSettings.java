package com.belvinor.util;

import android.graphics.Typeface;

/**
 * App-wide settings decided at run time.
 */
public class ALCSettings {
    /**
     * Push registration is on: the app has a notification hub name.
     */
    public static boolean QUALIFIES_FOR_AZURE = false;

    /**
     * The Facebook app of the running client app (its theme's).
     */
    public static String FB_APP_ID;

    /**
     * The font of titles that the theme does not style, such as the drawer's.
     */
    public static Typeface TITLE_FONT_DEFAULT_TYPEFACE = Typeface.DEFAULT_BOLD;

    /**
     * The picture a detail page shows while its image downloads (a path the WebView resolves).
     */
    public static final String LOADING_DETAIL_IMAGE = "/android_res/raw/loading_detail.png";
}
