/*
 * Keeps app-wide session state in static methods over one SharedPreferences file: tokens, login
 * and guest status, launch counters, serialized user profile and event info, and the buddy-bar
 * menu arrangement. A Setting must be constructed first, because either constructor assigns the
 * static appConfig that every preference accessor reads. Server URLs are built from fixed hosts
 * that a system property can replace. userSignOut chains several of the clearing methods, and a
 * few helpers read device, network and screen data from a Context.
 */
package com.veldaro.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldaro.helper.Helper;
import com.veldaro.object.EventInfo;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.room.AppDatabase;
import com.veldaro.room.QuickTextItem;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import tgio.rncryptor.RNCryptorNative;

public class Setting {
    public static final String FLAVOR_FREE = "free";
    public static final String FLAVOR_PAID = "paid";

    private static String TAG = "Setting";
    private static String PRE_FREE_KEY = "pastelkeyboard_free_session";
    private static String PRE_KEY = "pastelkeyboard_session";
    /**
     * Shared by every static accessor and null until a constructor runs, so earlier calls throw
     * NullPointerException. getGuestLogin is the exception: it catches the error and returns true.
     */
    public static SharedPreferences appConfig;

    /**
     * Both constructors open the same private preferences file, and each new instance reassigns
     * the static field.
     */
    public Setting(Activity activity) {
        Log.i("config", "Start Config");
        appConfig = activity.getSharedPreferences(PRE_KEY, Context.MODE_PRIVATE);
    }

    public Setting(Context context) {
        appConfig = context.getSharedPreferences(PRE_KEY, Context.MODE_PRIVATE);
        Log.i("config", "Start Config");
    }

