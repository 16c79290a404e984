/*
 * Edits the profile display name with a live character counter and saves it from the options menu.
 * onCreateView binds the views and fills the field and counter from the cached UserProfile. Only
 * then does it add the TextWatcher, so the initial setText does not go through the watcher. Saving
 * follows the same flow as the email screen: changeProfileData runs behind a loading popup. On
 * success the cached profile is updated and the back stack popped; on failure an error dialog is
 * shown.
 */
package com.veldaro.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veldaro.component.PopupLoading;
import com.veldaro.helper.Utils;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.MainFragmentBackStackNavigation;

public class EditProfileDisplayNameFragment extends Fragment {

    private TextView textWordLimit;
    private EditText editTextChangeName;

    /**
     * Limit shown in the counter, set in setViewValue; building the "n/20" text is its only use in
     * this code.
     */
    private int maxWord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_edit_display_name, container, false);
        setHasOptionsMenu(true);
        bindView(v);
        setViewValue();
        setEditTextChangeNameListener();
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_save) {
            updateDisplayName();
            // Returning true marks the save item as handled, so the superclass is not consulted
            // for it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void bindView(View view) {
        textWordLimit = view.findViewById(R.id.textview_word_limit);
        editTextChangeName = view.findViewById(R.id.edittext_change_name);
    }

    private void setViewValue() {
        editTextChangeName.setText(Setting.getUserProfile().getDisplayName());

        maxWord = 20;

        // The count is in characters: a cached name "abcd" shows "4/20".
        String setText = String.valueOf(editTextChangeName.length()) + "/" + String.valueOf(maxWord);
        textWordLimit.setText(setText);
    }

    private void setEditTextChangeNameListener() {
        editTextChangeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed after every edit from the new text length, so the counter stays in
                // step with typing, pasting and deletion.
                String setText = String.valueOf(editable.length()) + "/" + String.valueOf(maxWord);
                textWordLimit.setText(setText);
            }
        });
    }

    private void closeFragment() {
        MainFragmentBackStackNavigation mainFragmentBackStackNavigation = MainFragmentBackStackNavigation.getInstance();

        int count;
        // Same 4-or-3 pop rule as the email screens, keyed on guest login or an inactive
        // subscription.
        if (Setting.getGuestLogin() || !Setting.getUserProfile().isUserSubscriptionActive()) {
            count = 4;
        }
        else {
            count = 3;
        }

        mainFragmentBackStackNavigation.popFragmentTagStack(getActivity(), count);
    }

    private void updateDisplayName() {
        StoreManager storeManager = StoreManager.getInstance(getContext());
        final PopupLoading popupLoading = new PopupLoading(getContext());
        popupLoading.showPopup();
        // Sends the field code "2" with the new name; the email screen uses "4" with the same
        // method.
        storeManager.changeProfileData(editTextChangeName.getText().toString(), "2", new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object object) {
                popupLoading.dismiss();
                UserProfile userProfile = Setting.getUserProfile();
                // The cached profile changes only after the server reports success.
                userProfile.setDisplayName(editTextChangeName.getText().toString());
                Setting.setUserProfile(userProfile);
                closeFragment();
            }

            @Override
            public void onError(APIError error) {
                popupLoading.dismiss();
                Utils.showDialog(getContext(), error.getErrorTitle(), error.getErrorDescription(), error.getErrorButtonTitle());
            }
        });
    }
}
