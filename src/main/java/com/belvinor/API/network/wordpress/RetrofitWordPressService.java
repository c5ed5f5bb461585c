/*
 * Implements WordPressService over the Retrofit WordPressAPI from RestClientV2. Each method adds
 * the app's user agent from ALCUtils and enqueues the call, and CustomRetrofitCallback.forward
 * hands the result or failure to the caller's Callback. The two reads pass their ids as query
 * parameters, while addCommentRequest's values are sent form encoded, as WordPressAPI declares.
 */
package com.belvinor.API.network.wordpress;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.API.network.wordpress.response.WPComment;
import com.belvinor.model.Response;
import com.belvinor.util.ALCUtils;

import java.util.List;

public class RetrofitWordPressService implements WordPressService {

    private WordPressAPI mWordPressApi = RestClientV2.getApiService(WordPressAPI.class);

    @Override
    public void getCategoriesRequest(String restID, int tabIndex, Callback<List<Category>> responseCallback) {
        mWordPressApi.getCategoriesRequest(restID, tabIndex, ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }

    @Override
    public void getCommentsRequest(String restID, int tabIndex, String postId, Callback<List<WPComment>> responseCallback) {
        mWordPressApi.getCommentsRequest(restID, tabIndex, postId, ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }

    @Override
    public void addCommentRequest(String restID, int tabIndex, String postId, String author, String email, String comment,
                                  Callback<Response> responseCallback) {
        // Returns at once; the outcome of posting the comment arrives later in the callback as a
        // Response.
        mWordPressApi.addCommentRequest(restID, tabIndex, postId, author, email, comment, ALCUtils.getUserAgent())
                .enqueue(CustomRetrofitCallback.forward(responseCallback));
    }
}
