/*
 * An IOException, which Retrofit reports for network failures, gets the connection message; any
 * other error gets the generic one. SingleToast cancels a toast that is still showing.
 */
package com.belrinix.membership.util;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;

/**
 * Tells the user that a member API call failed.
 */
public class ErrorHandler {

    public static void showErrorToast(Context context, Throwable error, int duration) {
        String message = error instanceof IOException
                ? "Could not reach the server. Please check your connection."
                : "Something went wrong. Please try again.";
        SingleToast.makeText(context, message, duration).show();
    }
}
