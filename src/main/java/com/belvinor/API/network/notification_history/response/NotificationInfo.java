/*
 * Gson model of a notification history reply: a list of entries, each holding a message and a date
 * as the server's strings.
 */
package com.belvinor.API.network.notification_history.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The push notifications the business has sent, newest first.
 */
public class NotificationInfo {
    /**
     * Starts empty so a reply without "notifications" still gives callers a non-null list.
     */
    @SerializedName("notifications")
    private List<Notification> notifications = new ArrayList<>();

    public List<Notification> getNotifications() {
        return notifications;
    }

    public static class Notification {
        @SerializedName("message")
        private String message;
        @SerializedName("date")
        private String date;

        public String getMessage() {
            return message;
        }

        public String getDate() {
            return date;
        }
    }
}
