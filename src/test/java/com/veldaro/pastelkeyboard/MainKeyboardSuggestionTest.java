/*
 * Checks the suggestion bar found under id 1156 in a started KeyboardSession: which words it lists
 * for typed input, and what a tap on one of them commits. Tests write AppPreferences switches
 * before starting the session, type, then poll the bar's private mSuggestions with bar and tap a
 * word at its drawn position with pick. The Contacts provider serves display names from an
 * in-memory SQLite table for the contact source, and quick texts are written through Room on a
 * worker thread before the session starts.
 */
package com.veldaro.pastelkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.TextView;

import com.veldaro.customview.SuggestionBarView;
import com.veldaro.manager.AppPreferences;
import com.veldaro.room.AppDatabase;
import com.veldaro.room.QuickTextItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The suggestion bar over the keys (K5) and the emoji preview it opens (K6): the words the
 * keyboard's sources find for the typed word, picked by a tap on the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MainKeyboardSuggestionTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes one boolean into the default preferences; every test calls it before
     * KeyboardSession.start so the keyboard starts with it.
     */
    private void set(String key, boolean value) {
        AppPreferences.defaultPreferences(context).setBoolean(key, value);
    }

    /** The words the bar shows once the sources have answered; empty when it stays closed. */
    private static List<String> bar(KeyboardSession s) throws InterruptedException {
        // Polls up to 100 times with a 20 ms sleep and a settle between passes, about 2 s, because
        // suggestions arrive asynchronously; the view is looked up on each pass since the bar may
        // not exist yet.
        for (int i = 0; i < 100; i++) {
            SuggestionBarView view = s.view(1156);
            if (view != null) {
                List<String> words = ReflectionHelpers.getField(view, "mSuggestions");
                // An empty list counts as not answered yet, so a bar that never lists a word
                // returns the empty list only after the last pass.
                if (!words.isEmpty()) return words;
            }
            Thread.sleep(20);
            s.settle();
        }
        return Collections.emptyList();
    }

    private static void pick(KeyboardSession s, String word) throws InterruptedException {
        // bar is called again for the failure message, so a missing word is reported next to what
        // the bar listed.
        int index = bar(s).indexOf(word);
        assertTrue(word + " in " + bar(s), index >= 0);
        SuggestionBarView view = s.view(1156);
        // mWordX and mWordWidth hold each word's left edge and width in the bar's scrolled
        // content; the bar is scrolled so the word starts at its left edge.
        float[] left = ReflectionHelpers.getField(view, "mWordX");
        float[] width = ReflectionHelpers.getField(view, "mWordWidth");
        view.scrollTo((int) left[index], 0);
        // Subtracts the actual scroll rather than the requested one, so a clamped scroll still
        // aims at the word: left 300, width 80, scroll 300 gives x = 40.
        float x = left[index] + width[index] / 2 - view.getScrollX();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 10, 0));
        s.settle();
    }

    @Test
    public void misspeltWordGetsSuggestionsAndPickingOneReplacesIt() throws Exception {
        set("SettingAutoCorrectEnabled", true);
        KeyboardSession s = KeyboardSession.start(TEXT);
        s.type("helo");
        // The first entry is the typed word in quotes; picking help replaces helo, adds a space
        // and closes the bar.
        assertEquals("\"helo\"", bar(s).get(0));
        pick(s, "help");
        assertEquals("help ", s.text());
        assertNull("the bar closes", s.view(1156));
    }

    /** Stand-in for the system contacts provider: display names, queried as the caller asks. */
    public static class Contacts extends ContentProvider {
        /**
         * In-memory database created in onCreate and kept for the provider's lifetime, holding two
         * display names.
         */
        private SQLiteDatabase names;

        @Override
        public boolean onCreate() {
            names = SQLiteDatabase.create(null);
            names.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, display_name TEXT)");
            names.execSQL("INSERT INTO data (display_name) VALUES ('Annabel Lee'), ('Bob Stone')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection, arguments and order are passed straight to the data table,
            // whatever the uri.
            return names.query("data", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void quickTextShortcutsEmojiTagsAndContactNamesAreSuggested() throws Exception {
        set("SettingAutoCorrectEnabled", true);
        set("SettingSuggestContacts", true);
        // Registers Contacts under the contacts authority, so queries on ContactsContract URIs
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        QuickTextItem birthday = new QuickTextItem();
        birthday.setQuickTextId("q1");
        birthday.setTitle("Birthday");
        birthday.setShortcut("hbd");
        birthday.setHaveShortcut(true);
        birthday.setContent("happy birthday to you!");
        birthday.setModifiedDate("2020-01-01 10:00:00");
        // Room refuses the main thread; the app saves quick texts on a worker too
        Executors.newSingleThreadExecutor().submit(() ->
                AppDatabase.getAppDatabase(context).quickTextDao().addQuickText(birthday)).get(10, TimeUnit.SECONDS);
        KeyboardSession s = KeyboardSession.start(TEXT);

        // hbd is the quick text's shortcut and picking its content replaces it; the final text
        // shows the content followed by one space, and cat kept as typed, since space ends the
        // word without picking its emoji.
        s.type("hbd");
        pick(s, "happy birthday to you!");
        s.type("cat");
        assertTrue(bar(s).contains("\uD83D\uDE38"));
        s.tap(' ');
        s.type("ann");
        assertTrue(bar(s).contains("Annabel Lee"));
        assertEquals("happy birthday to you! cat ann", s.text());
    }

    @Test
    public void autoSuggestionReplacesTheWordOnSpace() throws Exception {
        set("SettingAutoCorrectEnabled", true);
        set("SettingAutoSuggestion", true);
        KeyboardSession s = KeyboardSession.start(TEXT);
        s.type("im");
        bar(s);
        s.type(" ");
        assertEquals("I'm ", s.text());
    }

    @Test
    public void autoSuggestionKeepsAWordWithNoSuggestion() throws Exception {
        set("SettingAutoCorrectEnabled", true);
        set("SettingAutoSuggestion", true);
        KeyboardSession s = KeyboardSession.start(TEXT);
        // With no suggestion for zqxv, bar waits its full polling time, and space keeps the word
        // as typed.
        s.type("zqxv");
        bar(s);
        s.type(" a");
        assertEquals("zqxv a", s.text());
    }

    @Test
    public void urlFieldOffersDomainEndingsAndTypingOnKeepsTheAddress() throws Exception {
        set("SettingAutoCorrectEnabled", true);
        KeyboardSession s = KeyboardSession.start(TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        // In a URI field a trailing dot brings domain endings; typing on past them leaves the
        // address as typed.
        s.type("www.example.");
        assertTrue(bar(s).contains(".com"));
        s.type("co.th/a.b");
        assertEquals("www.example.co.th/a.b", s.text());
        s.type(".");
        // Picking .org after a final dot replaces that dot, so the text ends in b.org, not b..org.
        pick(s, ".org");
        assertEquals("www.example.co.th/a.b.org", s.text());
    }

    @Test
    public void pickedEmojiOpensItsPreviewAndATapInsertsIt() throws Exception {
        set("SettingEmojiShowPreview", true);
        KeyboardSession s = KeyboardSession.start(TEXT);
        s.type("cat");
        // With the preview on, picking the emoji opens the preview but commits nothing, so the
        // text stays cat.
        pick(s, "\uD83D\uDE38");
        TextView emoji = s.view(R.id.text_emoji_preview_emoji);
        assertEquals("\uD83D\uDE38", emoji.getText().toString());
        assertEquals("cat", s.text());

        // Tapping the preview replaces cat with the emoji and a space and removes the preview
        // layout.
        emoji.performClick();
        s.settle();
        assertEquals("\uD83D\uDE38 ", s.text());
        assertNull(s.view(R.id.layout_preview_emoji_parent));
    }
}
