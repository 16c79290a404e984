package com.veldaro.pastelkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * MainKeyboard as the system runs it for a text field of an app in front: the service is created,
 * bound, started on the field's input connection (an EditText's, so commits and key events land in
 * its Editable) and its window shown, which creates the input view and starts it. The window token
 * the system would hand over is the one part set by hand. Keys go in through the keyboard view's
 * touch handling, or through the service's OnKeyboardActionListener as KeyboardView reports them.
 */
final class KeyboardSession {
    final MainKeyboard keyboard;
    final EditText field;
    private final InputMethod inputMethod;

    private KeyboardSession(MainKeyboard keyboard, EditText field, InputMethod inputMethod) {
        this.keyboard = keyboard;
        this.field = field;
        this.inputMethod = inputMethod;
    }

    static KeyboardSession start(int inputType) {
        return start(inputType, EditorInfo.IME_ACTION_UNSPECIFIED);
    }

    static KeyboardSession start(int inputType, int imeOptions) {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(app);
        app.setContentView(field);
        field.requestFocus();
        field.getViewRootImpl().windowFocusChanged(true);

        MainKeyboard keyboard = Robolectric.buildService(MainKeyboard.class).create().get();
        InputMethod inputMethod = (InputMethod) keyboard.onCreateInputMethodInterface();
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(keyboard, "mWindow"), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        inputMethod.bindInput(new InputBinding(null, null, 0, 0));
        KeyboardSession session = new KeyboardSession(keyboard, field, inputMethod);
        session.focus(inputType, imeOptions);
        session.show();
        return session;
    }

    /** The user taps a field: the input starts on it (and the keyboard view too, once shown). */
    void focus(int inputType, int imeOptions) {
        field.setText("");
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        EditorInfo info = new EditorInfo();
        info.packageName = "com.example.notes";
        InputConnection connection = field.onCreateInputConnection(info);
        inputMethod.startInput(connection, info);
        settle();
    }

    /** The keyboard is hidden and shown again on the same field, rereading its settings. */
    void reopen() {
        keyboard.hideWindow();
        show();
    }

    private void show() {
        ReflectionHelpers.setField(keyboard, "mShowInputRequested", true);
        keyboard.showWindow(true);
        settle();
    }

    String text() {
        return field.getText().toString();
    }

    LayoutKeyboardView keys() {
        return ReflectionHelpers.getField(keyboard, "mInputView");
    }

    LayoutKeyboard layout() {
        return (LayoutKeyboard) keys().getKeyboard();
    }

    Keyboard.Key keyOf(int code) {
        return keys().getKey(code);
    }

    /** One key as KeyboardView reports it to its listener: press, key, release. */
    void key(int code) {
        keyboard.onPress(code);
        keyboard.onKey(code, new int[]{code});
        keyboard.onRelease(code);
        settle();
    }

    void type(String text) {
        for (char c : text.toCharArray()) key(c);
    }

    /** A finger on the centre of the key of the layout shown, lifted at once. */
    void tap(int code) {
        long down = touch(MotionEvent.ACTION_DOWN, code, 0, SystemClock.uptimeMillis());
        touch(MotionEvent.ACTION_UP, code, 0, down + 50);
        settle();
    }

    /** A finger held on the key past the long-press time; {@link #lift} ends it. */
    void hold(int code) {
        touch(MotionEvent.ACTION_DOWN, code, 0, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        settle();
    }

    void lift(int code, int dx) {
        touch(MotionEvent.ACTION_UP, code, dx, SystemClock.uptimeMillis());
        settle();
    }

    /** A touch event dx pixels right of the key's centre, in the keyboard view's coordinates. */
    long touch(int action, int code, int dx, long time) {
        Keyboard.Key key = keyOf(code);
        MotionEvent event = MotionEvent.obtain(time, time, action,
                key.x + key.width / 2f + dx + keys().getPaddingLeft(), key.y + key.height / 2f + keys().getPaddingTop(), 0);
        keys().dispatchTouchEvent(event);
        event.recycle();
        return time;
    }

    /** A finger down and up on a view of the keyboard (buddy-bar items act on the lift). */
    static void press(View view) {
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    <T extends View> T view(int id) {
        View root = ReflectionHelpers.getField(keyboard, "mViewKeyboardParent");
        return root.findViewById(id);
    }

    /** Settles until done holds, for at most 5 s. */
    void until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) settle();
    }

    /** Lets background work (Rx io threads, AsyncTasks) finish and reach the main thread. */
    void settle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
