/*
 * Retrofit call that lists one business's tickets for a tab, sent as a POST with business_id and
 * tab_index query parameters and a User-Agent header.
 */
package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.ticketing.response.TicketListResponse;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TicketListingAPI {

    @POST("/v3/tickets/list")
    Call<TicketListResponse> getTickets(@Query("business_id") String businessId,
                                        @Query("tab_index") int tabIndex,
                                        @Header("User-Agent") String userAgent);
}
