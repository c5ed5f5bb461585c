/*
 * Retrofit declaration of the private-mode check. The business id and the passcode's MD5 go as
 * query parameters, and the reply is parsed into AppInitiatorResponse.
 */
package com.belvinor.API.network.app_initiator;

import com.belvinor.API.network.app_initiator.response.AppInitiatorResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface AppInitiatorAPI {

    @GET("/v2/private_mode.php?")
    Call<AppInitiatorResponse> privateModeRequest(@Query("rid") String restId,
                                                  @Query("passcode") String md5Passcode,
                                                  @Header("User-Agent") String userAgent);
}
