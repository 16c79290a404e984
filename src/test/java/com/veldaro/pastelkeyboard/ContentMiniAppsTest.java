/*
 * Runs the keyboard's mini apps under Robolectric on top of MiniAppKeyboard, whose open, tapRow,
 * row, startInputOn and typed helpers drive the keyboard over an editor field. makeField gives
 * that field a content listener for images, so each picture the keyboard sends is collected in
 * received and compared byte for byte with the PNG written under files/images. Gallery and contact
 * rows come from RowsProvider, registered under the platform's media and contacts authorities,
 * with permissions granted through the shadow application. The news feed test runs its own
 * StoreServer and points the app at it through a system property, which it clears again in
 * finally.
 */
package com.veldaro.pastelkeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.ContentInfo;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.helper.Helper;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.pastelapp.MainActivity;
import com.veldaro.pastelapp.StoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import storeserver.StoreServer;

/** Mini apps that send pictures as content, list contacts and the news feed. */
@RunWith(RobolectricTestRunner.class)
public class ContentMiniAppsTest extends MiniAppKeyboard {
    /**
     * Every content payload the field receives, in arrival order.
     */
    private final List<ContentInfo> received = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Override
    protected EditText makeField(Activity editor) {
        EditText field = new EditText(editor);
        // The field accepts only image MIME types; returning null tells the platform that all the
        // content was consumed.
        field.setOnReceiveContentListener(new String[]{"image/*"}, (view, payload) -> {
            received.add(payload);
            return null;
        });
        return field;
    }

    /** The picture the field received, from the file its content URI names. */
    private byte[] receivedBytes() throws Exception {
        // Exactly one delivery is expected; its URI names image.png through the keyboard's content
        // authority, and the bytes are read from the file behind that URI.
        assertEquals(1, received.size());
        Uri uri = received.get(0).getClip().getItemAt(0).getUri();
        assertEquals("content://com.veldaro.pastelkeyboard.inputcontent/images/image.png", uri.toString());
        assertEquals("image/png", received.get(0).getClip().getDescription().getMimeType(0));
        return Files.readAllBytes(new File(app.getFilesDir(), "images/image.png").toPath());
    }

    @Test
    public void stickerIsSentAsContent() throws Exception {
        StickerApp stickers = open(4008, 7005);
        RecyclerView grid = stickers.findViewById(R.id.recyclerview_content);
        assertTrue(grid.getAdapter().getItemCount() > 1);
        // Row 1 is the second sticker, so the bytes must match Sticker2.png in the assets.
        tapRow(grid, 1);
        try (InputStream sticker = app.getAssets().open("sticker_set_macachan/Sticker2.png")) {
            assertArrayEquals(sticker.readAllBytes(), receivedBytes());
        }
    }

