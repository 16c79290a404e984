/*
 * Walks from the Settings tab's About row to AboutActivity and on to FeedbackActivity. It checks
 * the version label, the refusal of an empty message and the sending of a filled one. A
 * StoreServer runs for the length of the test so the feedback has somewhere to go.
 */
package com.veldaro.pastelapp;

import static com.veldaro.pastelapp.Screens.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.veldaro.pastelkeyboard.BuildConfig;
import com.veldaro.pastelkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import storeserver.StoreServer;

/** A33: About from the Settings tab, and feedback sent from there to the store. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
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
    public void aboutShowsTheVersionAndFeedbackReachesTheStore() throws Exception {
        // Launched inside the test, after start() has already created the server.
        MainActivity main = launch();
        tab(main, 4);
        tapSetting(main.findViewById(R.id.layout_root_setting), R.string.menu_about);
        AboutActivity about = follow(main, AboutActivity.class);
        // The label is "Version " plus the build's version name, so it tracks the build without a
        // fixed number.
        assertEquals("Version " + BuildConfig.VERSION_NAME,
                ((TextView) about.findViewById(R.id.textview_about_version)).getText().toString());

        about.findViewById(R.id.button_feedback).performClick();
        FeedbackActivity feedback = follow(about, FeedbackActivity.class);
        feedback.findViewById(R.id.button_send_feedback).performClick();
        // Sending with nothing typed shows the empty-message toast and keeps the screen open.
        assertEquals(feedback.getString(R.string.feedback_empty_message), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.edit_text_feedback)).setText("Please add a dark theme");
        feedback.findViewById(R.id.button_send_feedback).performClick();
        // Sending gets its reply later; up to 20 settle() rounds wait for it to finish the
        // activity before the check.
        for (int i = 0; i < 20 && !feedback.isFinishing(); i++) settle();
        assertTrue(feedback.isFinishing());
        // The sent-message toast is the latest one, shown as the screen closes.
        assertEquals(feedback.getString(R.string.feedback_sent_message), ShadowToast.getTextOfLatestToast());
    }
}
