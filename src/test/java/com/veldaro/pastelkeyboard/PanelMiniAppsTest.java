/*
 * Drives the keyboard's More panel, the settings panel with its nested sub-panels, and the
 * quick-text panel through their real views under Robolectric. Each change is then checked through
 * stored preferences, a keyboard field read by reflection, or the activity intent the panel
 * starts. A sub-panel is found as the last child of the settings view, so each test clicks a row,
 * calls layout(), and then works on lastPanel. Preferences are read afresh through AppPreferences
 * every time, so each assertion sees what the panel has just written.
 */
package com.veldaro.pastelkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelapp.ArrangeBuddyBarAppsActivity;
import com.veldaro.pastelapp.QuickTextListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The More and settings panels, and the jumps from the panels to the app. */
@RunWith(RobolectricTestRunner.class)
public class PanelMiniAppsTest extends MiniAppKeyboard {

    @Test
    public void moreListsHiddenItemsOpensOneAndLeadsToArranging() {
        MoreMiniApp more = open(4012, 7009);
        RecyclerView hidden = more.findViewById(R.id.recycler_view_app);
        assertEquals(2, hidden.getAdapter().getItemCount()); // date/time and settings start off the bar
        // Row 1 is settings, after date/time at row 0; tapping it opens the settings panel, which
        // is then found under input by view id 7010.
        tapRow(hidden, 1);
        assertTrue(input.findViewById(7010) instanceof SettingBuddyBarApp);

        // More is opened afresh for the second path. There, the more-app button followed by the
        // confirm-go button must start ArrangeBuddyBarAppsActivity.
        more = open(4012, 7009);
        more.findViewById(R.id.button_more_app).performClick();
        more.findViewById(R.id.button_confirm_go_app).performClick();
        Intent arrange = shadowOf(keyboard.getApplication()).getNextStartedActivity();
        assertEquals(ArrangeBuddyBarAppsActivity.class.getName(), arrange.getComponent().getClassName());
        // Building and setting up the activity with the very intent the panel sent checks that it
        // can launch from that intent, not just that the class name matches.
        Robolectric.buildActivity(ArrangeBuddyBarAppsActivity.class, arrange).setup();
    }

    @Test
    public void quickTextLeadsToTheQuickTextList() {
        QuickTextApp quickText = open(4004, 7001);
        quickText.findViewById(R.id.button_edit).performClick();
        quickText.findViewById(R.id.button_confirm_go_app).performClick();
        Intent list = shadowOf(keyboard.getApplication()).getNextStartedActivity();
        assertEquals(QuickTextListActivity.class.getName(), list.getComponent().getClassName());
        // The test pins the exact keyword the list activity receives in this extra.
        assertEquals("pastelapp-11", list.getStringExtra("keyboard_keyword"));
        Robolectric.buildActivity(QuickTextListActivity.class, list).setup();
    }

    /**
     * The newest sub-panel is taken as the last child of the settings view. The root must be a
     * ViewGroup or the cast fails, and with no children getChildAt gives null.
     */
    private View lastPanel(View root) {
        ViewGroup panel = (ViewGroup) root;
        return panel.getChildAt(panel.getChildCount() - 1);
    }

    /**
     * Rows are taken by adapter position, so the indexes in the tests follow that adapter's order:
     * 0 buddy bar, 2 click sound, 3 language, 4 input, 5 text size, 6 theme and language.
     */
    private View settingRow(View panel, int position) {
        return row(panel.findViewById(R.id.recycler_view_setting), position);
    }

    /**
     * toggle() flips the switch from whatever state it is in. Each flip therefore relies on the
     * default named in the assertion that follows: click sound, for example, starts on and ends
     * off.
     */
    private void flip(View row) {
        ((CompoundButton) row.findViewById(R.id.switch_setting)).toggle();
    }

    private AppPreferences preferences() {
        return AppPreferences.defaultPreferences(keyboard);
    }

