package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

/**
 * A v3 (ticketing) reply: whether the server did what was asked, or why not.
 */
public class APIResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
