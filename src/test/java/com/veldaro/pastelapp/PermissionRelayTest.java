/*
 * Checks how MainActivity behaves when it is started with one of the keyboard's permission extras.
 * It should request exactly the matching runtime permission. The test's answer, fed back through
 * onRequestPermissionsResult, should then change a saved setting or start a dial intent, and in
 * each answered case finish the activity. Each test builds the activity with an extra, reads the
 * request Robolectric recorded, then answers it. Preferences and package state come from the
 * Robolectric application.
 */
package com.veldaro.pastelapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.veldaro.manager.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A34: the keyboard can't ask for runtime permissions itself, so it opens MainActivity with an
 * extra naming what it needs; MainActivity asks, and the answer reaches what the keyboard reads:
 * contact suggestions turn on, a call goes to the dialler, storage is simply granted to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRelayTest {

    /**
     * The Robolectric application, shared by the intent, the permission grants and the preference
     * reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** MainActivity as the keyboard starts it, and the permission request it makes on resume. */
    private MainActivity openedByTheKeyboard(Intent intent) {
        // setClass fixes the target and keeps the caller's extras; NEW_TASK matches a start from
        // outside an activity.
        intent.setClass(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup runs create, start and resume, so the permission request has already been made
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void answer(MainActivity main, int result) {
        // Answers only the latest request, so the activity must be open before this is called.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting on the shadow application first makes any permission check inside the
            // callback agree with the result; a denial leaves the permission ungranted.
            shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // One result per request, matching the single permission each test asks for.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void contactsGrantedForTheKeyboardTurnContactSuggestionsOn() {
        // SettingBuddyBarApp.onRequestReadContactsPermission
        MainActivity main = openedByTheKeyboard(new Intent().putExtra("RequireReadContactPermission", true));
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        answer(main, PackageManager.PERMISSION_GRANTED);

        // Same default preferences as the app, where a grant sets SettingSuggestContacts to true.
        assertTrue(AppPreferences.defaultPreferences(app).getBoolean("SettingSuggestContacts", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void contactsDeniedOnceLeaveContactSuggestionsOffAndGoBackToTheKeyboard() {
        // Rationale is reported false when the request is made and true when the denial arrives,
        // the Android pattern of a denial without never-ask-again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        MainActivity main = openedByTheKeyboard(new Intent().putExtra("RequireReadContactPermission", true));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);

        answer(main, PackageManager.PERMISSION_DENIED);

        // The default is true, so only a stored false passes.
        assertFalse(AppPreferences.defaultPreferences(app).getBoolean("SettingSuggestContacts", true));
        assertTrue(main.isFinishing());
    }

    @Test
    public void callPhoneGrantedDialsTheContactTheKeyboardPicked() {
        // ContactApp.callPhoneListener without CALL_PHONE
        MainActivity main = openedByTheKeyboard(new Intent()
                .putExtra("RequireCallContactPermission", true).putExtra("phoneNumber", "0812345678"));
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        answer(main, PackageManager.PERMISSION_GRANTED);

        Intent dial = shadowOf(main).getNextStartedActivity();
        // Other activities may have started first, so the queue is drained until the first
        // ACTION_DIAL intent.
        while (dial != null && !Intent.ACTION_DIAL.equals(dial.getAction())) {
            dial = shadowOf(main).getNextStartedActivity();
        }
        // The phoneNumber extra comes back as a tel: URI.
        assertEquals("tel:0812345678", dial.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void readStorageIsAskedForThePhotoGallery() {
        // PhotoGalleryApp's Allow button
        MainActivity main = openedByTheKeyboard(new Intent().putExtra("RequireReadExternalPermission", true));

        // The gallery checks the permission itself once granted; MainActivity only asks.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }
}
