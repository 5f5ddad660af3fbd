/*
 * Checks that starting MainActivity schedules an alarm whose PendingIntent, once fired, makes the
 * receiver post exactly one notification. The notification must have a registered channel and a
 * content intent that opens MainActivity. The alarm is fired by hand rather than by moving the
 * clock, and the main looper is idled so the broadcast is handled before the notification manager
 * is checked.
 */
package com.meltalia.photostorymaker.listners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meltalia.photostorymaker.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void theWeeklyAlarmPostsAReminderThatOpensTheApp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The pending intent of the next scheduled alarm is sent directly, so its trigger time
        // does not matter to this test.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        // Sending only queues the broadcast; idling the main looper runs the receiver before the
        // asserts.
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(manager);
        assertEquals(1, shadow.size());
        Notification notification = shadow.getAllNotifications().get(0);
        // A notification posted under a channel id that was never created is not shown on Android
        // 8 and later, so the channel must exist.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // getSavedIntent gives the intent wrapped in the content PendingIntent, which is the
        // screen a tap on the reminder opens.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }
}
