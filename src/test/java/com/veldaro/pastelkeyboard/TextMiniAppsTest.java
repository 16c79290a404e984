/*
 * Opens each text-producing mini app through the keyboard and drives its views as a user would. It
 * checks the text that reaches the field through typed(), plus what the app stores in preferences
 * or the Room database. Later work, such as clipboard reactions, Room writes and the date refresh,
 * is awaited with settle on a condition rather than a fixed delay. Stored quick texts are read on
 * a single worker thread, because Room rejects main-thread queries, and that worker is shut down
 * after each test.
 */
package com.veldaro.pastelkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelcalculator.CalculatorApp;
import com.veldaro.room.AppDatabase;
import com.veldaro.room.QuickTextItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Mini apps that put text into the field, each opened from the buddy bar. */
@RunWith(RobolectricTestRunner.class)
public class TextMiniAppsTest extends MiniAppKeyboard {

    /**
     * A single thread runs reads in the order they are submitted, and JUnit builds a new instance,
     * and so a new worker, for each test.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void stopWorker() {
        // shutdown lets a queued read finish but accepts no new ones, so a test leaves no idle
        // worker thread running.
        worker.shutdown();
    }

    /** Room refuses the main thread, so the stored rows are read on a worker. */
    private List<QuickTextItem> storedQuickTexts() {
        // get waits at most five seconds. A timeout, a failed query or an interrupt is rethrown
        // unchecked, so callers need no throws clause.
        try {
            return worker.submit(() ->
                    AppDatabase.getAppDatabase(keyboard).quickTextDao().getAllQuickText()).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void quickTextInsertsAStoredTextAndAddsCopiedText() throws Exception {
        QuickTextItem stored = QuickTextApp.prepareQuickAddItem("See you at eight");
        // The item is stored through the app's own async insert. The test then waits until the
        // worker sees exactly one row, which relies on the database starting empty.
        new QuickTextApp.InsertQuickTextAsync(keyboard).execute(stored);
        settle(() -> storedQuickTexts().size() == 1);

        QuickTextApp app = open(4004, 7001);
        RecyclerView list = app.findViewById(R.id.recycler_view_quicktext);
        // The adapter may be set only after opening, so the wait checks for a non-null adapter
        // before counting its rows.
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.layout_background).performClick();
        assertEquals("See you at eight", typed());

        // copying text pins a quick-add card on the open list; tapping it stores the text
        ClipboardManager clipboard = (ClipboardManager) keyboard.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text has spaces at both ends, and the card below must show it trimmed.
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", " 221B Baker Street "));
        // The card is placed at position 0, above the stored text, so the count goes from 1 to 2.
        settle(() -> list.getAdapter().getItemCount() == 2);
        TextView card = row(list, 0).findViewById(R.id.quick_add_textview_content);
        assertEquals("221B Baker Street", card.getText().toString());
        row(list, 0).findViewById(R.id.quick_add_layout_background).performClick();
        settle(() -> storedQuickTexts().size() == 2);
        assertEquals(2, storedQuickTexts().size());

        // with auto add on, copied text is stored at once
        AppPreferences.defaultPreferences(keyboard).setBoolean("SettingAutoAddEnabled", true);
        // With auto add switched on first, this copy is stored without a card tap. Because the
        // wait compares only counts, the check below also looks for the content itself.
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "auto added"));
        settle(() -> storedQuickTexts().size() == 3);
        List<QuickTextItem> all = storedQuickTexts();
        assertEquals(3, all.size());
        assertTrue(all.stream().anyMatch(item -> "auto added".equals(item.getContent())));
    }

    @Test
    public void cuteFontMapsTypedLetters() {
        CuteFontApp app = open(4005, 7002);
        RecyclerView fonts = app.findViewById(R.id.recycler_view_cutefont);
        // The English list's size is kept to show that the Thai segment loads a different list.
        int english = fonts.getAdapter().getItemCount();
        tapRow(fonts, 1); // the first English font after the plain one: Bold (ID 1)
        // Choosing a font both stores its id and closes the app, so view 7002 is gone from the
        // input view.
        assertEquals(1, AppPreferences.defaultPreferences(keyboard).getInt("SettingSelectedCuteFontId", 0));
        assertEquals(null, input.findViewById(7002));

        keyboard.onKey('a', new int[]{'a'});
        keyboard.onKey('b', new int[]{'b'});
        // The expected text is two surrogate pairs, one per key, so the field holds two code
        // points in four chars.
        assertEquals("\uD835\uDC1A\uD835\uDC1B", typed()); // bold a, bold b

        app = open(4005, 7002);
        ((RadioButton) app.findViewById(R.id.segment_language_button_th)).performClick();
        fonts = app.findViewById(R.id.recycler_view_cutefont);
        assertTrue(fonts.getAdapter().getItemCount() != english);
    }

    /**
     * Reads a whole asset as one string. The \A delimiter matches only at the start of input, so
     * next() returns everything; an empty asset makes next() throw NoSuchElementException.
     */
    private String asset(String name) throws Exception {
        try (InputStream in = keyboard.getAssets().open(name); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void textArtInsertsAPieceAndKeepsItInRecent() throws Exception {
        TextArtApp app = open(4007, 7004);
        ViewGroup categories = app.findViewById(R.id.layout_category_list);
        // Category buttons are found by view ids equal to their index, with 0 as Recent, as used
        // below.
        categories.findViewById(3).performClick();
        RecyclerView pieces = app.findViewById(R.id.recycler_view_textart);
        layout();
        tapRow(pieces, 1);
        // Pieces in the asset are separated by -end-, so index 1 is the second piece, which
        // matches row 1 of the list.
        String love = asset("textart/detail/set3.txt").split("-end-")[1];
        assertEquals(love, typed());

        // The field is cleared so the insert from Recent is compared on its own.
        field.setText("");
        categories.findViewById(0).performClick(); // Recent
        layout();
        // Recent holds exactly the one piece inserted above.
        assertEquals(1, pieces.getAdapter().getItemCount());
        tapRow(pieces, 0);
        assertEquals(love, typed());
    }

    /**
     * Clicks the given buttons in order, so one call types a whole expression.
     */
    private static void keys(View calculator, int... buttons) {
        for (int button : buttons) calculator.findViewById(button).performClick();
    }

    /**
     * Sends one event stamped now. x and y are in the coordinates of the view that receives it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void calculatorResultIsInsertedAndDraggedToTheOtherCalculator() {
        CalculatorApp app = open(4009, 7006);
        ViewGroup items = app.findViewById(R.id.layout_calculator_items);
        View left = items.getChildAt(0);
        TextView leftResult = left.findViewById(R.id.text_view_result);

        // 5 ÷ 0 is entered first and its display saved; it is checked last, so the main path is
        // verified before that assertion.
        keys(left, R.id.button_5, R.id.button_divide, R.id.button_0, R.id.button_equal);
        String byZero = leftResult.getText().toString();
        // Clear, then 12 ÷ 4, gives 3.
        keys(left, R.id.button_clear, R.id.button_1, R.id.button_2, R.id.button_divide, R.id.button_4, R.id.button_equal);
        assertEquals("3", leftResult.getText().toString());
        // A down and an up on the result, with no movement between them, insert the result into
        // the field.
        touch(leftResult, MotionEvent.ACTION_DOWN, 5, 5);
        touch(leftResult, MotionEvent.ACTION_UP, 5, 5);
        assertEquals("3", typed());

        // two calculators: 2 x on the right, then the left result dropped onto it
        left.findViewById(R.id.button_calculator).performClick();
        layout();
        View right = items.getChildAt(1);
        assertEquals(View.VISIBLE, right.getVisibility());
        keys(right, R.id.button_2, R.id.button_multiply);
        int[] from = new int[2];
        int[] to = new int[2];
        leftResult.getLocationOnScreen(from);
        right.getLocationOnScreen(to);
        // The drop point is relative to the left result: the right calculator's screen corner plus
        // 20 px, minus the result's own screen corner. For example, a result at (40, 300) and the
        // right calculator at (540, 300) give x 520, y 20.
        float x = to[0] + 20 - from[0];
        float y = to[1] + 20 - from[1];
        touch(leftResult, MotionEvent.ACTION_DOWN, 5, 5);
        touch(leftResult, MotionEvent.ACTION_MOVE, x, y);
        touch(leftResult, MotionEvent.ACTION_UP, x, y);
        // Dropping 3 onto "2 ×" completes 2 × 3 = 6.
        assertEquals("6", ((TextView) right.findViewById(R.id.text_view_result)).getText().toString());
        // If the division-by-zero display is not NaN, the failure message shows the actual text.
        assertEquals("division by zero shows " + byZero, "NaN", byZero);
    }

    @Test
    public void dateTimeInsertsTheShownDateAndStepsIt() {
        DateTimeApp app = openFromMore(0, 7008); // datetime, first of the hidden items
        TextView date = app.findViewById(R.id.button_date);
        String today = date.getText().toString();
        date.performClick();
        // A tap inserts the shown date followed by a space.
        assertEquals(today + " ", typed());

        View up = app.findViewById(R.id.button_date_up);
        // The up arrow steps on a down-and-up touch rather than on a click.
        touch(up, MotionEvent.ACTION_DOWN, 1, 1);
        touch(up, MotionEvent.ACTION_UP, 1, 1);
        String tomorrow = date.getText().toString();
        assertTrue(!tomorrow.equals(today));
        date.performClick();
        assertEquals(tomorrow + " ", typed()); // the composing date is replaced

        app.findViewById(R.id.button_full).performClick();
        // The full button switches to a longer date format.
        assertTrue(date.getText().length() > tomorrow.length());
        app.findViewById(R.id.button_currenttime).performClick();
        // The current-time button resets the display to today in the FULL format. settle waits for
        // that refresh before the exact match, which relies on the day not changing between the
        // two format calls.
        settle(() -> date.getText().toString().contains(java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL).format(new java.util.Date())));
        assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL).format(new java.util.Date()), date.getText().toString());
    }

    @Test
    public void symbolsInsertFromASetKeepRecentlyUsedAndDelete() {
        SymbolApp app = open(4016, 7013);
        // The symbol grid is the first child of the container with view id 34.
        RecyclerView grid = (RecyclerView) ((ViewGroup) app.findViewById(34)).getChildAt(0);
        View setIcon = app.findViewById(102); // third set
        float x = setIcon.getX() + setIcon.getWidth() / 2f;
        float y = setIcon.getHeight() / 2f;
        View bar = (View) setIcon.getParent();
        // The touch goes to the set bar at the icon's centre. The icon's x is already relative to
        // the bar, and y takes the icon to start at the bar's top.
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        touch(bar, MotionEvent.ACTION_UP, x, y);
        settle(() -> true);
        int start = app.getStartPositionForSet(3);
        // The second symbol of the chosen set is tapped, at a position taken from the app's own
        // start index for that set.
        grid.findViewHolderForAdapterPosition(start + 1).itemView.performClick();
        String symbol = typed();
        // Exactly one code point is inserted, however many chars it takes, since a symbol may be a
        // surrogate pair.
        assertEquals(1, symbol.codePointCount(0, symbol.length()));
        List<String> recent = (List<String>) AppPreferences.defaultPreferences(keyboard)
                .getObject("SymbolRecentlyUsed", new TypeToken<List<String>>() {}.getType());
        // The symbol just used must be first in the stored recent list.
        assertEquals(symbol, recent.get(0));

        app.findViewById(2).performClick(); // delete
        // Delete removes the inserted symbol, and the wait covers any work that finishes after the
        // click.
        settle(() -> typed().isEmpty());
        assertEquals("", typed());
        app.findViewById(1).performClick(); // close
        assertEquals(null, input.findViewById(7013));
    }
}
