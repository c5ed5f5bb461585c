/*
 * Contract for fetching one business's notification history by restID, handed to the callback as
 * NotificationInfo.
 */
package com.belvinor.API.network.notification_history;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.notification_history.response.NotificationInfo;

public interface NotificationHistoryService {

    void getNotificationHistoryRequest(String restID, Callback<NotificationInfo> responseCallback);
}
