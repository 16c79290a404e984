/*
 * Covers quick texts end to end. The list is reached through the buddy-bar settings of tab 4.
 * Entries are made in QuickTextDetailActivity and handed back with returnResult, then searched,
 * edited, reordered and swiped away through TitleListFragment's touch-helper callbacks. A second
 * test signs a user up against the local StoreServer, stops the app, signs out, signs in again and
 * waits for the entries to return to the Room database. The visible list is read through
 * textview_title views, the stored one through QuickTextDao off the main thread.
 */
package com.veldaro.pastelapp;

import static com.veldaro.pastelapp.Screens.*;
import static org.junit.Assert.*;

import android.view.Menu;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.fragment.TitleListFragment;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.room.AppDatabase;
import com.veldaro.room.QuickTextItem;
import com.veldaro.services.ObservingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import storeserver.StoreServer;

/** A31: quick texts, from the buddy-bar settings; their sync with the store for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class QuickTextListActivityTest {
    private StoreServer server;
    /**
     * Launched before each test, so openList and the sign-in test share this activity and
     * Screens.mainController.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = server();
        main = launch();
    }

    @After
    public void stop() {
        server.stop();
    }

    private QuickTextListActivity openList() throws Exception {
        tab(main, 4);
        tapSetting(main.findViewById(R.id.layout_root_setting), R.string.text_pastel_buddybar);
        tapSetting(main.findViewById(R.id.layout_root_setting), R.string.text_quicktext);
        // Two taps deep: the buddy-bar row opens its settings, and their quick-text row starts the
        // list activity.
        return follow(main, QuickTextListActivity.class);
    }

    /** A new quick text through the add button; an empty one can't be saved. */
    private void add(QuickTextListActivity list, String content, String shortcut) throws Exception {
        list.findViewById(R.id.button_add_quick_text).performClick();
        QuickTextDetailActivity detail = follow(list, QuickTextDetailActivity.class);
        Menu menu = Shadows.shadowOf(detail).getOptionsMenu();
        // Done starts disabled and must be enabled once both fields hold text.
        assertFalse(menu.findItem(R.id.menu_done).isEnabled());
        ((EditText) detail.findViewById(R.id.edit_text_content)).setText(content);
        ((EditText) detail.findViewById(R.id.edit_text_shortcut)).setText(shortcut);
        assertTrue(menu.findItem(R.id.menu_done).isEnabled());
        menu(detail, R.id.menu_done);
        assertTrue(detail.isFinishing());
        // Delivers the detail activity's result to the list, which must then show the entry.
        returnResult(list, detail);
    }

    private static List<String> rows(QuickTextListActivity list) {
        RecyclerView view = list.findViewById(R.id.recycler_view);
        // Laid out again on each read, so rows bound after a change exist.
        layout(view);
        return texts(view, R.id.textview_title);
    }

    @Test
    public void quickTextsAreAddedFoundEditedReorderedAndDeleted() throws Exception {
        QuickTextListActivity list = openList();
        assertEquals(Collections.emptyList(), rows(list));

        add(list, "See you at eight", "cu8");
        add(list, "On my way", "omw");
        // the newest first
        assertEquals(Arrays.asList("On my way", "See you at eight"), rows(list));

        EditText search = list.findViewById(R.id.edit_text_search);
        search.setText("eight");
        // settle lets the filtering that follows the text change finish before the rows are read.
        settle();
        // A search matches content as well as shortcut: eight finds an entry by its content, omw
        // by its shortcut.
        assertEquals(Arrays.asList("See you at eight"), rows(list));
        search.setText("omw");
        settle();
        assertEquals(Arrays.asList("On my way"), rows(list));
        search.setText("");
        settle();

        // edit from the list: the list shows the change
        tapRow(list.findViewById(R.id.recycler_view), 1);
        QuickTextDetailActivity detail = follow(list, QuickTextDetailActivity.class);
        EditText content = detail.findViewById(R.id.edit_text_content);
        assertEquals("See you at eight", content.getText().toString());
        content.setText("See you at nine");
        menu(detail, R.id.menu_done);
        returnResult(list, detail);
        assertEquals(Arrays.asList("On my way", "See you at nine"), rows(list));

        // drag and swipe, as the touch helper reports them
        TitleListFragment titles = fragment(list, TitleListFragment.class);
        // The move and its finish are reported as the touch helper would, then the rows are
        // rebuilt, so the check sees the order after reload, not only the adapter's swap.
        titles.onItemMove(0, 1);
        titles.onItemFinishMoved();
        settle();
        titles.reloadRecyclerView();
        settle();
        assertEquals(Arrays.asList("See you at nine", "On my way"), rows(list));
        // Swiping row 1 removes the second entry; contents reads the database, so this checks the
        // deletion was stored.
        titles.onItemDismiss(1);
        settle();
        assertEquals(Arrays.asList("See you at nine"), contents());
    }

    @Test
    public void quickTextsOfASignedInUserComeBackFromTheStore() throws Exception {
        StoreManager store = StoreManager.getInstance(main.getApplicationContext());
        Reply signedUp = new Reply();
        // Registration leaves the app in a signed-in, non-guest session before any quick text
        // exists.
        store.registerWithEmail("mia@example.com", "secret1", signedUp);
        signedUp.await();
        assertFalse(Setting.getGuestLogin());

        QuickTextListActivity list = openList();
        add(list, "See you at eight", "cu8");
        // leaving the app sends them to the store
        mainController.pause().stop();
        settle();

        Setting.userSignOut(main);
        settle();
        // After sign-out the local table must be empty.
        assertEquals(Collections.emptyList(), contents());

        Reply signedIn = new Reply();
        store.loginWithEmail(false, "mia@example.com", "secret1", signedIn);
        signedIn.await();
        // Posted by hand once the sign-in answer arrives, so whatever observes login success can
        // start the restore.
        ObservingService.defaultService().postNotification("OBSERVING_LOGIN_SUCCESS", null);
        // Up to 20 settle rounds, each about 1.2 s of looper time, stopping early once the entry
        // is stored.
        for (int i = 0; i < 20 && contents().isEmpty(); i++) settle();
        assertEquals(Arrays.asList("See you at eight"), contents());
    }

    private List<String> contents() throws Exception {
        List<String> contents = new ArrayList<>();
        // Room rejects queries on the main thread, so the DAO read goes through offMain.
        for (QuickTextItem item : offMain(() -> AppDatabase.getAppDatabase(main).quickTextDao().getAllQuickText())) {
            contents.add(item.getContent());
        }
        return contents;
    }
}
