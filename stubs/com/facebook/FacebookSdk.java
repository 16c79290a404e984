// Stand-in for com.facebook.FacebookSdk of the Facebook Android SDK: Facebook login is a sign-in
// service not rebuilt here; the stand-in is described in com.facebook.login.LoginManager.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context sApplicationContext;

    private FacebookSdk() {
    }

    /** Keeps the application context and loads the access token saved by an earlier login. */
    public static synchronized void sdkInitialize(Context context) {
        if (sApplicationContext != null) {
            return;
        }
        Context app = context.getApplicationContext();
        sApplicationContext = app != null ? app : context;
        AccessToken.loadCurrentAccessToken(sApplicationContext);
    }

    public static Context getApplicationContext() {
        Context context = sApplicationContext;
        if (context == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return context;
    }

    static Context applicationContextOrNull() {
        return sApplicationContext;
    }
}
