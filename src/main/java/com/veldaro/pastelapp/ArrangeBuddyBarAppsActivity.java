/*
 * Sets the toolbar as the action bar with its title, then puts the fragment into the container
 * once.
 */
package com.veldaro.pastelapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.veldaro.fragment.ArrangeBuddyBarAppsFragment;
import com.veldaro.pastelkeyboard.R;

/**
 * Hosts ArrangeBuddyBarAppsFragment. Opened from the buddy-bar settings and from the keyboard's
 * "more" mini app.
 */
public class ArrangeBuddyBarAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_buddy_bar_apps);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.toolbar_arrange_apps_title));

        // Adds the fragment only on a fresh start. After a recreation the fragment manager
        // restores the one already in the container, and adding another would stack a second copy
        // over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment_container, new ArrangeBuddyBarAppsFragment())
                    .commit();
        }
    }
}
