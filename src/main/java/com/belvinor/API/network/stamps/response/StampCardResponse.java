package com.belvinor.API.network.stamps.response;

import com.belvinor.model.Response;
import com.google.gson.annotations.SerializedName;

/**
 * This device's stamp card of a Stamps tab: stamps collected of those that earn the reward.
 */
public class StampCardResponse extends Response {
    @SerializedName("collected")
    private int collected;
    @SerializedName("required")
    private int required;
    @SerializedName("reward")
    private String reward;

    public int getCollected() {
        return collected;
    }

    public int getRequired() {
        return required;
    }

    public String getReward() {
        return reward;
    }
}
