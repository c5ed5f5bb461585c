package com.belvinor.API.network;

/**
 * Retrofit client of the v3 (ticketing) API, on the same server as RestClientV2, and the pages a
 * web payment ends on.
 */
public class RestClientV3 {

    public static <T> T getApiService(Class<T> service) {
        return RestClientV2.getApiService(service);
    }

    public static String getCheckoutSuccessURL() {
        return RestClientV2.getBaseUrl() + "v3/mobilecheckout/success";
    }

    public static String getCheckoutFailureURL() {
        return RestClientV2.getBaseUrl() + "v3/mobilecheckout/fail";
    }
}
