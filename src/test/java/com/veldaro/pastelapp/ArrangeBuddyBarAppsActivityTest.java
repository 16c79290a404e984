/*
 * Checks the buddy-bar arrangement screen by reading what it saves: each helper reloads the
 * SettingArrangeMenubar preference as a list of maps keyed by name and status. One test reaches
 * the screen through the settings tab, moves a row with the adapter's move callback and switches
 * one app off; the other scrolls a short list down and back and compares every name=status pair. A
 * server is started before and stopped after each test.
 */
package com.veldaro.pastelapp;

import static com.veldaro.pastelapp.Screens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.adapter.ArrangeBuddyBarAppDataAdapter;
import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import storeserver.StoreServer;

/** A30: the buddy-bar apps, arranged from the buddy-bar settings; the keyboard reads the result. */
@RunWith(RobolectricTestRunner.class)
public class ArrangeBuddyBarAppsActivityTest {
    private StoreServer server;

    @Before
    public void start() throws Exception {
        server = server();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void appsAreReorderedAndSwitchedOffForTheKeyboard() throws Exception {
        MainActivity main = launch();
        tab(main, 4);
        tapSetting(main.findViewById(R.id.layout_root_setting), R.string.text_pastel_buddybar);
        tapSetting(main.findViewById(R.id.layout_root_setting), R.string.text_buddybar_apps);
        ArrangeBuddyBarAppsActivity arrange = follow(main, ArrangeBuddyBarAppsActivity.class);
        RecyclerView list = arrange.findViewById(R.id.recycler_view_arrange_app);
        layout(list);
        // The saved order before any move; the list shows 11 rows in all.
        assertEquals(Arrays.asList("quicktext", "cutefont", "photo", "textart"), names().subList(0, 4));
        assertEquals(11, texts(list, R.id.textview_title).size());

        // drag Quick Text to the third place, as the touch helper reports it
        ArrangeBuddyBarAppDataAdapter adapter = (ArrangeBuddyBarAppDataAdapter) list.getAdapter();
        // Two one-slot moves, 0→1 then 1→2, carry quicktext from first to third as a drag reports
        // it, so cutefont and photo each shift up one place.
        adapter.onItemMove(0, 1);
        adapter.onItemMove(1, 2);
        assertEquals(Arrays.asList("cutefont", "photo", "quicktext", "textart"), names().subList(0, 4));

        // Settling and laying out again rebinds the rows to the new order before the photo row is
        // looked up.
        settle();
        layout(list);
        // Finds the photo album title, then the loop below climbs to the list's direct child so
        // the switch found belongs to that row.
        View row = text(list, arrange.getString(R.string.app_item_photoalbum));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        Switch photo = row.findViewById(R.id.switch_status);
        assertTrue(photo.isChecked());
        photo.performClick();
        // Only photo is switched off; quicktext was moved but keeps its status.
        assertEquals(false, statusOf("photo"));
        assertEquals(true, statusOf("quicktext"));
    }

    @Test
    public void scrollingTheListChangesNoApp() throws Exception {
        // Built directly, without the settings path, since only the saved statuses matter here.
        ArrangeBuddyBarAppsActivity arrange = Robolectric.buildActivity(ArrangeBuddyBarAppsActivity.class).setup().get();
        settle();
        List<Object> before = statuses();
        RecyclerView list = arrange.findViewById(R.id.recycler_view_arrange_app);
        // a short screen: rows scrolled off are bound again for the rows scrolled in
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // A 200-pixel viewport holds only a few rows; twelve 60-pixel steps each way move 720
        // pixels down and back, recycling rows so any status written while rebinding changes the
        // comparison.
        list.layout(0, 0, 480, 200);
        for (int i = 0; i < 12; i++) {
            list.scrollBy(0, 60);
            settle();
        }
        for (int i = 0; i < 12; i++) {
            list.scrollBy(0, -60);
            settle();
        }
        assertEquals(before, statuses());
    }

    private static List<Map> apps() {
        // The raw Map type lets Gson load each app as plain key/value pairs, so the helpers read
        // "name" and "status" by string.
        return (List<Map>) AppPreferences.defaultPreferences()
                .getObject("SettingArrangeMenubar", new TypeToken<List<Map>>() {}.getType());
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (Map app : apps()) names.add((String) app.get("name"));
        return names;
    }

    private static List<Object> statuses() {
        List<Object> statuses = new ArrayList<>();
        // name=status pairs make the comparison sensitive to both order and state.
        for (Map app : apps()) statuses.add(app.get("name") + "=" + app.get("status"));
        return statuses;
    }

    private static Object statusOf(String name) {
        // Null when no app has that name, which fails an equality against true or false.
        for (Map app : apps()) if (name.equals(app.get("name"))) return app.get("status");
        return null;
    }
}
