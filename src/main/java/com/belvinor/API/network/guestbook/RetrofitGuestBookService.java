/*
 * Implements GuestBookService over GuestBookAPI, reordering arguments where the two signatures
 * differ, adding the ALCUtils User-Agent and forwarding each parsed reply to its callback through
 * CustomRetrofitCallback.forward. Callbacks run on the main thread through RestClientV2's
 * executor.
 */
package com.belvinor.API.network.guestbook;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.guestbook.response.PostCommentInfo;
import com.belvinor.API.network.guestbook.response.PostInfo;
import com.belvinor.model.Response;
import com.belvinor.util.ALCUtils;

public class RetrofitGuestBookService implements GuestBookService {

    /**
     * Made at construction, which may build the shared Retrofit client and so needs the
     * application context set first.
     */
    private GuestBookAPI mGuestBookApi = RestClientV2.getApiService(GuestBookAPI.class);

    @Override
    public void getPostListRequest(String restID, int page, int tabIndex, Callback<PostInfo> responseCallback) {
        // The service takes page before tabIndex, but the API wants tabIndex before page; both are
        // int, so swapping them would still compile.
        mGuestBookApi.getPostListRequest(restID, tabIndex, page, ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }

    @Override
    public void getCommentsRequest(String restID, String page, String pid, int tabIndex, Callback<PostCommentInfo> responseCallback) {
        // Here page and pid are both Strings and reach the API in the order tabIndex, pid, page; a
        // swap would compile without complaint.
        mGuestBookApi.getCommentsRequest(restID, tabIndex, pid, page, ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }

    @Override
    public void addPostRequest(String restID, int tabIndex, String userId, String userName, String userImageUrl,
                               String message, double latitude, double longitude, Callback<Response> responseCallback) {
        // Latitude and longitude pass through unchanged, so a caller's 0,0 for an unknown place
        // reaches the server as is.
        mGuestBookApi.addPostRequest(restID, tabIndex, userId, userName, userImageUrl, message, latitude, longitude,
                ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }

    @Override
    public void addCommentRequest(String restID, int tabIndex, String pid, String userId, String userName,
                                  String userImageUrl, String message, Callback<Response> responseCallback) {
        mGuestBookApi.addCommentRequest(restID, tabIndex, pid, userId, userName, userImageUrl, message,
                ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }
}
