/*
 * Holds one payment's currency, amount, merchant reference and PxPost credentials in final fields.
 * It passes between Android components as a Parcelable and is turned into an Auth request by
 * DpsPostPayment's constructors. The currency crosses the parcel as its ISO code and is rebuilt
 * with Currency.getInstance.
 */
package com.belrinix.dpslibrary.ui.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import java.text.NumberFormat;
import java.util.Currency;

public class DpsPaymentInfo implements Parcelable {

    @NonNull
    public final Currency currency;

    /**
     * The range is only a lint hint and is not checked at runtime here; DpsPostPayment formats the
     * value to two decimals with Locale.US, e.g. 56.7 becomes "56.70".
     */
    @FloatRange(from = 0.01, to = 99999.99)
    public final double amount;

    @NonNull
    public final String merchantRef;

    @NonNull
    public final String userName;

    @NonNull
    public final String password;

    /**
     * Default constructor.
     *
     * @param currency    The currency of the transaction.
     * @param amount      The amount of the transaction with cents (e.g. 56.77) between 0.01 and 99999.99.
     * @param merchantRef The payment reference code.
     * @param userName    The DPS username.
     * @param password    The DPS password.
     */
    public DpsPaymentInfo(@NonNull Currency currency, @FloatRange(from = 0.01, to = 99999.99) double amount, @NonNull String merchantRef, @NonNull String userName, @NonNull String password) {
        this.currency = currency;
        this.amount = amount;
        this.merchantRef = merchantRef;

        this.userName = userName;
        this.password = password;
    }

    protected DpsPaymentInfo(Parcel in) {
        // A null or unknown code makes Currency.getInstance throw, so the parcel must have been
        // produced by writeToParcel.
        currency = Currency.getInstance(in.readString());
        amount = in.readDouble();
        merchantRef = in.readString();
        userName = in.readString();
        password = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them; reordering
        // either side shifts every later value into the wrong field.
        dest.writeString(this.currency.getCurrencyCode());
        dest.writeDouble(this.amount);
        dest.writeString(this.merchantRef);
        dest.writeString(this.userName);
        dest.writeString(this.password);
    }

    public static final Parcelable.Creator<DpsPaymentInfo> CREATOR = new Parcelable.Creator<DpsPaymentInfo>() {
        @Override
        public DpsPaymentInfo createFromParcel(Parcel in) {
            return new DpsPaymentInfo(in);
        }

        @Override
        public DpsPaymentInfo[] newArray(int size) {
            return new DpsPaymentInfo[size];
        }
    };

    /**
     * Grouping and symbol placement follow the device's default locale, while the symbol and
     * fraction digits come from this payment's currency.
     */
    public String getPrettyAmount() {
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        nf.setCurrency(this.currency);
        return nf.format(this.amount);
    }
}
