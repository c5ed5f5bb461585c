/*
 * Asks for the freestyle home's version or its full layout for a business and device, and delivers
 * the parsed reply to the callback.
 */
package com.belvinor.API.network.freestyle;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.freestyle.response.FreestyleInfo;
import com.belvinor.API.network.freestyle.response.FreestyleVersionResponse;

public interface FreestyleService {

    void getFreestyleVersionRequest(String restID, String device, Callback<FreestyleVersionResponse> responseCallback);

    void getFreestyleLayoutRequest(String restID, String device, Callback<FreestyleInfo> responseCallback);
}
