package com.veldaro.pastelkeyboard;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * MainKeyboard as the host runs it on a text field of another app's window: the service created, its input
 * started on the field's InputConnection (which binds the interface), then its window shown, which
 * creates and starts the input view. Mini apps are opened by touching their buddy-bar item, as a
 * user does, and the field's text is what reached the editor.
 */
public abstract class MiniAppKeyboard {
    protected MainKeyboard keyboard;
    protected View input;
    protected EditText field;
    protected EditorInfo editorInfo;

    /** The field the keyboard types into; a test may make it take images first. */
    protected EditText makeField(Activity editor) {
        return new EditText(editor);
    }

    @Before
    public void startKeyboard() {
        keyboard = Robolectric.buildService(MainKeyboard.class).create().get();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        startInputOn(makeField(editor));
        // the system gives the keyboard its window and shows it: the input view is created and started
        ReflectionHelpers.callInstanceMethod(keyboard.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
        keyboard.showWindow(true);
        input = keyboard.getWindow().getWindow().getDecorView();
        settle(() -> true);
    }

    /** Focuses the field in its window and starts the keyboard's input on it. */
    protected void startInputOn(EditText field) {
        this.field = field;
        ((Activity) field.getContext()).setContentView(field);
        field.requestFocus();
        editorInfo = new EditorInfo();
        // the host hands the keys an input method sends to the focused view of the editor's window
        InputConnection connection = new InputConnectionWrapper(field.onCreateInputConnection(editorInfo), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                return field.dispatchKeyEvent(event);
            }
        };
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.example.notes";
        ReflectionHelpers.callInstanceMethod(keyboard, "doStartInput",
                ClassParameter.from(InputConnection.class, connection),
                ClassParameter.from(EditorInfo.class, editorInfo),
                ClassParameter.from(boolean.class, false));
    }

    /** Lets the window lay out what changed. */
    protected void layout() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Touches the buddy-bar item and returns the mini app it opened. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T open(int buddyBarItem, int miniApp) {
        layout();
        View item = input.findViewById(buddyBarItem);
        assertNotNull("buddy bar item " + buddyBarItem, item);
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settle(() -> true);
        layout();
        View app = input.findViewById(miniApp);
        assertNotNull("mini app " + miniApp, app);
        return (T) app;
    }

    /**
     * Opens a mini app whose item is off the buddy bar (date/time and settings start there): the
     * More item (4012) lists them in their stored order, and a tap opens one.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T openFromMore(int position, int miniApp) {
        MoreMiniApp more = open(4012, 7009);
        tapRow(more.findViewById(R.id.recycler_view_app), position);
        layout();
        View app = input.findViewById(miniApp);
        assertNotNull("mini app " + miniApp, app);
        return (T) app;
    }

    /** Runs the main looper until done (background work, Rx and AsyncTask results), at most ~3 s. */
    protected void settle(BooleanSupplier done) {
        for (int i = 0; i < 150; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        layout();
    }

    /** The list's row at position, scrolled into view. */
    protected View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** A finger's tap on a list row, for lists that take item clicks from touches. */
    protected void tapRow(RecyclerView list, int position) {
        View row = row(list, position);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(() -> true);
    }

    protected String typed() {
        return field.getText().toString();
    }
}
