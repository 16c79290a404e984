/*
 * Drives the theme-pack store screen under Robolectric against a local StoreServer, with a new
 * server started before each test and stopped after it. Each test opens the store through
 * openStore and switches bottom-navigation tabs with tab. It acts on views by searching the
 * laid-out tree for visible texts (findText, texts) and by climbing parents to a clickable view or
 * to a row's purchase button. Server replies arrive off the main thread, so await polls the main
 * looper until a condition holds, and idle drains it for a fixed stretch after each action. Most
 * tests sign up first through SignUpActivity; the guest test shows that picking a pack without an
 * account leads to the login screen instead.
 */
package com.veldaro.pastelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.tabs.TabLayout;
import com.veldaro.component.InfiniteCarouselViewPager;
import com.veldaro.fragment.StorePackListFragment;
import com.veldaro.helper.Helper;
import com.veldaro.manager.BillingManager;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.KeyboardPack;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;
import com.veldaro.standin.AdBannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/**
 * The theme-pack store (StoreActivity and its tabs) as MainActivity opens it, against the local store
 * server: a tall phone screen, so each list lays out all its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StoreActivityTest {
    /**
     * One server per test, so state such as clockOffset never carries over from one test to the
     * next.
     */
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        server = new StoreServer();
        // Started with 0 and then asked for its base URL, so the address handed to the app always
        // comes from the running server.
        server.start(0);
        // The app's store calls are pointed at this server through the Setting.SERVER_HOST system
        // property, so it is set before any activity is built.
        System.setProperty(Setting.SERVER_HOST, server.getBaseUrl());
        // MainActivity, under the store: its billing client (its receipts go with a sign-in) and the
        // default favourites its Favorite tab sets up
        BillingManager.getInstance().createBillingClient(RuntimeEnvironment.getApplication(), "billingClientMain");
        Helper.setupDefaultThemes(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void featureShelfShowsSectionsBannersAndAdSlot_seeMoreAndEventOpenTheirPacks() throws Exception {
        StoreActivity store = openStore();
        View shelf = store.findViewById(R.id.layout_root);
        List<String> texts = texts(shelf);
        // Section titles, event names and pack names must all appear on the first screen; the
        // failure message is the whole text list, so a missing entry is easy to spot.
        assertTrue(texts.toString(), texts.containsAll(List.of("New packs", "Themes we love", "Summer", "Leaf", "Peach")));
        assertFalse(texts.contains("Coming in autumn")); // nothing in it is shown first
        // Two feature banners are expected, counted through the carousel adapter's getTotalPages.
        assertEquals(2, ((com.veldaro.component.InfiniteCarouselPagerAdapter)
                ((InfiniteCarouselViewPager) shelf.findViewById(R.id.viewPagerFeature)).getAdapter()).getTotalPages());
        // find skips views that are not VISIBLE, so this also checks that the ad slot is shown.
        assertNotNull(find(shelf, AdBannerView.class));

        View banners = shelf.findViewById(R.id.viewPagerFeature);
        long now = SystemClock.uptimeMillis();
        // The carousel is tapped with a raw down/up pair 20 ms apart at point (10, 10), not with
        // performClick.
        banners.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banners.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        // Moving the looper clock on by a second lets delayed work posted by the tap run before
        // idle drains the rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        // The opened banner shows its pack's description; back returns to the shelf for the next
        // step.
        assertTrue(texts(store.findViewById(R.id.layout_root)).contains("Cool greens from a spring garden."));
        store.onBackPressed();
        idle();

        // See more lists the section's packs with their theme counts, and a single theme is worded
        // "1 Theme".
        click(seeMoreOf(shelf, "Themes we love"));
        List<String> seeMore = texts(store.findViewById(R.id.layout_root));
        assertTrue(seeMore.toString(), seeMore.containsAll(List.of("Mint Garden", "Peach Sky", "Lemon Week")));
        assertTrue(seeMore.toString(), seeMore.containsAll(List.of("2 Themes", "1 Theme")));

        store.onBackPressed();
        idle();
        // Event rows sit in an inner list that reacts to touch events, so they are hit with tap;
        // the event lists only its own packs, so Peach Sky must be absent.
        tap(findText(store.findViewById(R.id.layout_root), "Summer"));
        List<String> event = texts(store.findViewById(R.id.layout_root));
        assertTrue(event.toString(), event.containsAll(List.of("Mint Garden", "Lemon Week")));
        assertFalse(event.contains("Peach Sky"));
    }

    @Test
    public void topChartShowsItsSegments() throws Exception {
        StoreActivity store = openStore();
        tab(store, 1);
        List<String> chart = texts(store.findViewById(R.id.layout_root_top_chart));
        assertTrue(chart.toString(), chart.containsAll(List.of("Free", "Premium", "Leaf", "Mint", "Peach")));
        // Texts come in tree order, so these index checks place Mint before the Premium heading
        // and Peach after it.
        assertTrue(chart.indexOf("Mint") < chart.indexOf("Premium"));
        assertTrue(chart.indexOf("Peach") > chart.indexOf("Premium"));
    }

    @Test
    public void searchFindsAPackByNameAndNothingForNonsense() throws Exception {
        StoreActivity store = openStore();
        tab(store, 2);
        SearchView search = store.findViewById(R.id.search_view);
        // Passing true submits the query, which runs the search as the keyboard's search key
        // would.
        search.setQuery("peach", true);
        idle();
        List<String> found = texts(store.findViewById(R.id.layout_root_search));
        assertTrue(found.toString(), found.contains("Peach Sky"));
        assertFalse(found.contains("Mint Garden"));

        search.setQuery("zqxvw", true);
        idle();
        RecyclerView results = store.findViewById(R.id.layout_root_search).findViewById(R.id.recycler_view);
        // A nonsense query leaves the results adapter empty rather than holding the earlier peach
        // match.
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void packDetailShowsThePacksData() throws Exception {
        StoreActivity store = openStore();
        tab(store, 1);
        // The pack name itself is not clickable, so clickable climbs to the row that opens the
        // detail.
        click(clickable(findText(store.findViewById(R.id.layout_root_top_chart), "Peach")));
        // The detail opens inside the same top-chart root, so the texts are read from that root
        // again.
        View detail = store.findViewById(R.id.layout_root_top_chart);
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("Peach Sky", "A peach evening sky.", "$0.99")));
        RecyclerView thumbnails = detail.findViewById(R.id.recycler_thumbnail);
        assertEquals(1, thumbnails.getAdapter().getItemCount());
    }

    /**
     * The pack list comes from searching "pastel", then each row's purchase button is pressed in
     * turn.
     */
    @Test
    public void freePackDownloadsIntoMyThemes_paidPackPurchaseEndsUnpaid() throws Exception {
        signUp(null, "mint@example.com");
        StoreActivity store = openStore();
        tab(store, 2);
        SearchView search = store.findViewById(R.id.search_view);
        search.setQuery("pastel", true);
        idle();
        View list = store.findViewById(R.id.layout_root_search);
        click(buttonOfRow(list, "Mint Garden"));
        // A downloaded pack lands in a folder under files/downloaded_themepacks; the test waits
        // for the plist inside it rather than the folder, as the download is only done once that
        // file is written.
        File folder = new File(store.getFilesDir(), "downloaded_themepacks/inapp2");
        await(() -> new File(folder, "itemtheme.plist").isFile());
        assertTrue(Helper.getAllDownloadedThemePack(store).getAllPackInappID().contains("com.veldaro.pastelkeyboard.inapp2"));
        // The row is looked up again after the download, and its button now reads Browse instead
        // of a price.
        assertEquals("Browse", buttonOfRow(store.findViewById(R.id.layout_root_search), "Mint Garden").getText().toString());

        click(buttonOfRow(list, "Peach Sky"));
        idle();
        // The paid purchase does not go through here, so the button keeps the price and no inapp3
        // folder is written.
        assertEquals("$0.99", buttonOfRow(store.findViewById(R.id.layout_root_search), "Peach Sky").getText().toString());
        assertFalse(new File(store.getFilesDir(), "downloaded_themepacks/inapp3").exists());
    }

    @Test
    public void vipDialogShowsPrices_buyingAndRestoringEndUnpaid() throws Exception {
        signUp(null, "vip@example.com");
        StoreActivity store = openStore();
        // The crown menu item opens the subscription dialog, which is then found by its fragment
        // tag.
        shadowOf(store).clickMenuItem(R.id.menu_crown);
        idle();
        DialogFragment dialog = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("InappPreview");
        View view = dialog.getDialog().getWindow().getDecorView();
        // Prices arrive after the dialog opens, so the month price is awaited before the other
        // texts are read.
        await(() -> texts(view).contains("1 month\n$1.99 a month"));
        List<String> shown = texts(view);
        assertTrue(shown.toString(), shown.containsAll(List.of("1 year\n$1.99 a year", "Renews until cancelled in Google Play.")));

        List<Object> validated = new ArrayList<>();
        // Records the status of each validate_subscription notification, in order.
        ObservingService.defaultService().addObserver("validate_subscription", (observable, status) -> validated.add(status));
        // button_top starts a purchase, and the test waits for its validation before pressing
        // restore.
        click(view.findViewById(R.id.button_top));
        await(() -> !validated.isEmpty());
        click(view.findViewById(R.id.button_restore));
        // Exactly one status, and it is false: the purchase did not validate and restore posted
        // nothing more.
        assertEquals(List.of(false), validated);
        assertFalse(Setting.getUserProfile().isUserSubscriptionActive());
        assertNull(dialog.getChildFragmentManager().findFragmentByTag(InAppCongratDialog.TAG));
        // With no congratulation dialog, the price stays on screen.
        assertTrue(texts(view).contains("1 month\n$1.99 a month"));
    }

    @Test
    public void updatesTabListsAPackChangedOnTheServer_restoreFindsNothingPaid() throws Exception {
        signUp(null, "update@example.com");
        StoreActivity first = openStore();
        tab(first, 2);
        ((SearchView) first.findViewById(R.id.search_view)).setQuery("mint", true);
        idle();
        // The first store only downloads the pack, which records its version; it is closed before
        // the stored versions are edited.
        click(buttonOfRow(first.findViewById(R.id.layout_root_search), "Mint Garden"));
        File folder = new File(first.getFilesDir(), "downloaded_themepacks/inapp2");
        await(folder::isDirectory);
        first.finish();
        // that download was version 1.0; the server has 1.1 now
        Map<String, String> versions = new HashMap<>(StoreManager.getInstance(first).getCurrentPackVersionList());
        versions.put("com.veldaro.pastelkeyboard.inapp2", "1.0");
        StoreManager.getInstance(first).setCurrentPackVersionList(versions);

        StoreActivity store = openStore();
        tab(store, 3);
        StorePackListFragment updates = restorePage(store, 0), purchased = restorePage(store, 1);
        // Pressing update removes the row once the new version is in, and the stored version
        // becomes 1.1.
        click(buttonOfRow(updates.getView(), "Mint Garden"));
        await(() -> findText(updates.getView(), "Mint Garden") == null);
        assertEquals("1.1", StoreManager.getInstance(store).getCurrentPackVersionList().get("com.veldaro.pastelkeyboard.inapp2"));

        ((TabLayout) store.findViewById(R.id.layout_tab)).getTabAt(1).select();
        idle();
        assertEquals(0, ((RecyclerView) purchased.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(folder.isDirectory()); // the restore keeps the free pack the user got
    }

    @Test
    public void aWeekPackClaimedEightDaysAgoIsExpired_inTheStoreAndInMyThemes() throws Exception {
        signUp(null, "lemon@example.com");
        StoreActivity first = openStore();
        tab(first, 2);
        ((SearchView) first.findViewById(R.id.search_view)).setQuery("lemon", true);
        idle();
        server.clockOffset = -8 * 24 * 60 * 60 * 1000L; // the claim is made eight days ago
        click(buttonOfRow(first.findViewById(R.id.layout_root_search), "Lemon Week"));
        await(() -> new File(first.getFilesDir(), "downloaded_themepacks/inapp4/itemtheme.plist").isFile());
        // Reset straight after the claim, so the later store checks run on the current time.
        server.clockOffset = 0;
        first.finish();

        StoreActivity store = openStore();
        tab(store, 2);
        ((SearchView) store.findViewById(R.id.search_view)).setQuery("lemon", true);
        idle();
        // The second store reads the claim as eight days old, so the week pack's button reads
        // Expired and is disabled.
        TextView button = buttonOfRow(store.findViewById(R.id.layout_root_search), "Lemon Week");
        assertEquals("Expired", button.getText().toString());
        assertFalse(button.isEnabled());
        // Checks every downloaded pack: inapp4 must be marked expired, and each other pack must
        // not be.
        for (KeyboardPack pack : Helper.getAllDownloadedThemePack(store).getPacks()) {
            assertEquals(pack.getPackInappId().endsWith("inapp4"), pack.isPackIsLimitedTimeExpired());
        }
    }

    @Test
    public void theStarterPackComesBackFromTheAppItself() throws Exception {
        signUp(null, "starter@example.com");
        // The starter pack is removed first, so the store has it to bring back.
        Helper.removeDownloadedPack(RuntimeEnvironment.getApplication(), Helper.PACK_STARTER_PRODUCT_ID);
        StoreActivity store = openStore();
        tab(store, 2);
        ((SearchView) store.findViewById(R.id.search_view)).setQuery("starter", true);
        idle();
        // Opens the starter pack's detail, where its description stands in the same row as the
        // purchase button.
        click(clickable(findText(store.findViewById(R.id.layout_root_search), "Pastel Starter")));
        click(buttonOfRow(store.findViewById(R.id.layout_root_search), "The two themes every keyboard starts with."));
        // Done once Helper reports the starter pack present; its files are then checked in the
        // inapp1 folder.
        await(() -> Helper.haveStartPack(store));
        assertTrue(new File(store.getFilesDir(), "downloaded_themepacks/inapp1/itemtheme.plist").isFile());
    }

    @Test
    public void aGuestWhoPicksAPackSignsIn_andThePackListThatAskedDownloadsIt() throws Exception {
        StoreActivity store = openStore();
        tab(store, 2);
        ((SearchView) store.findViewById(R.id.search_view)).setQuery("mint", true);
        idle();
        // No account yet, so picking a pack shows a prompt, whose positive button leads on to
        // login.
        click(buttonOfRow(store.findViewById(R.id.layout_root_search), "Mint Garden"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The store starts MainLoginActivity for a result; its intent is kept so the login result
        // can be handed back later.
        Intent login = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());

        MainLoginActivity choice = Robolectric.buildActivity(MainLoginActivity.class, login).setup().get();
        choice.findViewById(R.id.button_signup_email).performClick();
        Intent signUpIntent = shadowOf(choice).getNextStartedActivityForResult().intent;
        // Sign-up is started from the login screen's email button, using the intent that screen
        // launched.
        SignUpActivity signUp = signUp(signUpIntent, "guest@example.com");
        // Results are carried by hand: sign-up's result goes to the login screen, which then
        // finishes.
        shadowOf(choice).receiveResult(signUpIntent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
        await(choice::isFinishing);
        // The login result goes back to the store, whose pack list then downloads the pack the
        // guest picked.
        shadowOf(store).receiveResult(login, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

        await(() -> new File(store.getFilesDir(), "downloaded_themepacks/inapp2/itemtheme.plist").isFile());
    }

    // ---------------------------------------------------------------------------------------------

    /** The store as MainActivity opens it (presentStoreActivity) once MainActivity has fetched it. */
    private StoreActivity openStore() throws InterruptedException {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)).setup().get();
        // MainActivity fetches the store before it opens it; here the store's own fetch (its retry's)
        store.getStoreData(false);
        // The main pager has an adapter only after the store data is in, so the test waits on it
        // as the sign that the store is ready.
        await(() -> ((ViewPager) store.findViewById(R.id.view_pager_main)).getAdapter() != null);
        return store;
    }

    /** A new account through the app's own sign-up screen, started with the intent. */
    private static SignUpActivity signUp(Intent intent, String email) throws InterruptedException {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        ((EditText) signUp.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.edit_text_password)).setText("secret123");
        signUp.findViewById(R.id.button_sign_up).performClick();
        // Sign-up finishes its screen once it succeeds, and afterwards the user must no longer be
        // a guest.
        await(signUp::isFinishing);
        assertFalse(Setting.getGuestLogin());
        return signUp;
    }

    /** Runs the main looper until the condition holds (the server's replies come on other threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of idle plus a 25 ms sleep, about ten seconds in all; if the
        // condition still fails, the assert after the loop fails the test.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
        // A final idle lets the work that the awaited change triggers run too.
        idle();
    }

    private static void tab(StoreActivity store, int position) throws InterruptedException {
        ((AHBottomNavigation) store.findViewById(R.id.navigation)).setCurrentItem(position);
        idle();
    }

    private static void idle() throws InterruptedException {
        // Twelve rounds of 25 ms, about 300 ms, giving other threads time to post their replies to
        // the main looper.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void click(View view) throws InterruptedException {
        assertNotNull(view);
        // performClick returns false when the view has no click listener, so a dead button fails
        // here rather than later.
        assertTrue(view.performClick());
        idle();
    }

    /** A tap on a row of an inner list (those lists take taps through a touch listener). */
    private static void tap(View inRow) throws InterruptedException {
        View row = inRow;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        // The row's centre, in the list's coordinates, since getLeft and getTop are measured from
        // the row's parent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static View clickable(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }

    /** A page of the Updates tab: 0 the packs to update, 1 the purchased packs. */
    private static StorePackListFragment restorePage(StoreActivity store, int page) {
        // Searches the restore fragment's child fragments for the one whose
        // restorePurchaseTabIndex argument matches; returns null when none does.
        for (Fragment fragment : store.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_RESTORE_PURCHASE")
                .getChildFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("restorePurchaseTabIndex") == page) return (StorePackListFragment) fragment;
        }
        return null;
    }

    /** The "See more" button beside a shelf section's title. */
    private static View seeMoreOf(View shelf, String title) {
        // The title text and its See more button share a parent layout.
        View layoutTitle = (View) findText(shelf, title).getParent();
        return layoutTitle.findViewById(R.id.buttonMore);
    }

    /** The purchase button of the list row that shows the text. */
    private static TextView buttonOfRow(View root, String text) {
        View row = findText(root, text);
        while (row.findViewById(R.id.button_purchase) == null) row = (View) row.getParent();
        return row.findViewById(R.id.button_purchase);
    }

    private static View findText(View view, String text) {
        // Depth-first; a view that is not VISIBLE is skipped together with all its children, so
        // texts on hidden pages never match, and the first match wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The same walk as findText, matching by view type instead of text.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts a user sees under the view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden subtrees add nothing and empty texts are left out; the order is depth-first tree
        // order, which the indexOf checks in the tests rely on.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
