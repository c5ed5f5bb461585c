/*
 * Gson model of the version check: the same version and swiping keys as FreestyleInfo, without the
 * template or assets.
 */
package com.belvinor.API.network.freestyle.response;

import com.google.gson.annotations.SerializedName;

/**
 * The current version of a business's freestyle home.
 */
public class FreestyleVersionResponse {
    @SerializedName("version")
    private String version;
    @SerializedName("swiping")
    private boolean swiping;

    public String getVersion() {
        return version;
    }

    public boolean isSwiping() {
        return swiping;
    }
}
