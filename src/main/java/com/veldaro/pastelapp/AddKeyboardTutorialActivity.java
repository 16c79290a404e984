package com.veldaro.pastelapp;

import android.os.Bundle;

import com.veldaro.fragment.TutorialPageFragment;

/**
 * The tutorial pages in add-keyboard mode: the pages finish this activity once the keyboard is
 * enabled and chosen as default.
 */
public class AddKeyboardTutorialActivity extends TutorialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TutorialActivity.onCreate reads the mode from the intent.
        getIntent().putExtra(EXTRA_TUTORIAL_MODE, TutorialPageFragment.MODE_ADD_KEYBOARD);
        super.onCreate(savedInstanceState);
    }
}
