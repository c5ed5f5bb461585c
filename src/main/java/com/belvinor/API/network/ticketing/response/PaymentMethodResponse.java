/*
 * Gson model of the payment methods reply: the methods array, empty when the reply leaves it out.
 */
package com.belvinor.API.network.ticketing.response;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodResponse extends APIResponse {
    private List<PaymentMethod> methods = new ArrayList<>();

    public List<PaymentMethod> getMethods() {
        return methods;
    }
}
