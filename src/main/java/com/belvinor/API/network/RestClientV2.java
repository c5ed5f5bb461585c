package com.belvinor.API.network;

import android.os.Handler;
import android.os.Looper;

import com.belvinor.ALCCoreApplication;
import com.belvinor.R;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the platform's server, whose address is the server_url setting. Callbacks
 * run on the main thread. Built on first use, after the application has set its context.
 */
public class RestClientV2 {
    private static Retrofit sRetrofit;

    public static synchronized <T> T getApiService(Class<T> service) {
        if (sRetrofit == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable runnable) {
                            mainHandler.post(runnable);
                        }
                    })
                    .build();
        }
        return sRetrofit.create(service);
    }

    public static String getBaseUrl() {
        return ALCCoreApplication.getAppContext().getString(R.string.server_url);
    }
}
