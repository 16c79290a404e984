package com.veldaro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.veldaro.manager.Setting;
import com.veldaro.pastelkeyboard.MainKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import storeserver.StoreServer;

/**
 * Starts the program the way its host does, under Robolectric: the store stand-in server on localhost
 * and the app's host setting pointed at it, the Application from the manifest, the launcher activity
 * through its launcher intent, then the keyboard service with its input view on a text field. Prints
 * what each shows. Not a test (no asserts, not in the normal test run): `README.md`, "Start".
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {
    @Test
    public void start() throws Exception {
        StoreServer server = new StoreServer();
        server.start(0);
        System.setProperty(Setting.SERVER_HOST, server.getBaseUrl());
        try {
            android.content.Context app = RuntimeEnvironment.getApplication();
            System.out.println("== Application: " + app.getClass().getName());

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
                launch = main.setClassName(app, info.activityInfo.name);
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            idle(server);
            System.out.println("== Launcher activity: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "");

            MainKeyboard keyboard = Robolectric.buildService(MainKeyboard.class).create().get();
            EditText text = new EditText(activity);
            text.setInputType(InputType.TYPE_CLASS_TEXT);
            EditorInfo field = new EditorInfo();
            field.packageName = "com.example.notes";
            InputConnection connection = text.onCreateInputConnection(field);
            // as the host starts input on a focused field: initialize() (onInitializeInterface), then onStartInput
            keyboard.onCreateInputMethodInterface().startInput(connection, field);
            View input = keyboard.onCreateInputView();
            keyboard.onStartInputView(field, false);
            idle(server);
            System.out.println("== Keyboard input view on a text field:");
            print(input, "");
        } finally {
            server.stop();
        }
    }

    private static void idle(StoreServer server) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // ids the code gives in numbers (buddy-bar items) have no resource name
            line.append(" #").append((view.getId() >>> 24) == 0x7f
                    ? view.getResources().getResourceEntryName(view.getId()) : String.valueOf(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) line.append(" (hidden)");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
