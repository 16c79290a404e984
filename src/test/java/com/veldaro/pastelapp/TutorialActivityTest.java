/*
 * Tests the tutorial opened from the Settings tab, using the Screens helpers to launch
 * MainActivity, switch tabs, follow started activities and let work settle. The first test plays
 * the system's part itself: after each tutorial button it sets the enabled input methods or the
 * default input method, then returns a result or sends the change broadcast. It then checks which
 * buttons the tutorial enables, steps the pager to its last page and closes it. The other two
 * tests recreate an activity, as a screen turn does, and check that the tutorial starts on its
 * first page again and that its close notification opens exactly one store.
 */
package com.veldaro.pastelapp;

import static com.veldaro.pastelapp.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.viewpager.widget.ViewPager;

import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import storeserver.StoreServer;

/** A32: the tutorial from the Settings tab: enable the keyboard, make it the default, step through. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    /**
     * A new server for each test, stopped after it.
     */
    private StoreServer server;

    @Before
    public void start() throws Exception {
        server = server();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void keyboardIsEnabledAndMadeDefaultThenThePagesStepToTheStore() throws Exception {
        MainActivity main = launch();
        tab(main, 4);
        tapSetting(main.findViewById(R.id.layout_root_setting), R.string.text_tutorial);
        TutorialActivity tutorial = follow(main, TutorialActivity.class);
        View page = tutorial.findViewById(R.id.view_pager_tutorial);
        layout(page);
        View enable = page.findViewById(R.id.button_enable_keyboard);
        View makeDefault = page.findViewById(R.id.button_default_keyboard);
        assertTrue(enable.isShown());
        assertTrue(enable.isEnabled());
        // Making the keyboard default stays disabled until the keyboard has been enabled.
        assertFalse(makeDefault.isEnabled());

        // the system's keyboard settings, where the user turns this keyboard on
        enable.performClick();
        ShadowActivity.IntentForResult settings = Shadows.shadowOf(tutorial).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.intent.getAction());
        InputMethodManager imm = (InputMethodManager) tutorial.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The enabled input methods now include this keyboard, as if the user had turned it on in
        // settings.
        Shadows.shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo("com.veldaro.pastelkeyboard", "com.veldaro.pastelkeyboard.MainKeyboard", "Pastel", null)));
        // The settings screen is answered with RESULT_CANCELED, so the tutorial has to read the
        // enabled state itself rather than rely on the result.
        Shadows.shadowOf(tutorial).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertFalse(enable.isEnabled());
        assertTrue(makeDefault.isEnabled());

        // the system's keyboard picker, where the user picks it
        makeDefault.performClick();
        // Writing the default input method and broadcasting the change is what the system picker
        // does when the user chooses this keyboard.
        Settings.Secure.putString(tutorial.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                tutorial.getString(R.string.inputmethod_id));
        tutorial.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        settle();
        // With both steps done, both buttons are disabled.
        assertFalse(enable.isEnabled());
        assertFalse(makeDefault.isEnabled());

        ViewPager pager = (ViewPager) page;
        // Steps one page at a time to the third page, which holds the close button.
        pager.setCurrentItem(1);
        settle();
        pager.setCurrentItem(2);
        settle();
        layout(pager);
        View close = null;
        // More than one page can hold a view with the close ID, so only the one on screen is kept.
        for (View v : all(pager)) if (v.getId() == R.id.button_close && v.isShown()) close = v;
        close.performClick();
        settle();
        assertTrue(tutorial.isFinishing());
        // Closing finishes the tutorial, and the main screen then starts the store.
        assertEquals(StoreActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTutorialTurnedWithTheScreenShowsItsFirstPageAgain() throws Exception {
        MainActivity main = launch();
        tab(main, 4);
        tapSetting(main.findViewById(R.id.layout_root_setting), R.string.text_tutorial);
        org.robolectric.android.controller.ActivityController<TutorialActivity> tutorial = org.robolectric.Robolectric
                .buildActivity(TutorialActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
        // recreate runs the activity through a configuration change, as a screen turn would.
        tutorial.recreate();
        settle();
        View page = tutorial.get().findViewById(R.id.view_pager_tutorial);
        layout(page);
        assertTrue(page.findViewById(R.id.button_enable_keyboard).isShown());
    }

    @Test
    public void afterTheMainScreenTurnsTheTutorialsCloseOpensOneStore() throws Exception {
        launch();
        mainController.recreate();
        settle();
        ObservingService.defaultService().postNotification("check_out_more_theme", null); // as the tutorial's close does
        settle();
        int stores = 0;
        // Drains every started activity and counts the store launches; exactly one is expected
        // even though the main screen was recreated.
        for (Intent next; (next = Shadows.shadowOf(mainController.get()).getNextStartedActivity()) != null; ) {
            if (StoreActivity.class.getName().equals(next.getComponent().getClassName())) stores++;
        }
        assertEquals(1, stores);
    }
}
