/*
 * Order model that crosses Android parcels through Gson: writeToParcel turns the whole object into
 * one JSON string, and CREATOR parses that string back into a new OrderInfo. Every public field,
 * the items list included, travels this way without per-field parcel code.
 */
package com.belvinor.API.network.order_history.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A paid order: its reference, date, items and total, parcelled as its JSON.
 */
public class OrderInfo implements Parcelable {
    public String reference;
    public String date;
    public double total;
    public List<Item> items = new ArrayList<>();

    public static class Item {
        public String name;
        public int quantity;
        public double price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string, and createFromParcel reads exactly one, so the two must stay
        // paired; a new field is carried as long as Gson can serialize it.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), OrderInfo.class);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
