/*
 * Gson fills this model from a guest book reply: the two page counters, the gps flag and one
 * page's posts. The post list starts empty, so a reply that leaves out "posts" still gives
 * getPostList callers a non-null list.
 */
package com.belvinor.API.network.guestbook.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a guest book's posts, and whether the book wants a post's place.
 */
public class PostInfo implements Serializable {
    @SerializedName("total_page_count")
    private int totalPageCount;
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("gps")
    private boolean gps;
    @SerializedName("posts")
    private List<Post> postList = new ArrayList<>();

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isGps() {
        return gps;
    }

    public List<Post> getPostList() {
        return postList;
    }
}
