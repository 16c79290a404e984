/*
 * Launches MainActivity, stops it, and checks the alarm that stopping schedules: a repeating
 * wake-up alarm on wall-clock time, with a seven-day interval, due about a week after the stop.
 * The test then fires the alarm's PendingIntent itself and drains the main looper so the broadcast
 * is handled. Finally it checks the posted notification's text and the activity its tap starts.
 */
package com.veldaro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.veldaro.pastelapp.MainActivity;
import com.veldaro.pastelkeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * A36: leaving the app sets the weekly reminder alarm a week ahead; when it goes off, the
 * reminder receiver posts a "come back" notification that opens MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WeeklyReminderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void leavingTheAppSetsAWeeklyReminderThatPostsANotification() throws Exception {
        // The package's own launch intent is used, so the activity starts as the launcher would
        // start it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // The time is taken before the stop, so the trigger should fall near this value plus seven
        // days.
        long stoppedAt = System.currentTimeMillis();
        main.pause().stop();

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
        long inAWeek = stoppedAt + TimeUnit.DAYS.toMillis(7);
        // The check allows two hours either way around stoppedAt plus seven days, so the scheduled
        // time may be rounded without failing the test.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - inAWeek) < TimeUnit.HOURS.toMillis(2));

        // Sending the operation delivers its intent as the alarm would; idle then runs the
        // receiver on the main looper.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 0.
        Notification reminder = shadowOf(notifications).getNotification(0);
        assertNotNull(reminder);
        // Either of two texts is accepted, so the receiver may pick either one.
        assertTrue(Arrays.asList(context.getString(R.string.local_noti_comeback1), context.getString(R.string.local_noti_comeback2))
                .contains(shadowOf(reminder).getContentText().toString()));
        // The last intent saved on the content PendingIntent is the one a tap would start.
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntents()[shadowOf(reminder.contentIntent).getSavedIntents().length - 1];
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
