/*
 * Runs the companion app's sign-up, sign-in, Facebook, profile, redeem-code and update paths end
 * to end under Robolectric against a local StoreServer. The server's base URL is placed in the
 * system property named by Setting.SERVER_HOST. Screens are followed through the intents the app
 * starts: open() checks the next started intent's target and builds that activity from it. Store
 * replies arrive later, so waitUntil() alternates idling the main looper with short sleeps until a
 * condition holds. Several helpers set up accounts directly through StoreManager, then return the
 * app to a guest so the screens under test start from a known state.
 */
package com.veldaro.pastelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.veldaro.fragment.SettingFragment;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.KeyboardPacks;
import com.veldaro.pastelkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import storeserver.StoreServer;

/**
 * The companion app's start and account jobs, from the launcher activity or the screen the program
 * opens, against the local store server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Cast to the app's own Application class so the update test can call checkApplicationUpdate
     * on it.
     */
    private final PastelKeyboardApplication app = (PastelKeyboardApplication) RuntimeEnvironment.getApplication();
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        server = new StoreServer();
        server.start(0);
        // Set before any activity or StoreManager call, so every request in the test goes to this
        // server.
        System.setProperty(Setting.SERVER_HOST, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times, 20 ms apart, idling the main looper on each round so callbacks
        // posted there can run; the last check repeats the condition so a timeout fails with the
        // given message.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static AlertDialog waitForDialog(AlertDialog before) throws InterruptedException {
        // A dialog counts only if it is newer than before and is showing, so a caller waiting for
        // a second dialog passes the first one in to skip it.
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // String.valueOf turns a missing message into the text "null" instead of throwing, so the
        // assertion compares it as text.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static <T extends Activity> T open(Class<T> type, Intent started) {
        // Fails when no activity was started or the started one is not of the expected class, then
        // builds the activity from the very intent the app sent, so its extras arrive as sent.
        assertNotNull("nothing started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private ActivityController<MainActivity> launch() {
        // Uses the package's launcher intent instead of naming the class, so this also checks that
        // MainActivity is the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** The launcher activity, then the sign-in choice it opens on its first resume. */
    private MainLoginActivity openSignInChoice() {
        MainActivity main = launch().get();
        // getNextStartedActivity takes the intent off the queue, so a later call in the same test
        // sees the next one.
        return open(MainLoginActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private SignInActivity openEmailSignIn() {
        MainLoginActivity login = openSignInChoice();
        click(login, R.id.button_sign_in);
        return open(SignInActivity.class, shadowOf(login).getNextStartedActivity());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick returns false when the view has no click listener, so this catches a button
        // wired to nothing.
        assertTrue(activity.findViewById(id).performClick());
    }

    private void waitForResult(String what, Consumer<StoreManager.APIManagerListener> call) throws InterruptedException {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        boolean[] done = new boolean[1];
        call.accept(new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object result) {
                done[0] = true;
            }

            @Override
            public void onError(APIError error) {
                // Any store error fails the test at once with the server's description.
                throw new AssertionError(error.getErrorDescription());
            }
        });
        waitUntil(what, () -> done[0]);
    }

    /** Signs up through StoreManager, as SignUpActivity does, and leaves the app a guest again. */
    private void registerAccount(String email, String password) throws InterruptedException {
        waitForResult("signed up", listener -> StoreManager.getInstance(app).registerWithEmail(email, password, listener));
        // Dropping the token and login and setting guest mode leaves the account on the server
        // while the app behaves as signed out, so the sign-in screens start as they would for a
        // new user.
        Setting.destroyToken();
        Setting.destroyLogin();
        Setting.setGuestLogin(true);
    }

    /** A user signed up with e-mail who has set a display name, as the app keeps them after sign-in. */
    private void signedIn(String email, String displayName) throws InterruptedException {
        StoreManager store = StoreManager.getInstance(app);
        // Sign-up comes first, then the display name is set; the profile is fetched last so the
        // saved profile carries the name just set.
        waitForResult("signed up", listener -> store.registerWithEmail(email, "pastel123", listener));
        waitForResult("name set", listener -> store.changeProfileData(displayName, "2", listener));
        waitForResult("profile", listener -> store.getProfileData(app, "[]", "billingClientApp", listener));
    }

    /** The Facebook account the sign-in stand-in signs in on this device (its e-mail names the user id). */
    private String facebookEmail(Activity activity) throws InterruptedException {
        CallbackManager callbacks = CallbackManager.Factory.create();
        // The callbacks do nothing; they are registered so LoginManager has somewhere to report,
        // and the test waits for a current access token instead.
        LoginManager.getInstance().registerCallback(callbacks, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        waitUntil("a Facebook token", () -> AccessToken.getCurrentAccessToken() != null);
        // The address is derived from the token's user id, so user id 123 gives "fb123" followed
        // by the fixed domain; registering it gives an account tied to this Facebook user.
        return "fb" + AccessToken.getCurrentAccessToken().getUserId() + "@example.com";
    }

    /** The main screen on its Settings tab (the last one for a user without a subscription). */
    private MainActivity openSettings() {
        MainActivity main = launch().get();
        AHBottomNavigation tabs = main.findViewById(R.id.navigation);
        // Uses the last item by count rather than a fixed index, so it works however many tabs are
        // shown; the idle lets the tab's fragment attach.
        tabs.setCurrentItem(tabs.getItemsCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void clickSettingRow(MainActivity main, int title) {
        Fragment settings = main.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG_FRAGMENT_SETTING_MAIN);
        RecyclerView list = settings.getView().findViewById(R.id.list_setting);
        // Rows are recycled, so each position is scrolled to and the list re-measured and laid out
        // at a fixed 1080x1920 before its holder is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.textview_list_name);
            // Rows without a name view are skipped; the match is clicked on its main content area
            // rather than on the row view itself.
            if (name != null && name.getText().toString().equals(main.getString(title))) {
                assertTrue(row.findViewById(R.id.layout_main_content).performClick());
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No row carried the title, so the test fails with the text it was looking for.
        throw new AssertionError("no row " + main.getString(title));
    }

    @Test
    public void theLauncherOpensTheMainScreenWithTheBundledPackAndTheStoreAndAsksToSignInOnce() throws Exception {
        ActivityController<MainActivity> started = launch();
        MainActivity main = started.get();

        // The first launch clears the first-time flag and unpacks the bundled pack inapp1 under
        // files.
        assertFalse(Setting.isFirstTime());
        assertTrue(new File(app.getFilesDir(), "downloaded_themepacks/inapp1/itemtheme.plist").exists());
        AHBottomNavigation tabs = main.findViewById(R.id.navigation);
        assertEquals(5, tabs.getItemsCount());
        // Five tabs, with index 1, the second tab, selected at launch.
        assertEquals(1, tabs.getCurrentItem());

        KeyboardPacks[] packs = new KeyboardPacks[1];
        // The pack list arrives from the store later, so it is polled until it holds packs; the
        // local server lists four.
        waitUntil("the store's pack list", () -> (packs[0] = StoreManager.getInstance(app).getAllStorePacks()) != null
                && packs[0].getTotalPacks() > 0);
        assertEquals(4, packs[0].getTotalPacks());
        assertEquals("Mint Garden", packs[0].getPack("com.veldaro.pastelkeyboard.inapp2").getPackName());

        // The sign-in choice is started once; going through pause, stop, restart and resume
        // afterwards must start nothing more.
        assertEquals(MainLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        started.pause().stop().restart().start().resume();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theSignInChoiceOffersEmailSignUpAndSignInAndTheTermsOrLetsTheUserGoOnAsAGuest() {
        MainLoginActivity login = openSignInChoice();

        click(login, R.id.button_signup_email);
        ShadowActivity.IntentForResult signUp = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        // Sign-up is started for a result under REQUEST_CODE_LOGIN, which the choice screen
        // answers below by finishing itself.
        assertEquals(MainLoginActivity.REQUEST_CODE_LOGIN, signUp.requestCode);
        click(login, R.id.button_sign_in);
        assertEquals(SignInActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        click(login, R.id.button_term_condition);
        Intent terms = shadowOf(login).getNextStartedActivity();
        // The terms open as an ACTION_VIEW of the terms URL resource, not as a screen of the app.
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(login.getString(R.string.url_term_privacy), terms.getDataString());

        click(login, R.id.button_not_now);
        // "Not now" closes with RESULT_CANCELED and marks the user as a guest.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertTrue(Setting.getGuestLogin());
    }

    @Test
    public void signingUpWithEmailSignsTheUserInAndTheChoiceScreenReturnsIt() throws Exception {
        MainLoginActivity login = openSignInChoice();
        click(login, R.id.button_signup_email);
        Intent started = shadowOf(login).getNextStartedActivity();
        SignUpActivity signUp = open(SignUpActivity.class, started);

        // The e-mail is typed in mixed case and comes back lower-case in the saved profile.
        type(signUp, R.id.edit_text_email, "Mali@Example.com");
        type(signUp, R.id.edit_text_password, "pastel123");
        click(signUp, R.id.button_sign_up);
        // Sign-up finishes asynchronously; the activity finishing marks that it is done.
        waitUntil("sign-up done", signUp::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        assertFalse(Setting.getGuestLogin());
        // Login type 1 follows e-mail sign-up, while Facebook sign-in gives 2 in the tests below.
        assertEquals(1, Setting.getLoginType());
        // the server read the e-mail the app encrypted and the profile it sent back decrypted
        assertEquals("mali@example.com", Setting.getUserProfile().getEmail());
        // Handing the result back by hand, as the system would, makes the choice screen finish
        // with RESULT_OK as well.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void signingInWithEmailNeedsBothFieldsAndTheRightPassword() throws Exception {
        registerAccount("niran@example.com", "pastel123");
        SignInActivity signIn = openEmailSignIn();

        // With the e-mail empty, the check stops before any request: a toast appears and no
        // dialog.
        type(signIn, R.id.edit_text_password, "pastel123");
        click(signIn, R.id.button_sign_in);
        assertEquals("กรุณากรอกข้อมูลให้ครบถ้วน", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        type(signIn, R.id.edit_text_email, "niran@example.com");
        // A password one character short is refused with a dialog; the screen stays open and the
        // user remains a guest.
        type(signIn, R.id.edit_text_password, "pastel12");
        click(signIn, R.id.button_sign_in);
        AlertDialog refused = waitForDialog(null);
        assertEquals("Email or password is incorrect.", message(refused));
        assertFalse(signIn.isFinishing());
        assertTrue(Setting.getGuestLogin());

        // The right password finishes sign-in with RESULT_OK and puts the account's profile in
        // Setting.
        type(signIn, R.id.edit_text_password, "pastel123");
        click(signIn, R.id.button_sign_in);
        waitUntil("signed in", signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertFalse(Setting.getGuestLogin());
        assertEquals("niran@example.com", Setting.getUserProfile().getEmail());
    }

    @Test
    public void aForgottenPasswordSendsAResetLinkFromTheSignInScreen() throws Exception {
        SignInActivity signIn = openEmailSignIn();
        click(signIn, R.id.button_forget_password);
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, shadowOf(signIn).getNextStartedActivity());

        // An empty e-mail is caught on the screen with a toast, before any request is sent.
        click(forget, R.id.button_send_reset_link);
        assertEquals(forget.getString(R.string.forget_password_empty_email), ShadowToast.getTextOfLatestToast());

        type(forget, R.id.edit_text_email, "niran@example.com");
        click(forget, R.id.button_send_reset_link);
        AlertDialog sent = waitForDialog(null);
        // The sent message is formatted with the address that was typed.
        assertEquals(forget.getString(R.string.forget_password_sent_message, "niran@example.com"), message(sent));
        // Confirming the dialog is what closes the screen.
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("closed", forget::isFinishing);
    }

    @Test
    public void facebookSignInWhoseEmailHasAnAccountLinksToItAfterAskingThenSignsIn() throws Exception {
        MainActivity main = launch().get();
        // The Facebook session comes first so that its derived e-mail can be registered; the
        // sign-in choice that MainActivity queued on launch is then followed.
        String email = facebookEmail(main);
        registerAccount(email, "pastel123");
        MainLoginActivity login = open(MainLoginActivity.class, shadowOf(main).getNextStartedActivity());

        click(login, R.id.layoutFacebookSignInButton);
        AlertDialog link = waitForDialog(null);
        // The dialog offers to link the existing account, and the user is still a guest until Link
        // is pressed.
        assertEquals("Link", link.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(Setting.getGuestLogin());
        link.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("signed in with Facebook", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Login type 2 and the linked flag show that the session is now a Facebook one on the
        // registered account.
        assertEquals(2, Setting.getLoginType());
        assertEquals(email, Setting.getUserProfile().getEmail());
        assertTrue(Setting.getUserProfile().getIsFacebookLinked());
    }

    @Test
    public void facebookSignInOnTooManyDevicesGoesThroughOnlyWhenTheUserForcesIt() throws Exception {
        MainActivity main = launch().get();
        facebookEmail(main);
        // Three sign-ins for this Facebook user are made first, so the next sign-in from the
        // screen meets the too-many-devices refusal.
        for (int i = 0; i < 3; i++) {
            waitForResult("signed in elsewhere", listener -> StoreManager.getInstance(app).facebookLogin(false, listener));
        }
        // These sign-ins left the app signed in, so it is put back to a guest before the choice
        // screen opens.
        Setting.destroyToken();
        Setting.destroyLogin();
        Setting.setGuestLogin(true);
        MainLoginActivity login = open(MainLoginActivity.class, shadowOf(main).getNextStartedActivity());

        click(login, R.id.layoutFacebookSignInButton);
        AlertDialog tooMany = waitForDialog(null);
        // Declining logs out of Facebook and leaves the choice screen open.
        tooMany.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("logged out of Facebook", () -> AccessToken.getCurrentAccessToken() == null);
        assertFalse(login.isFinishing());

        click(login, R.id.layoutFacebookSignInButton);
        // tooMany is passed in so the wait skips the dialog already handled and returns the new
        // one.
        AlertDialog again = waitForDialog(tooMany);
        // Forcing the sign-in through completes it even over the device count.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("signed in with Facebook", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(Setting.getGuestLogin());
        assertEquals(2, Setting.getLoginType());
    }

    @Test
    public void theProfileShowsTheUsersNameAndItsSwitchLinksAndUnlinksFacebook() throws Exception {
        signedIn("dao@example.com", "Dao");
        MainActivity main = openSettings();
        clickSettingRow(main, R.string.text_profile);
        View profile = main.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG_FRAGMENT_SETTING_PROFILE).getView();
        TextView facebook = profile.findViewById(R.id.textview_facebook_subtitle);
        Switch link = profile.findViewById(R.id.switch_facebook);

        assertEquals("Dao", ((TextView) profile.findViewById(R.id.textview_display_name_content)).getText().toString());
        assertEquals(main.getString(R.string.facebook_unlinked), facebook.getText().toString());
        link.performClick();
        // Linking replies later; the subtitle changing to the Facebook profile's name marks that
        // it is done.
        waitUntil("linked", () -> facebook.getText().toString().equals("Stand-in User"));
        assertTrue(link.isChecked());
        assertTrue(Setting.getUserProfile().getIsFacebookLinked());

        link.performClick();
        // Unlinking also logs out of Facebook, leaving no current access token.
        waitUntil("unlinked", () -> facebook.getText().toString().equals(main.getString(R.string.facebook_unlinked)));
        assertFalse(link.isChecked());
        assertEquals(null, AccessToken.getCurrentAccessToken());
    }

    @Test
    public void aFacebookAccountLinkedToAnotherUserIsRefusedWithItsReason() throws Exception {
        signedIn("ann@example.com", "Ann");
        // A plain Activity is enough to host the Facebook login here.
        facebookEmail(Robolectric.buildActivity(Activity.class).setup().get());
        // The first user takes the Facebook account, so the second user's attempt below meets an
        // account that is already linked.
        waitForResult("Ann linked", listener -> StoreManager.getInstance(app).facebookLink(false, listener));

        signedIn("dao@example.com", "Dao");
        MainActivity main = openSettings();
        clickSettingRow(main, R.string.text_profile);
        Switch link = main.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG_FRAGMENT_SETTING_PROFILE).getView().findViewById(R.id.switch_facebook);
        link.performClick();
        AlertDialog refused = waitForDialog(null);
        assertEquals("This Facebook account is linked to another account.", message(refused));
        // After the refusal, the switch goes back off and the profile stays unlinked.
        assertFalse(link.isChecked());
        assertFalse(Setting.getUserProfile().getIsFacebookLinked());
    }

    @Test
    public void signingOutFromTheProfileLeavesAGuestWithTheSignInRow() throws Exception {
        signedIn("dao@example.com", "Dao");
        MainActivity main = openSettings();
        clickSettingRow(main, R.string.text_profile);
        View profile = main.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG_FRAGMENT_SETTING_PROFILE).getView();

        assertTrue(profile.findViewById(R.id.layout_signout).performClick());
        AlertDialog confirm = waitForDialog(null);
        // The sign-out is confirmed through this dialog's negative button.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Setting.getGuestLogin());
        assertEquals(0, Setting.getLoginType());
        assertEquals(null, Setting.getToken());
        Fragment left = main.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG_FRAGMENT_SETTING_PROFILE);
        // The profile fragment may be removed or only hidden; either passes, as long as the main
        // settings list is visible again.
        assertTrue(left == null || !left.isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG_FRAGMENT_SETTING_MAIN).isVisible());
        // As a guest, the settings list has a Sign in row, which opens the choice screen.
        clickSettingRow(main, R.string.text_sign_in);
        assertEquals(MainLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRedeemCodeFromSettingsIsAcceptedOnceAndRefusedTheSecondTime() throws Exception {
        signedIn("dao@example.com", "Dao");
        MainActivity main = openSettings();
        clickSettingRow(main, R.string.profile_redeem_code);
        Intent started = shadowOf(main).getNextStartedActivity();
        RedeemCodeActivity redeem = open(RedeemCodeActivity.class, started);
        EditText code = redeem.findViewById(R.id.edit_text_redeem_code);

        // Input is upper-cased and grouped in fours with dashes: "abcdefgh" becomes ABCD-EFGH, and
        // deleting index 6, the F, regroups it to ABCD-EGH with the cursor left at 6.
        code.setText("abcdefgh");
        code.setSelection(7);
        code.getText().delete(6, 7); // backspace after the F
        assertEquals("ABCD-EGH", code.getText().toString());
        assertEquals(6, code.getSelectionStart());
        code.setText("peachsky2019gif");
        // Fifteen characters leave the redeem menu item disabled.
        assertFalse(shadowOf(redeem).getOptionsMenu().findItem(R.id.menu_redeem_code).isEnabled());
        code.setText("peachsky2019gift");
        // Sixteen characters format as four groups of four.
        assertEquals("PEAC-HSKY-2019-GIFT", code.getText().toString());
        shadowOf(redeem).clickMenuItem(R.id.menu_redeem_code);
        AlertDialog accepted = waitForDialog(null);
        // Success names the pack the code unlocks, and that pack's in-app id joins the profile's
        // redeemed list.
        assertEquals(redeem.getString(R.string.dialog_success_redeem_code_message, "Peach Sky"), message(accepted));
        assertTrue(Setting.getUserProfile().getRedeemPackInAppIdList().contains("com.veldaro.pastelkeyboard.inapp3"));

        // A second screen from the same intent, with the code typed already formatted, tries the
        // same code again.
        RedeemCodeActivity again = open(RedeemCodeActivity.class, started);
        ((EditText) again.findViewById(R.id.edit_text_redeem_code)).setText("PEAC-HSKY-2019-GIFT");
        shadowOf(again).clickMenuItem(R.id.menu_redeem_code);
        AlertDialog refused = waitForDialog(accepted);
        assertEquals("This code has already been used.", message(refused));
    }

    @Test
    public void anUpdateResetsTheBuddyBarAndFromVersionOnePointThreePointThreeOrOlderMigratesAGuestsPacks() throws Exception {
        // One full launch and teardown runs the first-start work before update handling is called
        // directly on the app.
        launch().pause().stop().destroy();
        AppPreferences prefs = AppPreferences.defaultPreferences(app);
        Type barType = new TypeToken<List<Map>>() {}.getType();
        List<Map> arranged = new ArrayList<>();
        // A saved bar with a single entry, which the update must replace with the full default
        // list.
        arranged.add(new HashMap<>(Map.of("name", "symbol", "status", false)));
        prefs.setObject("SettingArrangeMenubar", arranged, barType);

        prefs.setString("KeyCurrentAppVersion", "1.4.0");
        app.checkApplicationUpdate();
        // Coming from 1.4.0, the update records 2.2.0 as the current version.
        assertEquals("2.2.0", prefs.getString("KeyCurrentAppVersion", null));
        List<?> bar = (List<?>) prefs.getObject("SettingArrangeMenubar", barType);
        String[] names = app.getResources().getStringArray(R.array.default_buddy_bar_menu);
        assertEquals(names.length, bar.size());
        for (int i = 0; i < names.length; i++) {
            Map<?, ?> item = (Map<?, ?>) bar.get(i);
            assertEquals(names[i], item.get("name"));
            // The bar is rebuilt from default_buddy_bar_menu in order, with every entry on except
            // datetime and settings.
            assertEquals(!names[i].equals("datetime") && !names[i].equals("settings"), item.get("status"));
        }
        // Coming from 1.4.0, no purchase migration runs.
        assertFalse(prefs.getBoolean("KeyAlreadyMigrateInAppPurchase", false));

        prefs.setString("KeyCurrentAppVersion", "1.3.3");
        // Coming from 1.3.3, the migration runs; idling the main looper lets its posted work
        // finish before the flags are read.
        app.checkApplicationUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("KeyAlreadyMigrateInAppPurchase", false));
        // Both migration flags are set, including the flag asking for a later purchase restore.
        assertTrue(prefs.getBoolean("KeyShouldRestorePurchaseMigrateInappPurchase", false));
        // nothing was bought (the billing stand-in answers unpaid): only the bundled starter pack stays
        assertTrue(new File(app.getFilesDir(), "downloaded_themepacks/inapp1").exists());
    }
}
