/*
 * Retrofit declarations of two app-level endpoints. One registers an install and returns its body
 * unparsed as a ResponseBody; the other returns payment settings parsed by Gson.
 */
package com.belvinor.API.network.alc_core_app;

import com.belvinor.API.network.alc_core_app.response.PaymentSettings;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface AlcCoreAPI {

    /**
     * Typed as a raw ResponseBody because the reply isn't mapped to a model;
     * RetrofitAlcCoreService reads it as a string.
     */
    @GET("/v2/install_count.php?")
    Call<ResponseBody> appCountRequest(@Query("rid") String restId,
                                       @Query("device_id") String deviceId,
                                       @Query("platform") String platform,
                                       @Header("User-Agent") String userAgent);

    @GET("/v2/payment_settings.php?")
    Call<PaymentSettings> getPaymentSettingsRequest(@Query("rid") String restId,
                                                    @Header("User-Agent") String userAgent);
}
