/*
 * Contract for paying for a ticket cart, with every answer delivered through a Callback.
 * prePaymentResponse returns a PrePaymentResponse carrying a transaction reference. The payment,
 * details and confirmation methods each take a tref, and the two lookups answer with an
 * OrderInfoResponse holding the order.
 */
package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.DiscountCodeResponse;
import com.belvinor.API.network.ticketing.response.MobileCheckoutResponse;
import com.belvinor.API.network.ticketing.response.OrderInfoResponse;
import com.belvinor.API.network.ticketing.response.PayResponse;
import com.belvinor.API.network.ticketing.response.PaymentMethodResponse;
import com.belvinor.API.network.ticketing.response.PrePaymentResponse;

/**
 * Paying for a ticket cart: methods, discounts, references, payments and their orders.
 */
public interface TicketPaymentService {

    void prePaymentResponse(String cartID, Callback<PrePaymentResponse> responseCallback);

    /**
     * discountAmount is a boxed Double, so null can be passed in place of an amount.
     */
    void getPaymentResponse(String memberID, String userID, String cartID, String paymentMethod, String billingInfo,
                            String udid, String tref, String discountCode, Double discountAmount,
                            Callback<PayResponse> responseCallback);

    void getTransactionDetails(String tref, Callback<OrderInfoResponse> responseCallback);

    void getConfirmation(String tref, Callback<OrderInfoResponse> responseCallback);

    void getPaymentMethods(String userID, Callback<PaymentMethodResponse> responseCallback);

    void mobileCheckout(String type, String cartID, String successUrl, String failUrl, String businessID, String memberID,
                        String paymentMethod, String udid, String email, String firstName, String lastName,
                        String address, String phone, String discountCode, Double discountAmount, String additional,
                        Callback<MobileCheckoutResponse> responseCallback);

    /**
     * The reply's getDiscount(cartTotal) gives the amount off. For example, type "percentage" with
     * value 10 on a total of 50.0 gives 5.0, and any other type gives value itself.
     */
    void checkDiscountCode(String businessId, String promoCode, Callback<DiscountCodeResponse> callback);
}
