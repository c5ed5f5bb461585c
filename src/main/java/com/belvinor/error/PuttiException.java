package com.belvinor.error;

/**
 * A failed server call: the transport error as the cause, or the HTTP status as the message.
 */
public class PuttiException extends Exception {

    public PuttiException(String message) {
        super(message);
    }

    public PuttiException(Throwable cause) {
        super(cause);
    }
}
