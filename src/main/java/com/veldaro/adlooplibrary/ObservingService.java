/*
 * Keeps one process-wide registry that maps notification names to CustomObservable channels, so
 * code can signal ad events by name. addObserver creates a channel the first time a name is used.
 * removeObserver and postNotification do nothing for names never registered, so a post made before
 * any observer is added is dropped.
 */
package com.veldaro.adlooplibrary;

import java.util.HashMap;
import java.util.Observer;

public class ObservingService {
    /**
     * Package-private, with one channel per name. Entries are never removed, even when their last
     * observer leaves.
     */
    HashMap<String, CustomObservable> observables = new HashMap<>();
    private static ObservingService defaultService;

//    ads
    public static final String OBSERVING_AD_CLICKED = "observingAdLoopClicked";
    public static final String OBSERVING_NOT_ACCEPT_AD_CLICKED = "observingNotAcceptAdClicked";
    public static final String OBSERVING_BUTTON_CLOSE_AD_CLICK = "observingButtonCloseAdLoopClicked";

    private ObservingService() {

    }

    public static ObservingService defaultService() {
        if (defaultService == null) {
            defaultService = new ObservingService();
        }
        return defaultService;
    }

    public void addObserver(String name, Observer ob) {
        CustomObservable observable = observables.get(name);
        if (observable == null) {
            observable = new CustomObservable();
            observables.put(name, observable);
        }
        observable.addObserver(ob);
    }

    public void removeObserver(String name, Observer ob) {
        CustomObservable observable = observables.get(name);
        if (observable != null) {
            observable.deleteObserver(ob);
        }
    }

    public void postNotification(String name, Object param) {
        CustomObservable observable = observables.get(name);
        if (observable != null) {
            observable.notifyObservers(param);
        }
    }
}
