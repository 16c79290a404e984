/*
 * Drives the keyboard-language screen under Robolectric. A local StoreServer runs around each
 * test. The test opens the screen from tab 4 of MainActivity, then reorders, deletes and re-adds
 * languages. After each step it reads the ordered codes saved under SettingSelectedLanguagesList
 * in AppPreferences. The helpers find a row by its visible title and climb to its
 * layout_foreground container to reach that row's buttons.
 */
package com.veldaro.pastelapp;

import static com.veldaro.pastelapp.Screens.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.adapter.LanguageSettingsDataAdapter;
import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import storeserver.StoreServer;

/** A24: the keyboard languages, opened from the Settings tab. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsActivityTest {
    private StoreServer server;

    @Before
    public void start() throws Exception {
        // A fresh server for each test; Screens.server also points the app's host setting at it,
        // so it has to run before launch.
        server = server();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void languagesAreReorderedRemovedAndAddedButTheLastOneStays() throws Exception {
        MainActivity main = launch();
        tab(main, 4);
        tapSetting(main.findViewById(R.id.layout_root_setting), R.string.text_language_setting);
        LanguageSettingsActivity languages = follow(main, LanguageSettingsActivity.class);
        RecyclerView list = languages.findViewById(R.id.layout_language_settings);
        layout(list);
        // The saved list starts as en_us, th_th. Every later check reads the preferences again
        // rather than the adapter, so it tests what was stored.
        assertEquals(Arrays.asList("en_us", "th_th"), selectedCodes());

        menu(languages, R.id.menu_edit);
        layout(list);
        // drag English below Thai, as the touch helper reports it
        ((LanguageSettingsDataAdapter) list.getAdapter()).onItemMove(1, 2);
        assertEquals(Arrays.asList("th_th", "en_us"), selectedCodes());

        deleteButton(list, "English").performClick();
        settle();
        // settle first runs the queued main-looper work, so the rebuilt rows exist when they are
        // searched.
        layout(list);
        assertEquals(Arrays.asList("th_th"), selectedCodes());
        assertNull(deleteButton(list, "English"));

        // the last language can't go
        deleteButton(list, "ไทย").performClick();
        settle();
        layout(list);
        assertEquals(Arrays.asList("th_th"), selectedCodes());
        // The button is still shown, so deleting the only language left changes neither the saved
        // list nor the row.
        assertNotNull(deleteButton(list, "ไทย"));

        // English is now an unselected row, and its add button sits in the same foreground
        // container that holds a delete button.
        View english = text(list, "English");
        while (english.getId() != R.id.layout_foreground) english = (View) english.getParent();
        english.findViewById(R.id.imageview_add_language).performClick();
        settle();
        layout(list);
        assertEquals(Arrays.asList("th_th", "en_us"), selectedCodes());
        assertNotNull(deleteButton(list, "English"));
    }

    /** The delete button of the selected language with this title, or null. */
    private static View deleteButton(RecyclerView list, String title) {
        // text returns only a shown TextView whose text equals this title, so null means no
        // visible row has it.
        View row = text(list, title);
        if (row == null) return null;
        while (row.getId() != R.id.layout_foreground) row = (View) row.getParent();
        View delete = row.findViewById(R.id.imageview_delete);
        // A hidden delete button counts as none, which lets callers tell a selected row from an
        // unselected one.
        return delete != null && delete.isShown() ? delete : null;
    }

    /** The language codes MainKeyboard offers, in its order. */
    private static List<String> selectedCodes() {
        // Gson reads the stored list back as raw maps, so each entry's code is cast from the map
        // to a String.
        ArrayList<HashMap> selected = (ArrayList<HashMap>) AppPreferences.defaultPreferences()
                .getObject("SettingSelectedLanguagesList", new TypeToken<ArrayList<HashMap>>() {}.getType());
        List<String> codes = new ArrayList<>();
        for (HashMap language : selected) codes.add((String) language.get("code"));
        return codes;
    }
}
