/*
 * Posts one reminder notification each time a broadcast arrives, first creating its channel on
 * Android 8 and later, with a tap on the notification opening MainActivity.
 */
package com.meltalia.photostorymaker.listners;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.meltalia.photostorymaker.R;
import com.meltalia.photostorymaker.activity.MainActivity;

/**
 * Receives the weekly alarm that MainActivity sets and posts a reminder that opens the app.
 */
public class NotificationReceiver extends BroadcastReceiver {
    static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves its user settings as they are, so
            // repeating this on each broadcast changes nothing.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent mainIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP removes
        // activities above an existing MainActivity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 100 with FLAG_UPDATE_CURRENT reuses one pending intent across broadcasts
        // instead of creating a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_gallery)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Fixed id 100, so a new reminder replaces an unread one rather than adding another.
        manager.notify(100, builder.build());
    }
}
