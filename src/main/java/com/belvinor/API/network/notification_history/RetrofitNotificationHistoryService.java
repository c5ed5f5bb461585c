/*
 * Requests the notification history for a business id through the V2 REST client and sends the
 * app's User-Agent header with it. Once the asynchronous call completes, the parsed
 * NotificationInfo or the error goes to the supplied callback.
 */
package com.belvinor.API.network.notification_history;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.notification_history.response.NotificationInfo;
import com.belvinor.error.PuttiException;
import com.belvinor.util.ALCUtils;

import retrofit2.Call;

public class RetrofitNotificationHistoryService implements NotificationHistoryService {

    /**
     * Read once when the service is created, so every request from this instance reuses the same
     * User-Agent string.
     */
    private String userAgent = ALCUtils.getUserAgent();

    private NotificationHistoryAPI mNotificationHistoryApi = RestClientV2.getApiService(NotificationHistoryAPI.class);

    @Override
    public void getNotificationHistoryRequest(String restID, final Callback<NotificationInfo> responseCallback) {
        // restID becomes the rid query parameter of the notification history GET request.
        Call<NotificationInfo> call = mNotificationHistoryApi.getNotificationHistoryRequest(restID, userAgent);
        call.enqueue(new CustomRetrofitCallback<NotificationInfo>() {
            @Override
            public void onSuccess(@NonNull NotificationInfo notificationInfo) {
                responseCallback.onSuccess(notificationInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException puttiException) {
                responseCallback.onFailure(puttiException);
            }
        });
    }

}
