package com.veldaro.pastelapp;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the activities whose tabs keep their own fragment stacks (MainActivity, StoreActivity):
 * FragmentBackStackNavigation pushes and pops fragments in them and asks them to retitle the toolbar.
 */
public abstract class FragmentSupportActivity extends AppCompatActivity {
    public abstract void changeToolbarTitle(int tabIndex, String title);
}
