/*
 * Exercises typing through a started KeyboardSession: key taps and holds, raw touch sequences and
 * refocusing on fields of other input types, each checked against the field's text, the layout's
 * keyboard mode or the keys it holds. The language helper reads the service's
 * currentSelectedKeyboardLanguage by reflection, and fling sends one down, four moves and one up
 * along the row of key 'a'. One test sleeps first where two quick shift taps must not be taken as
 * a double tap.
 */
package com.veldaro.pastelkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veldaro.customview.KeyPopup;
import com.veldaro.manager.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Typing on MainKeyboard as the system runs it for an app's text field (K1-K4, K8, K9): keys by
 * touch on the keyboard view or by the codes KeyboardView reports, read back from the field.
 */
@RunWith(RobolectricTestRunner.class)
public class MainKeyboardTypingTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;

    /**
     * Language code of the keyboard service, such as en_us or th_th, read by reflection.
     */
    private static String language(KeyboardSession s) {
        return ReflectionHelpers.getField(s.keyboard, "currentSelectedKeyboardLanguage");
    }

    /** A quick horizontal fling across the keyboard. */
    private static void fling(KeyboardSession s, int fromX, int toX) {
        // Moves come at fifths of the distance 10 ms apart, and the up at 50 ms: from 1070 to 10
        // they land at 858, 646, 434 and 222, then 10.
        long t = SystemClock.uptimeMillis();
        // The key's top edge, so the whole gesture runs along a key row.
        float y = s.keyOf('a').y;
        s.keys().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i < 5; i++) {
            s.keys().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5f, y, 0));
        }
        s.keys().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
        s.settle();
    }

    @Test
    public void typesEnglishWithAutoCapitalsShiftCapsLockFullStopAndSwipe() throws Exception {
        // With cap sentences and the Go action, key -4 is labelled Go and shift is on before
        // anything is typed.
        KeyboardSession s = KeyboardSession.start(TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, EditorInfo.IME_ACTION_GO);
        assertTrue(s.keyboard.isInputViewShown());
        assertEquals("text", s.layout().getKeyboardMode());
        assertEquals("Go", s.keyOf(-4).label.toString());
        assertTrue("a sentence starts capitalised", s.keys().isShifted());

        for (char c : "hello world".toCharArray()) s.tap(c);
        // Two spaces after a word become a full stop and a space, and the sentence was capitalised
        // at its start; after ". " shift is on again, which capitalises the I.
        s.tap(' ');
        s.tap(' ');
        assertEquals("Hello world. ", s.text());

        s.type("i ");
        s.tap(-1);
        s.type("am ");
        Thread.sleep(450); // a new tap, not the second of a double tap
        // These two quick shift taps count as a double tap and lock caps, so both letters of ok
        // come out as capitals and shift stays on.
        s.tap(-1);
        s.tap(-1);
        s.type("ok");
        assertEquals("Hello world. I Am OK", s.text());
        assertTrue("caps lock holds", s.keys().isShifted());

        // A right-to-left fling over nearly the whole width removes one character.
        fling(s, s.keys().getWidth() - 10, 10);
        assertEquals("a swipe left deletes", "Hello world. I Am O", s.text());

        // Refocusing switches the mode to text_email and text_web, each with its own extra key.
        s.focus(TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0);
        assertEquals("text_email", s.layout().getKeyboardMode());
        assertNotNull(s.keyOf('@'));
        s.focus(TEXT | InputType.TYPE_TEXT_VARIATION_URI, 0);
        assertEquals("text_web", s.layout().getKeyboardMode());
        assertNotNull(s.keyOf('/'));
    }

    @Test
    public void typesThaiAndSwitchesLanguageByKeyBubbleAndSpaceBarSwipe() {
        // Written before start; the space-bar drag at the end of this test relies on it.
        AppPreferences.defaultPreferences(RuntimeEnvironment.getApplication()).setBoolean("SettingKeyboardSwipeChangeLanguage", true);
        KeyboardSession s = KeyboardSession.start(TEXT);

        // Key -101 switches to th_th and -1000 and -1001 type two Thai letters; after shift the
        // layout has -1044, and once that is typed -1000 is back, so shift lasts one character.
        s.tap(-101);
        assertEquals("th_th", language(s));
        s.tap(-1000);
        s.tap(-1001);
        s.tap(-1);
        assertNotNull("the Thai shift layout", s.keyOf(-1044));
        s.tap(-1044);
        assertNotNull("shift holds for one character", s.keyOf(-1000));
        assertEquals("ๅภ" + KeyCodeManager.getCharactorFromKeyCode(-1044), s.text());

        // Holding -101 opens the mItemSelector popup with languages; row 0 picks en_us and the
        // popup closes.
        s.hold(-101);
        s.lift(-101, 0);
        PopupWindow bubble = ReflectionHelpers.getField(s.keys(), "mItemSelector");
        ListView languages = bubble.getContentView().findViewById(R.id.listview_item_selecter);
        languages.performItemClick(languages.getAdapter().getView(0, null, languages), 0, 0);
        s.settle();
        assertEquals("en_us", language(s));
        assertFalse(bubble.isShowing());

        // A 140 px rightward drag along the space key, from offset -60 to 80 over 200 ms, switches
        // back to th_th.
        long t = SystemClock.uptimeMillis();
        s.touch(MotionEvent.ACTION_DOWN, ' ', -60, t);
        s.touch(MotionEvent.ACTION_MOVE, ' ', 80, t + 100);
        s.touch(MotionEvent.ACTION_UP, ' ', 80, t + 200);
        s.settle();
        assertEquals("th_th", language(s));

        // The chosen language carries into an email field: its layout has Thai key -1000 and '@'.
        s.focus(TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0);
        assertEquals("text_email", s.layout().getKeyboardMode());
        assertNotNull("Thai email layout", s.keyOf(-1000));
        assertNotNull(s.keyOf('@'));
    }

    @Test
    public void enterCommitsTheWordBeingTypedBeforeTheNewLine() {
        KeyboardSession s = KeyboardSession.start(TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        s.type("ab");
        // Key -4 is sent by its code rather than a touch; the text ab, newline, c shows ab
        // committed ahead of the newline.
        s.key(-4);
        s.type("c");
        assertEquals("ab\nc", s.text());
    }

    @Test
    public void thaiLetterInAnEmailFieldIsTypedOnce() {
        KeyboardSession s = KeyboardSession.start(TEXT);
        // Thai chosen on a plain field stays chosen on the email field, and one tap of -1001 must
        // give exactly one letter before the '@'.
        s.tap(-101);
        s.focus(TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0);
        s.tap(-1001);
        s.tap('@');
        assertEquals("ภ@", s.text());
    }

    @Test
    public void switchesSymbolPagesAndThePhonePad() {
        KeyboardSession s = KeyboardSession.start(TEXT);
        // Key -2 goes from letters to the symbol page and back; -600 there gives a second page
        // holding '['.
        s.tap(-2);
        assertEquals("symbol", s.layout().getKeyboardMode());
        s.tap('1');
        s.tap(-600);
        assertNotNull("second symbol page", s.keyOf('['));
        s.tap('[');
        s.tap(-2);
        assertNotNull("letters again", s.keyOf('q'));
        assertEquals("1[", s.text());

        // On an email field -2 gives symbol_email; a number field opens phone, and buddy-bar view
        // 4003 does too until button_keyboard brings back text.
        s.focus(TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0);
        s.tap(-2);
        assertEquals("symbol_email", s.layout().getKeyboardMode());

        s.focus(InputType.TYPE_CLASS_NUMBER, 0);
        assertEquals("phone", s.layout().getKeyboardMode());
        s.tap('4');
        s.tap('2');
        assertEquals("42", s.text());

        s.focus(TEXT, 0);
        assertEquals("text", s.layout().getKeyboardMode());
        KeyboardSession.press(s.view(4003));
        s.settle();
        assertEquals("buddy-bar number pad", "phone", s.layout().getKeyboardMode());
        KeyboardSession.press(s.view(R.id.button_keyboard));
        s.settle();
        assertEquals("text", s.layout().getKeyboardMode());
    }

    @Test
    public void longPressOnSpaceMovesTheCursor() {
        KeyboardSession s = KeyboardSession.start(TEXT);
        s.type("hello world");
        View cursorBar = s.view(R.id.view_cursor_bar);

        // Holding space shows the cursor bar; four 15 px moves to the left and a lift at -60 move
        // the cursor from 11, the end of hello world, to 7 with the text unchanged, and hide the
        // bar.
        s.hold(' ');
        assertEquals(View.VISIBLE, cursorBar.getVisibility());
        long t = SystemClock.uptimeMillis();
        for (int i = 1; i <= 4; i++) s.touch(MotionEvent.ACTION_MOVE, ' ', -15 * i, t + i * 20);
        s.lift(' ', -60);

        assertEquals("hello world", s.text());
        assertEquals(7, s.field.getSelectionStart());
        assertEquals(View.GONE, cursorBar.getVisibility());
    }

    @Test
    public void longPressShowsAlternateCharactersAndTheChosenOneIsTyped() {
        KeyboardSession s = KeyboardSession.start(TEXT);
        s.hold('e');
        assertTrue(s.keys().isShowingKeyPopup());
        KeyPopup popup = ReflectionHelpers.getField(s.keys(), "mKeyPopup");
        View second = ((android.view.ViewGroup) popup.getContentView().findViewById(R.id.flexlayout_keypopup)).getChildAt(1);
        int[] cell = new int[2];
        second.getLocationOnScreen(cell);
        int[] board = new int[2];
        s.keys().getLocationOnScreen(board);
        android.inputmethodservice.Keyboard.Key e = s.keyOf('e');
        // dx is the popup cell's centre minus the e key's centre, both in the keyboard's frame:
        // cell at 300 with width 60, board at 0 and key at 200 with width 100 give 330 - 250 = 80.
        int dx = (int) (cell[0] + second.getWidth() / 2f - board[0] - (e.x + e.width / 2f));

        s.touch(MotionEvent.ACTION_MOVE, 'e', dx, SystemClock.uptimeMillis());
        s.lift('e', dx);

        assertEquals("é", s.text());
        assertFalse(s.keys().isShowingKeyPopup());
    }

    @Test
    public void pressedKeyShowsItsPreviewUntilReleased() {
        KeyboardSession s = KeyboardSession.start(TEXT);
        // While the finger is down view 556644 is a PreviewKey; the up removes it and types a.
        long down = s.touch(MotionEvent.ACTION_DOWN, 'a', 0, SystemClock.uptimeMillis());
        s.settle();
        assertTrue(s.view(556644) instanceof PreviewKey);
        s.touch(MotionEvent.ACTION_UP, 'a', 0, down + 40);
        s.settle();
        assertNull(s.view(556644));
        assertEquals("a", s.text());
    }

    @Test
    public void backspaceOnAnEmptyFieldLeavesItEmpty() {
        KeyboardSession s = KeyboardSession.start(TEXT);
        // Two backspaces on an empty field leave it empty, so the ok typed afterwards is the whole
        // text.
        s.tap(-5);
        s.tap(-5);
        s.type("ok");
        assertEquals("ok", s.text());
    }
}
