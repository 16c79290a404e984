/*
 * Shows a reminder notification whenever its broadcast arrives. It picks one of two string
 * resources at random, builds a high-priority notification that cancels itself when tapped and
 * opens MainActivity, briefly wakes the screen if the device is not interactive, and registers a
 * channel on Android 8 and later. Posting always uses id 0, so each alarm replaces the previous
 * reminder instead of adding a new one.
 */
package com.veldaro.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.veldaro.pastelapp.MainActivity;
import com.veldaro.pastelkeyboard.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LocalNotificationAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //Create message
        List<String> lstMessage = new ArrayList<>();
        lstMessage.add(context.getString(R.string.local_noti_comeback1));
        lstMessage.add(context.getString(R.string.local_noti_comeback2));

        //Random message to display today
        int randomIndex = new Random().nextInt(lstMessage.size());
        // nextInt(size) gives 0 or 1 here, so each message has an even chance, and adding more
        // strings to the list widens the choice with no other change.
        String message = lstMessage.get(randomIndex);

        //Create builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(getPendingIntent(context))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(message)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setVibrate(new long[] { 300, 300 })
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);

        //Pre configuration
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock;

        // A dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when it is off;
        // acquire(2000) releases the lock by itself after two seconds, so no release call follows.
        if(!powerManager.isInteractive()) {

            wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, "LocalNotification:notificationLock");

            //Wake up lock
            wakeLock.acquire(2000);

        }

        //For Android v8
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            //Notification channel
            NotificationChannel notificationChannel = null;
            // Creating a channel with an id that already exists keeps the one channel, so running
            // this on every alarm adds none; on these versions the channel's importance takes the
            // place of the builder's priority.
            notificationChannel = new NotificationChannel("LocalNotificationChanel", "PastelKeyboard VIP Chanel", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);

            //Set channel for notification builder
            builder.setChannelId(notificationChannel.getId());
        }

        //Show notification
        notificationManager.notify(0, builder.build());
    }

    /**
     * Stacks MainActivity's declared parents under a MainActivity intent, so Back from the opened
     * screen follows that parent chain; request code 0 with FLAG_UPDATE_CURRENT reuses one
     * PendingIntent and refreshes its extras on each call.
     */
    private PendingIntent getPendingIntent(Context context)
    {
        Intent intent = new Intent(context, MainActivity.class);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack for the Intent (but not the Intent itself)
        taskStackBuilder.addParentStack(MainActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        taskStackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT );

        return pendingIntent;
    }
}
