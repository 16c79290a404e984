// Stand-in for com.android.inputmethodcommon.InputMethodSettingsFragment (the Android input
// method sample's helper, never published to a registry). A PreferenceFragment whose screen
// starts with a category holding one preference; tapping it opens the system settings page where
// the user enables this input method's subtypes (languages). Subclasses add their own
// preferences after it.
package com.android.inputmethodcommon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

public abstract class InputMethodSettingsFragment extends PreferenceFragment {

    private PreferenceCategory mCategory;
    private Preference mSubtypeEnabler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getActivity();
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(context);
        setPreferenceScreen(root);
        mCategory = new PreferenceCategory(context);
        root.addPreference(mCategory);
        mSubtypeEnabler = new Preference(context);
        mSubtypeEnabler.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
                String imeId = inputMethodId(context);
                if (imeId != null) {
                    intent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, imeId);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            }
        });
        mCategory.addPreference(mSubtypeEnabler);
    }

    public void setInputMethodSettingsCategoryTitle(int resId) {
        mCategory.setTitle(resId);
    }

    public void setSubtypeEnablerTitle(int resId) {
        mSubtypeEnabler.setTitle(resId);
    }

    // the id of this package's input method, as the system knows it
    private static String inputMethodId(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) {
                return info.getId();
            }
        }
        return null;
    }
}
