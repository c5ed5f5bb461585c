/*
 * Gson model of one album reply: a title and its photos, each photo holding only an image address.
 */
package com.belvinor.API.network.albums.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo album of a Gallery tab.
 */
public class Album {
    @SerializedName("title")
    private String title;
    /**
     * Starts empty, so getPhotos returns a list rather than null when the reply has no photos key.
     */
    @SerializedName("photos")
    private List<Photo> photos = new ArrayList<>();

    public static class Photo {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public String getTitle() {
        return title;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
