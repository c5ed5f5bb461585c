/*
 * Stand-in for the JudoPay SDK's JudoPayments (the old SDK is not served, and its payment service
 * cannot be had): a billing stand-in that declines every card payment. A test alone may approve.
 */
package com.judopay.android.api.action;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class JudoPayments {
    static boolean approves = false;
    private static String sJudoId;

    public static void init(Context context, String apiToken, String apiSecret, String judoId, int serverId) {
        sJudoId = judoId;
    }

    /**
     * @return the receipt: "result" "Success" or "Declined", with the payment's references
     */
    public static JSONObject payment(String cardNumber, String expiry, String cv2, String amount,
                                     String yourPaymentReference, String yourConsumerReference) throws JSONException {
        return new JSONObject()
                .put("result", approves ? "Success" : "Declined")
                .put("message", approves ? "Payment approved" : "Card declined")
                .put("judoId", sJudoId)
                .put("amount", amount)
                .put("yourPaymentReference", yourPaymentReference)
                .put("yourConsumerReference", yourConsumerReference);
    }
}
