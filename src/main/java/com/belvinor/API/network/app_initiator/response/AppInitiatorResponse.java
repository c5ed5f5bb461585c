package com.belvinor.API.network.app_initiator.response;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the server accepted the private-mode passcode ("true").
 */
public class AppInitiatorResponse {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
