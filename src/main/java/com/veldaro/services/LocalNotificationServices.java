/*
 * Schedules the weekly reminder broadcast that LocalNotificationAlarmReceiver handles, through
 * AlarmManager.
 */
package com.veldaro.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class LocalNotificationServices {

    private Context context ;
    private AlarmManager alarmManager;

    /**
     * Returns a new object on every call, so alarmManager starts as null and the cancel step runs
     * only when setNotificationAlarm is called again on the same object.
     */
    public static LocalNotificationServices getInstance(Context context) {
        LocalNotificationServices instance = new LocalNotificationServices();
        instance.context = context;
        return instance;
    }

    public void setNotificationAlarm(Long duration) {

        //Set alarm to repeat every week
        Intent intent = new Intent(this.context, LocalNotificationAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if(alarmManager != null){
            alarmManager.cancel(pendingIntent);
        }
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // duration is the first trigger time in wall-clock milliseconds, not a delay; registering
        // the same PendingIntent again replaces the earlier alarm.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, duration, AlarmManager.INTERVAL_DAY * 7, pendingIntent);

    }
}
