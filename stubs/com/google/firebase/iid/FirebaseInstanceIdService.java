// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService, which no served
// firebase-iid (19.0.0 and later) still has. A plain Service: an intent with the action
// com.google.firebase.INSTANCE_ID_EVENT calls onTokenRefresh(); subclasses read the new token
// with FirebaseInstanceId.getInstance().getToken().
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
