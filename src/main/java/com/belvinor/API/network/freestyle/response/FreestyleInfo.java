/*
 * Gson model of the freestyle layout reply: the version, the swiping flag, the HTML template and
 * its image assets.
 */
package com.belvinor.API.network.freestyle.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A freestyle home: its HTML template and the images whose ids stand in it.
 */
public class FreestyleInfo {
    @SerializedName("version")
    private String version;
    @SerializedName("swiping")
    private boolean swiping;
    @SerializedName("template")
    private String template;
    /**
     * Has no default, so this is null, not empty, when the reply has no assets key.
     */
    @SerializedName("assets")
    private List<Freestyle> assetList;

    public String getVersion() {
        return version;
    }

    public boolean isSwiping() {
        return swiping;
    }

    public String getTemplate() {
        return template;
    }

    /**
     * The only setter; it lets a caller replace the template after parsing.
     */
    public void setTemplate(String template) {
        this.template = template;
    }

    public List<Freestyle> getAssetList() {
        return assetList;
    }
}
