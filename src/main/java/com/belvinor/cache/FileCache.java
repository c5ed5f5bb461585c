package com.belvinor.cache;

/**
 * Names of the JSON replies that FileLoader keeps on disk.
 */
public class FileCache {

    public static String INSTALLATION_JSON() {
        return "installation.json";
    }

    public static String PREVIEW_APPS() {
        return "preview_apps.json";
    }
}
