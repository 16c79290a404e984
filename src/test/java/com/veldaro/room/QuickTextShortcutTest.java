/*
 * Writes quick-text rows with shortcuts into the app's Room database and checks the DAO's shortcut
 * searches. An exact shortcut matches in any letter case, a prefix of a shortcut matches nothing,
 * and the capitalising search returns the text with its first letter upper-cased. Every query
 * blocks the test on one worker thread through onWorker. tearDown closes and drops the shared
 * database instance so the next test opens it fresh.
 */
package com.veldaro.room;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The keyboard's quick-text shortcuts, on the app's own Room database: typing a saved shortcut
 * finds its text, and a capitalised shortcut finds it capitalised. Room refuses the main thread,
 * so the queries run on a worker like the keyboard's.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickTextShortcutTest {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Blocks for up to ten seconds for the call's result; an exception thrown inside the call
     * comes back wrapped in an ExecutionException.
     */
    private <T> T onWorker(Callable<T> call) throws Exception {
        return worker.submit(call).get(10, TimeUnit.SECONDS);
    }

    /**
     * Every item is marked as having a shortcut and gets the same fixed modified date, so only id,
     * title, shortcut and content differ between items.
     */
    private static QuickTextItem quickText(String id, String title, String shortcut, String content) {
        QuickTextItem item = new QuickTextItem();
        item.setQuickTextId(id);
        item.setTitle(title);
        item.setShortcut(shortcut);
        item.setHaveShortcut(true);
        item.setContent(content);
        item.setModifiedDate("2020-01-01 10:00:00");
        return item;
    }

    @After
    public void tearDown() {
        AppDatabase.getAppDatabase(context).close();
        AppDatabase.destroyInstance();
        worker.shutdown();
    }

    @Test
    public void aShortcutFindsItsQuickTextAfterTheDatabaseIsReopened() throws Exception {
        onWorker(() -> {
            QuickTextDao dao = AppDatabase.getAppDatabase(context).quickTextDao();
            dao.addQuickText(quickText("q1", "Birthday", "hbd", "happy birthday to you!"));
            dao.addQuickText(quickText("q2", "Address", "addr", "12 Main Road"));
            return null;
        });
        // Closing and dropping the instance mid-test makes the next lookup reopen the database, so
        // the searches below read what was written to it.
        AppDatabase.getAppDatabase(context).close();
        AppDatabase.destroyInstance();

        QuickTextDao dao = AppDatabase.getAppDatabase(context).quickTextDao();
        assertEquals(Arrays.asList("happy birthday to you!"), onWorker(() -> dao.searchShortcutKeyword("hbd")));
        // The stored shortcut is lowercase, so this match shows the search ignores case.
        assertEquals(Arrays.asList("12 Main Road"), onWorker(() -> dao.searchShortcutKeyword("ADDR")));
        // hb is a prefix of hbd, yet it finds nothing.
        List<String> none = onWorker(() -> dao.searchShortcutKeyword("hb"));
        assertEquals(Collections.emptyList(), none);
    }

    @Test
    public void aCapitalisedShortcutGivesTheTextCapitalised() throws Exception {
        // The DAO is obtained on the main thread; only its queries run on the worker.
        QuickTextDao dao = AppDatabase.getAppDatabase(context).quickTextDao();
        onWorker(() -> {
            dao.addQuickText(quickText("q1", "Birthday", "hbd", "happy birthday to you!"));
            return null;
        });

        // Hbd still finds hbd, and the text comes back with its first letter raised.
        assertEquals(Arrays.asList("Happy birthday to you!"), onWorker(() -> dao.searchShortcutKeywordCaptial("Hbd")));
    }
}
