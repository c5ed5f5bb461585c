/*
 * Gson model of one blog category: the JSON id and name map to categoryID and categoryName, and
 * posts maps to a WPPost list. That list starts empty, so a category sent without posts gives an
 * empty list.
 */
package com.belvinor.API.network.wordpress.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of a WordPress tab's blog, with its posts.
 */
public class Category {
    @SerializedName("id")
    private String categoryID;
    @SerializedName("name")
    private String categoryName;
    @SerializedName("posts")
    private List<WPPost> posts = new ArrayList<>();

    public String getCategoryID() {
        return categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<WPPost> getPosts() {
        return posts;
    }
}
