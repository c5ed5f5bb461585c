package com.belvinor.API.network.event;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.event.response.EventResponse;

import java.util.List;

public interface EventService {

    /**
     * The events of the Event tab with that index.
     */
    void getEventListRequest(String restID, int tabIndex, Callback<List<EventResponse>> responseCallback);

    void getEventDetailsRequest(String restID, String eventID, Callback<EventResponse> responseCallback);
}
