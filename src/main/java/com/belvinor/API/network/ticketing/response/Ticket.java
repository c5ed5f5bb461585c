/*
 * Ticket model read by Gson and parcelled as its JSON, so all its fields pass between Android
 * components as one string. currencySymbol and decimalFormat travel with price for showing it.
 */
package com.belvinor.API.network.ticketing.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A ticket a tickets tab sells, parcelled as its JSON.
 */
public class Ticket implements Parcelable {
    public String id;
    public String name;
    public String synopsis;
    public double price;
    public String currencySymbol;
    public int decimalFormat;
    public String thumbImageURL;
    public String imageURL;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pairs with CREATOR, which reads back this single string.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Ticket.class);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };
}
