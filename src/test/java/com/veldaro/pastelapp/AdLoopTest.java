/*
 * Drives the house-ad popup through a row of simulated cold launches against a local StoreServer
 * whose address is published as a system property before each test. Each launch builds
 * MainActivity from the launcher intent, then polls the main looper until the popup fragment
 * tagged "AdloopPopup" appears or the wait runs out. Leave tears the activity down so the next
 * launch builds a fresh one. What the app keeps in its preferences carries from one launch to the
 * next within a test, so the launches only mean something in the order each test makes them.
 */
package com.veldaro.pastelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.veldaro.adlooplibrary.AdLoopPopup;
import com.veldaro.fragment.PackDetailFragment;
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

import storeserver.StoreServer;

/**
 * A37: the house-ad popup, served by the ad-loop endpoints, shows on the third launch and then on
 * every other one; its picture opens the advertised pack in the store; "don't show again" keeps
 * it away on later launches.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoopTest {

    /**
     * The Robolectric application, used to build the launcher intent and to read the preference
     * the popup writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        server = new StoreServer();
        server.start(0);
        // Points Setting.SERVER_HOST at this server's base URL before any activity is built; the
        // After method clears it again when the server stops.
        System.setProperty(Setting.SERVER_HOST, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(Setting.SERVER_HOST);
        server.stop();
    }

    /** One launch from the launcher; the popup it shows, if any, once the ad calls are answered. */
    private AdLoopPopup launch(boolean expectAd) throws InterruptedException {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Fragment popup = null;
        // Polls up to 100 rounds (about 5 s of sleeps) when an ad is expected and 30 rounds (about
        // 1.5 s) when not, stopping as soon as the fragment is found; the sleep gives work off the
        // main thread time to finish, and the idle runs whatever it posted back.
        for (int i = 0; i < (expectAd ? 100 : 30) && popup == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            popup = main.get().getSupportFragmentManager().findFragmentByTag("AdloopPopup");
        }
        this.main = main;
        return (AdLoopPopup) popup;
    }

    /**
     * The controller of the latest launch, read by leave and by the intent checks; null until
     * launch first runs.
     */
    private ActivityController<MainActivity> main;

    private void leave() {
        // Runs the rest of the lifecycle and idles so pending posts finish before the next launch
        // builds a new MainActivity.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAdShowsOnLaunchThreeAndFiveAndDoNotShowAgainSticks() throws Exception {
        assertNull(launch(false));
        leave();
        assertNull(launch(false));
        leave();

        AdLoopPopup third = launch(true);
        assertNotNull(third);
        assertTrue(third.getDialog().isShowing());
        ImageView picture = third.getDialog().findViewById(R.id.image_view_ad);
        assertNotNull(picture.getDrawable());
        picture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains started intents until the one for StoreActivity, skipping any other activity the
        // click started; running out yields null and fails the assertion below.
        Intent store = shadowOf(main.get()).getNextStartedActivity();
        while (store != null && !StoreActivity.class.getName().equals(store.getComponent().getClassName())) {
            store = shadowOf(main.get()).getNextStartedActivity();
        }
        assertNotNull(store);
        // 0 is the fallback when the extra is absent, so a missing packId fails as well as a wrong
        // one.
        assertEquals(2, store.getIntExtra("packId", 0));
        leave();

        assertNull(launch(false));
        leave();

        AdLoopPopup fifth = launch(true);
        assertNotNull(fifth);
        fifth.getDialog().findViewById(R.id.checkbox_accept_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getDialog may be null once dismissed, so a null dialog and a hidden one both pass.
        assertFalse(fifth.getDialog() != null && fifth.getDialog().isShowing());
        // The default true means an unwritten key fails, so the checkbox must have stored false.
        assertFalse(AppPreferences.defaultPreferences(context).getBoolean("SettingAcceptNews", true));
        leave();

        // Launch six would show nothing anyway; launch seven would be an ad launch, so waiting the
        // long window there proves the flag holds.
        assertNull(launch(false));
        leave();
        assertNull(launch(true));
    }

    @Test
    public void anAdNamingAPackOpensThatPacksPageOverTheShelf() throws Exception {
        // These launches only count up to launches three and five; their popups are not checked.
        launch(false);
        leave();
        launch(false);
        leave();
        opensPack(launch(true), "Mint Garden", "Free");
        leave();
        launch(false);
        leave();
        launch(true);
        main.recreate(); // turning the screen builds the popup again from its saved state
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is looked up again by tag because the one launch returned belonged to the
        // activity that recreate destroyed.
        opensPack((AdLoopPopup) main.get().getSupportFragmentManager().findFragmentByTag("AdloopPopup"), "Peach Sky", "$0.99");
    }

    /** A tap on the ad's picture, and the store it asks for started as the system starts it. */
    private void opensPack(AdLoopPopup popup, String name, String price) throws InterruptedException {
        ((ImageView) popup.getDialog().findViewById(R.id.image_view_ad)).performClick();
        Screens.settle();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        while (!StoreActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main.get()).getNextStartedActivity();
        }
        // Built from the captured intent, so the store receives the extras the popup set.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, next).setup().get();
        Screens.settle();
        View detail = Screens.fragment(store, PackDetailFragment.class).getView();
        assertNotNull(Screens.text(detail, name));
        assertNotNull(Screens.text(detail, price));
        // Back must remove the pack page and leave the shelf with its "New packs" heading, showing
        // the page sat over the shelf.
        store.onBackPressed();
        Screens.settle();
        assertNull(Screens.fragment(store, PackDetailFragment.class));
        assertNotNull(Screens.text(store.findViewById(R.id.layout_root), "New packs"));
    }
}
