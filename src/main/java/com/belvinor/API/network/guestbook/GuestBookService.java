package com.belvinor.API.network.guestbook;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.guestbook.response.PostCommentInfo;
import com.belvinor.API.network.guestbook.response.PostInfo;
import com.belvinor.model.Response;

/**
 * The guest book of a tab: its posts and their comments, page by page, and new ones, written as
 * a Facebook user.
 */
public interface GuestBookService {

    void getPostListRequest(String restID, int page, int tabIndex, Callback<PostInfo> responseCallback);

    void getCommentsRequest(String restID, String page, String pid, int tabIndex, Callback<PostCommentInfo> responseCallback);

    /**
     * @param latitude  the writer's place, with longitude; both 0 when unknown
     */
    void addPostRequest(String restID, int tabIndex, String userId, String userName, String userImageUrl,
                        String message, double latitude, double longitude, Callback<Response> responseCallback);

    void addCommentRequest(String restID, int tabIndex, String pid, String userId, String userName,
                           String userImageUrl, String message, Callback<Response> responseCallback);
}
