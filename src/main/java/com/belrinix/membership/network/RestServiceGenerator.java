/*
 * Builds one Retrofit instance on first use and creates each requested API interface from it. The
 * method is synchronized, so concurrent first calls cannot build two instances. The base URL is
 * read once, through PuttiMember's context, so it stays fixed for the process.
 */
package com.belrinix.membership.network;

import android.os.Handler;
import android.os.Looper;

import com.belrinix.membership.PuttiMember;
import com.putti.puttimembership.R;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the member API on the app's server (the server_url setting). Callbacks run
 * on the main thread. Needs PuttiMember's app context.
 */
public class RestServiceGenerator {
    private static Retrofit sRetrofit;

    public static synchronized <T> T getApiService(Class<T> service) {
        if (sRetrofit == null) {
            // A Handler.post callback executor is what moves enqueued results from Retrofit's
            // worker threads onto the main looper.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(PuttiMember.getInstance().getAppContext().getString(R.string.server_url))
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
}
