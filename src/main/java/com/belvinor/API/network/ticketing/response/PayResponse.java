package com.belvinor.API.network.ticketing.response;

/**
 * The reference of the order a payment completed.
 */
public class PayResponse extends APIResponse {
    private String reference;

    public String getReference() {
        return reference;
    }
}
