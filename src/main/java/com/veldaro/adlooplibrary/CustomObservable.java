/*
 * Delivers every notifyObservers call by first setting Observable's changed flag.
 */
package com.veldaro.adlooplibrary;

import java.util.Observable;

public class CustomObservable extends Observable {
    @Override
    public void notifyObservers(Object data) {
        this.setChanged();
        super.notifyObservers(data);
    }
}
