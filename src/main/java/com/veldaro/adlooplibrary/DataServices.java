/*
 * Sends GET requests to the ad-loop API and turns the replies into listener callbacks or stored
 * state. Each method builds a path with String.format, appends it to Setting.getAPIURL, and queues
 * it through APIServices.callStringApi on the shared queue from APIRequestSingleton, with empty
 * header and parameter maps. updateNewAds writes the timestamp through Setting and the ad list
 * through AppPreferences, so Setting's static preferences must exist before its reply arrives. The
 * click and view reports only log their outcome.
 */
package com.veldaro.adlooplibrary;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataServices {

    private static final String TAG = "DataServicesAdLoop";

    /**
     * Reports the server's "timestamp" value to listener.onResult as an Integer.
     */
    public static void checkAdsUpdate(Context context, final AdLoopManager.APIManagerListener listener) {
        // Positional specifiers fill in the package name and two fixed literals. For package
        // "com.example.app" the path is
        // "/services/v1/checkUpdate.php?bundle=com.example.app&version=2.4.0&releaseMode=store".
        String requestURL = String.format("/services/v1/checkUpdate.php?bundle=%1$s&version=%2$s&releaseMode=%3$s",
                context.getPackageName(),
                "2.4.0",
                "store");
        String url = Setting.getAPIURL(context) + requestURL;

        HashMap<String, String> mHeader = new HashMap<>();
        HashMap<String, String> mParams = new HashMap<>();

        APIServices.callStringApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), url,
                Request.Method.GET, mHeader, mParams, null,
                new APIServices.APIListener() {
                    @Override
                    public void onResponse(JSONObject response, APIMessage message) {
                       try {
                           // A reply without "timestamp" still reports 0. A non-numeric value
                           // throws in Integer.valueOf; the exception is printed and the listener
                           // is not called.
                           Integer timestamp = 0;
                           if (response.has("timestamp")) {
                               timestamp = Integer.valueOf(response.getString("timestamp"));
                           }
                           listener.onResult(timestamp);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                    }

                    @Override
                    public void onResponse(JSONArray response, APIMessage message) {

                    }

                    @Override
                    public void onError(APIError error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * Fetches the ad list, converts each entry to a map, records the reply's timestamp and saves
     * the list before handing it to the listener.
     */
    public static void updateNewAds(final Context context, final AdLoopManager.APIManagerListener listener) {
        // For example, package "com.example.app" gives
        // "/services/v1/adLoop/com.example.app/2.4.0/1/android".
        String requestURL = String.format("/services/v1/adLoop/%1$s/%2$s/%3$s/%4$s", context.getPackageName(), "2.4.0", "1", "android");
        String url = Setting.getAPIURL(context) + requestURL;

        HashMap<String, String> mHeader = new HashMap<>();
        HashMap<String, String> mParams = new HashMap<>();

        APIServices.callStringApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), url,
                Request.Method.GET, mHeader, mParams, null,
                new APIServices.APIListener() {
                    @Override
                    public void onResponse(JSONObject response, APIMessage message) {
                        try {
                            // A missing "ad_links" array, or any entry lacking ad_id, ad_url,
                            // ad_order or image_url, throws before anything is saved. The
                            // exception is only printed and the listener is not called.
                            JSONArray adLinks = response.getJSONArray("ad_links");
                            ArrayList<HashMap> adList = new ArrayList<>();
                            for (int i = 0; i < adLinks.length(); i++) {
                                JSONObject adLink = adLinks.getJSONObject(i);
                                HashMap hashMap = new HashMap();
                                hashMap.put("ad_id", adLink.getInt("ad_id"));
                                hashMap.put("ad_url", adLink.getString("ad_url"));
                                hashMap.put("ad_order", adLink.getInt("ad_order"));
                                hashMap.put("image_url", adLink.getString("image_url"));
                                // app_scheme is optional: when it is absent or JSON null, the key
                                // is left out of the map rather than stored as null.
                                if (!adLink.isNull("app_scheme")) {
                                    hashMap.put("app_scheme", adLink.getString("app_scheme"));
                                }
                                adList.add(hashMap);
                            }

                            // update timestamp
                            Setting.setAdUpdateTimeStamp(response.getInt("timestamp"));

                            // add to list saved
                            Type type = new TypeToken<ArrayList<HashMap>>(){}.getType();
                            // Replaces the previously stored list rather than merging with it.
                            AppPreferences.defaultPreferences(context).setObject(AppPreferences.KEY_AD_LIST, adList, type);

                            listener.onResult(adList);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(JSONArray response, APIMessage message) {

                    }

                    @Override
                    public void onError(APIError error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * Reports one click for the given ad. Success and failure are only logged, so the caller
     * learns nothing of the outcome.
     */
    public static void updateAdClicked(Context context, int adId) {
        // The int id is formatted in decimal; for example, 42 gives
        // "clickCount.php?adId=42&releaseMode=store".
        String requestURL = String.format("/services/v1/clickCount.php?adId=%1$s&releaseMode=%2$s", adId,
                "store");
        String url = Setting.getAPIURL(context) + requestURL;

        HashMap<String, String> mHeader = new HashMap<>();
        HashMap<String, String> mParams = new HashMap<>();

        APIServices.callStringApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), url,
                Request.Method.GET, mHeader, mParams, null,
                new APIServices.APIListener() {
                    @Override
                    public void onResponse(JSONObject response, APIMessage message) {
                        Log.d(TAG, "updateAdClicked success");
                    }

                    @Override
                    public void onResponse(JSONArray response, APIMessage message) {
                        Log.d(TAG, "updateAdClicked success");
                    }

                    @Override
                    public void onError(APIError error) {
                        Log.d(TAG, "updateAdClicked error : " + error.getErrorDescription());
                    }
                });
    }

    /**
     * Same shape as updateAdClicked, but counts a view against viewCount.php.
     */
    public static void updateAdView(Context context, int adId) {
        String requestURL = String.format("/services/v1/viewCount.php?adId=%1$s&releaseMode=%2$s", adId,
                "store");
        String url = Setting.getAPIURL(context) + requestURL;

        HashMap<String, String> mHeader = new HashMap<>();
        HashMap<String, String> mParams = new HashMap<>();

        APIServices.callStringApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), url,
                Request.Method.GET, mHeader, mParams, null,
                new APIServices.APIListener() {
                    @Override
                    public void onResponse(JSONObject response, APIMessage message) {
                        Log.d(TAG, "updateAdView success");
                    }

                    @Override
                    public void onResponse(JSONArray response, APIMessage message) {
                        Log.d(TAG, "updateAdView success");
                    }

                    @Override
                    public void onError(APIError error) {
                        Log.d(TAG, "updateAdView error : " + error.getErrorDescription());
                    }
                });
    }
}
