package com.belvinor.API.network.ticketing.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart: its id (none before a first ticket is added), items and total in its currency.
 */
public class TicketCartResponse extends APIResponse {
    public Cart cart = new Cart();

    public static class Cart {
        public String cartId;
        public List<CartItem> cartItems = new ArrayList<>();
        public double cartTotal;
        public String currencySymbol;
        /** ISO 4217 code. */
        public String priceCurrency;
        public int decimalFormat;
    }

    public static class CartItem {
        public String ticketId;
        public String name;
        public int quantity;
        public double price;
    }
}
