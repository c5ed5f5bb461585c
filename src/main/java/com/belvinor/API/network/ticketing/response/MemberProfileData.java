/*
 * Gson model of a member profile's data, its "profile" array read as MemberProfile entries.
 */
package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MemberProfileData {
    @SerializedName("profile")
    public List<MemberProfile> profiles = new ArrayList<>();
}
