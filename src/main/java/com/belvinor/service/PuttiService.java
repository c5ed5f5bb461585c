package com.belvinor.service;

import com.belvinor.API.network.RestClientV2;

/**
 * Addresses on the platform's server for the calls made with HttpConnection.
 */
public class PuttiService {

    /**
     * @param path a path under the server's root, as "v2/get_rid.php"
     */
    public static String getCompleteURL(String path) {
        String base = RestClientV2.getBaseUrl();
        return base.endsWith("/") ? base + path : base + "/" + path;
    }
}
