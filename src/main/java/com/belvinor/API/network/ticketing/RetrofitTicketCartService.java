/*
 * Implements TicketCartService over the v3 TicketCartAPI from RestClientV3, sending the ticketing
 * user agent on each call. getCart reads the cart id from TicketingCartHelper, and addToCart
 * writes the returned id back there after a successful add. Later getCart calls therefore ask for
 * the cart that the last successful add returned.
 */
package com.belvinor.API.network.ticketing;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV3;
import com.belvinor.API.network.ticketing.response.APIResponse;
import com.belvinor.API.network.ticketing.response.TicketCartResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.util.ALCUtils;

public class RetrofitTicketCartService implements TicketCartService {

    private TicketCartAPI mTicketCartAPI = RestClientV3.getApiService(TicketCartAPI.class);

    @Override
    public void getCart(Callback<TicketCartResponse> responseCallback) {
        mTicketCartAPI.getCart(TicketingCartHelper.getCurrentCartId(), ALCUtils.getTicketingUserAgent()).enqueue(CustomRetrofitCallback.forward(responseCallback));
    }

    @Override
    public void addToCart(String ticketId, String cartId, Callback<APIResponse> responseCallback) {
        mTicketCartAPI.addToCart(ticketId, cartId, ALCUtils.getTicketingUserAgent()).enqueue(new CustomRetrofitCallback<TicketCartResponse>() {
            @Override
            public void onSuccess(@NonNull TicketCartResponse ticketCartResponse) {
                // The id is stored only when the reply reports success, so a failed add leaves the
                // stored id as it was. The reply still goes to onSuccess, so the caller can read
                // its success flag and message.
                if (ticketCartResponse.isSuccess()) {
                    TicketingCartHelper.setCurrentCartId(ticketCartResponse.cart.cartId);
                }
                responseCallback.onSuccess(ticketCartResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException puttiException) {
                responseCallback.onFailure(puttiException);
            }
        });
    }
}
