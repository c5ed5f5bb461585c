package com.belvinor.API.network.wordpress;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.API.network.wordpress.response.WPComment;
import com.belvinor.model.Response;

import java.util.List;

/**
 * The blog of a WordPress tab: its categories with their posts, and the posts' comments.
 */
public interface WordPressService {

    void getCategoriesRequest(String restID, int tabIndex, Callback<List<Category>> responseCallback);

    void getCommentsRequest(String restID, int tabIndex, String postId, Callback<List<WPComment>> responseCallback);

    void addCommentRequest(String restID, int tabIndex, String postId, String author, String email, String comment,
                           Callback<Response> responseCallback);
}
