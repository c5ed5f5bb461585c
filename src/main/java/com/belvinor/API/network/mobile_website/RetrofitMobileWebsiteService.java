/*
 * Fetches a mobile website response for a given URL through the shared V2 REST client. It passes
 * the asynchronous outcome, success or failure, to the caller's callback without changing it.
 */
package com.belvinor.API.network.mobile_website;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.mobile_website.response.MobileWebsiteResponse;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitMobileWebsiteService implements MobileWebsiteService {

    private MobileWebsiteAPI mMobileWebsiteApi = RestClientV2.getApiService(MobileWebsiteAPI.class);

    @Override
    public void getMobileWebsiteRequest(String URL, final Callback<MobileWebsiteResponse> responseCallback) {
        // The URL goes unchanged to the API method, and no request is sent until enqueue is
        // called.
        Call<MobileWebsiteResponse> call = mMobileWebsiteApi.getMobileWebsiteRequest(URL);
        call.enqueue(new CustomRetrofitCallback<MobileWebsiteResponse>() {
            @Override
            public void onSuccess(@NonNull MobileWebsiteResponse mobileWebsiteResponse) {
                responseCallback.onSuccess(mobileWebsiteResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException puttiException) {
                responseCallback.onFailure(puttiException);
            }
        });
    }

}
