// Stand-in for com.facebook.login.LoginResult of the Facebook Android SDK: Facebook login is a
// sign-in service not rebuilt here; the stand-in is described in LoginManager.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken mAccessToken;

    LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
