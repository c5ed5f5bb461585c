/*
 * Gson model of one comment under a guest-book post: its id, the writer's name and image, its time
 * text and its message. It is Serializable so it can travel inside PostCommentInfo.
 */
package com.belvinor.API.network.guestbook.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A comment on a guest-book post.
 */
public class PostComment implements Serializable {
    @SerializedName("cid")
    private String cid;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_image_url")
    private String userImageUrl;
    /**
     * Kept as the server's text; nothing here parses it.
     */
    @SerializedName("date_time")
    private String dateTime;
    @SerializedName("description")
    private String description;

    public String getCid() {
        return cid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDescription() {
        return description;
    }
}
