/*
 * Gson fills order from the reply's "order" field, next to the inherited success and message
 * fields.
 */
package com.belvinor.API.network.ticketing.response;

import com.belvinor.API.network.order_history.response.OrderInfo;

/**
 * A paid order.
 */
public class OrderInfoResponse extends APIResponse {
    private OrderInfo order;

    public OrderInfo getOrder() {
        return order;
    }
}
