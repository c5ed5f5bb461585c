/*
 * Gson model of one blog comment, its author and content read from the matching JSON fields.
 */
package com.belvinor.API.network.wordpress.response;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a blog post.
 */
public class WPComment {
    @SerializedName("author")
    private String author;
    @SerializedName("content")
    private String content;

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }
}
