/*
 * Routes string-keyed notifications to registered observers through one shared registry. Each key
 * maps to a single CustomObservable, created the first time addObserver is called for that key.
 * removeObserver, postNotification and deleteAllNotificationKey look the key up and do nothing
 * when no observable exists for it. The constants are the keys used by posters and listeners, and
 * the map matches them by exact string, so both sides must use the same constant.
 */
package com.veldaro.services;

import java.util.HashMap;
import java.util.Observer;

public class ObservingService {
    public static final String OBSERVING_PACK_DOWNLOAD_UPDATE_PROGRESS = "pack_download_update_progress";
    public static final String OBSERVING_PACK_START_DOWNLOAD = "pack_start_download";
    public static final String OBSERVING_PACK_DOWNLOAD_COMPLETE = "pack_download_completed";
    public static final String OBSERVING_PACK_DOWNLOAD_ERROR = "pack_download_error";
    public static final String OBSERVING_PACK_REMOVE_COMPLETED = "pack_remove_completed";
    public static final String OBSERVING_PACK_RESTORE_PURCHASE_COMPLETED = "restore_purchased_completed";

    public static final String OBSERVING_BROWSE_PACK = "observingBrowsePack";
    public static final String OBSERVING_SHOULD_SHOW_STORE = "should_show_store";

    public static final String OBSERVING_GET_PACK_LIST = "get_pack_list";
    public static final String OBSERVING_UPDATE_TAB_BAR_BADGE = "update_tab_bar_badge";
    public static final String OBSERVING_CHECK_OUT_MORE_THEME = "check_out_more_theme";

    public static final String OBSERVING_RELOAD_STORE = "observing_reload_store";
    public static final String OBSERVING_SUBSCRIPTION_STATUS_CHANGE = "subscription_status_change";
    public static final String OBSERVING_DOWNLOADED_UPDATE_PACK = "observing_downloaded_update_pack";
    public static final String OBSERVING_VALIDATE_SUBSCRIPTION = "validate_subscription";
    public static final String OBSERVING_PURCHASE_SUBSCRIPTION_SUCCESS = "purchase_subscription_success";
    public static final String OBSERVING_QUERY_AUTO_CORRECT_COMPLETE = "query_auto_correct_completed";
    public static final String OBSERVING_GET_PRODUCT_PRICE_COMPLETE = "OBSERVING_GET_PRODUCT_PRICE_COMPLETE";
    public static final String OBSERVING_GET_FEATURE_BANNER_COMPLETE = "OBSERVING_GET_FEATURE_BANNER_COMPLETE";
    public static final String OBSERVING_LOGIN_SUCCESS = "OBSERVING_LOGIN_SUCCESS";
    public static final String OBSERVING_SIGN_OUT_SUCCESS = "OBSERVING_SIGN_OUT_SUCCESS";

    public static final String OBSERVING_RESTORE_PURCHASE = "observing_restore_purchase";
    public static final String OBSERVING_RELOAD_DATA_AFTER_LOGIN_SUCCESS = "observing_reload_data_after_login";

    public static final String OBSERVING_AUTO_ADD_QUICK_TEXT = "OBSERVING_AUTO_ADD_QUICK_TEXT";
    public static final String OBSERVING_UPDATE_QUICK_ADD_TEXT = "OBSERVING_UPDATE_QUICK_ADD_TEXT";
    public static final String OBSERVING_UPDATE_FAVORITE_DATA = "OBSERVING_UPDATE_FAVORITE_DATA";

    /**
     * Created on the first defaultService() call; the private constructor means every caller
     * shares this one instance and its map.
     */
    private static ObservingService defaultService;

    /**
     * One observable per key. Entries are added by addObserver and never removed here, so a key
     * stays present after its observers are cleared.
     */
    HashMap<String, CustomObservable> observables = new HashMap<String, CustomObservable>();

    private ObservingService() {

    }


    /**
     * Creates the instance only on the first call and returns that same object on every later
     * call.
     */
    public static ObservingService defaultService() {
        if (defaultService == null) {
            defaultService = new ObservingService();
        }
        return defaultService;
    }


    /**
     * Registering on a key with no entry creates its observable first, so isNotificationKeyExists
     * returns true for that key from then on.
     */
    public void addObserver(String key, Observer observer) {

        CustomObservable customObservable = observables.get(key);

        if (customObservable == null) {
            customObservable = new CustomObservable();
            observables.put(key, customObservable);
        }

        customObservable.addObserver(observer);

    }

    /**
     * A key that was never registered is a no-op.
     */
    public void removeObserver(String key, Observer observer) {

        CustomObservable customObservable = observables.get(key);

        if (customObservable != null) {
            customObservable.deleteObserver(observer);
        }

    }

    /**
     * A post to a key nobody registered on is dropped without error; otherwise the object is
     * handed to that key's observable as the notification argument.
     */
    public void postNotification(String key, Object object) {

        CustomObservable customObservable = observables.get(key);

        if (customObservable != null) {
            customObservable.notifyObservers(object);
        }
    }


    /**
     * True once any observer has been added under the key, even if every observer was later
     * removed, because map entries stay.
     */
    public boolean isNotificationKeyExists(String key) {
        CustomObservable customObservable = observables.get(key);
        return customObservable != null;
    }

    /**
     * Drops every observer for the key but keeps the map entry, so later posts to it reach no one
     * and isNotificationKeyExists still returns true.
     */
    public void deleteAllNotificationKey(String key) {
        if (isNotificationKeyExists(key)) {
            CustomObservable customObservable = observables.get(key);
            customObservable.deleteObservers();
        }
    }
}
