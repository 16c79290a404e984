// Stand-in for com.facebook.FacebookCallback of the Facebook Android SDK: Facebook login is a sign-in
// service not rebuilt here; the stand-in is described in com.facebook.login.LoginManager.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
