/*
 * Gson maps the reply's "data" object onto Data. ExtendTokenResponse reuses this class, so a token
 * extension reads its new token and expiry through the same getters.
 */
package com.belrinix.membership.model;

import com.google.gson.annotations.SerializedName;

/**
 * A signed-in member: id, token and the token's expiry ("yyyy-MM-dd HH:mm:ss").
 */
public class MemberResponse extends ApiResponse {
    @SerializedName("data")
    private Data data;

    public static class Data {
        @SerializedName("member_id")
        private String memberID;
        @SerializedName("member_token")
        private String memberToken;
        /**
         * PuttiMember.isTokenExpiring parses this string, and a missing or unparseable value
         * counts as expiring.
         */
        @SerializedName("member_token_expires")
        private String memberTokenExpires;

        public String getMemberID() {
            return memberID;
        }

        public String getMemberToken() {
            return memberToken;
        }

        public String getMemberTokenExpires() {
            return memberTokenExpires;
        }
    }

    public Data getData() {
        return data;
    }
}
