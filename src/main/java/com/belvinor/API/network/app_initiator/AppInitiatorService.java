package com.belvinor.API.network.app_initiator;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.app_initiator.response.AppInitiatorResponse;

public interface AppInitiatorService {

    /**
     * Checks a private app's passcode, sent as its MD5.
     */
    void privateModeRequest(String restID, String md5Passcode, Callback<AppInitiatorResponse> responseCallback);
}
