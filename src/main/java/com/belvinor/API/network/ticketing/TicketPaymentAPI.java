/*
 * Declares the V3 ticketing endpoints as Retrofit calls. Each endpoint is a POST that sends its
 * inputs as URL query parameters, plus a User-Agent header supplied on each call, and none uses a
 * request body. Each method returns a Call that has not run yet, which the caller must enqueue or
 * execute.
 */
package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.ticketing.response.DiscountCodeResponse;
import com.belvinor.API.network.ticketing.response.MobileCheckoutResponse;
import com.belvinor.API.network.ticketing.response.OrderInfoResponse;
import com.belvinor.API.network.ticketing.response.PayResponse;
import com.belvinor.API.network.ticketing.response.PaymentMethodResponse;
import com.belvinor.API.network.ticketing.response.PrePaymentResponse;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation from these annotations, and RetrofitTicketPaymentService
 * obtains it from the V3 client.
 */
public interface TicketPaymentAPI {

    /**
     * @param cartID the cart identifier
     * @return the data for the Cart
     */
    @POST("/v3/tickets/prepaymentresponse")
    Call<PrePaymentResponse> prePaymentResponse(@Query("cart_id") String cartID,
                                                @Header("User-Agent") String userAgent);

    /**
     * Sends all ten values as query parameters or the header, and a null argument drops its
     * parameter. With Retrofit's default toString conversion, a discountAmount of 10 is sent as
     * discount_amount=10.0 and 12.5 as discount_amount=12.5.
     */
    @POST("/v3/tickets/paymentresponse")
    Call<PayResponse> getPaymentResponse(@Query("member_id") String memberID,
                                         @Query("user_id") String userID,
                                         @Query("cart_id") String cartID,
                                         @Query("payment_method") String paymentMethod,
                                         @Query("billing_info") String billingInfo,
                                         @Query("udid") String udid,
                                         @Query("tref") String tref,
                                         @Query("discount_code") String discountCode,
                                         @Query("discount_amount") Double discountAmount,
                                         @Header("User-Agent") String userAgent);

    /**
     * Looks up a transaction by tref and gets back the same OrderInfoResponse shape as the
     * confirmation endpoint.
     */
    @POST("/v3/tickets/history/transaction-details")
    Call<OrderInfoResponse> getTransactionDetails(@Query("tref") String tref,
                                                  @Header("User-Agent") String userAgent);

    /**
     * Takes the same single tref parameter and returns the same response type as the transaction
     * details call, but uses a separate endpoint.
     */
    @POST("/v3/tickets/confirmation")
    Call<OrderInfoResponse> getConfirmation(@Query("tref") String tref,
                                            @Header("User-Agent") String userAgent);

    /**
     * Despite the get prefix this is a POST, like every endpoint here, and it sends only user_id.
     */
    @POST("/v3/checkout/payment")
    Call<PaymentMethodResponse> getPaymentMethods(@Query("user_id") String userID,
                                                  @Header("User-Agent") String userAgent);

    /**
     * Retrofit builds the query string in parameter order and URL-encodes each non-null value.
     * That lets success_url and fail_url containing '?' or '&' arrive intact as single values.
     */
    @POST("/v3/mobilecheckout/token")
    Call<MobileCheckoutResponse> mobileCheckout(@Query("type") String type,
                                                @Query("cart_id") String cartID,
                                                @Query("success_url") String successUrl,
                                                @Query("fail_url") String failUrl,
                                                @Query("business_id") String businessID,
                                                @Query("member_id") String memberID,
                                                @Query("payment_method") String paymentMethod,
                                                @Query("udid") String udid,
                                                @Query("email") String email,
                                                @Query("first_name") String firstName,
                                                @Query("last_name") String lastName,
                                                @Query("address") String address,
                                                @Query("phone") String phone,
                                                @Query("discount_code") String discountCode,
                                                @Query("discount_amount") Double discountAmount,
                                                @Query("additional") String additional,
                                                @Header("User-Agent") String userAgent);


    /**
     * @param businessID the business the promo code is checked for.
     * @param type       the kind of code being checked.
     * @param promoCode  The code to check.
     * @return the response class of the promo code/discount check operation
     */
    @POST("/v3/discounts/check-code")
    Call<DiscountCodeResponse> checkDiscountCode(@Query("bid") String businessID,
                                                 @Query("type") String type,
                                                 @Query("code") String promoCode,
                                                 @Header("User-Agent") String userAgent);
}
