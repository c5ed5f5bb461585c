package com.belvinor.API;

import android.support.annotation.NonNull;

import com.belvinor.error.PuttiException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns Retrofit's outcome into onSuccess with the body, or onFail for a transport error, an HTTP
 * error or an empty body.
 */
public abstract class CustomRetrofitCallback<T> implements Callback<T> {

    /**
     * @return a callback that hands the outcome on to a service caller's callback
     */
    public static <T> CustomRetrofitCallback<T> forward(final com.belvinor.API.network.Callback<T> callback) {
        return new CustomRetrofitCallback<T>() {
            @Override
            public void onSuccess(@NonNull T t) {
                callback.onSuccess(t);
            }

            @Override
            public void onFail(@NonNull PuttiException puttiException) {
                callback.onFailure(puttiException);
            }
        };
    }

    public abstract void onSuccess(@NonNull T t);

    public abstract void onFail(@NonNull PuttiException puttiException);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onFail(new PuttiException("HTTP " + response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFail(new PuttiException(t));
    }
}
