package com.belrinix.dpslibrary.ui.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * <p>Class to model a card when returned from DPS</p>
 */
public class DpsCard implements Parcelable, Serializable {

    /**
     * Changing this value makes previously serialised cards unreadable.
     */
    private static final long serialVersionUID = 1234236435027630159L;

    @NonNull
    public final String number;

    @NonNull
    public final String name;

    @NonNull
    public final String billingId;

    /**
     * Default Constructor.
     *
     * @param name      The name given to the card.
     * @param number    The card number.
     * @param billingId The DPS billing id for this card.
     */
    public DpsCard(@NonNull String name, @NonNull String number, @NonNull String billingId) {
        this.name = name;
        this.number = number;
        this.billingId = billingId;
    }

    /**
     * Fields are read in writeToParcel's order (billingId, name, number), not the constructor's
     * order. Reordering either side shifts values into the wrong fields.
     */
    protected DpsCard(Parcel in) {
        billingId = in.readString();
        name = in.readString();
        number = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.billingId);
        dest.writeString(this.name);
        dest.writeString(this.number);
    }

    public static final Parcelable.Creator<DpsCard> CREATOR = new Parcelable.Creator<DpsCard>() {
        @Override
        public DpsCard createFromParcel(Parcel in) {
            return new DpsCard(in);
        }

        @Override
        public DpsCard[] newArray(int size) {
            return new DpsCard[size];
        }
    };

    /**
     * Equals based on the name and card number, as hashCode is.
     *
     * @param obj The object to be comparing against, it must also be of class type DpsCard.
     * @return True if (name and card number are equal), else false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // The exact class must match, so an instance of a subclass never equals a DpsCard.
        if (obj != null && obj.getClass() == DpsCard.class) {
            DpsCard tmp = (DpsCard) obj;
            // billingId is ignored, so two cards with the same name and number are equal even when
            // their billing ids differ.
            result = tmp.name.equals(this.name) && tmp.number.equals(this.number);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + number.hashCode();
    }
}