    /**
     * Returns the platform's per-device ANDROID_ID string; the Context overload below does the
     * same.
     */
    public static String getDeviceID(Activity mActivity) {
        return Settings.Secure.getString(mActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static void hideKeyboard(Activity activity) {
        // The window keeps the soft keyboard hidden whenever it gains input focus.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    public static void setToken(String token) {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putString("token", token);
        // commit writes synchronously before returning, unlike the apply used for the refresh
        // token.
        editor.commit();
    }

    /**
     * Kept under its own key beside the main token; destroyToken removes both.
     */
    public static void setLegacyToken(String token) {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putString("legacy_token", token);
        editor.commit();
    }

    public static void setRefreshToken(String refreshToken) {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putString("refreshToken", refreshToken);
        // Written with apply, so the disk write finishes in the background after this returns.
        editor.apply();
    }

    public static void setAutoLogin(String username, String password) {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putString("username", username);
        // Stored encrypted under the master key, as sign-in sends it, not as plain text.
        editor.putString("password", new String(new RNCryptorNative().encrypt(password, new StoreManager(null).getMasterKey())));
        // Marks the user as logged in; destroyLogin leaves this flag, the username and the
        // password in place.
        editor.putBoolean("isLogin", true);
        editor.commit();
    }

    public static Boolean isAlreadyLogin() {
        Boolean isLogin = appConfig.getBoolean("isLogin", false);
        return isLogin;
    }

    public static String getUsername() {
        // Returns the literal text error when no username is stored.
        String username = appConfig.getString("username", "error");
        return username;
    }

    public static String getPassword() {
        String password = appConfig.getString("password", null);
        // Decrypts with the same master key that setAutoLogin used. With nothing stored, it
        // returns error without decrypting.
        return password == null ? "error" : new RNCryptorNative().decrypt(password, new StoreManager(null).getMasterKey());
    }


    public static String getToken() {
        String token = appConfig.getString("token", null);

        if (token != null) {
            // A random UUID is 36 characters, and dropping its four hyphens leaves a 32-character
            // prefix. Each call puts a new prefix before the stored token, so repeat calls give
            // different strings. A missing token yields null.
            return UUID.randomUUID().toString().replace("-", "") + token;
        } else {
            return token;
        }
    }

    public static String getLegacyToken() {
        String legacyToken = appConfig.getString("legacy_token", null);

        if (legacyToken != null) {
            // Uses the same random 32-character prefix as getToken, here placed before the legacy
            // token.
            return UUID.randomUUID().toString().replace("-", "") + legacyToken;
        } else {
            return legacyToken;
        }
    }

    public static String getRefreshToken() {
        String refreshToken = appConfig.getString("refreshToken", null);

        if (refreshToken != null) {
            // Uses the same random 32-character prefix as getToken, here placed before the refresh
            // token.
            return UUID.randomUUID().toString().replace("-", "") + refreshToken;
        } else {
            return refreshToken;
        }
    }

    public static String getUserID() {
        // Falls back to the text user_id error when no id is stored.
        return appConfig.getString("user_id", "user_id error");
    }


    /**
     * Removes all three tokens and the user id in one edit; login details are cleared separately
     * by destroyLogin.
     */
    public static void destroyToken() {
        Log.i("Token", "TokenDestroy");
        SharedPreferences.Editor editor = appConfig.edit();
        editor.remove("token");
        editor.remove("legacy_token");
        editor.remove("refreshToken");
        editor.remove("user_id");
        editor.apply();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network gives false, and so does a network that is present but not connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        return isConnected;
    }


    public static void setFirstTime() {
        SharedPreferences.Editor editor = appConfig.edit();
        // Stores false under isSecondTime, so isFirstTime returns false from then on.
        editor.putBoolean("isSecondTime", false);
        editor.commit();
    }

    public static boolean isFirstTime() {
        // True until setFirstTime has run, because the key defaults to true.
        return appConfig.getBoolean("isSecondTime", true);
    }

    public static int getAppLaunchCount() {
        // Starts at 1 before any increment.
        return appConfig.getInt("AppLaunchCount", 1);
    }

    //plus count
    public static void addCountLaunch() {
        // Reads and then writes, so the first call stores 2 and the next stores 3.
        int count = appConfig.getInt("AppLaunchCount", 1);

        SharedPreferences.Editor editor = appConfig.edit();
        editor.putInt("AppLaunchCount", count + 1);
        editor.apply();
    }

    public static boolean isAdLoopFirstTimePresent() {
        // True until setAdLoopFirstTimePresent stores false.
        return appConfig.getBoolean("IsFirstTimeAdLoopPresent", true);
    }

    public static void setAdLoopFirstTimePresent() {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putBoolean("IsFirstTimeAdLoopPresent", false);
        editor.apply();
    }

    /**
     * Quick text is cleared on a background thread, so that clearing may still be running when
     * this method returns. The tokens, login details, guest flag and login type are reset next,
     * then the Facebook session is ended. Finally, the starter pack's id is the only pack passed
     * to the removal helper as one to keep.
     */
    public static void userSignOut(final Context context) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                //Silently clear quick text
                AppDatabase.getAppDatabase(context).quickTextDao().clearAllQuickText();
            }
        });

        /** Clear token */
        destroyToken();
        /** Clear login status */
        destroyLogin();
        /** Set guest login */
        setGuestLogin(true);
        /** Reset login type */
        setLoginType(0);
        /** Sign out facebook api */
        LoginManager.getInstance().logOut();
        /** Silently remove all non owned packs */
        List<String> packsToKeep = new ArrayList<>(0);
        packsToKeep.add(Helper.PACK_STARTER_PRODUCT_ID);
        Helper.removeNotOwnPack(context, packsToKeep, false);
    }

    /**
     * Maps the display density factor to a resource bucket name: up to 1 gives mdpi, up to 1.5
     * hdpi, up to 2 xhdpi, and anything above 2 gives xxhdpi, including values over 3. For
     * example, 2.625 falls in the up-to-3 branch and gives xxhdpi.
     */
    public static String getScreenDensity(Activity mActivity) {
        String densityName = "";
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        double density = metrics.density;
        if (density <= 1) {
            densityName = "mdpi";
        } else if (density <= 1.5) {
            densityName = "hdpi";
        } else if (density <= 2) {
            densityName = "xhdpi";
        } else if (density <= 3) {
            densityName = "xxhdpi";
        } else {
            densityName = "xxhdpi";
        }

        return densityName;
    }

    /**
     * Same mapping as the Activity overload, read from the Context's resources.
     */
    public static String getScreenDensity(Context context) {
        String densityName = "mdpi";
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double density = metrics.density;
        if (density <= 1) {
            densityName = "mdpi";
        } else if (density <= 1.5) {
            densityName = "hdpi";
        } else if (density <= 2) {
            densityName = "xhdpi";
        } else if (density <= 3) {
            densityName = "xxhdpi";
        } else {
            densityName = "xxhdpi";
        }

        return densityName;
    }

    public static void setUserProfile(UserProfile info) {
        SharedPreferences.Editor editor = appConfig.edit();
        Gson gson = new Gson();
        // Gson serializes the whole profile to one JSON string stored under a single key.
        String json = gson.toJson(info);
        editor.putString("userProfile", json);
        editor.commit();
    }

    public static UserProfile getUserProfile() {
        UserProfile result = null;
        // The text error marks an absent entry, so a missing entry and a stored literal error both
        // give null.
        String json = appConfig.getString("userProfile", "error");
        if (!json.equals("error")) {
            Gson gson = new Gson();
            // Gson fills UserProfile from the JSON by field name.
            result = gson.fromJson(json, UserProfile.class);
        }
        return result;
    }

    public static void setGCMToken(String gcmToken) {
        // Written with apply, so the write is asynchronous.
        appConfig.edit().putString("GCMToken", gcmToken).apply();
    }

    public static String getGCMToken() {
        String gcmToken = appConfig.getString("GCMToken", null);
        return gcmToken;
    }

    /**
     * The one server setting: a system property holding "scheme://host[:port]" that takes the
     * place of the hosts of every URL below and of the ad loop's base, for example the local store
     * server in stubs/ (storeserver.StoreServer.getBaseUrl()). Unset, the given hosts stay.
     */
    public static final String SERVER_HOST = "pastelkeyboard.serverHost";

    /**
     * The property is read on every call, so setting it at runtime changes the next URL built. Its
     * value replaces only the scheme and host, and each caller appends its own path.
     */
    private static String host(String givenHost) {
        return System.getProperty(SERVER_HOST, givenHost);
    }

    public static String getAPIURL() {
        return host("https://api.keyboardstore.example") + "/";
    }

    /**
     * 0 is the signed-out value, both as the default and as what userSignOut stores.
     */
    public static void setLoginType(int type) {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putInt("login_type", type);
        editor.commit();
    }

    public static int getLoginType() {
        int type = appConfig.getInt("login_type", 0);
        return type;
    }

    public static void destroyLogin() {
        Log.i("Login detail", "TokenDestroy");
        SharedPreferences.Editor editor = appConfig.edit();
        // Clears the login type and profile fields in one synchronous commit.
        editor.remove("login_type");
        editor.remove("profile_name");
        editor.remove("profile_email");
        editor.remove("userProfile");
        editor.commit();
    }

    public static void setGuestLogin(boolean isGuestLogin) {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putBoolean("guest_login", isGuestLogin);
        editor.commit();
    }

    public static boolean getGuestLogin() {
        boolean isGuestLogin = true;
        // Any failure, such as a stored non-boolean value or appConfig still being null, falls
        // back to guest mode.
        try {
            isGuestLogin = appConfig.getBoolean("guest_login", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGuestLogin;
    }

    public static void setSNSSubscriptionDetail(String SNSSubscriptionDetail) {
        SharedPreferences.Editor editor = appConfig.edit();
        editor.putString("SNSSubscriptionDetail", SNSSubscriptionDetail);
        editor.commit();
    }

    public static String getSNSSubscriptionDetail() {
        // Null when nothing is stored.
        String SNSSubscriptionDetail = appConfig.getString("SNSSubscriptionDetail", null);
        return SNSSubscriptionDetail;
    }

    public static void setEventInfo(EventInfo info) {
        SharedPreferences.Editor editor = appConfig.edit();
        Gson gson = new Gson();
        String json = gson.toJson(info);
        editor.putString("eventInfo", json);
        editor.commit();
    }

    public static EventInfo getEventInfo() {
        EventInfo result = null;
        // Uses the same error marker as getUserProfile, so an absent entry gives null.
        String json = appConfig.getString("eventInfo", "error");
        if (!json.equals("error")) {
            Gson gson = new Gson();
            result = gson.fromJson(json, EventInfo.class);
        }
        return result;
    }

    public static String getAccountAPIURL() {
        // Same host rule as getAPIURL, with the account service path appended.
        return host("https://api.keyboardstore.example") + "/store/services/acc_v2/";
    }

    public static String getPackDownloadURL() {
        // Pack downloads have their own default host, which the same system property also
        // replaces.
        return host("https://pack.keyboardstore.example") + "/ios/";
    }

    public static String getBuddyBarFullAppName(Context context, String menuName) {
        // Maps a menu key to its localized label. An unknown key returns an empty string, and a
        // null key throws NullPointerException.
        if (menuName.equals("cutefont"))
            return context.getString(R.string.app_item_cutefont);
        else if (menuName.equals("textart"))
            return context.getString(R.string.app_item_textart);
        else if (menuName.equals("quicktext"))
            return context.getString(R.string.app_item_quicktext);
        else if (menuName.equals("numberpad"))
            return context.getString(R.string.app_item_numberpad);
        else if (menuName.equals("calculator"))
            return context.getString(R.string.app_item_calculator);
        else if (menuName.equals("sticker"))
            return context.getString(R.string.app_item_sticker);
        else if (menuName.equals("photo"))
            return context.getString(R.string.app_item_photoalbum);
        else if (menuName.equals("datetime"))
            return context.getString(R.string.app_item_datetime);
        else if (menuName.equals("settings"))
            return context.getString(R.string.app_item_setting);
        else if (menuName.equals("contact"))
            return context.getString(R.string.app_item_contact);
        else if (menuName.equals("symbol"))
            return context.getString(R.string.app_item_symbol);


        return "";
    }

    private static class InsertQuickTextAsync extends AsyncTask<QuickTextItem, Void, Void> {
        /**
         * Static, so each new task replaces the context that every still-pending task reads.
         */
        private static WeakReference<Context> mActivity;

        public InsertQuickTextAsync(Context context) {
            mActivity = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(QuickTextItem... quickTextItems) {
            // Appends the item at the end: with 3 items stored, the new one gets order 4. Only the
            // first item passed is inserted.
            int count = AppDatabase.getAppDatabase(mActivity.get()).quickTextDao().getItemCount();
            quickTextItems[0].setItemOrder(count + 1);
            AppDatabase.getAppDatabase(mActivity.get()).quickTextDao().addQuickText(quickTextItems[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    public static void setDefaultQuicktext(Context context) {
    }

    /**
     * Builds a quick text entry with no shortcut and the current time as its modified date, then
     * queues it for insertion.
     */
    private static void addDefaultQuickText(Context context, String id, String title, String content) {
        QuickTextItem defaultQuickText1 = new QuickTextItem();
        defaultQuickText1.setQuickTextId(id);
        defaultQuickText1.setTitle(title);
        defaultQuickText1.setHaveShortcut(false);
        // The English locale keeps the digits and layout of the timestamp fixed whatever the
        // device language.
        defaultQuickText1.setModifiedDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        defaultQuickText1.setContent(content);
        // The insert runs on the AsyncTask executor after this method returns.
        new InsertQuickTextAsync(context).execute(defaultQuickText1);
    }

    public static void prepareBuddyBarApp(Context context) {
        // The menu is stored as a list of maps, each holding a name and a status flag, where false
        // means hidden.
        AppPreferences preferences = AppPreferences.defaultPreferences(context);
        boolean isObjectNull = preferences.isObjectNull("SettingArrangeMenubar");
        // First run: each entry of the default array becomes visible except datetime and settings.
        if (isObjectNull) {
            List<Map> defaultBuddyBarApp = new ArrayList<>();
            String[] appArr = context.getResources().getStringArray(R.array.default_buddy_bar_menu);
           for (int i = 0; i < appArr.length; i++) {
                String app = appArr[i];
                Map<String, Object> dataItem = new HashMap<>();
                dataItem.put("name", app);
                if(app.equals("datetime") || app.equals("settings")) {
                    dataItem.put("status", false);
                } else {
                    dataItem.put("status", true);
                }
                defaultBuddyBarApp.add(dataItem);
            }
            preferences.setObject("SettingArrangeMenubar",
                    defaultBuddyBarApp,
                    new TypeToken<List<Map>>(){}.getType());
        } else {
            Type type = new TypeToken<List<Map>>(){}.getType();
            // Read back with the same TypeToken that was used to save it.
            List<Map> currentBuddyBarApp = (List<Map>) preferences.getObject("SettingArrangeMenubar", type);
            String[] appArr = context.getResources().getStringArray(R.array.default_buddy_bar_menu);

            // Merges only when the counts differ: each default name missing from the stored list
            // is added as visible, calculator at index 4 and the rest at the end. Inserting at
            // index 4 needs at least four stored entries. Lists of equal size but with different
            // names are left unmerged.
            if (currentBuddyBarApp.size() != appArr.length){
                List<String> defaultBuddyBarApp = Arrays.asList(appArr);
                List<String> currentBuddyBarAppName = new ArrayList<>();
                for (Map item: currentBuddyBarApp){
                    // Names are compared as strings, so every stored entry needs a name here.
                    currentBuddyBarAppName.add(item.get("name").toString());
                }
                for (String item: defaultBuddyBarApp){
                    if(!currentBuddyBarAppName.contains(item)){
                        Map<String, Object> dataItem = new HashMap<>();
                        dataItem.put("name", item);
                        dataItem.put("status", true);
                        if(item.equals("calculator")){
                            currentBuddyBarApp.add(4, dataItem);
                        } else {
                            currentBuddyBarApp.add(dataItem);
                        }
                    }
                }
            }

            // Filter hidden item to end of list
            List<Integer> hiddenItemPosList = new ArrayList<>(0);
            for (int i = 0; i < currentBuddyBarApp.size(); i++) {
                // The cast needs a non-null boolean status in every entry.
                if (!(boolean) currentBuddyBarApp.get(i).get("status")) {
                    hiddenItemPosList.add(i);
                }
            }

            List<Map> hiddenItemList = new ArrayList<Map>(0);

            // Moves hidden entries to the end in their existing order, so visible a, hidden b,
            // visible c becomes a, c, b.
            if (hiddenItemPosList.size() > 0) {
                for (Integer item : hiddenItemPosList) {
                    hiddenItemList.add(currentBuddyBarApp.get(item));
                }
                currentBuddyBarApp.removeAll(hiddenItemList);
                currentBuddyBarApp.addAll(hiddenItemList);
            }
            // Saved back on every call, even when nothing changed.
            preferences.setObject("SettingArrangeMenubar",
                    currentBuddyBarApp,
                    type);
        }
    }

    public static String getStoreAPIV2URL() {
        // Same host rule as getAPIURL, with the version 2 store service path appended.
        return host("https://api.keyboardstore.example") + "/store/services/store_v2/";
    }

    public static String getStoreAPIV3URL() {
        // Same host rule as getAPIURL, with the version 3 store service path appended.
        return host("https://api.keyboardstore.example") + "/store/services/v3/";
    }
}
