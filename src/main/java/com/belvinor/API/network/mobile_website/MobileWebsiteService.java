package com.belvinor.API.network.mobile_website;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.mobile_website.response.MobileWebsiteResponse;

public interface MobileWebsiteService {

    /**
     * @param URL the request's whole address, PuttiService.getCompleteURL of MobileWebsiteAPI.PATH
     */
    void getMobileWebsiteRequest(String URL, Callback<MobileWebsiteResponse> responseCallback);
}
