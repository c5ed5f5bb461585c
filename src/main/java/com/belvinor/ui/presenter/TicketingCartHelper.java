package com.belvinor.ui.presenter;

import android.text.TextUtils;

import com.belvinor.util.ALCUtils;

/**
 * The ticket cart of this device: its id, kept in the app's preferences, and its ticket count.
 */
public class TicketingCartHelper {
    private static int sCartCount;

    public static String getCurrentCartId() {
        return ALCUtils.getSharedPreference().getString("ticket_cart_id", null);
    }

    /**
     * @param cartId null forgets the cart (it was paid)
     */
    public static void setCurrentCartId(String cartId) {
        ALCUtils.setStringPreference("ticket_cart_id", cartId);
    }

    public static boolean hasCartId() {
        return !TextUtils.isEmpty(getCurrentCartId());
    }

    public static int getCartCount() {
        return sCartCount;
    }

    public static void setCartCount(int cartCount) {
        sCartCount = cartCount;
    }
}
