/*
 * Shows the input method settings screen opened straight on the Settings fragment.
 */
package com.veldaro.pastelkeyboard;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.android.inputmethodcommon.InputMethodSettingsFragment;

/**
 * Displays the IME preferences inside the input method setting.
 */
public class ImePreferences extends PreferenceActivity {


    @Override
    public Intent getIntent() {
        // Copies the launching intent and adds extras so that PreferenceActivity shows the
        // Settings fragment alone, with no header list.
        final Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT, Settings.class.getName());
        modIntent.putExtra(EXTRA_NO_HEADERS, true);
        return modIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_name);
    }
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // PreferenceActivity instantiates only the fragments this method accepts, so only the
        // Settings class named in getIntent passes.
        return Settings.class.getName().equals(fragmentName);
    }

    /**
     * The preference fragment implementation
     */
    public static class Settings extends InputMethodSettingsFragment {


        @Override
        public void onCreate(Bundle icicle) {
            super.onCreate(icicle);
            // Sets the titles of the inherited language category and subtype picker, then adds the
            // entries from ime_preferences.
            setInputMethodSettingsCategoryTitle(R.string.language_selection_title);
            setSubtypeEnablerTitle(R.string.select_language);
            addPreferencesFromResource(R.xml.ime_preferences);
        }
    }

}
