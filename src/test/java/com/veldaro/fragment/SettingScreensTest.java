/*
 * Drives five settings screens of MainActivity's Settings tab under Robolectric and checks that
 * each tap or slider drag lands in AppPreferences under the key named in the assertion. Each test
 * starts with a new StoreServer and a freshly launched MainActivity. open() then switches to tab
 * index 4 and taps the row with the given title. screen() re-lays out the Settings root on every
 * call, so rows shown by the last click can be found. prefs() reads the preference store that the
 * screens write to, and stop() ends the server after every test.
 */
package com.veldaro.fragment;

import static com.veldaro.pastelapp.Screens.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.Setting;
import com.veldaro.object.EventInfo;
import com.veldaro.pastelapp.MainActivity;
import com.veldaro.pastelkeyboard.LayoutKeyboardView;
import com.veldaro.pastelkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import storeserver.StoreServer;

/**
 * A23 sounds, A25 input toggles, A26 text size, A27 hold gestures and A28 special effects: each
 * opened from its row of the Settings tab; each change must land under the key the keyboard
 * (MainKeyboard, LayoutKeyboardView) reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * Created before each test and stopped after it, so no test shares a server with another.
     */
    private StoreServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // The server is created before the activity is launched, so the activity starts with a
        // server already running.
        server = server();
        main = launch();
    }

    @After
    public void stop() {
        // JUnit runs this after every test, whether it passed or failed, so no server outlives its
        // test.
        server.stop();
    }

    /**
     * Index 4 of the tab bar is taken as the Settings tab, so a change in tab order changes which
     * screen this reaches; the row is then tapped on the freshly laid-out screen.
     */
    private void open(int rowTitle) throws InterruptedException {
        tab(main, 4);
        tapSetting(screen(), rowTitle);
    }

    /** What the Settings tab shows now. */
    private View screen() {
        // Looked up on each call rather than kept, since the content under this root changes as
        // sub-screens open; it is laid out before being returned, so lookups see views added by
        // the last click.
        View root = main.findViewById(R.id.layout_root_setting);
        layout(root);
        return root;
    }

    private static AppPreferences prefs() {
        return AppPreferences.defaultPreferences();
    }

    /** The switch of the shown row whose text is this. */
    private CompoundButton switchOf(String title) {
        // Only the text's own ancestors are searched, so the switch found is the nearest one to
        // that title rather than the first switch on the screen.
        View row = text(screen(), title);
        while (shown(row, CompoundButton.class) == null) row = (View) row.getParent();
        return shown(row, CompoundButton.class);
    }

    @Test
    public void soundsAndSongsAreChosenAndPreviewed() throws Exception {
        open(R.string.text_sound);
        SoundFragment sounds = fragment(main, SoundFragment.class);
        RecyclerView list = find(sounds.getView(), RecyclerView.class);
        // The sound list must show these seven names in exactly this order, so renaming or
        // reordering any sound breaks this comparison.
        assertEquals(Arrays.asList("Default", "Soft Tap", "Typewriter", "Wood Block", "Pop", "Bubble", "Chime"),
                texts(screen(), R.id.text_sound_name));

        ((View) text(screen(), "Pop").getParent()).performClick();
        // Choosing a row stores a map under SettingKeyboardClickSound; a sound-pack entry keeps
        // its display name, file name and the type "soundPack".
        HashMap chosen = clickSound();
        assertEquals("Pop", chosen.get("soundName"));
        assertEquals("pop.m4a", chosen.get("soundFileName"));
        assertEquals("soundPack", chosen.get("soundType"));

        // the default tock plays when chosen
        ((View) text(screen(), "Default").getParent()).performClick();
        // soundPool is private to SoundFragment and is read by reflection; Robolectric's SoundPool
        // shadow records which raw resources were played.
        SoundPool pool = fieldOf(sounds, "soundPool");
        assertTrue(Shadows.shadowOf(pool).wasResourcePlayed(R.raw.default_tock_sound));

        // The music button switches the same list to songs; settle() and layout() let the new rows
        // be bound before one is found by its text.
        sounds.getView().findViewById(R.id.button_music).performClick();
        settle();
        layout(list);
        ((View) text(screen(), "Ode to Joy").getParent()).performClick();
        chosen = clickSound();
        // A song is stored with type "song" and a songFileName list whose first element is a note,
        // E4 for this song.
        assertEquals("song", chosen.get("soundType"));
        assertEquals("E4", ((List) chosen.get("songFileName")).get(0));
    }

    @Test
    public void inputTogglesReachTheKeyboardPrefs() throws Exception {
        open(R.string.text_input_setting);
        assertNotNull(fragment(main, InputSettingFragment.class));
        // Each row holds the switch title, the preference key the keyboard reads, and the switch's
        // expected starting state; the keys must match the stored ones letter for letter.
        String[][] rows = {
                {main.getString(R.string.text_auto_capitalization), "SettingAutoCapitalizaion", "true"},
                {main.getString(R.string.text_auto_suggestion), "SettingAutoSuggestion", "false"},
                {main.getString(R.string.text_enable_caps_lock), "SettingEnableCapsLock", "true"},
                {main.getString(R.string.text_character_preview), "SettingCharacterPreview", "true"},
                {main.getString(R.string.text_dot_shortcut), "SettingDotShortcut", "true"},
                {main.getString(R.string.text_show_lower_key), "SettingShowLowercase", "true"},
        };
        for (String[] row : rows) {
            // The starting state doubles as the getBoolean default below, so a click that writes
            // nothing leaves the old value and fails the check; for example, auto suggestion
            // starts false, so the prefs must read true afterwards.
            boolean before = Boolean.parseBoolean(row[2]);
            CompoundButton toggle = switchOf(row[0]);
            assertEquals(row[0], before, toggle.isChecked());
            toggle.performClick();
            assertEquals(row[0], !before, prefs().getBoolean(row[1], before));
        }
    }

    @Test
    public void textSizeAndBoldAreSavedAndDrawnOnThePreviewKeyboard() throws Exception {
        open(R.string.text_text_size);
        TextSizeFragment textSize = fragment(main, TextSizeFragment.class);
        LayoutKeyboardView preview = textSize.getView().findViewById(R.id.layoutKeyboardView);
        SeekBar slider = textSize.getView().findViewById(R.id.textsize_seekbar);
        // Progress 0 maps to the unscaled text size, 1.0.
        assertEquals(0, slider.getProgress());

        // One down time shared by the down, move and up events makes them a single drag from the
        // left padding edge to the right end, so the slider changes as it would under a finger
        // instead of having its progress set.
        long now = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        float end = slider.getWidth() - slider.getPaddingRight();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getPaddingLeft(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, end, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, end, y, 0));
        settle();
        // The scale is 1.0 plus 0.05 per progress step, so progress 10 gives 1.5; it is computed
        // from the progress actually reached, because where the drag ends depends on the slider's
        // width.
        float expected = 1.0f + slider.getProgress() * 0.05f;
        assertTrue(slider.getProgress() > 0);
        assertEquals(expected, prefs().getFloat("TextSize", 1.0f), 0.001f);

        ((CompoundButton) textSize.getView().findViewById(R.id.bold_switch)).performClick();
        // Bold is a separate switch stored under TextBold, which is false until turned on.
        assertTrue(prefs().getBoolean("TextBold", false));

        // the preview keyboard draws its keys with the new size
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, preview.getWidth()), Math.max(1, preview.getHeight()), Bitmap.Config.ARGB_8888);
        // The bitmap is at least 1x1 because Bitmap.createBitmap rejects a zero width or height,
        // which a preview without a size would give; this drawing only checks that the preview
        // renders with the saved size without throwing.
        preview.draw(new Canvas(bitmap));
    }

    @Test
    public void holdGesturesReachTheKeyboardPrefs() throws Exception {
        // The hold-gesture switches live on the screen behind the theme-and-language row.
        open(R.string.text_theme_and_language_btn);
        ThemeLanguageSettingFragment gestures = fragment(main, ThemeLanguageSettingFragment.class);
        List<CompoundButton> switches = switches(gestures.getView());
        // Exactly two shown switches: the first writes the hold-to-change-theme key and the second
        // the hold-to-switch-language key.
        assertEquals(2, switches.size());
        assertTrue(switches.get(0).isChecked());
        switches.get(0).performClick();
        assertFalse(prefs().getBoolean("SettingKeyboardHoldChangeTheme", true));
        // The language key is still true after the first click, which shows that the two switches
        // write separate keys.
        assertTrue(prefs().getBoolean("SettingKeyboardHoldSwitchLanguage", true));
        switches.get(1).performClick();
        assertFalse(prefs().getBoolean("SettingKeyboardHoldSwitchLanguage", true));
    }

    @Test
    public void specialEffectsShowDuringAnEventAndReachTheKeyboardPrefs() throws Exception {
        // the store's events are in spring and autumn: the app stores this reply in season
        EventInfo sakura = new EventInfo();
        // An active event with the countdown "-" is put into Setting before the screen opens, so
        // the effects screen opens as it does during an event.
        sakura.setEventName("sakura");
        sakura.setStatus("active");
        sakura.setCountDownEnd("-");
        Setting.setEventInfo(sakura);
        // Set to true first, so the final check shows that the keyboard switch turns the logo
        // animation off as well.
        prefs().setBoolean("ShowLogoAnimation", true);

        open(R.string.text_special_effect);
        SpecialEffectSettingFragment effects = fragment(main, SpecialEffectSettingFragment.class);
        List<CompoundButton> switches = switches(effects.getView());
        assertEquals(2, switches.size());
        switches.get(0).performClick();
        assertFalse(prefs().getBoolean("ShowEventAnimationInApp", true));
        switches.get(1).performClick();
        assertFalse(prefs().getBoolean("ShowEventAnimationKeyBoard", true));
        // One click on the keyboard-effect switch has cleared both ShowEventAnimationKeyBoard and
        // ShowLogoAnimation.
        assertFalse(prefs().getBoolean("ShowLogoAnimation", true));
    }

    private List<CompoundButton> switches(View root) {
        layout(root);
        List<CompoundButton> switches = new java.util.ArrayList<>();
        // Switches are collected in the order all() returns the views, and the tests tell them
        // apart only by that order.
        for (View v : all(root)) if (v instanceof CompoundButton && v.isShown()) switches.add((CompoundButton) v);
        return switches;
    }

    private static HashMap clickSound() {
        // The stored object is read back as a raw HashMap, so its values come out as the
        // deserializer builds them, such as a List for songFileName.
        return (HashMap) prefs().getObject("SettingKeyboardClickSound", new TypeToken<HashMap>() {}.getType());
    }

    @SuppressWarnings("unchecked")
    private static <T> T fieldOf(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the owner's own class, so a field inherited from a
        // superclass throws NoSuchFieldException; the cast to T is unchecked, so a wrong type
        // fails only where the result is used.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
