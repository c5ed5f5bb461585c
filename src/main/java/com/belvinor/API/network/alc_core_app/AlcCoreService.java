package com.belvinor.API.network.alc_core_app;

import com.belvinor.API.network.Callback;

public interface AlcCoreService {

    /**
     * Counts this install for the business; the callback gets the server's raw reply.
     */
    void appCountRequest(String restID, String deviceID, String platform, Callback<String> responseCallback);
}
