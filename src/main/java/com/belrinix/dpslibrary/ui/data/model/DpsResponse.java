/*
 * Parsed reply to a PxPost request: SimpleXML fills the fields from the Txn root and ignores
 * unknown elements because strict is false. Only Success is required, so a reply without it fails
 * to parse, while any other missing element leaves its field null. The object can then be
 * parcelled, nesting its DpsTransactionResponse through that class's own Parcelable code.
 */
package com.belrinix.dpslibrary.ui.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <p>Class to model a response from posting a payment to DPS Pay Express.</p>
 */
@Root(name = "Txn", strict = false)
public class DpsResponse implements Parcelable {

    /**
     * May be null; writeParcelable and readParcelable carry a null through unchanged.
     */
    @Element(name = "Transaction", required = false)
    public DpsTransactionResponse transactionResponse;

    @Element(name = "ReCo", required = false)
    String reco;

    /**
     * The text response.
     */
    @Element(name = "ResponseText", required = false)
    public String responseText;

    /**
     * The DPS transaction reference.
     */
    @Element(name = "DpsTxnRef", required = false)
    public String dpsTxnRef;

    /**
     * Help text describing the result.
     */
    @Element(name = "HelpText", required = false)
    public String helpText;

    /**
     * Whether the transaction was successful.
     */
    @Element(name = "Success")
    public int success;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. The nested object is written together with
        // its class name, which is why reading supplies DpsTransactionResponse's class loader.
        dest.writeParcelable(this.transactionResponse, flags);
        dest.writeString(this.reco);
        dest.writeString(this.responseText);
        dest.writeString(this.dpsTxnRef);
        dest.writeString(this.helpText);
        dest.writeInt(this.success);
    }

    /**
     * SimpleXML needs this no-argument constructor to create the instance before it sets the
     * annotated fields.
     */
    public DpsResponse() {
    }

    protected DpsResponse(Parcel in) {
        this.transactionResponse = in.readParcelable(DpsTransactionResponse.class.getClassLoader());
        this.reco = in.readString();
        this.responseText = in.readString();
        this.dpsTxnRef = in.readString();
        this.helpText = in.readString();
        this.success = in.readInt();
    }

    public static final Parcelable.Creator<DpsResponse> CREATOR = new Parcelable.Creator<DpsResponse>() {
        @Override
        public DpsResponse createFromParcel(Parcel source) {
            return new DpsResponse(source);
        }

        @Override
        public DpsResponse[] newArray(int size) {
            return new DpsResponse[size];
        }
    };
}
