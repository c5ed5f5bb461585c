package com.belvinor.model;

import java.util.ArrayList;

/**
 * The server's list of preview apps, shown on the login screen when showApps is set.
 */
public class PreviewApp {
    public String title;
    public boolean showApps;
    public ArrayList<App> apps;
}
