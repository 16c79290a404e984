package com.veldaro.pastelapp;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import java.lang.reflect.Field;

/**
 * The app's Application as the Android host starts it: the host creates the content providers that the
 * manifest declares (ProcessLifecycleOwner's, Firebase's, the FileProvider …) before Application.onCreate,
 * and Robolectric doesn't; and a device always has a default keyboard (the system's own, until the user
 * picks this one). Each start is a new process to the app: the singletons it keeps in static fields
 * start empty, as they do on a device (Robolectric keeps statics between tests). Named in
 * robolectric.properties, so every test and the start run get it.
 */
public class HostedPastelKeyboardApplication extends PastelKeyboardApplication {
    private static final String[][] PROCESS_SINGLETONS = {
            {"com.veldaro.manager.Setting", "appConfig"},
            {"com.veldaro.adlooplibrary.Setting", "appConfig"},
            {"com.veldaro.manager.StoreManager", "mInstance"},
            {"com.veldaro.manager.BillingManager", "mInstance"},
            {"com.veldaro.manager.AppPreferences", "defaultService"},
            {"com.veldaro.adlooplibrary.AppPreferences", "defaultService"},
            {"com.veldaro.manager.KeyboardSubscriptionLog", "mInstance"},
            {"com.veldaro.manager.KeyboardSubscriptionLog", "databaseKeyboardUsageLog"},
            {"com.veldaro.manager.PackDownloadQueueManager", "mInstance"},
            {"com.veldaro.manager.UnicodeFontManger", "INSTANCE"},
            {"com.veldaro.room.AppDatabase", "INSTANCE"},
            {"com.veldaro.room.AppDatabase", "EMO_EN_INSTANCE"},
            {"com.veldaro.room.AppDatabase", "EMO_TH_INSTANCE"},
            {"com.veldaro.services.ObservingService", "defaultService"},
            {"com.veldaro.adlooplibrary.ObservingService", "defaultService"},
            {"com.veldaro.services.APIRequestSingleton", "mInstance"},
            {"com.veldaro.adlooplibrary.APIRequestSingleton", "mInstance"},
            {"com.veldaro.services.MainFragmentBackStackNavigation", "INSTANCE"},
            {"com.veldaro.services.StoreFragmentBackStackNavigation", "INSTANCE"},
            {"com.veldaro.services.FragmentBackStackNavigation", "INSTANCE"},
            {"com.facebook.login.LoginManager", "sInstance"},
            {"com.facebook.AccessToken", "sCurrent"},
    };

    @Override
    public void onCreate() {
        for (String[] singleton : PROCESS_SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No static " + singleton[1] + " in " + singleton[0], e);
            }
        }
        // FileProvider keeps each authority's folders (the last test's data dir) in a static map
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
        Settings.Secure.putString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo info : providers) {
                    ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                    provider.attachInfo(this, info);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("A provider of the manifest can't be created", e);
        }
        super.onCreate();
    }
}
