/*
 * Drives a started KeyboardSession through what the keyboard shows and plays beyond plain typing,
 * and checks the results on screen, in stored AppPreferences entries and in private keyboard
 * fields read by reflection. Each test starts its own session on a plain text field, acts through
 * key taps, holds and direct view clicks, then reads the field's text and fields such as
 * mCurrentActiveTheme, soundId and particleManager. The helpers theme, loaded and pool wrap those
 * reflective reads, and runningEvent puts an event into Setting before a session is started. The
 * @After method puts back the animator duration scale that the seasonal test sets to zero.
 */
package com.veldaro.pastelkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.customview.EmojiKeyboard;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.Setting;
import com.veldaro.object.EventInfo;
import com.veldaro.object.KeyboardTheme;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelapp.StoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * What the keyboard shows and plays around the keys: the emoji keyboard (K7), themes (K10), click
 * sounds (K11) and seasonal animations (K12).
 */
@RunWith(RobolectricTestRunner.class)
public class MainKeyboardLookTest {
    /**
     * Input type every test here starts with: only the text class bit, no variation or flags.
     */
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    /**
     * Application context used to reach the same default AppPreferences that the keyboard writes
     * and the tests read back.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The duration scale is static, process-wide state on ValueAnimator, so leaving it at 0 after
     * the seasonal test would make every animation in later tests end at once.
     */
    @After
    public void animationsOn() {
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 1f));
    }

    @Test
    public void emojiKeyboardPicksSetsInsertsDeletesAndCloses() {
        KeyboardSession s = KeyboardSession.start(TEXT);
        s.type("hi ");
        // After a tap on key -601 the session must find an EmojiKeyboard under id 33.
        s.tap(-601);
        EmojiKeyboard emoji = s.view(33);
        assertNotNull(emoji);

        // The set row is reached as the parent of view 105; a down/up pair at the centre of its
        // child at index 4 is expected to bring set 5 into the grid.
        ViewGroup sets = (ViewGroup) emoji.findViewById(105).getParent();
        View fifth = sets.getChildAt(4);
        // Centre of that child in the row's coordinates: a child at left 400 with width 80 gives x
        // = 440, and y is half the row's height.
        float x = fifth.getLeft() + fifth.getWidth() / 2f;
        float y = sets.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        sets.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        sets.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        s.settle();
        RecyclerView grid = (RecyclerView) emoji.getChildAt(0);
        int setStart = emoji.getStartPositionForEmojiSet(5);
        View first = grid.getChildAt(0);
        // Set 5 counts as shown when the first visible child's adapter position is no earlier than
        // one before the set's start.
        assertTrue("the grid shows set 5", grid.getChildAdapterPosition(first) >= setStart - 1);

        // Takes the first visible TextView whose position is strictly after setStart, so it lies
        // inside set 5; if none is visible, item stays null and the getText call below throws.
        TextView item = null;
        for (int i = 0; i < grid.getChildCount() && item == null; i++) {
            View child = grid.getChildAt(i);
            if (grid.getChildAdapterPosition(child) > setStart && child instanceof TextView) item = (TextView) child;
        }
        String picked = item.getText().toString();
        item.performClick();
        s.settle();
        // The picked emoji is inserted after the existing "hi ".
        assertEquals("hi " + picked, s.text());
        // The recent list is read back under EmojiRecentlyUsed and deserialised with a Gson
        // TypeToken as a list of strings, and its first entry must be the emoji just picked.
        List<String> recent = (List<String>) AppPreferences.defaultPreferences(context)
                .getObject("EmojiRecentlyUsed", new TypeToken<List<String>>() {}.getType());
        assertEquals("recently used, newest first", picked, recent.get(0));

        // One click on view 2 must bring the text back to "hi ", so the whole picked string goes
        // with one click whatever its length in chars.
        emoji.findViewById(2).performClick();
        s.settle();
        assertEquals("hi ", s.text());
        // After view 1 is clicked, id 33 is no longer found and typing appends to the existing
        // text again.
        emoji.findViewById(1).performClick();
        s.settle();
        assertNull(s.view(33));
        s.type("x");
        assertEquals("hi x", s.text());
    }

    /**
     * Reads the service's private active theme by reflection; the return type is inferred at the
     * call site.
     */
    private static KeyboardThemeColor theme(KeyboardSession s) {
        return ReflectionHelpers.getField(s.keyboard, "mCurrentActiveTheme");
    }

    @Test
    public void themeComesFromTheBundledPackAndChangesByKeyAndBubble() {
        KeyboardSession s = KeyboardSession.start(TEXT);
        // The session starts on theme 93 of the bundled pack inapp1, and the key view's own
        // current theme must agree with the service's field.
        assertEquals("com.veldaro.pastelkeyboard.inapp1", theme(s).getPackInappId());
        assertEquals(93, (int) theme(s).getThemeId());
        assertEquals(93, (int) s.keys().getCurrentActiveTheme().getThemeId());

        // One tap on key -9 moves from theme 93 to 94, gives the key view a bitmap background and
        // stores the theme under CurrentUseTheme.
        s.tap(-9);
        assertEquals(94, (int) theme(s).getThemeId());
        assertTrue("drawn from the pack's background image", s.keys().getBackground() instanceof BitmapDrawable);
        KeyboardTheme saved = (KeyboardTheme) AppPreferences.defaultPreferences(context)
                .getObject("CurrentUseTheme", new TypeToken<KeyboardTheme>() {}.getType());
        assertEquals(94, (int) saved.getThemeId());

        // Holding key -9 and lifting with no offset opens the popup kept in the key view's
        // mItemSelector; its row 0 brings back theme 93.
        s.hold(-9);
        s.lift(-9, 0);
        PopupWindow bubble = ReflectionHelpers.getField(s.keys(), "mItemSelector");
        ListView themes = bubble.getContentView().findViewById(R.id.listview_item_selecter);
        // The row view is built straight from the adapter, with no convertView, rather than looked
        // up among the list's laid-out children.
        themes.performItemClick(themes.getAdapter().getView(0, null, themes), 0, 0);
        s.settle();
        assertEquals(93, (int) theme(s).getThemeId());

        s.hold(-9);
        s.lift(-9, 0);
        // The bubble is read again after the second hold; its share button commits text naming
        // Pastel Pink with the store URL, and the assertion message is the full field text so a
        // failure shows what was committed.
        bubble = ReflectionHelpers.getField(s.keys(), "mItemSelector");
        bubble.getContentView().findViewById(R.id.image_button_share).performClick();
        s.settle();
        assertTrue(s.text(), s.text().contains("Pastel Pink") && s.text().contains(context.getString(R.string.google_play_store_url)));
    }

    @Test
    public void themeBubbleLastRowOpensTheStoreAndKeepsTheTheme() {
        KeyboardSession s = KeyboardSession.start(TEXT);
        s.hold(-9);
        s.lift(-9, 0);
        PopupWindow bubble = ReflectionHelpers.getField(s.keys(), "mItemSelector");
        ListView themes = bubble.getContentView().findViewById(R.id.listview_item_selecter);
        // The store row is the adapter's last, position count - 1: with 4 rows it is 3.
        int more = themes.getAdapter().getCount() - 1;
        themes.performItemClick(themes.getAdapter().getView(more, null, themes), more, more);
        s.settle();
        // Choosing it leaves theme 93 active and starts StoreActivity, read from the shadow's
        // queue of started activities.
        assertEquals(93, (int) theme(s).getThemeId());
        Intent store = shadowOf(s.keyboard).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
    }

    /** The sounds the keyboard's background task has loaded into its pool. */
    private static List<HashMap> loaded(KeyboardSession s) {
        // One map per loaded sound; the tests read its name entry and the list's size.
        return ReflectionHelpers.getField(s.keyboard, "soundId");
    }

    /**
     * Robolectric's shadow of the service's SoundPool records which resources were played and each
     * playback's volume.
     */
    private static ShadowSoundPool pool(KeyboardSession s) {
        return shadowOf((SoundPool) ReflectionHelpers.getField(s.keyboard, "mSoundPool"));
    }

    @Test
    public void keysClickWithTheDefaultSoundASoundPackOrASongAtTheSetVolume() {
        KeyboardSession s = KeyboardSession.start(TEXT);
        // Sounds load on a background task, so the first tap waits until soundId has an entry; a
        // tap before that could find nothing to play.
        s.until(() -> !loaded(s).isEmpty());
        s.tap('a');
        assertTrue(pool(s).wasResourcePlayed(R.raw.default_tock_sound));

        AppPreferences preferences = AppPreferences.defaultPreferences(context);
        HashMap<String, Object> pack = new HashMap<>();
        // The id is a Double because Gson reads JSON numbers in an untyped HashMap as Double, so
        // the map matches what the keyboard gets back from preferences.
        pack.put("id", 1d);
        pack.put("soundName", "Soft Tap");
        pack.put("soundFileName", "soft_tap.m4a");
        pack.put("soundType", "soundPack");
        preferences.setObject("SettingKeyboardClickSound", pack, new TypeToken<HashMap>() {}.getType());
        // The three click-sound settings are written first and reopen follows, so the new session
        // loads the pack at volume 0.3.
        preferences.setBoolean("SettingClickSoundSameAsAlert", false);
        preferences.setFloat("SettingClickSoundVolume", 0.3f);
        s.reopen();
        s.until(() -> !loaded(s).isEmpty());
        // The first loaded entry carries the pack's file name.
        assertEquals("soft_tap.m4a", loaded(s).get(0).get("name"));
        s.tap('a');
        // playedSounds is a private list in ShadowSoundPool; one tap gives exactly one playback,
        // with left volume 0.3 within 0.001.
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(pool(s), "playedSounds");
        assertEquals(1, played.size());
        assertEquals(0.3f, played.get(0).leftVolume, 0.001f);

        HashMap<String, Object> song = new HashMap<>();
        song.put("id", 1d);
        song.put("soundName", "Twinkle");
        // The song's three notes name two distinct files, C4 and G4, and the wait below is for two
        // loaded entries.
        song.put("songFileName", Arrays.asList("C4", "C4", "G4"));
        song.put("soundType", "song");
        preferences.setObject("SettingKeyboardClickSound", song, new TypeToken<HashMap>() {}.getType());
        s.reopen();
        s.until(() -> loaded(s).size() == 2);
        s.tap('a');
        s.tap('b');
        // currentNote is the index of the next note: after two taps it is 2, the third tap plays
        // G4 and wraps it to 0, and the pool has recorded three playbacks.
        assertEquals("third note next", 2, (int) ReflectionHelpers.getField(s.keyboard, "currentNote"));
        s.tap('c');
        assertEquals("the song starts again", 0, (int) ReflectionHelpers.getField(s.keyboard, "currentNote"));
        assertEquals(3, ((List<?>) ReflectionHelpers.getField(pool(s), "playedSounds")).size());
    }

    /**
     * Puts an active event into Setting whose window runs from one day before now to one day after
     * (86,400,000 ms each way); it is called before KeyboardSession.start so the new session sees
     * it.
     */
    private static void runningEvent(String name) {
        EventInfo event = new EventInfo();
        event.setEventName(name);
        event.setStatus("active");
        event.setCountDownEnd("-");
        event.setStartDate(new Date(System.currentTimeMillis() - 86_400_000L));
        event.setEndDate(new Date(System.currentTimeMillis() + 86_400_000L));
        Setting.setEventInfo(event);
    }

    @Test
    public void seasonalEventAnimatesTheKeyboardTriggerWordsFireAndTheBarToggleTurnsItOff() {
        // the developer option "animations off": endless particle animations end at once
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
        // With sakura running, a new session has a particleManager and a visible view 4015;
        // pressing 4015 stores ShowEventAnimationKeyBoard as false.
        runningEvent("sakura");
        KeyboardSession s = KeyboardSession.start(TEXT);
        assertNotNull("sakura petals fall", ReflectionHelpers.getField(s.keyboard, "particleManager"));
        View effect = s.view(4015);
        assertEquals(View.VISIBLE, effect.getVisibility());
        KeyboardSession.press(effect);
        s.settle();
        assertFalse(AppPreferences.defaultPreferences(context).getBoolean("ShowEventAnimationKeyBoard", true));

        // The stored false carries into a new session on a halloween event, whose
        // showEventAnimation starts off; view 4015 is pressed again before typing.
        runningEvent("halloween");
        KeyboardSession h = KeyboardSession.start(TEXT);
        assertFalse("turned off on the bar", ReflectionHelpers.<Boolean>getField(h.keyboard, "showEventAnimation"));
        KeyboardSession.press(h.view(4015));
        h.settle();
        // Typing boo sets triggerTypeParticle and leaves a particleManager in place, and a key
        // typed afterwards gives keyTypeAnimatorSet.
        h.type("boo");
        assertTrue("a trigger word fires", ReflectionHelpers.<Boolean>getField(h.keyboard, "triggerTypeParticle"));
        assertNotNull(ReflectionHelpers.getField(h.keyboard, "particleManager"));
        h.type("x");
        assertNotNull("keys typed after it animate", ReflectionHelpers.getField(h.keyboard, "keyTypeAnimatorSet"));
    }
}
