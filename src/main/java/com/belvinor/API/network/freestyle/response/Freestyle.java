package com.belvinor.API.network.freestyle.response;

import com.google.gson.annotations.SerializedName;

/**
 * One image of a freestyle home: its id in the template, its address, and once downloaded, its
 * local path.
 */
public class Freestyle {
    @SerializedName("asset_id")
    private String asssetId;
    @SerializedName("url")
    private String url;
    @SerializedName("image_date")
    private String imageDate;
    @SerializedName("image_path")
    private String imagePath;
    @SerializedName("position")
    private int position;

    public String getAsssetId() {
        return asssetId;
    }

    public String getUrl() {
        return url;
    }

    public String getImageDate() {
        return imageDate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
