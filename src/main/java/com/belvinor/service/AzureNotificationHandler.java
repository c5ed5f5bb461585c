package com.belvinor.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.belvinor.R;
import com.belvinor.ui.MainActivity;
import com.belvinor.util.ALCUtils;

/**
 * Receives the app's push messages (GCM's RECEIVE broadcast, extras "message" and optionally
 * "url"): shows each one, and keeps it for the client app to handle when it next starts.
 */
public class AzureNotificationHandler extends BroadcastReceiver {

    /**
     * A push message: its text, and the link it leads to, if any.
     */
    public static class Notification {
        public final String message;
        public final String url;

        Notification(String message, String url) {
            this.message = message;
            this.url = url;
        }
    }

    public static Notification NotificationFromBundle(Bundle extras) {
        return new Notification(extras == null ? null : extras.getString("message"), extras == null ? null : extras.getString("url"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ALCUtils.storeIntent(intent);
        ALCUtils.setIntPreference("NOTIFICATION_PENDING", 1);
        ALCUtils.setBooleanPreference("is_notification_badge_required", true);
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        android.app.Notification notification = new NotificationCompat.Builder(context, "push")
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(ALCUtils.getApplicationName())
                .setContentText(NotificationFromBundle(intent.getExtras()).message)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
    }
}
