package com.belvinor.API.network.notification_history;

import com.belvinor.API.network.notification_history.response.NotificationInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Paths start with "/", so Retrofit resolves them from the host root and drops any path that is
 * part of the base URL.
 */
public interface NotificationHistoryAPI {

    /**
     *
     * @param restId is a string that is used as the identifier for the business.
     * @return retrieve the data for notifications
     */
    @GET("/v2/notification_history.php?")
    Call<NotificationInfo> getNotificationHistoryRequest(@Query("rid") String restId,
                                                         @Header("User-Agent") String userAgent);

}
