/*
 * Holds a business's tax and price-display settings from the payment_settings reply and does the
 * price arithmetic on them: the tax inside or on top of a price, rounding to the business's
 * decimals, and formatting with its currency symbol. It is parcelled as its own Gson JSON, so it
 * crosses Android components under the same keys the server sends.
 */
package com.belvinor.API.network.alc_core_app.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * How a business prices: its tax (rate, name, whether prices include it) and how amounts show.
 */
public class PaymentSettings implements Parcelable {
    @SerializedName("tax_enabled")
    private boolean taxEnabled;
    @SerializedName("tax_inclusive")
    private boolean taxInclusive;
    @SerializedName("tax_rate")
    private double taxRate;
    @SerializedName("tax_name")
    private String taxName;
    @SerializedName("currency_symbol")
    private String currencySymbol;
    /**
     * Stays 2 when the reply omits decimals, because Gson builds the object through its default
     * constructor.
     */
    @SerializedName("decimals")
    private int decimals = 2;

    public boolean isTaxEnabled() {
        return taxEnabled;
    }

    public boolean isTaxInclusive() {
        return taxInclusive;
    }

    public String getTaxName() {
        return taxName;
    }

    /**
     * @return the tax included in a price that has it
     */
    public double taxInclusive(double price) {
        // Tax share of a gross price: at rate 10, 110 * 10 / 110 = 10.
        return price * taxRate / (100 + taxRate);
    }

    /**
     * @return the tax to add to a price without it
     */
    public double taxExclusive(double price) {
        // Tax to add on a net price: at rate 10, 100 * 10 / 100 = 10.
        return price * taxRate / 100;
    }

    public String formatPrice(double price) {
        // Locale.US forces a dot as the decimal mark; with decimals 2, 3.456 prints as 3.46 after
        // the symbol.
        return currencySymbol + String.format(Locale.US, "%." + decimals + "f", price);
    }

    /**
     * @return price to the business's decimals
     */
    public double round(double price) {
        return round(price, decimals);
    }

    public static double round(double value, int places) {
        // valueOf goes through the double's shortest string form, so 2.675 rounds HALF_UP to 2.68
        // rather than the 2.67 its exact binary value would give; NaN or infinity throws
        // NumberFormatException.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One JSON string holds every field; CREATOR reads it back with a plain Gson.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<PaymentSettings> CREATOR = new Creator<PaymentSettings>() {
        @Override
        public PaymentSettings createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), PaymentSettings.class);
        }

        @Override
        public PaymentSettings[] newArray(int size) {
            return new PaymentSettings[size];
        }
    };
}
