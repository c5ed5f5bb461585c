/*
 * Builds an alert dialog from a push notification: the app name as title, the message as body, an
 * OK button that only dismisses, and a View button that opens the notification's link when it has
 * one.
 */
package com.belvinor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.belvinor.service.AzureNotificationHandler;
import com.belvinor.util.ALCUtils;

/**
 * Shows a push message that arrived while the app was away, with the way to its link.
 */
public class NotificationHandler {

    public void handleNotification(final Activity activity, final AzureNotificationHandler.Notification notification) {
        // A notification with no message text, null or empty, shows nothing, even if it carries a
        // link.
        if (TextUtils.isEmpty(notification.message)) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setTitle(ALCUtils.getApplicationName())
                .setMessage(notification.message).setNegativeButton(R.string.ok, null);
        // Without a URL the dialog offers OK alone.
        if (!TextUtils.isEmpty(notification.url)) {
            dialog.setPositiveButton(R.string.lbl_view, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    ALCUtils.openActionViewIntent(activity, notification.url);
                }
            });
        }
        dialog.show();
    }
}
