package com.belvinor.API.network.ticketing.response;

/**
 * The reference a payment of the cart goes under.
 */
public class PrePaymentResponse extends APIResponse {
    private String transactionReference;

    public String getTransactionReference() {
        return transactionReference;
    }
}
