/*
 * Persists a fetched event's reply per business, tab index and event id.
 */
package com.belvinor.cache.event;

import com.belvinor.API.network.event.response.EventResponse;

public interface EventResponseCache {

    void save(EventResponse eventResponse, String rid, int tabIndex, String eventID);
}
