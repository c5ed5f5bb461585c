package com.belvinor.API.network.ticketing.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A valid discount code: a percentage of the total or a fixed amount.
 */
public class DiscountCodeResponse extends APIResponse implements Parcelable {
    private String code;
    private String type;
    private double value;

    public String getCode() {
        return code;
    }

    /**
     * @return what the code takes off a cart of that total
     */
    public double getDiscount(double cartTotal) {
        return "percentage".equals(type) ? cartTotal * value / 100 : value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<DiscountCodeResponse> CREATOR = new Creator<DiscountCodeResponse>() {
        @Override
        public DiscountCodeResponse createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), DiscountCodeResponse.class);
        }

        @Override
        public DiscountCodeResponse[] newArray(int size) {
            return new DiscountCodeResponse[size];
        }
    };
}
