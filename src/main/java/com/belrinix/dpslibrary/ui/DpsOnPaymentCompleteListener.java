package com.belrinix.dpslibrary.ui;

import com.belrinix.dpslibrary.ui.data.model.DpsResponse;

/**
 * <p>Interface to be implemented for a 'onPaymentSuccessful'. </p>
 */
public interface DpsOnPaymentCompleteListener {
    /**
     * Receives the parsed DpsResponse from a payment request.
     */
    void onPaymentSuccessful(DpsResponse response);
}
