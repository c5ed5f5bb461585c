package com.belrinix.membership.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of which only the last one shows: a new one cancels the one before.
 */
public class SingleToast {
    private static Toast sToast;

    public static Toast makeText(Context context, String text, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context, text, duration);
        return sToast;
    }
}
