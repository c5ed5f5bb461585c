/*
 * Implements AppInitiatorService by sending the passcode hash through AppInitiatorAPI with the
 * ALCUtils User-Agent and forwarding the parsed reply to the callback on the main thread.
 */
package com.belvinor.API.network.app_initiator;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.app_initiator.response.AppInitiatorResponse;
import com.belvinor.util.ALCUtils;

public class RetrofitAppInitiatorService implements AppInitiatorService {

    /**
     * Built with the object, so construction may create the shared Retrofit client from the
     * application context.
     */
    private AppInitiatorAPI mAppInitiatorApi = RestClientV2.getApiService(AppInitiatorAPI.class);

    @Override
    public void privateModeRequest(String restID, String md5Passcode, Callback<AppInitiatorResponse> responseCallback) {
        mAppInitiatorApi.privateModeRequest(restID, md5Passcode, ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }
}
