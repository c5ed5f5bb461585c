package com.belrinix.membership.network;

/**
 * Result of a member API call, delivered on the main thread: the reply, or the transport error.
 */
public interface Callback<T> {

    void onSuccess(T t);

    void onFailure(Throwable t);
}
