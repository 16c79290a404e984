// Stand-in for com.facebook.GraphResponse of the Facebook Android SDK: Facebook login is a sign-in
// service not rebuilt here; the stand-in is described in com.facebook.login.LoginManager.
package com.facebook;

/** The response of a GraphRequest; its callback gets the answer as a JSONObject beside it. */
public class GraphResponse {

    GraphResponse() {
    }
}
