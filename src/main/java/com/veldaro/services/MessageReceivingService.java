package com.veldaro.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.veldaro.pastelapp.MainLoginActivity;
import com.veldaro.pastelkeyboard.R;

/**
 * Keeps the messages that arrive while the login screen is in the background. A message comes as
 * the String extras of the start intent; each extra is stored as one "key=value" line under
 * "MessageLine" + index, the counts under R.string.num_of_missed_messages and
 * R.string.lines_of_message_count, and a notification is posted under the id
 * R.string.notification_number. MainLoginActivity reads and resets them through savedValues.
 */
public class MessageReceivingService extends Service {

    private static final String PREFERENCES_NAME = "MessageReceivingService";
    private static final String CHANNEL_ID = "MessageReceivingChannel";

    public static SharedPreferences savedValues;

    @Override
    public void onCreate() {
        super.onCreate();
        savedValues = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // MainLoginActivity starts the service without extras only to make savedValues ready.
        if (intent != null && intent.getExtras() != null && MainLoginActivity.inBackground) {
            saveMessage(intent.getExtras());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void saveMessage(Bundle extras) {
        String numOfMissedMessages = getString(R.string.num_of_missed_messages);
        String linesCountKey = getString(R.string.lines_of_message_count);

        // Lines of earlier missed messages are kept; the new ones follow them.
        int linesOfTextCount = savedValues.getInt(linesCountKey, 0);
        SharedPreferences.Editor editor = savedValues.edit();
        StringBuilder text = new StringBuilder();
        for (String key : extras.keySet()) {
            String line = key + "=" + extras.getString(key);
            editor.putString("MessageLine" + linesOfTextCount, line);
            linesOfTextCount++;
            text.append(line).append("\n");
        }
        editor.putInt(linesCountKey, linesOfTextCount);
        editor.putInt(numOfMissedMessages, savedValues.getInt(numOfMissedMessages, 0) + 1);
        editor.commit();

        postNotification(text.toString().trim());
    }

    private void postNotification(String message) {
        Intent intent = new Intent(this, MainLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // One notification id, so a newer message replaces the older notification.
        notificationManager.notify(R.string.notification_number, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
