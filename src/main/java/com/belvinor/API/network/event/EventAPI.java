/*
 * Retrofit declarations of the two event endpoints: a tab's event list and one event's details.
 * Both are parsed by Gson into EventResponse and are keyed by the business id plus either a tab
 * index or an event id.
 */
package com.belvinor.API.network.event;

import com.belvinor.API.network.event.response.EventResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface EventAPI {

    @GET("/v2/event_list.php?")
    Call<List<EventResponse>> getEventListRequest(@Query("rid") String restId,
                                                  @Query("tab_index") int tabIndex,
                                                  @Header("User-Agent") String userAgent);

    @GET("/v2/event_detail.php?")
    Call<EventResponse> getEventDetailsRequest(@Query("rid") String restId,
                                               @Query("event_id") String eventId,
                                               @Header("User-Agent") String userAgent);
}
