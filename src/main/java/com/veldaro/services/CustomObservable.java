/*
 * Observable that notifies its observers on every call.
 */
package com.veldaro.services;

import java.util.Observable;

public class CustomObservable extends Observable {

    @Override
    public void notifyObservers(Object data) {
        // Without this, the inherited call skips the observers.
        setChanged();
        super.notifyObservers(data);
    }
}
