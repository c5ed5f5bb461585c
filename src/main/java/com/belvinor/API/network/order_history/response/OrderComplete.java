package com.belvinor.API.network.order_history.response;

/**
 * The order a checkout completed.
 */
public class OrderComplete extends OrderInfo {
}
