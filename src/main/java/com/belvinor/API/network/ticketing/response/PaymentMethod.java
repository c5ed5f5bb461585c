/*
 * Payment method model that Gson reads from a reply and that crosses Android parcels as one JSON
 * string. The raw type string is kept as received, and getType maps it to a MethodType for callers
 * that branch on it. The nested PaymentMethods object holds the credential fields.
 */
package com.belvinor.API.network.ticketing.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A way the business takes payment, with the credentials the app pays with, parcelled as its
 * JSON.
 */
public class PaymentMethod implements Parcelable {

    public enum MethodType {
        METHOD_TYPE_UKNOWN, METHOD_TYPE_PAYPAL_EXPRESS, METHOD_TYPE_PAYPAL, METHOD_TYPE_JUDOPAY, METHOD_TYPE_DPS
    }

    public static class PaymentMethods {
        public String judo_id;
        public String judo_token;
        public String judo_secret;
        public String paypal_client_id;
        public String username;
        public String password;
    }

    public String type;
    public String title;
    /**
     * Starts as an empty PaymentMethods, so reading its fields does not hit null when the reply
     * leaves it out.
     */
    public PaymentMethods paymentMethods = new PaymentMethods();

    public String getTypeString() {
        return type;
    }

    public MethodType getType() {
        // A null type is switched as "" because switching on a null String throws
        // NullPointerException. Matching is exact and case-sensitive, so "PayPal" or any unlisted
        // value falls to METHOD_TYPE_UKNOWN.
        switch (type == null ? "" : type) {
            case "paypal_express":
                return MethodType.METHOD_TYPE_PAYPAL_EXPRESS;
            case "paypal":
                return MethodType.METHOD_TYPE_PAYPAL;
            case "judopay":
                return MethodType.METHOD_TYPE_JUDOPAY;
            case "dps":
                return MethodType.METHOD_TYPE_DPS;
            default:
                return MethodType.METHOD_TYPE_UKNOWN;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One string is written here and one is read in CREATOR, so both sides must change
        // together.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), PaymentMethod.class);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
