/*
 * Implements EventService over EventAPI. Each method adds the ALCUtils User-Agent, enqueues the
 * call and lets CustomRetrofitCallback.forward deliver the parsed reply on the main thread, as
 * RestClientV2 arranges.
 */
package com.belvinor.API.network.event;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.event.response.EventResponse;
import com.belvinor.util.ALCUtils;

import java.util.List;

public class RetrofitEventService implements EventService {

    /**
     * Created at construction; if no client exists yet, this builds the shared Retrofit client,
     * which needs the application context.
     */
    private EventAPI mEventApi = RestClientV2.getApiService(EventAPI.class);

    @Override
    public void getEventListRequest(String restID, int tabIndex, Callback<List<EventResponse>> responseCallback) {
        mEventApi.getEventListRequest(restID, tabIndex, ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }

    @Override
    public void getEventDetailsRequest(String restID, String eventID, Callback<EventResponse> responseCallback) {
        mEventApi.getEventDetailsRequest(restID, eventID, ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }
}