    @Test
    public void settingsPanelsChangeTheKeyboard() {
        // Settings is reached through row 1 of the More list, and its panel has view id 7010.
        SettingBuddyBarApp settings = openFromMore(1, 7010);

        flip(settingRow(settings, 2)); // click sound
        assertFalse(preferences().getBoolean("SettingKeyboardSoundEnable", true));
        // The keyboard's own field is read by reflection to show the change is applied at once,
        // not only stored.
        assertFalse((Boolean) ReflectionHelpers.getField(keyboard, "mClickSoundEnabled"));

        settingRow(settings, 0).findViewById(R.id.layout_main_content).performClick(); // buddy bar
        // layout() runs after each row click so the new sub-panel is measured and its recycler has
        // rows before settingRow reads them.
        layout();
        flip(settingRow(lastPanel(settings), 1)); // auto add
        assertTrue(preferences().getBoolean("SettingAutoAddEnabled", false));

        settingRow(settings, 4).findViewById(R.id.layout_main_content).performClick(); // input
        layout();
        flip(settingRow(lastPanel(settings), 0)); // auto-capitalisation
        assertFalse(preferences().getBoolean("SettingAutoCapitalizaion", true));

        settingRow(settings, 5).findViewById(R.id.layout_main_content).performClick(); // text size
        layout();
        ((SeekBar) settingRow(lastPanel(settings), 0).findViewById(R.id.textsize_seekbar)).setProgress(4);
        // Progress 4 must store a size factor of 1.2 against the default of 1.0; the tolerance
        // covers float rounding.
        assertEquals(1.2f, preferences().getFloat("TextSize", 1f), 0.001f);
        ((CompoundButton) settingRow(lastPanel(settings), 1).findViewById(R.id.bold_switch)).toggle();
        assertTrue(preferences().getBoolean("TextBold", false));

        // This row is clicked on a different layout id from the other rows, so its item layout
        // differs from theirs.
        settingRow(settings, 6).findViewById(R.id.setting2_item_layout).performClick(); // theme and language
        layout();
        flip(settingRow(lastPanel(settings), 0)); // hold to change theme
        assertFalse(preferences().getBoolean("SettingKeyboardHoldChangeTheme", true));
    }

    @Test
    public void aSubPanelClosesWhenItsBarIsTappedTwice() {
        SettingBuddyBarApp settings = openFromMore(1, 7010);
        for (int row : new int[]{4, 3}) { // input, language
            settingRow(settings, row).findViewById(R.id.layout_main_content).performClick();
            layout();
            View panel = lastPanel(settings);
            // The top bar is tapped twice to close the sub-panel. The looper is then advanced one
            // second so a posted or delayed removal finishes before the check that the panel is
            // detached.
            panel.findViewById(R.id.layout_top_bar).performClick();
            panel.findViewById(R.id.layout_top_bar).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(null, panel.getParent());
        }
    }

    /**
     * Gson's TypeToken passes the generic list type to getObject. The unchecked cast relies on the
     * stored value being a list of maps, and each call reads the latest write.
     */
    private List<Map> selectedLanguages() {
        return (List<Map>) preferences().getObject("SettingSelectedLanguagesList", new TypeToken<List<Map>>() {}.getType());
    }

    @Test
    public void languageListRemovesAndAddsALanguage() {
        SettingBuddyBarApp settings = openFromMore(1, 7010);
        settingRow(settings, 3).findViewById(R.id.layout_main_content).performClick(); // language
        layout();
        View languages = lastPanel(settings);
        assertTrue(languages instanceof LanguageSettingBuddyBarApp);
        RecyclerView list = languages.findViewById(R.id.recycler_view_setting);
        // Two languages start selected: English, then Thai, as the swipe and the code checks below
        // show.
        assertEquals(2, selectedLanguages().size());

        // swipe Thai (header, English, Thai, ...) off the selected list
        View thai = row(list, 2);
        // The swipe starts 10 px in from the right edge, at Thai's vertical centre.
        float y = thai.getY() + thai.getHeight() / 2f;
        float width = list.getWidth();
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 10, y, 0));
        // Ten moves, 20 ms apart, each shift left by a tenth of the width. With a 1000 px list,
        // step 1 is at x 890 and step 10 at x -10, a full-width swipe.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, width - 10 - step * width / 10, y, 0));
        }
        // The up at x 0, 220 ms after the down, ends the gesture. Idling then lets the swipe-away
        // animation and the removal it triggers run.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, 0, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout();
        assertEquals(1, selectedLanguages().size());
        assertEquals("en_us", selectedLanguages().get(0).get("code"));

        // and add it back from the other languages
        View other = row(list, list.getAdapter().getItemCount() - 1);
        other.findViewById(R.id.imageview_add_language).performClick();
        assertEquals(2, selectedLanguages().size());
        assertEquals("th_th", selectedLanguages().get(1).get("code"));
    }
}
