package com.belrinix.membership.util;

/**
 * An EventBus message between the membership screens and the app ("toolbar", "start_success",
 * "start_failed", "success").
 */
public class CustomEvent {
    private final String mMessage;

    public CustomEvent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
