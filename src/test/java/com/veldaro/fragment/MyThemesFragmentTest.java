/*
 * Checks the My Themes tab and the My Packs screen it opens, with the bundled pack and a
 * downloaded one. Each test starts its own server and activity, downloads the second pack and
 * opens tab 1 before it runs. The first test covers list and grid mode, the heart toggle that adds
 * a theme to the Favorite tab, and a tap that starts the preview. The second picks a pack in My
 * Packs, returns the choice to the main activity, checks that the tab shows only that pack with
 * its store details, then deletes the pack and opens the store from the footer row.
 */
package com.veldaro.fragment;

import static com.veldaro.pastelapp.Screens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.pastelapp.MainActivity;
import com.veldaro.pastelapp.MyPackActivity;
import com.veldaro.pastelapp.PreviewKeyboardActivity;
import com.veldaro.pastelapp.StoreActivity;
import com.veldaro.pastelkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import storeserver.StoreServer;

/** A19 My Themes and A20 My Packs, with the bundled pack and one downloaded from the store. */
@RunWith(RobolectricTestRunner.class)
public class MyThemesFragmentTest {
    private StoreServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = server();
        main = launch();
        // The download happens after launch, so both packs are present before the tab is shown.
        download(main, "com.veldaro.pastelkeyboard.inapp2", "Mint Garden", "1.1");
        tab(main, 1);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Looks up the list again and lays it out on each call, so every check reads the rows as they
     * are after the last action.
     */
    private RecyclerView list() {
        RecyclerView list = fragment(main, MyThemesListFragment.class).mRecyclerView;
        layout(list);
        return list;
    }

    @Test
    public void listsBothPacksInListAndGridTogglesFavouritesAndPreviews() throws Exception {
        // containsAll leaves the order of the themes open.
        assertTrue(texts(list(), R.id.textview_title).containsAll(Arrays.asList("Pastel Pink", "Pastel Sky", "Mint", "Leaf")));
        // A span count of 1 is list mode; the view-mode menu item switches it to the two-column
        // grid.
        assertEquals(1, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());

        menu(main, R.id.menu_view_mode);
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        assertTrue(texts(list(), R.id.textview_title).containsAll(Arrays.asList("Pastel Pink", "Mint", "Leaf")));

        // the heart on "Leaf" adds it to the favourites, and the Favorite tab shows it
        View leaf = text(list(), "Leaf");
        // The heart is looked up from the title's parent, that is, inside the same row as "Leaf".
        ToggleButton heart = find((View) leaf.getParent(), ToggleButton.class);
        assertFalse(heart.isChecked());
        heart.performClick();
        settle();
        // The new favourite is added after the two bundled ones.
        assertEquals(Arrays.asList(93, 94, 202), favouriteIds());
        RecyclerView favourites = fragment(main, FavoriteFragment.class).mRecyclerView;
        layout(favourites);
        assertTrue(texts(favourites, R.id.textview_title).contains("Leaf"));

        // a tap on a theme previews it
        text(list(), "Mint").performClick();
        assertEquals(PreviewKeyboardActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPacksFiltersByAPackWithItsInfoAndDeletesAPack() throws Exception {
        menu(main, R.id.menu_my_packs);
        MyPackActivity packs = follow(main, MyPackActivity.class);
        RecyclerView packList = packs.findViewById(R.id.recycler_view_my_packs);
        layout(packList);
        // "all themes", the bundled pack, Mint Garden, and the "more themes" footer
        assertEquals(4, packList.getAdapter().getItemCount());
        assertEquals(Arrays.asList("4 Themes", "2 Themes", "2 Themes"), texts(packList, R.id.textview_total_themes));

        // The order of the two packs is not fixed, so Mint Garden's row is found by name.
        int mint = "Mint Garden".equals(packName(packs, 1)) ? 1 : 2;
        tapRow(packList, mint);
        // Picking a pack closes My Packs; returnResult then hands its result to the main activity.
        assertTrue(packs.isFinishing());
        returnResult(main, packs);
        settle();
        // With Mint Garden chosen, only its two themes remain in the list.
        assertEquals(Arrays.asList("Mint", "Leaf"), texts(list(), R.id.textview_title));
        // the footer shows the pack's details from the store
        assertNotNull(text(list(), "Mint Garden"));
        assertNotNull(text(list(), "Pastel Studio"));
        assertEquals(Arrays.asList("Pastel Studio"), texts(list(), R.id.text_info_designer));

        // delete Mint Garden: its themes leave My Themes
        menu(main, R.id.menu_my_packs);
        packs = follow(main, MyPackActivity.class);
        packList = packs.findViewById(R.id.recycler_view_my_packs);
        layout(packList);
        ((com.veldaro.component.ItemTouchHelperAdapter) packs).onItemDismiss(mint);
        settle();
        // One pack fewer leaves three rows.
        assertEquals(3, packList.getAdapter().getItemCount());
        // Row 0 is "all themes", which now holds only the bundled pack.
        tapRow(packList, 0);
        returnResult(main, packs);
        assertEquals(Arrays.asList("Pastel Pink", "Pastel Sky"), texts(list(), R.id.textview_title));

        // the footer row opens the store
        menu(main, R.id.menu_my_packs);
        packs = follow(main, MyPackActivity.class);
        packList = packs.findViewById(R.id.recycler_view_my_packs);
        layout(packList);
        // After the deletion the footer has moved up to row 2.
        tapRow(packList, 2);
        returnResult(main, packs);
        assertEquals(StoreActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static String packName(MyPackActivity packs, int position) {
        // Row 0 of My Packs is "all themes", so pack row n is entry n - 1 of the downloaded packs.
        return com.veldaro.helper.Helper.getAllDownloadedThemePack(packs).getPacks().get(position - 1).getPackName();
    }
}
