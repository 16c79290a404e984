/*
 * Lazily creates one shared navigation instance; the private constructor forces every caller
 * through getInstance.
 */
package com.veldaro.services;

public class MainFragmentBackStackNavigation extends FragmentBackStackNavigation {
    private static MainFragmentBackStackNavigation INSTANCE = null;

    private MainFragmentBackStackNavigation(){}

    public static MainFragmentBackStackNavigation getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new MainFragmentBackStackNavigation();
        }

        return INSTANCE;
    }
}
