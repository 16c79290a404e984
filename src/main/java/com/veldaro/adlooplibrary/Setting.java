/*
 * Holds ad-loop configuration in static preferences and reads the API base address and the network
 * state. Both constructors and getSharedPreferences point appConfig at the "adloop_session" file
 * that AppPreferences also uses. Every other static getter and setter reads appConfig directly, so
 * one of those three must run first. The stored state covers first-launch and first-presentation
 * flags, a launch counter, the last ad update timestamp and the current ad order.
 */
package com.veldaro.adlooplibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Setting {
    private static String TAG = "SettingAdLoop";

    /**
     * Each constructor call reassigns it, while getSharedPreferences fills it only when it is
     * still null.
     */
    public static SharedPreferences appConfig;

    public Setting(Activity activity) {
        Log.i("config", "Start Config");
        appConfig = activity.getSharedPreferences(AppPreferences.PRE_KEY,
                Context.MODE_PRIVATE);
    }

    public Setting(Context context) {
        Log.i("config", "Start Config");
        appConfig = context.getSharedPreferences(AppPreferences.PRE_KEY,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        if (appConfig == null) {
            appConfig = context.getSharedPreferences(AppPreferences.PRE_KEY,
                    Context.MODE_PRIVATE);
        }
        return appConfig;
    }

    /**
     * The app's server setting (system property "pastelkeyboard.serverHost", see
     * com.veldaro.manager.Setting.SERVER_HOST) replaces this base too.
     */
    public static String getAPIURL(Context context) {
        // A non-null system property wins; otherwise the adloop_api_url string resource is the
        // base that DataServices appends its paths to.
        return System.getProperty("pastelkeyboard.serverHost", context.getString(R.string.adloop_api_url));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which is reported as not connected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * commit writes synchronously, unlike the counter setters below, which use apply.
     */
    public static void setFirstTime() {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putBoolean("IsFirstTimeAppLaunch", false);
        editor.commit();
    }

    public static boolean isFirstTime() {
        // Defaults to true until setFirstTime stores false.
        return appConfig.getBoolean("IsFirstTimeAppLaunch", true);
    }

    public static void resetFirstTime() {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putBoolean("IsFirstTimeAppLaunch", true);
        editor.commit();
    }

    public static void setAdLoopFirstTimePresent() {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putBoolean("IsFirstTimeAdLoopPresent", false);
        editor.commit();
    }

    public static void resetAdLoopFirstTimePresent() {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putBoolean("IsFirstTimeAdLoopPresent", true);
        editor.commit();
    }

    public static boolean isAdLoopFirstTimePresent() {
        return appConfig.getBoolean("IsFirstTimeAdLoopPresent", true);
    }

    public static int getAppLaunchCount() {
        // An untouched counter reads as 1, not 0.
        int currentCount = appConfig.getInt("AdLoopIntervalCount", 1);
        return currentCount;
    }

    /**
     * For example, a fresh install reads the default 1 and stores 2. resetLaunchCount sets any
     * chosen start value instead.
     */
    public static void countLaunch() {
        int currentCount = appConfig.getInt("AdLoopIntervalCount", 1);
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putInt("AdLoopIntervalCount", currentCount + 1);
        editor.apply();
    }

    public static void resetLaunchCount(int value) {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putInt("AdLoopIntervalCount", value);
        editor.apply();
    }

    public static int getAdUpdateTimeStamp() {
        // 0 means no update has been recorded; DataServices.updateNewAds stores the server's
        // value.
        int currentTimeStamp = appConfig.getInt("AdLoopUpdateTimeStamp", 0);
        return currentTimeStamp;
    }

    public static void setAdUpdateTimeStamp(int value) {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putInt("AdLoopUpdateTimeStamp", value);
        editor.apply();
    }

    public static int getCurrentAdOrder() {
        // Defaults to 0 until setCurrentAdOrder stores a value.
        int currentOrder = appConfig.getInt("AdLoopCurrentAdOrder", 0);
        return currentOrder;
    }

    public static void setCurrentAdOrder(int value) {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putInt("AdLoopCurrentAdOrder", value);
        editor.apply();
    }
}
