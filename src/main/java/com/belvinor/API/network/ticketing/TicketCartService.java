package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.APIResponse;
import com.belvinor.API.network.ticketing.response.TicketCartResponse;

/**
 * The ticket cart of this device, whose id TicketingCartHelper keeps.
 */
public interface TicketCartService {

    void getCart(Callback<TicketCartResponse> responseCallback);

    /**
     * Adds one ticket; with no cartId, to a new cart, whose id is kept from then on.
     */
    void addToCart(String ticketId, String cartId, Callback<APIResponse> responseCallback);
}
