package com.belvinor.API.network.ticketing.response;

/**
 * Where the payment goes on: the web payment page, or the confirmation of a card payment.
 */
public class MobileCheckoutResponse extends APIResponse {
    public String checkoutURL;
}
