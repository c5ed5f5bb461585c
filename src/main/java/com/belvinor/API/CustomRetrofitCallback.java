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
