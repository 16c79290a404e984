/*
 * Checks the Settings tab of a guest. The tests work the switches, rows and slider of the settings
 * list and read the results back from the default preferences, which the keyboard also reads. They
 * cover how the click-sound switch shows and hides its rows, including when the keyboard turned
 * sound off first and the user comes back from another screen; the buddy-bar submenu and the
 * screens its rows open; and that scrolling the submenu, which binds its rows again, changes no
 * setting. list() looks up and lays out the list afresh on each call, so each check sees the rows
 * as they are after the last action.
 */
package com.veldaro.fragment;

import static com.veldaro.pastelapp.Screens.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelapp.ArrangeBuddyBarAppsActivity;
import com.veldaro.pastelapp.LanguageSettingsActivity;
import com.veldaro.pastelapp.MainActivity;
import com.veldaro.pastelapp.QuickTextListActivity;
import com.veldaro.pastelkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.List;

import storeserver.StoreServer;

/** A22 the settings list and A29 the buddy-bar submenu, on the Settings tab of a guest. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private StoreServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = server();
        main = launch();
        tab(main, 4);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The list of the settings screen on top. */
    private RecyclerView list() {
        // The list is searched for under the settings root, so it is found again after the
        // settings screen changes.
        RecyclerView list = find(main.findViewById(R.id.layout_root_setting), RecyclerView.class);
        layout(list);
        return list;
    }

    private List<String> rows() {
        return texts(list(), R.id.textview_list_name);
    }

    /**
     * A fresh handle on each call; the checks read what the screen has stored.
     */
    private static AppPreferences prefs() {
        return AppPreferences.defaultPreferences();
    }

    @Test
    public void clickSoundVolumeAndNewsReachTheKeyboardPrefsAndRowsFollowTheSoundSwitch() throws Exception {
        // Counting the row, not just looking for it, also catches the row being added twice.
        assertEquals(1, Collections.frequency(rows(), "Choose Sound"));
        assertTrue(rows().contains("Same volume as alerts"));

        settingSwitch(list(), R.string.text_click_sound, Switch.class).performClick();
        settle();
        assertFalse(prefs().getBoolean("SettingKeyboardSoundEnable", true));
        // Turning the sound off hides both rows that belong to it.
        assertFalse(rows().contains("Choose Sound"));
        assertFalse(rows().contains("Same volume as alerts"));

        // another screen and back, then sound on again: its rows come back once, and each row
        // still opens its own screen
        tapSetting(list(), R.string.text_text_size);
        assertNotNull(fragment(main, TextSizeFragment.class));
        main.onBackPressed();
        settle();
        settingSwitch(list(), R.string.text_click_sound, Switch.class).performClick();
        settle();
        assertTrue(prefs().getBoolean("SettingKeyboardSoundEnable", false));
        assertEquals(1, Collections.frequency(rows(), "Choose Sound"));
        assertEquals(1, Collections.frequency(rows(), "Same volume as alerts"));
        tapSetting(list(), R.string.text_language_setting);
        assertEquals(LanguageSettingsActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // volume: set by hand once it is no longer the alert volume
        SeekBar volume = shown(list(), SeekBar.class);
        // The slider is disabled while the click volume follows the alert volume.
        assertFalse(volume.isEnabled());
        settingSwitch(list(), R.string.text_sound_same_as_alert, Switch.class).performClick();
        settle();
        assertFalse(prefs().getBoolean("SettingClickSoundSameAsAlert", true));
        volume = shown(list(), SeekBar.class);
        assertTrue(volume.isEnabled());
        drag(volume, 0.8f);
        // 0.8 is where drag() lifts the finger; 0.05 allows for the slider's step and the thumb's
        // pixel position.
        assertEquals(0.8f, prefs().getFloat("SettingClickSoundVolume", 0.5f), 0.05f);

        settingSwitch(list(), R.string.text_news, Switch.class).performClick();
        assertFalse(prefs().getBoolean("SettingAcceptNews", true));
    }

    @Test
    public void soundTurnedOffInTheKeyboardAndOnHereShowsItsRowsOnce() throws Exception {
        // The preference is changed behind the list's back; going to another screen and back makes
        // the list read it again.
        prefs().setBoolean("SettingKeyboardSoundEnable", false); // as the keyboard's settings panel does
        tapSetting(list(), R.string.text_text_size);
        main.onBackPressed();
        settle();
        assertFalse(rows().contains("Choose Sound"));
        int count = list().getAdapter().getItemCount();
        settingSwitch(list(), R.string.text_click_sound, Switch.class).performClick();
        settle();
        // Turning the sound on here must leave the item count as it was and show each sound row
        // once.
        assertEquals(count, list().getAdapter().getItemCount());
        assertEquals(1, Collections.frequency(rows(), "Choose Sound"));
        assertEquals(1, Collections.frequency(rows(), "Same volume as alerts"));
    }

    @Test
    public void buddyBarSubmenuSwitchesRowsAndOpensAppsAndQuickTexts() throws Exception {
        tapSetting(list(), R.string.text_pastel_buddybar);
        // The buddy-bar submenu lists ten rows while the bar is on.
        assertEquals(10, rows().size());
        assertTrue(rows().contains("Auto add copied text"));

        settingSwitch(list(), R.string.buddybar_settings_quick_add, Switch.class).performClick();
        settle();
        assertFalse(prefs().getBoolean("SettingQuickAddEnabled", true));
        // Quick add off hides the auto-add row that depends on it.
        assertFalse(rows().contains("Auto add copied text"));

        settingSwitch(list(), R.string.text_buddybar_setting_emoji_suggestion, Switch.class).performClick();
        settle();
        assertFalse(prefs().getBoolean("SettingEmojiSuggestion", true));
        assertFalse(rows().contains("Replace words with emoji"));

        settingSwitch(list(), R.string.buddybar_settings_auto_correct, Switch.class).performClick();
        // Auto-correct starts off, so one click turns it on.
        assertTrue(prefs().getBoolean("SettingAutoCorrectEnabled", false));

        tapSetting(list(), R.string.text_buddybar_apps);
        assertEquals(ArrangeBuddyBarAppsActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapSetting(list(), R.string.text_quicktext);
        assertEquals(QuickTextListActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        settingSwitch(list(), R.string.text_pastel_buddybar, Switch.class).performClick();
        settle();
        assertFalse(prefs().getBoolean("SettingBarEnable", true));
        // With the bar off, only the bar's own row is left in the submenu.
        assertEquals(Collections.singletonList("Buddy bar"), rows());
    }

    @Test
    public void scrollingTheBuddyBarSubmenuChangesNoSetting() throws Exception {
        tapSetting(list(), R.string.text_pastel_buddybar);
        // Every buddy-bar switch is recorded before the scroll, to compare with the state after
        // it.
        String before = buddyBarSettings();
        RecyclerView list = find(main.findViewById(R.id.layout_root_setting), RecyclerView.class);
        // a short screen: rows scrolled off are bound again for the rows scrolled in
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        // A 150-pixel-high list shows only a few of the ten rows, so scrolling moves rows off
        // screen and binds rows coming in.
        list.layout(0, 0, 480, 150);
        for (int i = 0; i < 24; i++) {
            // Twelve steps of 60 pixels down (720 in all), then twelve back up, ending where the
            // list started.
            list.scrollBy(0, i < 12 ? 60 : -60);
            settle();
        }
        assertEquals(before, buddyBarSettings());
        assertEquals(10, list.getAdapter().getItemCount());
    }

    /** The buddy-bar switches as the keyboard reads them. */
    private static String buddyBarSettings() {
        // All seven switches go into one string, so a single assertEquals names whichever switch
        // the scroll changed.
        return "bar=" + prefs().getBoolean("SettingBarEnable", true)
                + " quickAdd=" + prefs().getBoolean("SettingQuickAddEnabled", true)
                + " autoAdd=" + prefs().getBoolean("SettingAutoAddEnabled", false)
                + " autoCorrect=" + prefs().getBoolean("SettingAutoCorrectEnabled", false)
                + " emoji=" + prefs().getBoolean("SettingEmojiSuggestion", true)
                + " replace=" + prefs().getBoolean("SettingEmojiReplaceWord", true)
                + " preview=" + prefs().getBoolean("SettingEmojiShowPreview", false);
    }

    /** A finger drag of the slider to a fraction of its width. */
    private static void drag(SeekBar bar, float fraction) throws InterruptedException {
        float y = bar.getHeight() / 2f;
        // The x of the fraction within the track, between the two paddings; for example width 500,
        // paddings 20 each, fraction 0.8: 20 + 0.8 × 460 = 388.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // The finger lands 40 pixels short of the target and moves there in two steps, 20 ms
        // apart, before lifting, as a real drag would.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - 40, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x - 20, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        // The slider's changes are handled before the caller reads the preferences.
        settle();
    }
}
