/*
 * Checks the Favorite tab under Robolectric, with the store server started before each test and
 * stopped after it. One test starts from the bundled favourites and drives the list adapter's
 * move, dismiss and clear calls the way the touch helper and menu would, checking both the stored
 * favourite ids and the shown titles after each step, then the preview that a tap starts. The
 * other signs up, downloads a pack, favourites one of its themes and ties the pack to a
 * subscription, then checks that the row shows a lock and that tapping it starts no activity.
 */
package com.veldaro.fragment;

import static com.veldaro.pastelapp.Screens.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.adapter.FavoriteDataAdapter;
import com.veldaro.helper.Helper;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.KeyboardPack;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.KeyboardThemes;
import com.veldaro.pastelapp.MainActivity;
import com.veldaro.pastelapp.PreviewKeyboardActivity;
import com.veldaro.pastelkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import storeserver.StoreServer;

/** A18: the Favorite tab of a new user. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {
    private StoreServer server;

    @Before
    public void start() throws Exception {
        // Each test gets its own server, so nothing one test stores on it carries over to the
        // next.
        server = server();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void bundledThemesShowAndAreReorderedRemovedClearedAndPreviewed() throws Exception {
        MainActivity main = launch();
        tab(main, 0);
        RecyclerView list = fragment(main, FavoriteFragment.class).mRecyclerView;
        layout(list);
        // The bundled favourites, in their stored order, before any edit.
        assertEquals(Arrays.asList("Pastel Pink", "Pastel Sky"), texts(list, R.id.textview_title));

        // drag the first row below the second, as the touch helper reports it
        menu(main, R.id.menu_edit);
        FavoriteDataAdapter adapter = (FavoriteDataAdapter) list.getAdapter();
        // A move alone is not checked; the ids are read only after onItemFinishMoved, the call
        // that ends a drag.
        adapter.onItemMove(0, 1);
        adapter.onItemFinishMoved();
        // The two ids have swapped places, matching the titles checked below.
        assertEquals(Arrays.asList(94, 93), favouriteIds());
        layout(list);
        assertEquals(Arrays.asList("Pastel Sky", "Pastel Pink"), texts(list, R.id.textview_title));

        // swipe the first away; the last one can't go
        adapter.onItemDismiss(0);
        // settle() runs between each dismiss and the id check, so the check sees the state after
        // the dismiss is handled.
        settle();
        assertEquals(Arrays.asList(93), favouriteIds());
        // With only one favourite left, a second dismiss must leave the ids unchanged and show the
        // warning toast instead.
        adapter.onItemDismiss(0);
        settle();
        assertEquals(Arrays.asList(93), favouriteIds());
        layout(list);
        assertEquals(Arrays.asList("Pastel Pink"), texts(list, R.id.textview_title));
        assertEquals(main.getString(R.string.text_warning_favorite), ShadowToast.getTextOfLatestToast());

        // clear puts the bundled favourites back
        menu(main, R.id.menu_clear);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this dialog the negative button is the one that confirms the clear.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(Arrays.asList(93, 94), favouriteIds());
        // Edit mode is left before the rows are re-read and tapped.
        menu(main, R.id.menu_done);
        layout(list);
        assertEquals(Arrays.asList("Pastel Pink", "Pastel Sky"), texts(list, R.id.textview_title));

        // a tap previews the theme
        tapRow(list, 1);
        Intent preview = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewKeyboardActivity.class.getName(), preview.getComponent().getClassName());
        // The previewed theme travels in the "themeExtra" bundle under "keyboardTheme"; its first
        // entry is the tapped theme.
        KeyboardThemes themes = (KeyboardThemes) preview.getBundleExtra("themeExtra").getSerializable("keyboardTheme");
        assertEquals("Pastel Sky", themes.get(0).getThemeName());
    }

    @Test
    public void themesOfAPackFromALapsedSubscriptionAreLockedAndNotPreviewed() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        StoreManager store = StoreManager.getInstance(app);
        // The test waits for each reply before going on, so the profile is fetched only after the
        // sign-up has finished.
        Reply signedUp = new Reply();
        store.registerWithEmail("lee@example.com", "secret1", signedUp);
        signedUp.await();
        Reply profile = new Reply();
        store.getProfileData(app, "[]", "billingClientApp", profile);
        profile.await();
        download(app, "com.veldaro.pastelkeyboard.inapp2", "Mint Garden", "1.1");
        KeyboardPack mint = null;
        // The downloaded pack is picked by its in-app id rather than by position.
        for (KeyboardPack pack : Helper.getAllDownloadedThemePack(app).getPacks()) {
            if (pack.getPackInappId().endsWith("inapp2")) mint = pack;
        }
        Helper.setupDefaultThemes(app, false);
        // Index 1 of the pack's themes is the one that shows as "Leaf" below.
        Helper.saveThemeFavorite(app, mint.getThemes().get(1), true);
        // the pack came with the subscription, which has run out since
        Setting.getUserProfile().addSubscriptionDownloadPack("com.veldaro.pastelkeyboard.inapp2");

        MainActivity main = launch();
        tab(main, 0);
        RecyclerView list = fragment(main, FavoriteFragment.class).mRecyclerView;
        layout(list);
        assertEquals(Arrays.asList("Pastel Pink", "Pastel Sky", "Leaf"), texts(list, R.id.textview_title));
        // Only "Leaf" comes from the subscription pack, so it is the only row with a visible lock.
        assertEquals(Arrays.asList("Leaf"), locked(list));
        // a tap offers the subscription (InAppPreviewDialog) instead of the preview
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) { }
        android.view.View leaf = list.getLayoutManager().findViewByPosition(2);
        long now = android.os.SystemClock.uptimeMillis();
        float x = leaf.getLeft() + leaf.getWidth() / 2f, y = leaf.getTop() + leaf.getHeight() / 2f;
        // A down and an up at the row's centre, 50 ms apart, make a plain tap on the list.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    /** The titles of the rows that show a lock. */
    private static java.util.List<String> locked(RecyclerView list) {
        java.util.List<String> locked = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            android.view.View lock = row.findViewById(R.id.imageview_lock);
            // isShown() is false if the lock or any ancestor is hidden, so rows whose lock is not
            // visible are skipped.
            if (lock != null && lock.isShown()) locked.addAll(texts(row, R.id.textview_title));
        }
        return locked;
    }
}