    @Test
    public void photoPickedFromTheGalleryIsSentAsContent() throws Exception {
        File photo = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The provider is registered under the media authority, so the gallery's query finds the
        // inserted row, whose DATA column holds the PNG's path.
        Robolectric.setupContentProvider(RowsProvider.class, MediaStore.AUTHORITY);
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media._ID, "1");
        image.put(MediaStore.Images.Media.DATA, photo.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        PhotoGalleryApp gallery = open(4006, 7003);
        tapRow(gallery.findViewById(R.id.recyclerview_content), 0);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), receivedBytes());

        // a field that takes no pictures gets the share sheet instead
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("image/png");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, sends);
        // A plain EditText has no image listener, so the gallery falls back to a chooser that
        // wraps a SEND of the same content URI, which the registered activity can receive.
        startInputOn(new EditText(field.getContext()));
        gallery = open(4006, 7003);
        tapRow(gallery.findViewById(R.id.recyclerview_content), 0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("content://com.veldaro.pastelkeyboard.inputcontent/images/image.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private void aPhone() {
        // Gives the device the telephony feature, which the contact tests need for calling.
        FeatureInfo telephony = new FeatureInfo();
        telephony.name = PackageManager.FEATURE_TELEPHONY;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(telephony);
    }

    /**
     * Inserts a data row and a phone row that share one contact ID.
     */
    private void storeContact(String id, String name, String phone) {
        ContentValues person = new ContentValues();
        person.put(ContactsContract.Data._ID, id);
        person.put(ContactsContract.Data.DISPLAY_NAME, name);
        person.put(ContactsContract.Data.CONTACT_ID, id);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, person);
        ContentValues number = new ContentValues();
        number.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        number.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, number);
    }

    @Test
    public void contactIsInsertedAndCalled() {
        Robolectric.setupContentProvider(RowsProvider.class, ContactsContract.AUTHORITY);
        storeContact("7", "Ann Lee", "5550101");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        aPhone();

        ContactApp contacts = open(4014, 7012);
        RecyclerView list = contacts.findViewById(R.id.recycleview_contact);
        // Waits until the list has an adapter, which is set once the contacts have loaded.
        settle(() -> list.getAdapter() != null);
        View row = row(list, 0);
        row.findViewById(R.id.layout_contact_info).performClick();
        // Tapping the info types the name and the number, each followed by a space.
        assertEquals("Ann Lee 5550101 ", typed());
        row.findViewById(R.id.image_contact_call).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:5550101"), call.getData());
    }

    @Test
    public void contactsPermissionIsAskedThroughTheAppAndThenTheCallPermission() {
        aPhone();
        ContactApp contacts = open(4014, 7012);
        // Without the contacts permission the app shows an allow button, which hands the request
        // on to MainActivity.
        contacts.findViewById(R.id.button_allow).performClick();
        Intent relay = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relay.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, relay).setup();
        MainActivity main = controller.get();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // The code of the pending request, needed to deliver the result to it.
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent granted = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_CONTACTS})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        // The result is delivered by calling the activity's dispatchRequestPermissionsResult with
        // that code and an intent carrying the permission names and their results.
        ReflectionHelpers.callInstanceMethod(main, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, code), ClassParameter.from(Intent.class, granted));
        // the phone can call, so once the dialog closes the app asks for the call permission
        controller.pause().resume();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void newsFeedFromTheServerOpensDeletesAndLeadsToPackUpdates() throws Exception {
        StoreServer server = new StoreServer();
        server.start(0);
        System.setProperty(Setting.SERVER_HOST, server.getBaseUrl());
        try {
            // Marks inapp1 as needing an update, so the news screen shows its pack-update banner.
            StoreManager.getInstance(app).setNeedUpdatePackList(Collections.singletonList("inapp1"));
            startInputOn(field); // input restarts on the field, and the feed is fetched
            View microphone = input.findViewById(4010);
            // Waits until the feed items are stored and the view with ID 4010 is visible.
            settle(() -> Helper.getNewsFeedItems(app) != null && microphone.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, microphone.getVisibility());

            NewFeedApp news = open(4010, 7007);
            RecyclerView list = news.findViewById(R.id.recycler_view_new_feed);
            // The server's feed has two items; tapping row 1's background opens a VIEW of pack:4.
            assertEquals(2, list.getAdapter().getItemCount());
            row(list, 1).findViewById(R.id.new_feed_list_layout_background).performClick();
            Intent link = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(Uri.parse("pack:4"), link.getData());

            // Closing row 0 removes it from the list and records it as deleted.
            row(list, 0).findViewById(R.id.new_feed_list_close_button).performClick();
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(1, Helper.getDeletedNewsFeedItems(app).size());

            View banner = news.findViewById(R.id.layout_pack_update);
            assertEquals(View.VISIBLE, banner.getVisibility());
            // The banner and then its go-to-app button open the store with NeedUpdatePack set.
            banner.performClick();
            news.findViewById(R.id.button_go_to_app).performClick();
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
            assertTrue(store.getBooleanExtra("NeedUpdatePack", false));
        } finally {
            server.stop();
            // Cleared so that later tests do not use the address of the stopped server.
            System.clearProperty(Setting.SERVER_HOST);
        }
    }
}
