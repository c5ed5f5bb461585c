package com.belvinor.util;

/**
 * App-wide settings decided at run time.
 */
public class ALCSettings {
    /**
     * Push registration is on: the app has a notification hub name.
     */
    public static boolean QUALIFIES_FOR_AZURE = false;
}
