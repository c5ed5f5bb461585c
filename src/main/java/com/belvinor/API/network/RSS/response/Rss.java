/*
 * Gson model of one RSS feed. Its fields are filled from the JSON keys named by the SerializedName
 * annotations and are read back only through getters.
 */
package com.belvinor.API.network.RSS.response;

import com.google.gson.annotations.SerializedName;

/**
 * A feed of an RSS tab: its caption, icon (or "") and address.
 */
public class Rss {
    @SerializedName("id")
    private String id;
    @SerializedName("caption")
    private String caption;
    /**
     * Gson keeps this empty string when the reply has no icon key.
     */
    @SerializedName("icon")
    private String icon = "";
    @SerializedName("icon_date")
    private String iconDate;
    @SerializedName("url")
    private String url;

    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconDate() {
        return iconDate;
    }

    public String getUrl() {
        return url;
    }
}
