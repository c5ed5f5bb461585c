/*
 * Asks for the feeds of the RSS tab at tabIndex and hands the list to the callback.
 */
package com.belvinor.API.network.RSS;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RSS.response.Rss;

import java.util.List;

public interface RssService {

    void getFeedsRequest(String restID, int tabIndex, Callback<List<Rss>> responseCallback);
}
