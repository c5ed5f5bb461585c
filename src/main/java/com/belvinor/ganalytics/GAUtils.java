/*
 * Turns screen views and actions into hit names and counts each through the shared EasyTracker,
 * whose context must be set first. Detail events pass the action as label too: tab Menu, item Soup
 * and action share count event:Menu > Soup/share/share.
 */
package com.belvinor.ganalytics;

/**
 * Page views and events of the screens, counted by EasyTracker.
 */
public class GAUtils {

    public static void trackPageView(String page) {
        EasyTracker.getTracker().count("page:" + page);
    }

    public static void trackEvent(String category, String action) {
        EasyTracker.getTracker().count("event:" + category + "/" + action);
    }

    public static void trackDetailPageView(String tabName, String item) {
        trackPageView(tabName + " > " + item);
    }

    public static void trackDetailEvent(String tabName, String item, String action) {
        trackCustomDetailEvent(tabName + " > " + item, action, action);
    }

    public static void trackCustomDetailEvent(String category, String label, String action) {
        EasyTracker.getTracker().count("event:" + category + "/" + action + "/" + label);
    }
}
