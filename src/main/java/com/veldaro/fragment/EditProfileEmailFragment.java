/*
 * Shows the cached profile email, asks the server whether it is verified, and offers a button that
 * opens EditProfileChangeEmailFragment. onCreateView starts the verification request before
 * filling in the email. When the reply arrives, the progress bar is hidden and setVerifyText shows
 * either the verified layout or the not-verified layout with a resend link. Resending and the
 * verification check both report server errors in a dialog, and a successful resend also shows the
 * server's own message.
 */
package com.veldaro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veldaro.component.PopupLoading;
import com.veldaro.helper.Utils;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.MainFragmentBackStackNavigation;

import org.json.JSONObject;

public class EditProfileEmailFragment extends Fragment {

    /**
     * Tag under which the change-email screen is pushed onto the back stack.
     */
    public static final String TAG_FRAGMENT_CHANGE_PROFILE_EMAIL = "setting_change_profile_email";

    private TextView emailText;
    private LinearLayout layoutVerify;
    private LinearLayout layoutNotVerify;
    private TextView resendVerify;
    private Button changeEmailButton;
    private ProgressBar progressbar;

    /**
     * Stays false unless the server reply carries a boolean "verified" field, so a malformed reply
     * shows the not-verified layout.
     */
    private boolean isEmailVerify = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_detail, container, false);
        bindView(v);

        // The request is asynchronous, so setViewValue runs at once and the verification layouts
        // change later from the callback.
        checkIsEmailVerified();

        setViewValue();

        return v;
    }

    private void bindView(View v) {
        emailText = v.findViewById(R.id.text_email);
        layoutVerify = v.findViewById(R.id.layout_verified);
        layoutNotVerify = v.findViewById(R.id.layout_not_verified);
        resendVerify = v.findViewById(R.id.textview_resend_verify);
        changeEmailButton = v.findViewById(R.id.button_change_email);
        progressbar = v.findViewById(R.id.progressbar_email_verify);
    }

    private void setViewValue() {
        emailText.setText(Setting.getUserProfile().getEmail());
        changeEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeEmail();
            }
        });
    }

    private void setVerifyText(boolean isVerify) {
        if (isVerify) {
            layoutVerify.setVisibility(View.VISIBLE);
            layoutNotVerify.setVisibility(View.GONE);
        }
        else {
            layoutVerify.setVisibility(View.GONE);
            layoutNotVerify.setVisibility(View.VISIBLE);
            // The resend click listener is attached only on the not-verified branch; on the
            // verified branch it is never set.
            resendVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resendVerifyEmail();
                }
            });
        }
    }

    private void resendVerifyEmail() {
        StoreManager storeManager = StoreManager.getInstance(getContext());
        final PopupLoading popupLoading = new PopupLoading(getContext());
        popupLoading.showPopup();
        storeManager.resendEmailVerify(new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object object) {
                popupLoading.dismiss();
                JSONObject json = (JSONObject) object;
                try {
                    JSONObject messageJSON = json.getJSONObject("message");
                    // Expects a "message" object holding "title", "message" and "button" strings;
                    // if any is missing the exception is printed and no dialog appears.
                    Utils.showDialog(getContext(), messageJSON.getString("title"), messageJSON.getString("message"), messageJSON.getString("button"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIError error) {
                popupLoading.dismiss();
                Utils.showDialog(getContext(), error.getErrorTitle(), error.getErrorDescription(), error.getErrorButtonTitle());
            }
        });
    }

    private void checkIsEmailVerified() {
        StoreManager storeManager = StoreManager.getInstance(getContext());
        storeManager.getIsEmailVerify(new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object object) {
                // Hidden on both result and error, so the spinner is gone once the request
                // finishes either way.
                progressbar.setVisibility(View.GONE);
                JSONObject json = (JSONObject) object;
                try {
                    isEmailVerify = json.getBoolean("verified");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setVerifyText(isEmailVerify);
            }

            @Override
            public void onError(APIError error) {
                // On error neither layout is switched, so both keep the visibility set in the
                // layout file.
                progressbar.setVisibility(View.GONE);
                Utils.showDialog(getContext(), error.getErrorTitle(), error.getErrorDescription(), error.getErrorButtonTitle());
            }
        });
    }

    private void changeEmail() {
        final EditProfileChangeEmailFragment editProfileChangeEmailFragment = new EditProfileChangeEmailFragment();

        MainFragmentBackStackNavigation mainFragmentBackStackNavigation = MainFragmentBackStackNavigation.getInstance();

        int count;
        // The count passed with the push uses the same rule, 4 for guests or users without an
        // active subscription and 3 otherwise, that EditProfileChangeEmailFragment uses to pop
        // itself after saving.
        if (Setting.getGuestLogin() || !Setting.getUserProfile().isUserSubscriptionActive()) {
            count = 4;
        }
        else {
            count = 3;
        }

        // The new screen goes into R.id.layout_root_setting, with the text_email string as the
        // last argument.
        mainFragmentBackStackNavigation.pushFragmentTagStack(getActivity(), count, TAG_FRAGMENT_CHANGE_PROFILE_EMAIL, editProfileChangeEmailFragment
                , R.id.layout_root_setting, getString(R.string.text_email));
    }
}
