// Stand-in for com.facebook.login.LoginManager of the Facebook Android SDK. Facebook login is a
// sign-in service that is not rebuilt here; this stand-in signs in one local user and talks to
// no server:
//  - the stand-in user of a device has a fixed 15-digit user id made from the device's ANDROID_ID
//    (Settings.Secure; a name-based UUID of it, so the same device always gets the same id), the
//    name "Stand-in User" and the e-mail fb<id>@example.com; the Graph "me" request answers them;
//  - logInWithReadPermissions makes an AccessToken "standin.<id>" for that user the current one
//    and then calls onSuccess of the callback registered last (registerCallback), on the main
//    thread, through that CallbackManager's onActivityResult as the SDK's login activity would;
//  - tests can make the next login end in onCancel or onError instead: cancelNextLoginForTest(),
//    failNextLoginForTest(message);
//  - logOut forgets the current token (it is kept in the app's preferences until then).
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    /** The request code of the SDK's login activity. */
    static final int LOGIN_REQUEST_CODE = 64206;
    private static final String EXTRA_USER_ID = "com.facebook.LoginFragment:UserId";
    private static final String EXTRA_ERROR = "com.facebook.LoginFragment:Error";

    private static LoginManager sInstance;
    private static boolean sCancelNextLogin;
    private static String sFailNextLogin;

    private CallbackManager mCallbackManager;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /** FOR TESTS: the next login ends in onCancel. */
    public static synchronized void cancelNextLoginForTest() {
        sCancelNextLogin = true;
    }

    /** FOR TESTS: the next login ends in onError with a FacebookException with this message. */
    public static synchronized void failNextLoginForTest(String message) {
        sFailNextLogin = message;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultCallback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_USER_ID)) {
                    String userId = data.getStringExtra(EXTRA_USER_ID);
                    AccessToken token = new AccessToken("standin." + userId, userId);
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else if (data != null && data.hasExtra(EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
        mCallbackManager = callbackManager;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Intent data = new Intent();
        final int resultCode;
        synchronized (LoginManager.class) {
            if (sCancelNextLogin) {
                resultCode = Activity.RESULT_CANCELED;
            } else if (sFailNextLogin != null) {
                resultCode = Activity.RESULT_CANCELED;
                data.putExtra(EXTRA_ERROR, sFailNextLogin);
            } else {
                resultCode = Activity.RESULT_OK;
                data.putExtra(EXTRA_USER_ID, standInUserId(activity));
            }
            sCancelNextLogin = false;
            sFailNextLogin = null;
        }
        final CallbackManager callbackManager = mCallbackManager;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null) {
                    callbackManager.onActivityResult(LOGIN_REQUEST_CODE, resultCode, data);
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static String standInUserId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        long hash = UUID.nameUUIDFromBytes(("facebook-stand-in:" + androidId).getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE;
        return String.valueOf(100000000000000L + hash % 900000000000000L);
    }
}
