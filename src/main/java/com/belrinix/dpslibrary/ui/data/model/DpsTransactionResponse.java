/*
 * Details of the Transaction element nested inside a DpsResponse, read by SimpleXML with unknown
 * elements ignored and every element optional, so any absent value stays null. It also travels
 * inside DpsResponse's parcel: DpsResponse writes it with writeParcelable and reads it back
 * through CREATOR, which calls the Parcel constructor. That constructor must read the ten strings
 * in exactly the order writeToParcel writes them.
 */
package com.belrinix.dpslibrary.ui.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <p>Transaction details returned within a {@link DpsResponse}.</p>
 */
@Root(name = "Transaction", strict = false)
public class DpsTransactionResponse implements Parcelable {

    /**
     * merchantReference, amount and txnType are package-private, so only this package can read
     * them, while the other fields are public.
     */
    @Element(name = "MerchantReference", required = false)
    String merchantReference;

    /**
     * The DPS transaction reference.
     */
    @Element(name = "DpsTxnRef", required = false)
    public String dpsTxnRef;

    /**
     * The transaction MAC.
     */
    @Element(name = "TxnMac", required = false)
    public String txnMac;

    /**
     * The bank's reference for the transaction.
     */
    @Element(name = "AcquirerTxnRef", required = false)
    public String acquirerTxnRef;

    /**
     * The internal DPS transaction ID.
     */
    @Element(name = "TransactionId", required = false)
    public String transactionId;

    /**
     * The name of the card used.
     */
    @Element(name = "CardName", required = false)
    public String cardName;

    /**
     * The total amount paid.
     */
    @Element(name = "Amount", required = false)
    String amount;

    /**
     * The transaction type used i.e.(Purchase, Auth).
     */
    @Element(name = "TxnType", required = false)
    String txnType;

    /**
     * The card number.
     */
    @Element(name = "CardNumber", required = false)
    public String cardNumber;

    /**
     * The DPS billing id of the card.
     */
    @Element(name = "DpsBillingId", required = false)
    public String billingID;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ten writes form the parcel layout, with merchantReference first and billingID last.
        // Because every value is a String, a mismatch with the constructor's read order would
        // silently put values into the wrong fields.
        dest.writeString(this.merchantReference);
        dest.writeString(this.dpsTxnRef);
        dest.writeString(this.txnMac);
        dest.writeString(this.acquirerTxnRef);
        dest.writeString(this.transactionId);
        dest.writeString(this.cardName);
        dest.writeString(this.amount);
        dest.writeString(this.txnType);
        dest.writeString(this.cardNumber);
        dest.writeString(this.billingID);
    }

    /**
     * SimpleXML needs this no-argument constructor to build the object before it sets the
     * annotated fields.
     */
    public DpsTransactionResponse() {
    }

    protected DpsTransactionResponse(Parcel in) {
        // Reads mirror writeToParcel one to one; adding a field means adding it at the same
        // position in both methods.
        this.merchantReference = in.readString();
        this.dpsTxnRef = in.readString();
        this.txnMac = in.readString();
        this.acquirerTxnRef = in.readString();
        this.transactionId = in.readString();
        this.cardName = in.readString();
        this.amount = in.readString();
        this.txnType = in.readString();
        this.cardNumber = in.readString();
        this.billingID = in.readString();
    }

    /**
     * DpsResponse's Parcel constructor passes this class's loader to readParcelable, which finds
     * this CREATOR to rebuild the nested object.
     */
    public static final Parcelable.Creator<DpsTransactionResponse> CREATOR = new Parcelable.Creator<DpsTransactionResponse>() {
        @Override
        public DpsTransactionResponse createFromParcel(Parcel source) {
            return new DpsTransactionResponse(source);
        }

        @Override
        public DpsTransactionResponse[] newArray(int size) {
            // Used by Parcel when reading arrays of this type; returns an array of nulls of the
            // requested size.
            return new DpsTransactionResponse[size];
        }
    };
}
