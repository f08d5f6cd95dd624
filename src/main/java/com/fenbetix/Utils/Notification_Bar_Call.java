/*
 * Posts and removes the single call notification. Both use the fixed ID 1, so each post replaces
 * the previous one and Cancel_notification removes whichever one is showing.
 */
package com.fenbetix.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.fenbetix.CallActivity;
import com.fenbetix.R;

/**
 * The ongoing notification of a connected call; tapping it returns to the call screen.
 */
public class Notification_Bar_Call {

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "call";

    public static void sendNotification(Context context, String user) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android 8 onward. Creating a channel that already exists
            // does nothing, so doing it on every post is harmless. Low importance keeps the
            // notification silent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Calls", NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, CallActivity.class);
        // An existing CallActivity is reused through onNewIntent, and any screens above it are
        // closed, instead of a second copy being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.user)
                .setContentTitle("Call in progress")
                .setContentText(user)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    public static void Cancel_notification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
