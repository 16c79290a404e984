/*
 * Runs the settings activity, the input method service and a local store server under Robolectric,
 * and reads the outcome from the same preferences store, database file and started-activity queue
 * that the keyboard code writes. Setup happens as a side effect of KeyboardSession.start, so a
 * test seeds preferences before a start and checks them after it. The update case depends on two
 * starts sharing one preferences store, the second seeing a lowered stored version. The server
 * test points Setting.SERVER_HOST at the local server and clears it in finally, so later tests do
 * not inherit it.
 */
package com.veldaro.pastelkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.provider.Settings;
import android.text.InputType;

import com.google.gson.reflect.TypeToken;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.KeyboardSubscriptionLog;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.KeyboardTheme;
import com.veldaro.object.KeyboardThemes;
import com.veldaro.object.SubscriptionDetail;
import com.veldaro.object.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/**
 * The keyboard's settings screen (K27), its first-run and after-update setup (K28), and what it
 * sends the store server: the subscription usage log (K29; the news feed fetch is in
 * ContentMiniAppsTest, with the news panel).
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSetupTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Same store the keyboard reads and writes, so values set here before a session starts are
     * what it sees, and values it saves can be read back here.
     */
    private final AppPreferences preferences = AppPreferences.defaultPreferences(context);

    @Test
    public void systemOpensTheSettingsScreenNamedInMethodXml() throws Exception {
        String settingsActivity = null;
        // Every parser event is scanned to the end, so if several input-method tags existed the
        // last one's settingsActivity would win; the attribute is looked up in the android
        // namespace.
        XmlResourceParser method = context.getResources().getXml(R.xml.method);
        while (method.next() != XmlResourceParser.END_DOCUMENT) {
            if (method.getEventType() == XmlResourceParser.START_TAG && method.getName().equals("input-method")) {
                settingsActivity = method.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity");
            }
        }
        Intent open = new Intent(Intent.ACTION_MAIN).setClassName(context, settingsActivity);
        // A non-null result shows that the manifest declares the activity that method.xml names.
        assertNotNull(context.getPackageManager().resolveActivity(open, 0));

        ImePreferences screen = Robolectric.buildActivity(ImePreferences.class, open).setup().get();
        assertEquals(context.getString(R.string.settings_name), screen.getTitle().toString());
        PreferenceFragment settings = null;
        // If no ImePreferences.Settings fragment is attached, settings stays null and the next
        // line fails with a NullPointerException rather than an assertion.
        for (android.app.Fragment shown : screen.getFragmentManager().getFragments()) {
            if (shown instanceof ImePreferences.Settings) settings = (PreferenceFragment) shown;
        }
        // The language category is expected as the first preference of the screen, and its first
        // child as the select-language entry.
        PreferenceGroup languages = (PreferenceGroup) settings.getPreferenceScreen().getPreference(0);
        assertEquals(context.getString(R.string.language_selection_title), languages.getTitle().toString());
        Preference select = languages.getPreference(0);
        assertEquals(context.getString(R.string.select_language), select.getTitle().toString());
        // The click listener is called directly rather than through a touch; the shadow
        // application then holds the intent it started.
        select.getOnPreferenceClickListener().onPreferenceClick(select);
        assertEquals(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void firstStartSetsDefaultsAndCopiesTheBundledPacksAndAnUpdateRefreshesThem() {
        // Starting the session is what runs the first-start setup; the session object is not used
        // further.
        KeyboardSession s = KeyboardSession.start(TEXT);
        assertTrue(new File(context.getFilesDir(), "downloaded_themepacks/inapp1/itemtheme.plist").exists());
        File dictionaries = new File(context.getApplicationInfo().dataDir, context.getString(R.string.database_folder_name));
        assertTrue(new File(dictionaries, context.getString(R.string.eng_dict_database_name)).exists());
        assertTrue(new File(dictionaries, context.getString(R.string.thai_dict_database_name)).exists());
        assertEquals("en_us", preferences.getString("SettingUserSelectedLanguage"));
        assertTrue(preferences.getBoolean("SettingBarEnable"));
        assertTrue(preferences.getBoolean("KeyBuddyBarSymbolBadgeShow"));
        assertEquals("2.2.0", preferences.getString("KeyCurrentAppVersion", ""));
        List<Map> bar = (List<Map>) preferences.getObject("SettingArrangeMenubar", new TypeToken<List<Map>>() {}.getType());
        // Eleven buddy-bar entries; the assertion message in the loop is the item name, so a
        // failure shows which entry has the wrong status.
        assertEquals(11, bar.size());
        for (Map item : bar) {
            String name = (String) item.get("name");
            // Every default entry is enabled except datetime and settings.
            assertEquals(name, !name.equals("datetime") && !name.equals("settings"), item.get("status"));
        }
        HashMap sound = (HashMap) preferences.getObject("SettingKeyboardClickSound", new TypeToken<HashMap>() {}.getType());
        assertEquals("soundPack", sound.get("soundType"));
        // Gson turns numbers in an untyped HashMap into Double, hence 0d rather than 0.
        assertEquals(0d, sound.get("id"));
        List<Map> languages = (List<Map>) preferences.getObject("SettingSelectedLanguagesList", new TypeToken<List<Map>>() {}.getType());
        assertEquals("en_us", languages.get(0).get("code"));
        assertEquals("th_th", languages.get(1).get("code"));
        KeyboardThemes favourites = (KeyboardThemes) preferences.getObject("data_Keyboard_Favorites", new TypeToken<KeyboardThemes>() {}.getType());
        assertEquals(2, favourites.count());
        assertEquals("Pastel Pink", favourites.get(0).getThemeName());

        // an older version's settings: a shorter buddy bar and a stale copy of a favourite theme
        List<Map> oldBar = bar.subList(0, 3);
        // subList is a view of bar, so this put also changes the map inside bar; that is harmless
        // because bar is read again from preferences afterwards.
        oldBar.get(1).put("status", false);
        preferences.setObject("SettingArrangeMenubar", oldBar, new TypeToken<List<Map>>() {}.getType());
        favourites.get(0).setThemeName("Old name");
        preferences.setObject("data_Keyboard_Favorites", favourites, new TypeToken<KeyboardThemes>() {}.getType());
        // A stored version lower than the current one makes the next start take the update path.
        preferences.setString("KeyCurrentAppVersion", "2.1.0");
        // A second service on the same preferences; its session is not needed, only the setup it
        // runs.
        KeyboardSession.start(TEXT);

        assertEquals("2.2.0", preferences.getString("KeyCurrentAppVersion", ""));
        favourites = (KeyboardThemes) preferences.getObject("data_Keyboard_Favorites", new TypeToken<KeyboardThemes>() {}.getType());
        // The stale favourite name is replaced from the bundled data on update.
        assertEquals("Pastel Pink", favourites.get(0).getThemeName());
        bar = (List<Map>) preferences.getObject("SettingArrangeMenubar", new TypeToken<List<Map>>() {}.getType());
        assertEquals(11, bar.size());
        // The user's disabled flag on an entry kept from the old list survives the update.
        assertEquals(false, bar.get(1).get("status"));
        // Entries missing from the old three-entry list are added back, enabled, bringing it to
        // eleven again.
        assertEquals("new items join the user's arrangement", "calculator", bar.get(4).get("name"));
        assertEquals(true, bar.get(4).get("status"));
    }

    /** Idles the main looper while the store server answers, until done or 5 s have passed. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 25 ms give the 5 s limit; the loop ends silently on timeout, so a missed
        // condition shows up only in the assertion after it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private long loggedRows() {
        // Flags 0 is SQLiteDatabase.OPEN_READWRITE; the keyboard's log database file is opened
        // directly and closed in finally so each count leaves no handle open.
        SQLiteDatabase log = SQLiteDatabase.openDatabase(context.getDatabasePath("PastelKeyboardSubscriptionLog").getPath(), null, 0);
        try {
            return DatabaseUtils.queryNumEntries(log, "keyboard_subscription_log");
        } finally {
            log.close();
        }
    }

    @Test
    public void subscriberUsageIsLoggedAndUploaded() throws Exception {
        StoreServer server = new StoreServer();
        // Port 0 lets the server pick a free port; getBaseUrl then carries that port into the host
        // property.
        server.start(0);
        System.setProperty(Setting.SERVER_HOST, server.getBaseUrl());
        try {
            // A one-element array lets the anonymous listener set the flag while the local stays
            // effectively final.
            boolean[] signedUp = {false};
            StoreManager.getInstance(context).registerWithEmail("reader@example.com", "secret123", new StoreManager.APIManagerListener() {
                @Override
                public void onResult(Object result) {
                    signedUp[0] = true;
                }

                @Override
                public void onError(APIError error) {
                }
            });
            // onError leaves the flag false, so a failed registration waits the full 5 s and then
            // fails on the guest check.
            await(() -> signedUp[0]);
            assertFalse(Setting.getGuestLogin());
            // test code alone may make a subscriber: an active subscription that downloaded the pack in use
            SubscriptionDetail subscription = new SubscriptionDetail();
            subscription.setIsSubscriptionActive(true);
            // Expiry 30 days ahead: 30 × 86,400,000 ms.
            subscription.setSubscriptionExpireDateGMT(new Date(System.currentTimeMillis() + 30 * 86_400_000L));
            UserProfile subscriber = new UserProfile();
            subscriber.setSubscriptionDetail(subscription);
            // The downloaded in-app id is that of the bundled inapp1 pack, which the first start
            // copies, so the pack in use counts as downloaded.
            subscriber.getSubscriptionDownloadedPackInAppIdList().add("com.veldaro.pastelkeyboard.inapp1");
            Setting.setUserProfile(subscriber);

            // The profile is set before the session starts, so the keyboard sees a subscriber from
            // its first start.
            KeyboardSession s = KeyboardSession.start(TEXT);

            s.type("hi");
            KeyboardSubscriptionLog log = KeyboardSubscriptionLog.getSharedInstance(context);
            // Typing fills the log singleton's tempKeyboardUsage; the test waits for that field
            // before hiding the keyboard.
            s.until(() -> ReflectionHelpers.getField(log, "tempKeyboardUsage") != null);
            // Hiding the window writes the pending usage as one row.
            s.keyboard.hideWindow();
            s.settle();
            assertEquals(1, loggedRows());

            // two hours after the last upload the next start sends the log; the server's answer clears it
            preferences.setObject("ApplicationUsageLogTransferTime", new Date(System.currentTimeMillis() - 3 * 3_600_000L),
                    new TypeToken<Date>() {}.getType());
            // With the last transfer three hours back (3 × 3,600,000 ms) the reopen sends the log,
            // and the rows are removed once the server answers.
            s.reopen();
            await(() -> loggedRows() == 0);
            assertEquals(0, loggedRows());
        } finally {
            // Runs on failure too, so the server port and host property never leak into other
            // tests.
            server.stop();
            System.clearProperty(Setting.SERVER_HOST);
        }
    }
}
