/*
 * Retrofit declarations for a business's freestyle home: a light version check and the full layout
 * with its template and assets. Both are keyed by the business id and a device query value and are
 * parsed by Gson.
 */
package com.belvinor.API.network.freestyle;

import com.belvinor.API.network.freestyle.response.FreestyleInfo;
import com.belvinor.API.network.freestyle.response.FreestyleVersionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface FreestyleAPI {

    /**
     * Replies with only the version and swiping keys, without the template or assets.
     */
    @GET("/v2/freestyle_version.php?")
    Call<FreestyleVersionResponse> getFreestyleVersionRequest(@Query("rid") String restId,
                                                              @Query("device") String device,
                                                              @Header("User-Agent") String userAgent);

    @GET("/v2/freestyle.php?")
    Call<FreestyleInfo> getFreestyleLayoutRequest(@Query("rid") String restId,
                                                  @Query("device") String device,
                                                  @Header("User-Agent") String userAgent);
}
