package com.belvinor.API.network.mobile_website;

import com.belvinor.API.network.mobile_website.response.MobileWebsiteResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface MobileWebsiteAPI {

    /**
     * The request of a Mobile Website tab's site, with the rid and the tab's index to fill in.
     */
    String PATH = "v2/mobile_website.php?rid=%s&tab_index=%d";

    @GET
    Call<MobileWebsiteResponse> getMobileWebsiteRequest(@Url String URL);
}
