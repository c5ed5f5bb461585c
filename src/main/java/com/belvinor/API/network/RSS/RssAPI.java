/*
 * GET of the v2 RSS feeds for one rid and tab index, parsed into a list of Rss. The leading slash
 * makes the path resolve from the base URL's host root.
 */
package com.belvinor.API.network.RSS;

import com.belvinor.API.network.RSS.response.Rss;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface RssAPI {

    @GET("/v2/rss_feeds.php?")
    Call<List<Rss>> getFeedsRequest(@Query("rid") String restId,
                                    @Query("tab_index") int tabIndex,
                                    @Header("User-Agent") String userAgent);
}
