/*
 * Implements FreestyleService over FreestyleAPI. Both methods add the ALCUtils User-Agent, enqueue
 * the request and hand the Gson-parsed reply to the callback through
 * CustomRetrofitCallback.forward, on the main thread as RestClientV2 arranges.
 */
package com.belvinor.API.network.freestyle;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.freestyle.response.FreestyleInfo;
import com.belvinor.API.network.freestyle.response.FreestyleVersionResponse;
import com.belvinor.util.ALCUtils;

public class RetrofitFreestyleService implements FreestyleService {

    /**
     * Made when the object is built, which can create the shared Retrofit client and so needs the
     * application context set first.
     */
    private FreestyleAPI mFreestyleApi = RestClientV2.getApiService(FreestyleAPI.class);

    @Override
    public void getFreestyleVersionRequest(String restID, String device, Callback<FreestyleVersionResponse> responseCallback) {
        mFreestyleApi.getFreestyleVersionRequest(restID, device, ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }

    @Override
    public void getFreestyleLayoutRequest(String restID, String device, Callback<FreestyleInfo> responseCallback) {
        mFreestyleApi.getFreestyleLayoutRequest(restID, device, ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }
}
