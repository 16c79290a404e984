/*
 * Exercises the theme preview. From the first favourite in tab 0 it opens PreviewKeyboardActivity
 * and types on its LayoutKeyboardView with synthetic taps at key centres. It toggles the favourite
 * menu item and checks the saved favourite ids. Finally it gives a low rating in the dialog that
 * appears and expects FeedbackActivity to start. A local StoreServer runs around the test. Taps go
 * through dispatchTouchEvent and then settle, so keyboard and dialog handlers run as they would
 * for a finger.
 */
package com.veldaro.pastelapp;

import static com.veldaro.pastelapp.Screens.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.fragment.FavoriteFragment;
import com.veldaro.pastelkeyboard.LayoutKeyboardView;
import com.veldaro.pastelkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import storeserver.StoreServer;

/** A21: a favourite previewed on the in-app keyboard, unfavoured and favoured, then rated. */
@RunWith(RobolectricTestRunner.class)
public class PreviewKeyboardActivityTest {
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
    public void typesOnThePreviewKeyboardTogglesTheFavouriteAndAsksForARating() throws Exception {
        MainActivity main = launch();
        tab(main, 0);
        tapRow(findFavourites(main), 0);
        PreviewKeyboardActivity preview = follow(main, PreviewKeyboardActivity.class);

        LayoutKeyboardView keyboard = preview.findViewById(R.id.keyboard_view);
        EditText field = preview.findViewById(R.id.edit_text_content);
        // The view has no size until laid out, and key coordinates only line up with touches after
        // this.
        layout(keyboard);
        press(keyboard, 'h');
        press(keyboard, 'i');
        // Each press adds its key's character to the edit field.
        assertEquals("hi", field.getText().toString());
        press(keyboard, Keyboard.KEYCODE_DELETE);
        assertEquals("h", field.getText().toString());

        // the heart: Pastel Pink is a favourite; off, then on again
        menu(preview, R.id.menu_favorite);
        // Turning it off removes 93 and leaves 94; turning it on again appends 93 at the end, so
        // the order shows the re-add.
        assertEquals(java.util.Arrays.asList(94), favouriteIds());
        menu(preview, R.id.menu_favorite);
        assertEquals(java.util.Arrays.asList(94, 93), favouriteIds());

        // every fifth favourite asks for a rating; a low one leads to the feedback screen
        assertNull(ShadowDialog.getLatestDialog());
        // With the two taps above, this makes ten favourite taps; the dialog is checked absent
        // before them and expected after.
        for (int i = 0; i < 8; i++) menu(preview, R.id.menu_favorite);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        RatingBar stars = find(rating.getWindow().getDecorView(), RatingBar.class);
        layout(stars);
        // A touch a tenth of the width from the left gives a low rating, which closes the dialog
        // and opens feedback.
        touch(stars, stars.getWidth() / 10f);
        assertFalse(rating.isShowing());
        assertEquals(FeedbackActivity.class.getName(),
                Shadows.shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    private static RecyclerView findFavourites(MainActivity main) {
        // The list sits inside FavoriteFragment and is laid out here so tapRow can find row 0.
        RecyclerView list = find(fragment(main, FavoriteFragment.class).getView(), RecyclerView.class);
        layout(list);
        return list;
    }

    private static void press(LayoutKeyboardView view, int code) throws InterruptedException {
        // Matches each key's first code; the first key found with that code is pressed.
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                touch(view, key.x + key.width / 2f, key.y + key.height / 2f);
                return;
            }
        }
        // Fails the test instead of pressing nothing when the layout has no such key.
        throw new AssertionError("No key " + code);
    }

    private static void touch(android.view.View view, float x) throws InterruptedException {
        // Taps at the vertical centre, used for the RatingBar.
        touch(view, x, view.getHeight() / 2f);
    }

    private static void touch(android.view.View view, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 40 ms after the down and shares its down time, keeping it well short
        // of a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the handlers posted by the touch run before the caller asserts.
        settle();
    }
}
