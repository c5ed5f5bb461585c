/*
 * Gson reads the "profile" array into Fields. PuttiMember stores each value under its field's
 * name, so a later field with a repeated name overwrites an earlier one.
 */
package com.belrinix.membership.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The member's profile, as the sign-up form's fields filled in.
 */
public class ProfileResponse extends ApiResponse {
    @SerializedName("data")
    private Data data;

    public static class Data {
        @SerializedName("profile")
        private ArrayList<Fields> profileFields;

        public ArrayList<Fields> getProfileFields() {
            return profileFields;
        }
    }

    public Data getData() {
        return data;
    }
}
