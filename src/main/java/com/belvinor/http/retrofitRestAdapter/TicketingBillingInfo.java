/*
 * Holds a ticket buyer's details as plain strings, each null until its setter runs. Notes and the
 * transaction id have setters but no getters, so the code here only writes them.
 */
package com.belvinor.http.retrofitRestAdapter;

/**
 * The billing details a ticket payment sends (as JSON, "billing_info").
 */
public class TicketingBillingInfo {
    private String name;
    private String notes;
    private String email;
    private String txnID;
    private String address;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTxnID(String txnID) {
        this.txnID = txnID;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
