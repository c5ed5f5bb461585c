/*
 * Gson model of one guest-book post, also Serializable so a whole post can be handed on as one
 * object. Every field is set from the reply's keys, and only the comment count can change after
 * parsing, through its setter.
 */
package com.belvinor.API.network.guestbook.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A guest-book post: who wrote it, when (UTC "yyyy-MM-dd HH:mm:ss"), its text and pictures, its
 * comment count and, when the book wants it, where.
 */
public class Post implements Serializable {
    @SerializedName("pid")
    private String pid;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_image_url")
    private String userImageUrl;
    /**
     * Kept as the server's text; nothing here parses it.
     */
    @SerializedName("post_time")
    private String postTime;
    @SerializedName("description")
    private String description;
    @SerializedName("thumb_image_url")
    private String thumbImageUrl;
    @SerializedName("big_image_url")
    private String bigImageUrl;
    /**
     * Kept as text, and "0" when the reply has no comments_count key.
     */
    @SerializedName("comments_count")
    private String commentsCount = "0";
    /**
     * Both coordinates are 0 when the reply has no location, the same 0,0 that addPostRequest
     * sends for an unknown place.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;

    public String getPid() {
        return pid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
