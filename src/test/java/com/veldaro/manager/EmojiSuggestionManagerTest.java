package com.veldaro.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.veldaro.room.AppDatabase;
import com.veldaro.room.emoji.EmoItem;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Emoji suggestions by tag: the app copies the bundled emoji databases into place and the keyboard
 * looks emoji up by the start of a typed word (the query SuggestionObservation runs), most used
 * first. Room checks the copied file is its own schema when it opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiSuggestionManagerTest {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // the copy runs as it's subscribed; its completion still comes through the main looper
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // the app's first start copies both in the background: let it end, then start as before it
        for (String name : new String[] {"sg_emo.db", "sg_emo_th.db"}) {
            long size = 0;
            try (InputStream asset = context.getAssets().open(name)) {
                for (long read; (read = asset.skip(1 << 20)) > 0; ) {
                    size += read;
                }
            }
            File copied = context.getDatabasePath(name);
            for (int i = 0; i < 500 && copied.length() != size; i++) {
                Thread.sleep(10);
            }
            copied.delete();
        }
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        worker.shutdown();
    }

    private List<String> emojiForTag(AppDatabase database, String typed) throws Exception {
        Callable<List<String>> query = () -> {
            List<String> words = new ArrayList<>();
            for (EmoItem item : database.emoTagDao().getEmojiItemByTag(typed + "%", 20)) {
                words.add(item.getWord());
            }
            return words;
        };
        return worker.submit(query).get(10, TimeUnit.SECONDS);
    }

    /** The Application's first run copies the databases on an io thread: waits until a copy is whole. */
    private void copied(String name) throws Exception {
        new EmojiSuggestionManager(context).copyAttachedDatabase(name);
        long size;
        try (java.io.InputStream asset = context.getAssets().open(name)) {
            size = asset.available();
        }
        for (int i = 0; i < 100 && context.getDatabasePath(name).length() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(size, context.getDatabasePath(name).length());
    }

    @Test
    public void theEnglishDatabaseIsCopiedAndFindsEmojiByTag() throws Exception {
        copied("sg_emo.db");

        AppDatabase database = AppDatabase.getEmoEnDatabase(context);
        assertNotNull(database);
        assertTrue(emojiForTag(database, "cat").contains("\uD83D\uDC31"));           // cat face
        assertEquals("\uD83D\uDE02", emojiForTag(database, "lol").get(0));            // tears of joy
        assertTrue(emojiForTag(database, "zzzqx").isEmpty());
    }

    @Test
    public void theThaiDatabaseFindsEmojiByThaiTag() throws Exception {
        copied("sg_emo_th.db");

        AppDatabase database = AppDatabase.getEmoThDatabase(context);
        assertEquals("\u2764\uFE0F", emojiForTag(database, "\u0E23\u0E31\u0E01").get(0));   // "รัก" (love): red heart
        assertTrue(emojiForTag(database, "\u0E41\u0E21\u0E27").contains("\uD83D\uDC31"));  // "แมว" (cat)
    }
}
