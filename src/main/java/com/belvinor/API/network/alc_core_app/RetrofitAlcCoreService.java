/*
 * Implements AlcCoreService over AlcCoreAPI, fetching the API proxy from RestClientV2 on each call
 * instead of holding it in a field. The install-count reply is read into a string here, while
 * payment settings are parsed by Gson and passed on through CustomRetrofitCallback.forward.
 * Callbacks run on the main thread, through the executor RestClientV2 sets up.
 */
package com.belvinor.API.network.alc_core_app;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.alc_core_app.response.PaymentSettings;
import com.belvinor.error.PuttiException;
import com.belvinor.util.ALCUtils;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class RetrofitAlcCoreService implements AlcCoreService {

    @Override
    public void appCountRequest(String restID, String deviceID, String platform, Callback<String> responseCallback) {
        // The API is looked up per call: the application builds this service before its context,
        // which RestClientV2 needs, is set.
        Call<ResponseBody> call = RestClientV2.getApiService(AlcCoreAPI.class)
                .appCountRequest(restID, deviceID, platform, ALCUtils.getUserAgent());
        call.enqueue(new CustomRetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(@NonNull ResponseBody responseBody) {
                try {
                    // string() reads and consumes the whole body, so it can be called only once; a
                    // read error is reported to the caller as a failure rather than thrown.
                    responseCallback.onSuccess(responseBody.string());
                } catch (IOException e) {
                    responseCallback.onFailure(new PuttiException(e));
                }
            }

            @Override
            public void onFail(@NonNull PuttiException puttiException) {
                // Failures reported by CustomRetrofitCallback go to the caller unchanged.
                responseCallback.onFailure(puttiException);
            }
        });
    }

    @Override
    public void getPaymentSettingsRequest(String restID, Callback<PaymentSettings> responseCallback) {
        // Also looked up per call, for the same reason as appCountRequest.
        RestClientV2.getApiService(AlcCoreAPI.class).getPaymentSettingsRequest(restID, ALCUtils.getUserAgent())
                .enqueue(CustomRetrofitCallback.forward(responseCallback));
    }
}
