/*
 * Retrofit calls for the v3 ticket cart: one reads a cart by cart_id, and the other adds a ticket
 * to a cart. Both are POSTs that send everything as query parameters plus a User-Agent header.
 */
package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.ticketing.response.TicketCartResponse;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TicketCartAPI {

    @POST("/v3/tickets/cart")
    Call<TicketCartResponse> getCart(@Query("cart_id") String cartId,
                                     @Header("User-Agent") String userAgent);

    @POST("/v3/tickets/cart/add")
    Call<TicketCartResponse> addToCart(@Query("ticket_id") String ticketId,
                                       @Query("cart_id") String cartId,
                                       @Header("User-Agent") String userAgent);
}
