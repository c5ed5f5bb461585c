/*
 * Loads theme data for a business through the V2 REST client and hands the parsed ThemeInfo or the
 * failure to the caller's callback.
 */
package com.belvinor.API.network.theme;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.error.PuttiException;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

import retrofit2.Call;

public class RetrofitThemeService implements ThemeService {

    /**
     * Fixed values sent as the device and api_ver query parameters on every theme request from
     * this class.
     */
    private String device = "mobile";

    private String appVer = "4";

    private ThemeAPI mThemeApi = RestClientV2.getApiService(ThemeAPI.class);

    @Override
    public void getThemeRequest(String restID, final Callback<ThemeInfo> responseCallback) {
        // Unlike the notification history service, this reads the User-Agent anew on each request
        // instead of caching it in a field.
        Call<ThemeInfo> call = mThemeApi.getThemeRequest(restID, appVer, device, ALCUtils.getUserAgent());
        call.enqueue(new CustomRetrofitCallback<ThemeInfo>() {
            @Override
            public void onSuccess(@NonNull ThemeInfo themeInfo) {
                responseCallback.onSuccess(themeInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException puttiException) {
                responseCallback.onFailure(puttiException);
            }
        });
    }

}
