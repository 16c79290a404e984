/*
 * Checks UserProfile rules from plain objects built in the test. A subscription detail is parsed
 * from a JSON reply through SubscriptionDetail.getDetail. Limited-time packs are FreeDownloadItem
 * entries with an expiry Date, matched to a KeyboardPack by in-app id. The subscription download
 * list is changed on a local profile and read back through Setting. All times are relative to the
 * clock at run time: seconds in the JSON, milliseconds for the Dates.
 */
package com.veldaro.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.veldaro.manager.Setting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * The rules the keyboard and the store read off a user's profile: a subscription is active while the
 * server says so and its expiry date hasn't passed; a limited-time pack is locked once its time is
 * over; packs taken through the subscription are kept with the saved profile.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileRulesTest {

    private static long now() {
        // Whole seconds since the epoch, the unit the subscription JSON's start_date and
        // expire_date take here.
        return System.currentTimeMillis() / 1000;
    }

    private static UserProfile withSubscription(String json) throws Exception {
        // The profile carries nothing but the parsed detail, so isUserSubscriptionActive is judged
        // on the JSON alone.
        SubscriptionDetail detail = new SubscriptionDetail();
        detail.getDetail(new JSONObject(json));
        UserProfile profile = new UserProfile();
        profile.setSubscriptionDetail(detail);
        return profile;
    }

    private static FreeDownloadItem limited(String packInAppId, long expiresInMillis) {
        FreeDownloadItem item = new FreeDownloadItem();
        item.setPackInAppId(packInAppId);
        // The offset is in milliseconds from now, so a negative value gives a pack that has
        // already expired; for example, -1000 expired a second ago.
        item.setExpireDate(new Date(System.currentTimeMillis() + expiresInMillis));
        return item;
    }

    private static KeyboardPack pack(String packInAppId) {
        KeyboardPack pack = new KeyboardPack();
        pack.setPackInappId(packInAppId);
        return pack;
    }

    @Test
    public void subscriptionStateAndPackExpiry() throws Exception {
        // Active needs both the server flag and an expire_date that is still ahead; a true flag a
        // minute past expiry, a false flag with a day left, or no detail at all each count as
        // inactive.
        assertTrue(withSubscription("{\"subscription_active\":true,\"start_date\":" + (now() - 86400) + ",\"expire_date\":" + (now() + 86400) + "}").isUserSubscriptionActive());
        assertFalse(withSubscription("{\"subscription_active\":true,\"expire_date\":" + (now() - 60) + "}").isUserSubscriptionActive());
        assertFalse(withSubscription("{\"subscription_active\":false,\"expire_date\":" + (now() + 86400) + "}").isUserSubscriptionActive());
        assertFalse(new UserProfile().isUserSubscriptionActive());

        UserProfile profile = new UserProfile();
        FreeDownloadItem over = limited("com.veldaro.pastelkeyboard.inapp7", -1000);
        FreeDownloadItem running = limited("com.veldaro.pastelkeyboard.inapp8", 86400000L);
        profile.getFreePackDownloadList().add(over);
        profile.getFreePackDownloadList().add(running);
        assertTrue(profile.packIsLimitTimeAndExpired(pack("com.veldaro.pastelkeyboard.inapp7")));
        assertFalse(profile.packIsLimitTimeAndExpired(pack("com.veldaro.pastelkeyboard.inapp8")));
        // An id with no entry in the free list is not a limited-time pack, so it is reported as
        // not expired rather than locked.
        assertFalse(profile.packIsLimitTimeAndExpired(pack("com.veldaro.pastelkeyboard.inapp9")));
        // The lookup returns the very item that was added, not a copy.
        assertSame(running, profile.getLimitedTimePack("com.veldaro.pastelkeyboard.inapp8"));
        assertNull(profile.getLimitedTimePack("com.veldaro.pastelkeyboard.inapp9"));

        profile.addSubscriptionDownloadPack("com.veldaro.pastelkeyboard.inapp4");
        // Adding the same id twice must leave one entry.
        profile.addSubscriptionDownloadPack("com.veldaro.pastelkeyboard.inapp4");
        // The list is read from Setting.getUserProfile(), not from the local profile, so adds and
        // removes on any profile must reach the saved one.
        assertEquals(Arrays.asList("com.veldaro.pastelkeyboard.inapp4"), Setting.getUserProfile().getSubscriptionDownloadedPackInAppIdList());
        profile.removeSubscriptionDownloadedPack("com.veldaro.pastelkeyboard.inapp4");
        assertEquals(Collections.emptyList(), Setting.getUserProfile().getSubscriptionDownloadedPackInAppIdList());
    }
}
