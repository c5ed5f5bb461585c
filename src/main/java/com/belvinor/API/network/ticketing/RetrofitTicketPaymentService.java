/*
 * Wraps each ticket payment endpoint of the V3 REST client. Each method builds one call, adds the
 * ticketing User-Agent, enqueues the call, and forwards the success value or the PuttiException to
 * the caller's callback unchanged. The methods share only the API proxy created with the instance
 * and keep no other state. Results arrive asynchronously, so a caller that needs one result before
 * making the next request must start that request from inside the earlier callback.
 */
package com.belvinor.API.network.ticketing;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV3;
import com.belvinor.API.network.ticketing.response.DiscountCodeResponse;
import com.belvinor.API.network.ticketing.response.MobileCheckoutResponse;
import com.belvinor.API.network.ticketing.response.OrderInfoResponse;
import com.belvinor.API.network.ticketing.response.PayResponse;
import com.belvinor.API.network.ticketing.response.PaymentMethodResponse;
import com.belvinor.API.network.ticketing.response.PrePaymentResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.util.ALCUtils;

import retrofit2.Call;

public class RetrofitTicketPaymentService implements TicketPaymentService {

    /**
     * Created once per service instance and reused by all seven methods.
     */
    private TicketPaymentAPI mTicketPaymentAPI = RestClientV3.getApiService(TicketPaymentAPI.class);

    @Override
    public void prePaymentResponse(String cartID, final Callback<PrePaymentResponse> responseCallback) {
        // The ticketing User-Agent is fetched on every call rather than cached, so each request
        // carries its current value.
        Call<PrePaymentResponse> call = mTicketPaymentAPI.prePaymentResponse(cartID, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<PrePaymentResponse>() {
            @Override
            public void onSuccess(@NonNull PrePaymentResponse prePaymentResponse) {
                responseCallback.onSuccess(prePaymentResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException puttiException) {
                responseCallback.onFailure(puttiException);
            }
        });
    }

    @Override
    public void getPaymentResponse(String memberID, String userID, String cartID, String paymentMethod, String billingInfo, String udid, String tref, String discountCode, Double discountAmount, final Callback<PayResponse> responseCallback) {
        // Arguments go to the API in their declared order. discountAmount is a boxed Double, so it
        // may be null, and Retrofit then leaves the discount_amount parameter out of the URL.
        Call<PayResponse> call = mTicketPaymentAPI.getPaymentResponse(memberID, userID, cartID, paymentMethod, billingInfo, udid, tref, discountCode, discountAmount, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<PayResponse>() {
            @Override
            public void onSuccess(@NonNull PayResponse payResponse) {
                // payResponse is passed on as received, and nothing such as the cart is updated
                // locally on success.
                responseCallback.onSuccess(payResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException puttiException) {
                responseCallback.onFailure(puttiException);
            }
        });
    }

    @Override
    public void getTransactionDetails(String tref, final Callback<OrderInfoResponse> responseCallback) {
        // getTransactionDetails and getConfirmation take the same tref and both return an
        // OrderInfoResponse, but they call different endpoints and cannot be swapped for each
        // other.
        Call<OrderInfoResponse> call = mTicketPaymentAPI.getTransactionDetails(tref, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<OrderInfoResponse>() {
            @Override
            public void onSuccess(@NonNull OrderInfoResponse orderInfoResponse) {
                responseCallback.onSuccess(orderInfoResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException puttiException) {
                responseCallback.onFailure(puttiException);
            }
        });
    }

    @Override
    public void getConfirmation(String tref, final Callback<OrderInfoResponse> responseCallback) {
        // Follows the same tref-based pattern as the transaction details call but posts to the
        // confirmation endpoint.
        Call<OrderInfoResponse> call = mTicketPaymentAPI.getConfirmation(tref, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<OrderInfoResponse>() {
            @Override
            public void onSuccess(@NonNull OrderInfoResponse orderInfoResponse) {
                responseCallback.onSuccess(orderInfoResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException puttiException) {
                responseCallback.onFailure(puttiException);
            }
        });
    }

    @Override
    public void getPaymentMethods(String userID, final Callback<PaymentMethodResponse> responseCallback) {
        // Looks up payment methods by user id alone and passes the result through without
        // filtering it.
        Call<PaymentMethodResponse> call = mTicketPaymentAPI.getPaymentMethods(userID, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<PaymentMethodResponse>() {
            @Override
            public void onSuccess(@NonNull PaymentMethodResponse paymentMethodResponse) {
                responseCallback.onSuccess(paymentMethodResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException puttiException) {
                responseCallback.onFailure(puttiException);
            }
        });
    }

    @Override
    public void mobileCheckout(String type, String cartID, String successUrl, String failUrl, String businessID, String memberID, String paymentMethod, String udid, String email, String firstName, String lastName, String address, String phone, String discountCode, Double discountAmount, String additional, final Callback<MobileCheckoutResponse> responseCallback) {
        // Sixteen values map one-to-one, in this order, onto query parameters. Swapping two String
        // arguments would compile but send the wrong fields.
        Call<MobileCheckoutResponse> call = mTicketPaymentAPI.mobileCheckout(type, cartID, successUrl, failUrl, businessID, memberID, paymentMethod, udid, email, firstName, lastName, address, phone, discountCode, discountAmount, additional, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<MobileCheckoutResponse>() {
            @Override
            public void onSuccess(@NonNull MobileCheckoutResponse mobileCheckoutResponse) {
                responseCallback.onSuccess(mobileCheckoutResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException puttiException) {
                responseCallback.onFailure(puttiException);
            }
        });
    }

    @Override
    public void checkDiscountCode(String businessId, String promoCode, final Callback<DiscountCodeResponse> callback) {
        // The code type is fixed to "tickets", so this method checks codes only in that category,
        // while the caller supplies the business and the code.
        Call<DiscountCodeResponse> call = mTicketPaymentAPI.checkDiscountCode(businessId, "tickets", promoCode, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<DiscountCodeResponse>() {
            @Override
            public void onSuccess(@NonNull DiscountCodeResponse discountCodeResponse) {
                callback.onSuccess(discountCodeResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException puttiException) {
                callback.onFailure(puttiException);
            }
        });
    }
}
