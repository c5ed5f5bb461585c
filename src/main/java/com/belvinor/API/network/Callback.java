package com.belvinor.API.network;

import com.belvinor.error.PuttiException;

/**
 * Result of a service call, delivered on the main thread.
 */
public interface Callback<T> {

    void onSuccess(T t);

    void onFailure(PuttiException exception);
}
