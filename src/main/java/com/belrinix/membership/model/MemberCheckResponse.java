/*
 * Gson fills data from the reply's "data" object next to the inherited status. Data has no
 * constructor, so a flag missing from the reply stays false. data stays null when the reply has no
 * "data" object at all.
 */
package com.belrinix.membership.model;

import com.google.gson.annotations.SerializedName;

/**
 * Whether an email belongs to a member, and to one of this business.
 */
public class MemberCheckResponse extends ApiResponse {
    @SerializedName("data")
    private Data data;

    public static class Data {
        @SerializedName("member_exists")
        private boolean memberExists;
        @SerializedName("member_name")
        private String memberName;
        @SerializedName("member_surname")
        private String memberSurname;
        @SerializedName("subscribed_to_business")
        private boolean subscribedToBusiness;

        public boolean isMemberExists() {
            return memberExists;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMemberSurname() {
            return memberSurname;
        }

        public boolean isSubscribedToBusiness() {
            return subscribedToBusiness;
        }
    }

    public Data getData() {
        return data;
    }
}
