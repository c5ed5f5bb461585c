/*
 * Gson model of one page of comments: the page number, the total page and comment counts, and that
 * page's comments.
 */
package com.belvinor.API.network.guestbook.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a post's comments, and how many it has in all.
 */
public class PostCommentInfo implements Serializable {
    @SerializedName("total_page_count")
    private int totalPageCount;
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("total_comment_count")
    private int totalCommentCount;
    /**
     * Starts empty, so the list is not null when the reply lacks a comments key; PostComment is
     * Serializable too, so the page can be passed whole.
     */
    @SerializedName("comments")
    private List<PostComment> postCommentsList = new ArrayList<>();

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalCommentCount() {
        return totalCommentCount;
    }

    public List<PostComment> getPostCommentsList() {
        return postCommentsList;
    }
}
