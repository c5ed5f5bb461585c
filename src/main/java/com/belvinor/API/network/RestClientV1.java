package com.belvinor.API.network;

/**
 * Retrofit client of the v1 (member) API, on the same server as RestClientV2.
 */
public class RestClientV1 {

    public static <T> T getApiService(Class<T> service) {
        return RestClientV2.getApiService(service);
    }
}
