package com.belrinix.membership.model;

import com.google.gson.annotations.SerializedName;

/**
 * The id of the member whose email and password match.
 */
public class MemberValidateResponse extends ApiResponse {
    @SerializedName("data")
    private Data data;

    public static class Data {
        @SerializedName("member_id")
        private String memberID;

        public String getMemberID() {
            return memberID;
        }
    }

    public Data getData() {
        return data;
    }
}
