package com.veldaro.pastelapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.veldaro.manager.Setting;
import com.veldaro.pastelkeyboard.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import storeserver.StoreServer;

/**
 * What a person does on the app's screens, for the screen tests: start the app from its launcher
 * intent with the store stand-in behind it, pick a tab, tap a list row or a toolbar button, wait
 * for background work and replies. Not a test.
 */
public final class Screens {
    private Screens() {
    }

    /** The store stand-in on localhost, with the app's one server setting pointed at it. */
    public static StoreServer server() throws Exception {
        StoreServer server = new StoreServer();
        server.start(0);
        System.setProperty(Setting.SERVER_HOST, server.getBaseUrl());
        return server;
    }

    /** The last launch, to move MainActivity through its life (the user leaving the app). */
    public static org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    /** MainActivity as the launcher starts it, settled. */
    public static MainActivity launch() throws InterruptedException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        mainController = Robolectric.buildActivity(MainActivity.class, launch).setup();
        settle();
        return mainController.get();
    }

    /** Downloads a pack from the store stand-in as the store's download button does, and waits for it. */
    public static void download(android.content.Context context, String inAppId, String name, String version)
            throws InterruptedException {
        new com.veldaro.manager.PackDownloadTask(context, inAppId, name, version).execute("");
        for (int i = 0; i < 200; i++) {
            settle();
            String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
            if (toast != null && toast.contains(name)) return;
        }
        throw new AssertionError("The download of " + name + " didn't finish");
    }

    /** The ids of the favourite themes as saved, in order. */
    public static List<Integer> favouriteIds() {
        com.veldaro.object.KeyboardThemes themes = (com.veldaro.object.KeyboardThemes) com.veldaro.manager.AppPreferences
                .defaultPreferences().getObject("data_Keyboard_Favorites",
                        new com.google.gson.reflect.TypeToken<com.veldaro.object.KeyboardThemes>() {}.getType());
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < themes.size(); i++) ids.add(themes.get(i).getThemeId());
        return ids;
    }

    /** Waits for a store call's answer, running the main looper meanwhile. */
    public static class Reply implements com.veldaro.manager.StoreManager.APIManagerListener {
        public Object result;
        public com.veldaro.object.APIError error;
        private boolean done;

        @Override
        public void onResult(Object result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(com.veldaro.object.APIError error) {
            this.error = error;
            done = true;
        }

        public Reply await() throws InterruptedException {
            for (int i = 0; i < 100 && !done; i++) settle();
            if (!done) throw new AssertionError("No answer from the store");
            return this;
        }
    }

    /** Runs a database read off the main thread, where Room allows it. */
    public static <T> T offMain(java.util.concurrent.Callable<T> read) throws Exception {
        java.util.concurrent.ExecutorService thread = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return thread.submit(read).get();
        } finally {
            thread.shutdown();
        }
    }

    /** Taps a bottom tab of MainActivity. */
    public static void tab(MainActivity main, int position) throws InterruptedException {
        AHBottomNavigation navigation = find(main.getWindow().getDecorView(), AHBottomNavigation.class);
        navigation.setCurrentItem(position);
        settle();
    }

    /** Runs the main looper while background tasks and server replies come in. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(25);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on the row at position (RecyclerItemClickListener reads taps). */
    public static void tapRow(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        layout(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        settle();
    }

    /** Lays a list out on a phone-sized screen so its rows exist. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** Taps a toolbar button (an action menu item) of the activity. */
    public static void menu(Activity activity, int itemId) throws InterruptedException {
        View item = activity.getWindow().getDecorView().findViewById(itemId);
        if (item != null && item.isShown()) {
            item.performClick();
        } else {
            Shadows.shadowOf(activity).clickMenuItem(itemId);
        }
        settle();
    }

    /** Taps the settings row with this title. */
    public static void tapSetting(View root, int titleId) throws InterruptedException {
        layout(root);
        View title = text(root, root.getContext().getString(titleId));
        View row = title;
        while (row.getId() != R.id.layout_main_content && row.getId() != R.id.setting2_item_layout) {
            row = (View) row.getParent();
        }
        row.performClick();
        settle();
    }

    /** The switch on the settings row with this title. */
    public static <T extends View> T settingSwitch(View root, int titleId, Class<T> type) {
        View row = text(root, root.getContext().getString(titleId));
        while (!(row instanceof RecyclerView) && find(row, type) == null) {
            row = (View) row.getParent();
        }
        return find(row, type);
    }

    /** The shown view whose text is exactly this, or null. */
    public static TextView text(View root, String text) {
        for (View v : all(root)) {
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** The texts of the shown TextViews of the rows of a list, in row order. */
    public static List<String> texts(View root, int textViewId) {
        List<String> texts = new ArrayList<>();
        for (View v : all(root)) {
            if (v.getId() == textViewId && v.isShown()) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        for (View v : all(root)) {
            if (type.isInstance(v)) return type.cast(v);
        }
        return null;
    }

    /** The first shown view of this type. */
    public static <T extends View> T shown(View root, Class<T> type) {
        for (View v : all(root)) {
            if (type.isInstance(v) && v.isShown()) return type.cast(v);
        }
        return null;
    }

    public static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int j = 0; j < group.getChildCount(); j++) views.add(group.getChildAt(j));
            }
        }
        return views;
    }

    /** The added fragment of this type, looked for in every fragment manager of the activity. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isDetached()) return type.cast(f);
            T child = fragment(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Starts the activity the last startActivity asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("Expected " + type.getSimpleName() + " to start, got " + next);
        }
        started = next;
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    private static Intent started;

    /** Hands the result the followed activity finished with back to the one that started it. */
    public static void returnResult(Activity caller, Activity finished) throws InterruptedException {
        org.robolectric.shadows.ShadowActivity result = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(started, result.getResultCode(), result.getResultIntent());
        settle();
    }
}
