/*
 * Implements StampsService over the Retrofit StampsAPI built by RestClientV2. Each method passes
 * its arguments straight into the matching call and adds the app's user agent from ALCUtils. It
 * then enqueues the call, so the result reaches the caller's Callback asynchronously through
 * CustomRetrofitCallback.forward.
 */
package com.belvinor.API.network.stamps;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.stamps.response.StampCardResponse;
import com.belvinor.util.ALCUtils;

public class RetrofitStampsService implements StampsService {

    private StampsAPI mStampsApi = RestClientV2.getApiService(StampsAPI.class);

    @Override
    public void getStampCardRequest(String restID, int tabIndex, String udid, Callback<StampCardResponse> responseCallback) {
        mStampsApi.getStampCardRequest(restID, tabIndex, udid, ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }

    @Override
    public void addStampRequest(String restID, int tabIndex, String udid, String code, boolean isPasscode,
                                Callback<StampCardResponse> responseCallback) {
        // A scanned code and a passcode both use this one call, told apart only by the isPasscode
        // flag.
        mStampsApi.addStampRequest(restID, tabIndex, udid, code, isPasscode, ALCUtils.getUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }
}
