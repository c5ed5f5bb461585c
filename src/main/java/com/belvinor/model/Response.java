package com.belvinor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A v2 server reply that says whether it did what was asked: "status" "true", or a message why
 * not.
 */
public class Response {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return "true".equalsIgnoreCase(status);
    }

    public String getMessage() {
        return message;
    }
}
