/*
 * Robolectric tests of the two notifications. One is the ongoing status notification (id 710927),
 * posted at launch, which follows the treble slider. The other is the reminder (id 0xd75) from
 * ReminderService, which launch schedules through AlarmManager.
 * ShadowAlarmManager.getNextScheduledAlarm removes the alarm it returns, so each read sees only
 * alarms set since the last one.
 */
package wait.what.treble.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void statusNotificationFollowsTheTreble() {
        MainActivity activity = Launch.launch().get();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(710927);
        assertEquals("Treble Booster", shadowOf(shown).getContentTitle().toString());
        assertEquals("enabled", shadowOf(shown).getContentText().toString());
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.drawable.status_bar_icon, shown.getSmallIcon().getResId());
        assertEquals(activity.getResources().getColor(R.color.primary), shown.color);
        // Tapping the notification opens SplashActivity, the launcher, which then starts the main
        // screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        SeekBar treble = activity.findViewById(R.id.trebleSliderSeekBar);
        // Treble 0 cancels the status notification, and any non-zero level such as 300 posts it
        // again.
        treble.setProgress(0);
        assertNull(shadowOf(manager).getNotification(710927));
        treble.setProgress(300);
        assertNotNull(shadowOf(manager).getNotification(710927));
    }

    @Test
    public void reminderShowsAfterFiveDaysAndReschedulesWhileOn() {
        MainActivity activity = Launch.launch().get();
        SharedPreferences prefs = activity.getSharedPreferences("TrebleBooster", 0);
        long launched = prefs.getLong("date_lastLaunch", 0);
        // Launch records the launch time, here within the last minute.
        assertTrue(System.currentTimeMillis() - launched < 60000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ReminderService.class.getName(), alarm.getComponent().getClassName());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Right after launch no reminder is due. The service instead schedules itself again for
        // about a minute ahead, so the delay is checked as 50000 < next ≤ 60000 ms.
        Robolectric.buildService(ReminderService.class, alarm).create().startCommand(0, 1);
        assertNull(shadowOf(manager).getNotification(0xd75));
        long next = alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(next > 50000 && next <= 60000);

        // Six days back is over the five-day wait. With appReminder false, the service posts the
        // reminder and schedules no further alarm.
        prefs.edit().putLong("date_lastLaunch", launched - 6L * 24 * 60 * 60 * 1000).putBoolean("appReminder", false).commit();
        Robolectric.buildService(ReminderService.class, alarm).create().startCommand(0, 2);
        Notification reminder = shadowOf(manager).getNotification(0xd75);
        assertTrue(shadowOf(reminder).getContentText().toString().startsWith("You haven't boosted your device in a while."));
        assertNull(alarms.getNextScheduledAlarm());
    }
}
