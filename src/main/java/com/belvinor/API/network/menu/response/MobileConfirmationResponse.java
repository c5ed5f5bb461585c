/*
 * Holds a response body filled in by Gson, exposing a nested data object with an order id and the
 * completed order's details.
 */
package com.belvinor.API.network.menu.response;

import com.belvinor.API.network.order_history.response.OrderComplete;
import com.belvinor.model.Response;
import com.google.gson.annotations.SerializedName;

public class MobileConfirmationResponse extends Response{

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Gson reads this from the JSON key "oid"; if the key is missing, the field stays null.
         */
        @SerializedName("oid")
        private String orderId;

        @SerializedName("order_details")
        private OrderComplete orderDetails;

        public String getOrderId() {
            return orderId;
        }

        public OrderComplete getOrderDetails() {
            return orderDetails;
        }

    }
}
