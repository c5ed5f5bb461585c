/*
 * Gson reads the "fields" array and the "putti_tnc" text from the reply's data object. The fields
 * use the same Fields model as the profile reply, and data stays null without a data object.
 */
package com.belrinix.membership.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The business's sign-up form and its terms and conditions.
 */
public class RegistrationFieldsResponse extends ApiResponse {
    @SerializedName("data")
    private Data data;

    public static class Data {
        @SerializedName("fields")
        private ArrayList<Fields> fields;
        @SerializedName("putti_tnc")
        private String puttiTNC;

        public ArrayList<Fields> getFields() {
            return fields;
        }

        public String getPuttiTNC() {
            return puttiTNC;
        }
    }

    public Data getData() {
        return data;
    }
}
