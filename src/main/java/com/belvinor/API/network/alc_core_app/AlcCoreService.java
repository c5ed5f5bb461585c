package com.belvinor.API.network.alc_core_app;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.alc_core_app.response.PaymentSettings;

public interface AlcCoreService {

    /**
     * Counts this install for the business; the callback gets the server's raw reply.
     */
    void appCountRequest(String restID, String deviceID, String platform, Callback<String> responseCallback);

    /**
     * How the business prices what the app sells (tax, amounts).
     */
    void getPaymentSettingsRequest(String restID, Callback<PaymentSettings> responseCallback);
}
