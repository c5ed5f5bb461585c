package com.belvinor.API.network.theme;

import com.belvinor.model.ThemeInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * A null argument makes Retrofit leave that query parameter or header out of the request entirely.
 */
public interface ThemeAPI {

    /**
     *
     * @param restId is a string that is used as the identifier for the business.
     * @return retrieve the data for theme
     */
    @GET("/v2/theme.php?")
    Call<ThemeInfo> getThemeRequest(@Query("rid") String restId,
                                    @Query("api_ver") String appVer,
                                    @Query("device") String device,
                                    @Header("User-Agent") String userAgent);

}
