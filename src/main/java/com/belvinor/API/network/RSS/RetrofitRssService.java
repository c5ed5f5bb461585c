/*
 * Creates the RssAPI proxy once per service instance and enqueues each feed request for a rid and
 * tab with the app's user agent. CustomRetrofitCallback.forward passes the reply or any error on
 * to the caller's Callback.
 */
package com.belvinor.API.network.RSS;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RSS.response.Rss;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.util.ALCUtils;

import java.util.List;

public class RetrofitRssService implements RssService {

    private RssAPI mRssApi = RestClientV2.getApiService(RssAPI.class);

    @Override
    public void getFeedsRequest(String restID, int tabIndex, Callback<List<Rss>> responseCallback) {
        mRssApi.getFeedsRequest(restID, tabIndex, ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }
}
