package com.belvinor.API.network.stamps;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.stamps.response.StampCardResponse;

public interface StampsService {

    void getStampCardRequest(String restID, int tabIndex, String udid, Callback<StampCardResponse> responseCallback);

    /**
     * Adds a stamp for a scanned stamp code, or for the staff passcode (isPasscode).
     */
    void addStampRequest(String restID, int tabIndex, String udid, String code, boolean isPasscode,
                         Callback<StampCardResponse> responseCallback);
}
