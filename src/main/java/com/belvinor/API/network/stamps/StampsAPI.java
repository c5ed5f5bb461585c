/*
 * Retrofit description of the two stamp card endpoints: a GET that reads a device's card and a
 * POST that adds a stamp. Both name the business by rid, the tab by tab_index and the device by
 * udid, and both send a caller-supplied User-Agent header.
 */
package com.belvinor.API.network.stamps;

import com.belvinor.API.network.stamps.response.StampCardResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StampsAPI {

    @GET("/v2/stamps.php?")
    Call<StampCardResponse> getStampCardRequest(@Query("rid") String restId,
                                                @Query("tab_index") int tabIndex,
                                                @Query("udid") String udid,
                                                @Header("User-Agent") String userAgent);

    /**
     * Although this is a POST, every argument goes as a query parameter; nothing is sent as a form
     * field or body.
     */
    @POST("/v2/stamps_add.php")
    Call<StampCardResponse> addStampRequest(@Query("rid") String restId,
                                            @Query("tab_index") int tabIndex,
                                            @Query("udid") String udid,
                                            @Query("code") String code,
                                            @Query("is_passcode") boolean isPasscode,
                                            @Header("User-Agent") String userAgent);
}
