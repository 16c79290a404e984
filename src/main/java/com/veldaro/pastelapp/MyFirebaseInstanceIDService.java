/*
 * Reacts to Firebase Instance ID token refreshes by reading the current registration token and
 * writing it to the debug log.
 */
package com.veldaro.pastelapp;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseInsIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token is only logged here, not stored or sent anywhere.
        Log.d(TAG, "New Token: " + refreshedToken);
    }
}
