/*
 * Seeds the local StoreServer with a single event dated today, launches the app, and waits for the
 * matching animation view under main_layout: a ConfettiView child for sakura, a view described as
 * ImageViewAnimation for halloween. Choreographer frames are paused, so animations advance only as
 * waitFor moves the looper clock. WaitFor mixes simulated time with real sleeps so work off the
 * main thread can finish. Each test calls eventToday before its launch so the schedule is in place
 * when the app asks the server.
 */
package com.veldaro.pastelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.github.jinatonic.confetti.ConfettiView;
import com.google.gson.JsonObject;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.Setting;
import com.veldaro.pastelkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/**
 * A38: the seasonal event running today on the server's schedule plays its animation in the app
 * (sakura petals as confetti, halloween bats on a timer, in MainActivity and in the store); an
 * event that is over plays nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EventAnimationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        // Frames only as the test advances the clock: the petals fall for ever, and a bat flies
        // 4 s; left to itself the host would run each animation to its end within one idle.
        ShadowChoreographer.setPaused(true);
        server = new StoreServer();
        server.start(0);
        System.setProperty(Setting.SERVER_HOST, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(Setting.SERVER_HOST);
        server.stop();
    }

    /** The server's only event: today, from start to end ("HH:mm:ss"). */
    private void eventToday(String name, String start, String end) {
        // SimpleDateFormat uses the default time zone, so this is the local date, joined to the
        // given time of day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        JsonObject event = new JsonObject();
        event.addProperty("event_name", name);
        event.addProperty("event_status", "active");
        event.addProperty("start", today + " " + start);
        event.addProperty("end", today + " " + end);
        // Empties the list the server returned instead of replacing it, so the new event is the
        // only one served.
        while (server.events().size() > 0) {
            server.events().remove(0);
        }
        server.events().add(event);
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 80 rounds of 20 ms looper time plus 50 ms sleep: about 1.6 s simulated and 4 s
        // real before giving up.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static ActivityController<MainActivity> launchApp(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    private static boolean hasConfetti(Activity activity) {
        ViewGroup layout = activity.findViewById(R.id.main_layout);
        // Only direct children of main_layout are checked; a confetti view nested deeper would not
        // count.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ConfettiView) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasBats(Activity activity) {
        ArrayList<View> bats = new ArrayList<>();
        // Searches the whole subtree for views whose content description contains
        // ImageViewAnimation, ignoring case.
        activity.findViewById(R.id.main_layout).findViewsWithText(bats, "ImageViewAnimation", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return !bats.isEmpty();
    }

    @Test
    public void sakuraTodayFallsAsConfettiInTheApp() throws Exception {
        eventToday("sakura", "00:00:00", "23:59:59");

        MainActivity main = launchApp(context).get();

        assertTrue(waitFor(() -> hasConfetti(main)));
        // The event info must also name sakura, tying the confetti to the served event.
        assertEquals("sakura", Setting.getEventInfo().getEventName());
    }

    @Test
    public void halloweenTodaySendsBatsAcrossTheAppAndTheStore() throws Exception {
        eventToday("halloween", "00:00:00", "23:59:59");

        ActivityController<MainActivity> main = launchApp(context);
        assertTrue(waitFor(() -> hasBats(main.get())));
        // The default false means a missing key fails, so the halloween event must have stored
        // true.
        assertTrue(AppPreferences.defaultPreferences(context).getBoolean("ShowLogoAnimation", false));
        // MainActivity is paused before the store is built, as when one activity covers the other.
        main.pause();

        ActivityController<StoreActivity> store = Robolectric.buildActivity(StoreActivity.class).setup();
        assertTrue(waitFor(() -> hasBats(store.get())));
        store.pause();
    }

    @Test
    public void anEventThatIsOverPlaysNothing() throws Exception {
        // A one-second window at midnight is already over whenever the test runs after 00:00:01.
        eventToday("sakura", "00:00:00", "00:00:01");

        MainActivity main = launchApp(context).get();

        // Waits until event info exists at all, so the empty name below means the event was
        // dropped, not yet unread.
        assertTrue(waitFor(() -> Setting.getEventInfo() != null));
        assertEquals("", Setting.getEventInfo().getEventName());
        // False here means all 80 rounds passed with neither confetti nor bats present.
        assertFalse(waitFor(() -> hasConfetti(main) || hasBats(main)));
    }
}
