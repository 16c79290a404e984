// Stand-in for com.facebook.GraphRequest of the Facebook Android SDK: Facebook login is a sign-in
// service not rebuilt here; the stand-in is described in com.facebook.login.LoginManager.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Only the "me" request: it answers the stand-in user of the token (see LoginManager) with the
 * fields asked in the "fields" parameter (id and name when none are asked), on the main thread.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            String userId = mAccessToken.getUserId();
            JSONObject user = new JSONObject()
                    .put("id", userId)
                    .put("name", "Stand-in User")
                    .put("first_name", "Stand-in")
                    .put("last_name", "User")
                    .put("email", "fb" + userId + "@example.com");
            String fields = mParameters.getString("fields");
            Set<String> asked = new HashSet<>(Arrays.asList((fields != null ? fields : "id,name").split(",")));
            asked.add("id");
            for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (asked.contains(key)) {
                    me.put(key, user.get(key));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
