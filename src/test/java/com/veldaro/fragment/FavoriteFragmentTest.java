package com.veldaro.fragment;

import static com.veldaro.pastelapp.Screens.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.adapter.FavoriteDataAdapter;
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

import java.util.Arrays;

import storeserver.StoreServer;

/** A18: the Favorite tab of a new user. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {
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
    public void bundledThemesShowAndAreReorderedRemovedClearedAndPreviewed() throws Exception {
        MainActivity main = launch();
        tab(main, 0);
        RecyclerView list = fragment(main, FavoriteFragment.class).mRecyclerView;
        layout(list);
        assertEquals(Arrays.asList("Pastel Pink", "Pastel Sky"), texts(list, R.id.textview_title));

        // drag the first row below the second, as the touch helper reports it
        menu(main, R.id.menu_edit);
        FavoriteDataAdapter adapter = (FavoriteDataAdapter) list.getAdapter();
        adapter.onItemMove(0, 1);
        adapter.onItemFinishMoved();
        assertEquals(Arrays.asList(94, 93), favouriteIds());
        layout(list);
        assertEquals(Arrays.asList("Pastel Sky", "Pastel Pink"), texts(list, R.id.textview_title));

        // swipe the first away; the last one can't go
        adapter.onItemDismiss(0);
        settle();
        assertEquals(Arrays.asList(93), favouriteIds());
        adapter.onItemDismiss(0);
        settle();
        assertEquals(Arrays.asList(93), favouriteIds());

        // clear puts the bundled favourites back
        menu(main, R.id.menu_clear);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(Arrays.asList(93, 94), favouriteIds());
        menu(main, R.id.menu_done);
        layout(list);
        assertEquals(Arrays.asList("Pastel Pink", "Pastel Sky"), texts(list, R.id.textview_title));

        // a tap previews the theme
        tapRow(list, 1);
        Intent preview = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewKeyboardActivity.class.getName(), preview.getComponent().getClassName());
        KeyboardThemes themes = (KeyboardThemes) preview.getBundleExtra("themeExtra").getSerializable("keyboardTheme");
        assertEquals("Pastel Sky", themes.get(0).getThemeName());
    }
}
