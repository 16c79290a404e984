/*
 * Edits the profile biography. The field starts with the cached biography, a label keeps an
 * "n/100" count current, and the save menu item sends the text to the store manager. On success
 * the cached UserProfile is updated and back-stack entries are popped; on failure the API error is
 * shown in a dialog and the screen stays open.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veldaro.component.PopupLoading;
import com.veldaro.helper.Utils;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.MainFragmentBackStackNavigation;

public class EditProfileStatusFragment extends Fragment {

    private TextView limitText;
    private EditText statusEditText;
    private int maxWord;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_edit_status, container, false);
        // Without this call onCreateOptionsMenu is never called, and the save item would not
        // appear.
        setHasOptionsMenu(true);
        bindView(v);
        setViewValue();
        setEditTextChangeListener();
        return v;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if(item.getItemId() == R.id.menu_save)
        {
            updateStatus();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindView(View v)
    {
        limitText = v.findViewById(R.id.textview_word_limit);
        statusEditText = v.findViewById(R.id.edittext_profile_status);

        // Only the denominator of the counter label; the count itself is characters, and this
        // class does nothing with the limit except display it.
        maxWord = 100;
    }

    private void setViewValue() {

        String status =Setting.getUserProfile().getBiography();
        statusEditText.setText(status);


        // The label is set once from the loaded text, e.g. a biography "Hello" shows "5/100",
        // before the watcher takes over.
        String viewText = statusEditText.length() + "/" + maxWord;
        limitText.setText(viewText);
    }

    private void setEditTextChangeListener() {
        statusEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, including pastes and deletions, from the full
                // current length.
                String viewText = s.length() + "/" + maxWord;
                limitText.setText(viewText);
            }
        });
    }

    private void closeFragment(){
        int backStackCount;
        MainFragmentBackStackNavigation backStackNavigation = MainFragmentBackStackNavigation.getInstance();

        // Guests and users without an active subscription have one more screen to unwind: 4
        // entries are popped for them, 3 for everyone else.
        if(Setting.getGuestLogin() || !Setting.getUserProfile().isUserSubscriptionActive())
            backStackCount = 4;
        else backStackCount = 3;

        backStackNavigation.popFragmentTagStack(getActivity(), backStackCount);
    }

    private void updateStatus() {

        StoreManager manager = StoreManager.getInstance(getContext());
        final PopupLoading popupLoading = new PopupLoading(getContext());
        // The loading popup is dismissed in both callbacks, so it stays up for the whole request.
        popupLoading.showPopup();

        // The text is read here for the request and read again in onResult for the local copy, so
        // both use whatever the field holds at each moment.
        manager.changeProfileData(statusEditText.getText().toString(), "1", new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object object) {
                popupLoading.dismiss();

                // Read, change, write back: only the biography changes, and the profile's other
                // fields are kept.
                UserProfile userProfile = Setting.getUserProfile();
                userProfile.setBiography(statusEditText.getText().toString());

                Setting.setUserProfile(userProfile);
                closeFragment();
            }

            @Override
            public void onError(APIError error) {
                popupLoading.dismiss();
                Utils.showDialog(getContext(),  error.getErrorTitle(),  error.getErrorDescription(), error.getErrorButtonTitle());
            }
        });
    }
}
