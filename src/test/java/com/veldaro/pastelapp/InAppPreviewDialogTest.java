package com.veldaro.pastelapp;

import static com.veldaro.pastelapp.StoreActivityTest.await;
import static com.veldaro.pastelapp.StoreActivityTest.idle;
import static com.veldaro.pastelapp.StoreActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.veldaro.manager.BillingManager;
import com.veldaro.manager.Setting;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import storeserver.StoreServer;

/** The VIP subscription dialog as the store opens it (its crown), against the local store server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class InAppPreviewDialogTest {
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        server = new StoreServer();
        server.start(0);
        System.setProperty(Setting.SERVER_HOST, server.getBaseUrl());
        BillingManager.getInstance().createBillingClient(RuntimeEnvironment.getApplication(), "billingClientMain");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsPrices_buyingAndRestoringEndUnpaid() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.edit_text_email)).setText("vip@example.com");
        ((EditText) signUp.findViewById(R.id.edit_text_password)).setText("secret123");
        signUp.findViewById(R.id.button_sign_up).performClick();
        await(signUp::isFinishing);

        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)).setup().get();
        shadowOf(store).clickMenuItem(R.id.menu_crown);
        idle();
        DialogFragment dialog = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("InappPreview");
        View view = dialog.getDialog().getWindow().getDecorView();
        await(() -> texts(view).contains("1 month\n$1.99 a month"));
        List<String> shown = texts(view);
        assertTrue(shown.toString(), shown.containsAll(List.of("1 year\n$1.99 a year", "Renews until cancelled in Google Play.")));

        List<Object> validated = new ArrayList<>();
        ObservingService.defaultService().addObserver("validate_subscription", (observable, status) -> validated.add(status));
        view.findViewById(R.id.button_top).performClick();
        await(() -> !validated.isEmpty());
        view.findViewById(R.id.button_restore).performClick();
        idle();
        assertEquals(List.of(false), validated);
        assertFalse(Setting.getUserProfile().isUserSubscriptionActive());
        assertNull(dialog.getChildFragmentManager().findFragmentByTag(InAppCongratDialog.TAG));
        assertTrue(texts(view).contains("1 month\n$1.99 a month"));
    }
}
