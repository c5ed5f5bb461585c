/*
 * Implements TicketListingService over the v3 TicketListingAPI. getTickets sends rid as
 * business_id and index as tab_index along with the ticketing user agent, and forwards the
 * asynchronous result to the callback.
 */
package com.belvinor.API.network.ticketing;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV3;
import com.belvinor.API.network.ticketing.response.TicketListResponse;
import com.belvinor.util.ALCUtils;

public class RetrofitTicketListingService implements TicketListingService {

    private TicketListingAPI mTicketListingAPI = RestClientV3.getApiService(TicketListingAPI.class);

    @Override
    public void getTickets(String rid, int index, Callback<TicketListResponse> responseCallback) {
        mTicketListingAPI.getTickets(rid, index, ALCUtils.getTicketingUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }
}
