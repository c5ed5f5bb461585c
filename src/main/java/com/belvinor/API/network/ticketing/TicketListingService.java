package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.TicketListResponse;

public interface TicketListingService {

    /**
     * The tickets of the tickets tab with that index.
     */
    void getTickets(String rid, int index, Callback<TicketListResponse> responseCallback);
}
