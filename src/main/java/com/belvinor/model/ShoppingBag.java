package com.belvinor.model;

/**
 * What a tab's order keeps between visits: the billing details last used.
 */
public class ShoppingBag {
    private BillingInfo billingInfo;

    public BillingInfo getBillingInfo() {
        return billingInfo;
    }

    public void setBillingInfo(BillingInfo billingInfo) {
        this.billingInfo = billingInfo;
    }
}
