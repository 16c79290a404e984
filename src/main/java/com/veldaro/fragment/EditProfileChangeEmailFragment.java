/*
 * Lets the user edit the profile email and save it from the options menu. Saving sends the text to
 * StoreManager.changeProfileData behind a loading popup. Only on success is the cached UserProfile
 * in Setting updated and the screen popped off the back stack; an error keeps the screen open and
 * shows the server's message in a dialog.
 */
package com.veldaro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.veldaro.component.PopupLoading;
import com.veldaro.helper.Utils;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.MainFragmentBackStackNavigation;

public class EditProfileChangeEmailFragment extends Fragment {

    private EditText emailEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_edit_email, container, false);
        setHasOptionsMenu(true);
        bindView(v);
        return v;
    }

    private void bindView(View v) {
        emailEditText = v.findViewById(R.id.edittext_profile_email);
        // Prefills the field with the email cached in Setting, so nothing is fetched to show the
        // current value.
        emailEditText.setText(Setting.getUserProfile().getEmail());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The save item starts the request but still falls through to the superclass, whose result
        // is returned.
        if (id == R.id.menu_save) {
            changeEmail();
        }

        return super.onOptionsItemSelected(item);
    }

    private void closeFragment() {
        MainFragmentBackStackNavigation mainFragmentBackStackNavigation = MainFragmentBackStackNavigation.getInstance();

        int count;
        // The pop count follows the same guest-or-inactive-subscription rule, 4 versus 3, that
        // EditProfileEmailFragment uses when it pushes this screen, so the two must change
        // together.
        if (Setting.getGuestLogin() || !Setting.getUserProfile().isUserSubscriptionActive()) {
            count = 4;
        }
        else {
            count = 3;
        }

        mainFragmentBackStackNavigation.popFragmentTagStack(getActivity(), count);
    }

    private void changeEmail() {
        StoreManager storeManager = StoreManager.getInstance(getContext());
        final PopupLoading popupLoading = new PopupLoading(getContext());
        popupLoading.showPopup();
        // The field code "4" is sent alongside the new value; the display-name screen calls the
        // same method with "2".
        storeManager.changeProfileData(emailEditText.getText().toString(), "4", new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object object) {
                popupLoading.dismiss();
                UserProfile userProfile = Setting.getUserProfile();
                // The text is read again when the reply arrives, not captured when the request was
                // sent.
                userProfile.setEmail(emailEditText.getText().toString());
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
