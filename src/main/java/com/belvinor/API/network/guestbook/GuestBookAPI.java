/*
 * Retrofit declarations of the guest-book endpoints: two GETs that page through posts and through
 * a post's comments, and two form POSTs that add a post or a comment under a user id, name and
 * image. Every call carries the business id, the tab index and a caller-supplied User-Agent
 * header.
 */
package com.belvinor.API.network.guestbook;

import com.belvinor.API.network.guestbook.response.PostCommentInfo;
import com.belvinor.API.network.guestbook.response.PostInfo;
import com.belvinor.model.Response;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GuestBookAPI {

    @GET("/v2/guestbook_posts.php?")
    Call<PostInfo> getPostListRequest(@Query("rid") String restId,
                                      @Query("tab_index") int tabIndex,
                                      @Query("page") int page,
                                      @Header("User-Agent") String userAgent);

    /**
     * Here page is a String, unlike the int of the post list; Retrofit leaves out a query
     * parameter whose value is null.
     */
    @GET("/v2/guestbook_comments.php?")
    Call<PostCommentInfo> getCommentsRequest(@Query("rid") String restId,
                                             @Query("tab_index") int tabIndex,
                                             @Query("pid") String pid,
                                             @Query("page") String page,
                                             @Header("User-Agent") String userAgent);

    /**
     * Fields go URL-encoded in the request body. The doubles are written in their Java string
     * form, so an unknown place is sent as 0.0.
     */
    @FormUrlEncoded
    @POST("/v2/guestbook_add_post.php")
    Call<Response> addPostRequest(@Field("rid") String restId,
                                  @Field("tab_index") int tabIndex,
                                  @Field("fb_user_id") String userId,
                                  @Field("user_name") String userName,
                                  @Field("user_image_url") String userImageUrl,
                                  @Field("message") String message,
                                  @Field("latitude") double latitude,
                                  @Field("longitude") double longitude,
                                  @Header("User-Agent") String userAgent);

    /**
     * Takes the same writer fields as addPostRequest, plus pid for the post being answered, and no
     * location.
     */
    @FormUrlEncoded
    @POST("/v2/guestbook_add_comment.php")
    Call<Response> addCommentRequest(@Field("rid") String restId,
                                     @Field("tab_index") int tabIndex,
                                     @Field("pid") String pid,
                                     @Field("fb_user_id") String userId,
                                     @Field("user_name") String userName,
                                     @Field("user_image_url") String userImageUrl,
                                     @Field("message") String message,
                                     @Header("User-Agent") String userAgent);
}
