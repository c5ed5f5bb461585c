/*
 * Gson model of one blog post with its id, title and content. It is Serializable, so a whole post
 * can be put into an Intent or Bundle.
 */
package com.belvinor.API.network.wordpress.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A blog post; its content is HTML.
 */
public class WPPost implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
