/*
 * Gson model of an event, used both for list items and for one event's details, and passed between
 * Android components as a Parcel holding its JSON. writeToParcel and CREATOR must stay symmetric:
 * both use a plain Gson, so the parcel's keys are the SerializedName keys.
 */
package com.belvinor.API.network.event.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * One event of an Event tab, parcelled as its JSON.
 */
public class EventResponse implements Parcelable {
    /**
     * Has no default, so unlike the other strings it stays null when the key is missing, even
     * after parcelling.
     */
    @SerializedName("news_id")
    private String newsID;
    /**
     * String fields default to empty text when the reply lacks their key. A key sent as JSON null
     * still sets null, and since plain Gson omits null fields when writing, such a field comes
     * back as "" after a parcel round trip.
     */
    @SerializedName("title")
    private String title = "";
    @SerializedName("synopsis")
    private String synopsis = "";
    @SerializedName("description")
    private String description = "";
    @SerializedName("event_date_time")
    private String eventDateTime = "";
    @SerializedName("phone")
    private String phone = "";
    @SerializedName("address")
    private String address = "";
    /**
     * Both coordinates are 0 when absent, so 0,0 can't be told apart from a missing place.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("distance")
    private String distanceWithUnit = "";
    @SerializedName("original_image_url")
    private String originalImageURL = "";
    @SerializedName("image_date")
    private String imageDate = "";
    @SerializedName("media_url")
    private String mediaURL = "";
    @SerializedName("share_url")
    private String shareURL = "";

    public String getNewsID() {
        return newsID;
    }

    public String getTitle() {
        return title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getDescription() {
        return description;
    }

    public String getEventDateTime() {
        return eventDateTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDistanceWithUnit() {
        return distanceWithUnit;
    }

    public String getOriginalImageURL() {
        return originalImageURL;
    }

    public String getImageDate() {
        return imageDate;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public String getShareURL() {
        return shareURL;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<EventResponse> CREATOR = new Creator<EventResponse>() {
        @Override
        public EventResponse createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), EventResponse.class);
        }

        @Override
        public EventResponse[] newArray(int size) {
            return new EventResponse[size];
        }
    };
}
