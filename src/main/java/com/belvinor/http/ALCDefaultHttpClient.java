package com.belvinor.http;

import android.content.Context;

import com.belvinor.util.ALCUtils;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one HttpClient that HttpConnection shares, pooling its connections. It speaks plain HTTP,
 * as the server_url setting does: httpclient's TLS socket factory needs org.apache.http.conn.ssl
 * classes that Android's own older ones shadow.
 */
public class ALCDefaultHttpClient {
    private static HttpClient sHttpClient;

    public static synchronized HttpClient getIntance(Context context) {
        if (sHttpClient == null) {
            PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
            connectionManager.setDefaultMaxPerRoute(ConnectionManager.MAX_CONNECTIONS);
            sHttpClient = HttpClientBuilder.create().setConnectionManager(connectionManager)
                    .setUserAgent(ALCUtils.getUserAgent()).build();
        }
        return sHttpClient;
    }
}
