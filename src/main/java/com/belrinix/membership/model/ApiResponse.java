package com.belrinix.membership.model;

import com.google.gson.annotations.SerializedName;

/**
 * A member API reply: its status (200 ok, 602 not subscribed to this business, 607/608 token
 * refused, 615 pending) and, in subclasses, its data.
 */
public class ApiResponse {
    @SerializedName("status")
    private Status status = new Status();

    public static class Status {
        @SerializedName("code")
        private int code;
        @SerializedName("message")
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status.getCode() == 200;
    }
}
