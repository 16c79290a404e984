// Stand-in for com.facebook.AccessToken of the Facebook Android SDK: Facebook login is a sign-in
// service not rebuilt here; the stand-in is described in com.facebook.login.LoginManager.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user's token; the current one is kept in the app's preferences, as by the SDK. */
public final class AccessToken {

    private static final String PREFERENCES = "com.facebook.AccessTokenManager.SharedPreferences";
    private static final String KEY = "com.facebook.AccessTokenManager.CachedAccessToken";

    private static volatile AccessToken sCurrent;

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /** Makes token (null: none) the current one and saves it once the SDK is initialized. */
    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
        Context context = FacebookSdk.applicationContextOrNull();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        if (token == null) {
            editor.remove(KEY);
        } else {
            try {
                editor.putString(KEY, new JSONObject().put("token", token.mToken).put("user_id", token.mUserId).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        editor.apply();
    }

    static void loadCurrentAccessToken(Context context) {
        String saved = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY, null);
        if (sCurrent == null && saved != null) {
            try {
                JSONObject json = new JSONObject(saved);
                sCurrent = new AccessToken(json.getString("token"), json.getString("user_id"));
            } catch (JSONException e) {
                sCurrent = null;
            }
        }
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
