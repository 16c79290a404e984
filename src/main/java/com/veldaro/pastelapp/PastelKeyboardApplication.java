/*
 * Registers the application object as a process-lifecycle observer. When the process is created,
 * it loads settings, opens the billing client tagged "billingClientApp" and runs the version
 * check, and it releases that client when the process is destroyed. checkApplicationUpdate
 * compares the version saved in preferences with the installed package's versionName and takes one
 * of three paths. A first launch copies bundled assets and the emoji databases. A changed version
 * resets the menu bar, refreshes favorite themes, reinstalls the emoji databases and may restore
 * migrated purchases. An unchanged version refreshes profile data or handles pending pack
 * restores. Every billing call in the class uses the same tag string, so create and destroy pair
 * up.
 */
package com.veldaro.pastelapp;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.reflect.TypeToken;
import com.veldaro.helper.Helper;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.BillingManager;
import com.veldaro.manager.EmojiSuggestionManager;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.pastelkeyboard.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PastelKeyboardApplication extends Application implements LifecycleObserver {

    @Override
    public void onCreate() {
        super.onCreate();
        // Observing ProcessLifecycleOwner ties the annotated methods below to the whole process
        // rather than to one activity, so ON_CREATE is delivered once per process.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onAppCreated() {
        // Setting is constructed only while its static appConfig is null, and this happens before
        // checkApplicationUpdate reads Setting.isFirstTime and getGuestLogin.
        if (Setting.appConfig == null) new Setting(this);
        // The client must exist before checkApplicationUpdate runs, because the restore and
        // profile calls there pass the same "billingClientApp" tag.
        BillingManager.getInstance().createBillingClient(this,"billingClientApp");
        Log.d("Application","App in created");


        // check app update
        checkApplicationUpdate();

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackgrounded() {
        Log.d("Application","App in background");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        Log.d("Application","App in foreground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onAppPause() {
        Log.d("Application","App in pause");
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onAppResume() {
        Log.d("Application","App in resume");
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onAppDestroy() {
        Log.d("Application","App is Destroy");
        // Releases the client opened in onAppCreated, using the same tag.
        BillingManager.getInstance().destroy("billingClientApp");
    }

    /**
     * If getPackageInfo throws NameNotFoundException, the exception is printed and none of the
     * three branches runs, because the lookup comes before every write.
     */
    public void checkApplicationUpdate(){
        try {
            AppPreferences appPreferences = AppPreferences.defaultPreferences(getApplicationContext());
            // "1.0.0" is used only when the key has never been written; the first-launch branch
            // writes it right away.
            String currentAppVersionFromPreference = appPreferences.getString("KeyCurrentAppVersion", "1.0.0");
            String currentAppVersionFromGradle = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            boolean isFirstTimeOpenApp = Setting.isFirstTime();

            if (!isFirstTimeOpenApp){
                // Any string difference counts as a new version, including a downgrade; no
                // ordering is checked here.
                if ( !currentAppVersionFromPreference.equals(currentAppVersionFromGradle)){
                    // it's first time for this new version
                    appPreferences.setString("KeyCurrentAppVersion", currentAppVersionFromGradle);

                    // reset the menu bar arrangement to the default menu
                    List<Map> arrangeBuddy = new ArrayList<>();
                    // Rebuilds the menu bar arrangement from the resource array as a list of
                    // {name, status} maps, replacing whatever arrangement the user had saved.
                    String[] defaultBuddyBar = getResources().getStringArray(R.array.default_buddy_bar_menu);
                    for (int i=0; i < defaultBuddyBar.length; i++){
                        String defaultBuddyBarItem = defaultBuddyBar[i];
                        Map<String,Object> buddy = new HashMap<>();
                        buddy.put("name",defaultBuddyBarItem);
                        // For example, an entry "datetime" becomes {name: datetime, status:
                        // false}, while any entry other than datetime or settings gets status
                        // true.
                        if (defaultBuddyBarItem.equals("datetime") || defaultBuddyBarItem.equals("settings")) {
                            buddy.put("status",false);
                        }else{
                            buddy.put("status",true);
                        }
                        arrangeBuddy.add(buddy);
                    }
                    // The TypeToken keeps the List<Map> generic type for serialization, so readers
                    // of "SettingArrangeMenubar" must deserialize with the same type.
                    Type type = new TypeToken<List<Map>>(){}.getType();
                    appPreferences.setObject("SettingArrangeMenubar",arrangeBuddy,type);

                    // refresh favorite themes for the current version
                    Helper.refreshAllFavoriteTheme(this);

                    setupEmojiSuggestDatabase();

                    // restore previously bought packs when upgrading from version 1.3.3 or older
                    if (!Setting.getGuestLogin()) {
                        // This path runs only when Helper.isVersionAGreaterThanB reports that the
                        // stored version is not greater than "1.3.3".
                        if (!Helper.isVersionAGreaterThanB(currentAppVersionFromPreference, "1.3.3")){
                            // For logged-in users, the restore starts only after
                            // generateMigrateToken succeeds. Both restore callbacks and onError
                            // are empty, so this path leaves the billing client open until
                            // ON_DESTROY.
                            StoreManager.getInstance(this).generateMigrateToken(new StoreManager.APIManagerListener() {
                                @Override
                                public void onResult(Object object) {
                                    // start restoring previously purchased packs
                                    BillingManager.getInstance().restorePurchasedMigratePaidVersion(PastelKeyboardApplication.this, new BillingManager.RestorePurchaseListener() {
                                        @Override
                                        public void restorePurchaseCompleted(List<String> productId) {
                                        }

                                        @Override
                                        public void restorePurchaseError(String errorMessage) {
                                        }
                                    },"billingClientApp");
                                }

                                @Override
                                public void onError(APIError apiError) {

                                }
                            });
                        }
                    }else{
                        // for guest login
                        if (!Helper.isVersionAGreaterThanB(currentAppVersionFromPreference, "1.3.3")) {
                            // The KeyAlreadyMigrateInAppPurchase flag limits this guest migration
                            // to one trigger. The KeyShouldRestorePurchaseMigrateInappPurchase
                            // flag set here makes later launches with an unchanged version call
                            // restorePurchaseForMigratePack, and nothing in this class sets it
                            // back to false.
                            if (!AppPreferences.defaultPreferences(this).getBoolean("KeyAlreadyMigrateInAppPurchase",false)){
                                AppPreferences.defaultPreferences(this).setBoolean("KeyAlreadyMigrateInAppPurchase",true);
                                AppPreferences.defaultPreferences(this).setBoolean("KeyShouldRestorePurchaseMigrateInappPurchase",true);
                                restorePurchaseForMigratePack();
                            }
                        }
                    }
                }else{
                    if (!Setting.getGuestLogin()) {
                        // For a logged-in user with an unchanged version, profile data is fetched
                        // through StoreManager on the shared billing tag.
                        StoreManager.getInstance(this).getProfileData(this, "[]", "billingClientApp", null);
                    }else{
                        boolean isNeedRestoreMigratePackage = AppPreferences.defaultPreferences(this).getBoolean("KeyShouldRestorePurchaseMigrateInappPurchase",false);
                        if (isNeedRestoreMigratePackage){
                            restorePurchaseForMigratePack();
                        }else{
                            // remove packs the user doesn't own
                            checkForRemoveNotOwnPack();
                        }
                    }
                }
            }else{
                // it's first time start
                // update key in storage
                appPreferences.setString("KeyCurrentAppVersion", currentAppVersionFromGradle);
                // On first launch the version key is stored first, then bundled assets and
                // autocorrect assets are copied and the emoji databases are installed.
                // setFirstTime runs last, so the next launch takes the other branch. The menu bar
                // reset and purchase migration do not run on this path.
                Helper.copyBundleAssetToStorage(this);
                Helper.copyAutoCorrectBundleAssetsToStorage(this);
                setupEmojiSuggestDatabase();
                Setting.setFirstTime();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the "billingClientApp" client whether the restore succeeds or fails, so later
     * billing calls in this process with that tag run after it has been destroyed.
     */
    private void restorePurchaseForMigratePack(){
        BillingManager.getInstance().restorePurchasedMigratePaidVersion(this, new BillingManager.RestorePurchaseListener() {
            @Override
            public void restorePurchaseCompleted(List<String> purchasedProductId) {
                // destroy client
                BillingManager.getInstance().destroy("billingClientApp");
            }

            @Override
            public void restorePurchaseError(String errorMessage) {
                // destroy client
                BillingManager.getInstance().destroy("billingClientApp");
            }
        },"billingClientApp");
    }

    private void checkForRemoveNotOwnPack(){
        // Only the starter pack is listed in packsToKeep; the list is passed with the flag true.
        List<String> packsToKeep = new ArrayList<>(0);
        packsToKeep.add(Helper.PACK_STARTER_PRODUCT_ID);
        Helper.removeNotOwnPack(this.getApplicationContext(),packsToKeep,true);
    }

    /**
     * Copies both emoji suggestion database files through EmojiSuggestionManager. It is called on
     * first launch and on every version change.
     */
    private void setupEmojiSuggestDatabase(){
        EmojiSuggestionManager emojiSuggestionManager = new EmojiSuggestionManager(this);
        emojiSuggestionManager.copyAttachedDatabase("sg_emo.db");
        emojiSuggestionManager.copyAttachedDatabase("sg_emo_th.db");
    }
}
