package com.belvinor.API.network.mobile_website.response;

import com.google.gson.annotations.SerializedName;

/**
 * The site a Mobile Website tab opens.
 */
public class MobileWebsiteResponse {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
