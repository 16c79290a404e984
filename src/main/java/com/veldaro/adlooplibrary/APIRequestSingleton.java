/*
 * Creates one shared holder lazily, and its Volley queue on first demand. Both getters are
 * synchronized, so concurrent first calls cannot create two of either.
 */
package com.veldaro.adlooplibrary;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, bound to the application context.
 */
public class APIRequestSingleton {

    private static APIRequestSingleton mInstance;
    private final Context mContext;
    private RequestQueue mRequestQueue;

    private APIRequestSingleton(Context context) {
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held for the app's lifetime.
        mContext = context.getApplicationContext();
    }

    public static synchronized APIRequestSingleton getInstance(Context context) {
        if (mInstance == null) {
            // Only the first caller's context is used; later context arguments are ignored.
            mInstance = new APIRequestSingleton(context);
        }
        return mInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }
}
