/*
 * Retrofit description of three blog endpoints for a tab, each keyed by rid and tab_index and
 * carrying a User-Agent header. The two reads return JSON arrays that Gson turns into lists of
 * Category or WPComment, and the comment post returns the app's Response.
 */
package com.belvinor.API.network.wordpress;

import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.API.network.wordpress.response.WPComment;
import com.belvinor.model.Response;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WordPressAPI {

    @GET("/v2/wordpress.php?")
    Call<List<Category>> getCategoriesRequest(@Query("rid") String restId,
                                              @Query("tab_index") int tabIndex,
                                              @Header("User-Agent") String userAgent);

    @GET("/v2/wordpress_comments.php?")
    Call<List<WPComment>> getCommentsRequest(@Query("rid") String restId,
                                             @Query("tab_index") int tabIndex,
                                             @Query("post_id") String postId,
                                             @Header("User-Agent") String userAgent);

    @FormUrlEncoded
    @POST("/v2/wordpress_add_comment.php")
    Call<Response> addCommentRequest(@Field("rid") String restId,
                                     @Field("tab_index") int tabIndex,
                                     @Field("post_id") String postId,
                                     @Field("author") String author,
                                     @Field("email") String email,
                                     @Field("comment") String comment,
                                     @Header("User-Agent") String userAgent);
}
