/*
 * Holds six text fields about an order's payer. It crosses activity or process bounds by writing
 * itself as one Gson JSON string, which CREATOR reads back into a new instance.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Who pays an order and where they live, parcelled as its JSON.
 */
public class BillingInfo implements Parcelable {
    private String firstName;
    private String lastName;
    private String email;
    private String address;
    private String city;
    private String phone;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes every non-transient field, so a field added to the class is parcelled
        // without changing this method. By Gson's default, null fields are left out of the JSON
        // and come back null.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<BillingInfo> CREATOR = new Creator<BillingInfo>() {
        @Override
        public BillingInfo createFromParcel(Parcel source) {
            // Reads back the single string that writeToParcel wrote, so the two methods must keep
            // writing and reading exactly one value in step.
            return new Gson().fromJson(source.readString(), BillingInfo.class);
        }

        @Override
        public BillingInfo[] newArray(int size) {
            return new BillingInfo[size];
        }
    };
}
