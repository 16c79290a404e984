/*
 * Calls the app's Firebase services directly, with nothing sent over the network. A RemoteMessage
 * built from a Bundle goes to MyFirebaseMessagingService.onMessageReceived, and the test inspects
 * what the NotificationManager shadow recorded. A token-refresh intent starts
 * MyFirebaseInstanceIDService, and its log line is the evidence.
 */
package com.veldaro.pastelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotification;

import java.util.List;

/**
 * A35: a push as Firebase hands it to the app's messaging service becomes a notification that
 * opens MainActivity; a token refresh reaches the instance-id service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both come from the Robolectric application, so the service and the test see the same
     * notification manager.
     */
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void aDataPushPostsANotificationThatOpensTheApp() {
        Bundle push = new Bundle();
        push.putString("from", "100000000000");
        // title and default are the data keys checked below as the notification's title and text.
        push.putString("title", "New themes");
        push.putString("default", "Autumn pack is out");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage(push));

        // Looked up by id 0, the id the assertion expects the service to post under.
        Notification posted = shadowOf(notifications).getNotification(0);
        assertNotNull(posted);
        ShadowNotification shown = shadowOf(posted);
        assertEquals("New themes", shown.getContentTitle());
        assertEquals("Autumn pack is out", shown.getContentText());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // An activity PendingIntent, so tapping the notification opens the app rather than sending
        // a broadcast.
        assertTrue(shadowOf(posted.contentIntent).isActivityIntent());
        assertEquals("PushNotificationChanel", posted.getChannelId());
        // The channel is registered as well as named on the notification.
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));
    }

    @Test
    public void aDataPushWithoutABodyPostsNothing() {
        Bundle push = new Bundle();
        push.putString("title", "New themes");
        // An empty body counts as no body, so nothing should be posted.
        push.putString("default", "");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage(push));

        // size counts every posted notification, not just id 0.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aTokenRefreshEventRunsTheInstanceIdService() {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        // startCommand passes the builder's intent to onStartCommand, as the system delivers the
        // event.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);

        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("MyFirebaseInsIDService");
        assertEquals(1, logged.size());
        // Exactly one line under this tag, and it carries the token after the prefix.
        assertTrue(logged.get(0).msg.startsWith("New Token: "));
    }
}
