/*
 * Drives the buddy bar and the theme bubble of a running keyboard session with real touch events
 * and item clicks, then checks which panel is shown by the class of the last child of the keyboard
 * container. The bar test seeds the arrangement in preferences before the session starts, because
 * the bar is built from that arrangement at start. The bubble test replaces the user profile after
 * the session has started.
 */
package com.veldaro.pastelkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.veldaro.customview.BuddyBarItem;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.Setting;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The buddy bar over the keys (K13) and a way the keyboard opens the app (K26).
 */
@RunWith(RobolectricTestRunner.class)
public class MainKeyboardBarTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Tags of the bar's children in display order; the test compares them with the expected tag
     * values.
     */
    private static List<Object> items(KeyboardSession s) {
        ViewGroup bar = s.view(R.id.layout_menu_container);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) tags.add(bar.getChildAt(i).getTag());
        return tags;
    }

    /**
     * Panels are stacked in view_keyboard, and the one in front is its last child.
     */
    private static View topPanel(KeyboardSession s) {
        ViewGroup keyboard = s.view(R.id.view_keyboard);
        return keyboard.getChildAt(keyboard.getChildCount() - 1);
    }

    @Test
    public void barShowsTheArrangedItemsWithBadgesAndMore() {
        List<Map<String, Object>> arranged = new ArrayList<>();
        for (String name : new String[]{"symbol", "quicktext", "numberpad", "cutefont", "photo", "textart",
                "calculator", "sticker", "datetime", "settings", "contact"}) {
            Map<String, Object> item = new HashMap<>();
            item.put("name", name);
            // Only the first three entries are enabled: arranged.size() is 0, 1 and 2 for them,
            // and 3 or more for the rest.
            item.put("status", arranged.size() < 3);
            arranged.add(item);
        }
        AppPreferences.defaultPreferences(context).setObject("SettingArrangeMenubar", arranged, new TypeToken<List<Map>>() {}.getType());
        KeyboardSession s = KeyboardSession.start(TEXT);

        // Three tags for the enabled entries, followed by one further tag that the message names
        // as "more".
        assertEquals("hidden items go to \"more\"", List.of(4016, 4004, 4003, 4012), items(s));
        BuddyBarItem symbol = s.view(4016);
        assertTrue("new symbol app badge", symbol.isShowBadge());
        assertEquals(View.VISIBLE, s.view(4001).getVisibility());
        assertTrue(s.view(R.id.button_keyboard).isSelected());

        // Down and up are dispatched to the item itself; bar items act on the up.
        KeyboardSession.press(symbol);
        s.settle();
        assertFalse(symbol.isShowBadge());
        // Defaulting to true means the check passes only if false was actually stored.
        assertFalse(AppPreferences.defaultPreferences(context).getBoolean("KeyBuddyBarSymbolBadgeShow", true));
        assertTrue(symbol.isSelected());
        assertEquals(SymbolApp.class, topPanel(s).getClass());

        // Pressing the keyboard button brings the key view back to the front, and typing
        // afterwards must reach the field.
        KeyboardSession.press(s.view(R.id.button_keyboard));
        s.settle();
        assertEquals(LayoutKeyboardView.class, topPanel(s).getClass());
        s.type("ok");
        assertEquals("ok", s.text());
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The quick-text list and arranging jumps are in PanelMiniAppsTest, from their panels. */
    @Test
    public void lockedThemeInTheBubbleLeadsToTheMainApp() {
        KeyboardSession s = KeyboardSession.start(TEXT);
        // a theme from a pack the lapsed subscription downloaded is locked: the bubble sends to the app
        UserProfile lapsed = new UserProfile();
        lapsed.getSubscriptionDownloadedPackInAppIdList().add("com.veldaro.pastelkeyboard.inapp1");
        Setting.setUserProfile(lapsed);
        // Holding past the long-press time and lifting on the key's centre opens the item selector
        // popup read just below.
        s.hold(-9);
        s.lift(-9, 0);
        PopupWindow bubble = ReflectionHelpers.getField(s.keys(), "mItemSelector");
        ListView themes = bubble.getContentView().findViewById(R.id.listview_item_selecter);
        // Clicking the adapter's own row 1 view runs the list's item-click listener as a tap on
        // that row would.
        themes.performItemClick(themes.getAdapter().getView(1, null, themes), 1, 1);
        s.settle();
        View info = topPanel(s);
        assertEquals(DisplayInfoApp.class, info.getClass());
        // The keyboard's active theme after the click must have id 93.
        assertEquals(93, (int) ((com.veldaro.object.KeyboardThemeColor) ReflectionHelpers.getField(s.keyboard, "mCurrentActiveTheme")).getThemeId());
        // The go-to-app button is expected to start MainActivity, read from the shadow
        // application's started-activity queue.
        info.findViewById(R.id.button_go_to_app).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }
}
