/*
 * Shows the signed-in user's profile screen: the display name and picture from Setting's stored
 * UserProfile, a switch that links or unlinks Facebook, a row that opens RedeemCodeActivity and a
 * sign-out row. Facebook login results travel from onActivityResult into the CallbackManager,
 * whose registered callback calls facebookLink on success. Linking and unlinking go through
 * StoreManager. Every outcome except an unlink error re-reads Setting through
 * updateFacebookLinkStatus to set the switch and subtitle. Sign-out asks for confirmation, then
 * clears local data and login state, checks purchases through BillingManager, pops the back stack
 * and notifies SettingFragment and observers.
 */
package com.veldaro.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.veldaro.component.PopupDialog;
import com.veldaro.component.PopupLoading;
import com.veldaro.helper.Utils;
import com.veldaro.manager.BillingManager;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelapp.RedeemCodeActivity;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.room.AppDatabase;
import com.veldaro.services.MainFragmentBackStackNavigation;
import com.veldaro.services.ObservingService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

public class ProfileFragment extends Fragment {

    private ConstraintLayout layoutSignOutRow,layoutRedeemRow;
    private TextView textViewDisplayName,textViewFacebookLinkStatus;
    private CircleImageView imageViewProfile;
    private Switch switchFacebook;
    /**
     * Replaced each time initFaceBook runs; onActivityResult forwards to whichever instance was
     * created last, which after onCreateView is the one made during that call.
     */
    private CallbackManager mCallbackManager;
    private PopupLoading loadingIndicator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingIndicator = new PopupLoading(getContext());
        // Registering here means a CallbackManager exists before any view is built; onCreateView
        // registers again and replaces it.
        initFaceBook();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /*
        Set view
        */
        View view = inflater.inflate(R.layout.fragment_profile,container,false);

        /*
        Init view
        */
        layoutSignOutRow = view.findViewById(R.id.layout_signout);
        textViewDisplayName = view.findViewById(R.id.textview_display_name_content);
        imageViewProfile = view.findViewById(R.id.image_view_profile);
        layoutRedeemRow = view.findViewById(R.id.layout_redeem);

        switchFacebook = view.findViewById(R.id.switch_facebook);
        textViewFacebookLinkStatus = view.findViewById(R.id.textview_facebook_subtitle);

        /*
        Set setting item
        */
        UserProfile userProfile = Setting.getUserProfile();
        textViewDisplayName.setText(userProfile.getDisplayName());


        /*
        Set item click event
        */
        layoutSignOutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userSelectedSignOut();
            }
        });
        layoutRedeemRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), RedeemCodeActivity.class);
                startActivity(intent);
            }
        });
        /*
        Set profile image
        */
        if (userProfile.getProfileImagePath() != null && !userProfile.getProfileImagePath().equals("")) {
            // Only a non-empty path is loaded, otherwise the image view keeps what the layout
            // gives it; DiskCacheStrategy.ALL caches both the source and the resized image, and
            // the placeholder shows while loading.
            Glide.with(getContext())
                    .load(Uri.parse(userProfile.getProfileImagePath()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder_profile)
                    .fitCenter()
                    .into(imageViewProfile);
        }

        // Runs before the change listener is attached, so setting the switch's initial state here
        // does not start a login or an unlink.
        updateFacebookLinkStatus();
        initFaceBook();
        switchFacebook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Calls from updateFacebookLinkStatus also reach this listener whenever they flip
                // the switch. Example: a cancelled login leaves the switch on while the profile is
                // unlinked, so updateFacebookLinkStatus turns it off and this fires with false;
                // the linked check below keeps that from calling facebookUnlink.
                if (isChecked) {
                    // The login result comes back through onActivityResult to the callback
                    // registered in initFaceBook.
                    LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile","email"));

                }else if (Setting.getUserProfile().getIsFacebookLinked()){
                    facebookUnlink();
                }
            }
        });

        return view;
    }

    /**
     * Derives the subtitle and switch state only from Setting's stored profile, never from the
     * switch itself, so it resets the switch after any attempt. When linked it shows the stored
     * Facebook name and checks the switch; otherwise it shows the unlinked string and unchecks it.
     */
    public void updateFacebookLinkStatus(){
        UserProfile userProfile = Setting.getUserProfile();

        if (userProfile.getIsFacebookLinked()) {
            textViewFacebookLinkStatus.setText(userProfile.getFacebookName());
            switchFacebook.setChecked(true);
        }else{
            textViewFacebookLinkStatus.setText(getContext().getResources().getString(R.string.facebook_unlinked));
            switchFacebook.setChecked(false);
        }
    }
    /**
     * Each call creates a fresh CallbackManager and registers a new callback with the shared
     * LoginManager. Success hands off to facebookLink; cancel and error only restore the switch
     * from Setting, and error also shows the exception message in a dialog.
     */
    public void initFaceBook(){
        FacebookSdk.sdkInitialize(getContext());

        /*
        Facebook
        */
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("loginFacebook", "onSuccess");

                facebookLink();
            }

            @Override
            public void onCancel() {
                updateFacebookLinkStatus();
                Log.i("loginFacebook", "onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                updateFacebookLinkStatus();
                Log.i("loginFacebook", exception.toString());
                Utils.showDialog(getContext(), getString(R.string.facebook_error_title), exception.getMessage(), getString(R.string.button_title_ok));

            }
        });
    }
    /*
    Function when user has selected sign out
    */
    private void userSelectedSignOut() {
        String title = getString(R.string.dialog_sign_out_title);
        String message = getString(R.string.dialog_sign_out_message);
        String positiveButton = getString(R.string.dialog_sign_out_positive_button);
        String negativeButton = getString(R.string.dialog_sign_out_negative_button);

        PopupDialog dialog = new PopupDialog(getContext(), message);
        dialog.alertDialogBuilder.setTitle(title);
        // Only the negative button signs out; the positive button's handler is empty, so choosing
        // it leaves the user signed in.
        dialog.alertDialogBuilder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        dialog.alertDialogBuilder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                signOut();
            }
        });
        dialog.DialogShow();
    }
    /*
    Function when user confirms sign out
    */
    private void signOut() {
        /*
        Clear roomDB
        */
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, where Room refuses queries by default. It is not
                // awaited, so the rest of sign-out carries on while quick texts are still being
                // cleared.
                AppDatabase db = AppDatabase.getAppDatabase(getContext());
                db.quickTextDao().clearAllQuickText();
            }
        });

        /*
        Clear login info
        */
        Setting.destroyToken();
        // The session is reset to guest with login type 0 before the SettingFragment callback and
        // the notification below, so anything reading Setting from them already sees a guest
        // session.
        Setting.destroyLogin();
        Setting.setGuestLogin(true);
        Setting.setLoginType(0);
        // Also ends the Facebook SDK session, so a later link starts a fresh login.
        LoginManager.getInstance().logOut();

        /*
        Call restore purchase to check purchased
        */
        final BillingManager billingManager = BillingManager.getInstance();
        // The tag "billingClientProfile" names the client here, in restorePurchased and in both
        // destroy calls, so destroy is called for it whether the restore completes or fails.
        billingManager.createBillingClient(getActivity(), "billingClientProfile");
        billingManager.restorePurchased(getContext(), new BillingManager.RestorePurchaseListener() {
            @Override
            public void restorePurchaseCompleted(List<String> purchasedList) {
                billingManager.destroy("billingClientProfile");
            }

            @Override
            public void restorePurchaseError(String errorMessage) {
                billingManager.destroy("billingClientProfile");
            }
        }, "billingClientProfile");

        /*
        Close tag
        */
        MainFragmentBackStackNavigation.getInstance().popFragmentTagStack(getActivity(), 3);
        // Pops three entries from the app's fragment tag stack first. Then, if the settings
        // fragment is still registered under its tag, it lets that fragment react to the sign-out;
        // the cast assumes that tag always belongs to a SettingFragment.
        Fragment fragment = getFragmentManager().findFragmentByTag("TAG_FRAGMENT_SETTING_MAIN");
        if (fragment != null) {
            Boolean fbLogin = false;
            Boolean guestLogin = Setting.getGuestLogin();
            if (!guestLogin) {
                fbLogin = true;
            }
            ((SettingFragment) fragment).signOutSuccessFromProfilePage();
        }
        // Posted with a null payload, so listeners learn only that sign-out happened.
        ObservingService.defaultService().postNotification("OBSERVING_SIGN_OUT_SUCCESS", null);
    }
    /**
     * The loading popup is dismissed in both outcomes, and both refresh the switch from Setting.
     */
    private void facebookLink(){
        loadingIndicator.showPopup();
        // The result object is ignored; the outcome shows only through what
        // updateFacebookLinkStatus then reads from Setting.
        StoreManager.getInstance(getContext()).facebookLink(false, new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object result) {
                loadingIndicator.dismiss();
                updateFacebookLinkStatus();
            }

            @Override
            public void onError(APIError e) {
                loadingIndicator.dismiss();
                updateFacebookLinkStatus();
                // A null APIError falls back to the default error message string.
                Utils.showDialog(getContext(), getString(R.string.facebook_error_title), e != null ? e.getErrorDescription() : getString(R.string.default_error_dialog_message), getString(R.string.button_title_ok));
            }
        });
    }
    /**
     * Mirrors facebookLink for removal, but on error it shows the dialog without calling
     * updateFacebookLinkStatus, so the switch stays in the off position the user moved it to.
     */
    private void facebookUnlink(){
        loadingIndicator.showPopup();
        StoreManager.getInstance(getContext()).facebookUnlink(new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object result) {
                loadingIndicator.dismiss();
                updateFacebookLinkStatus();
            }

            @Override
            public void onError(APIError e) {
                loadingIndicator.dismiss();
                Utils.showDialog(getContext(), getString(R.string.facebook_error_title), e != null ? e.getErrorDescription() : getString(R.string.default_error_dialog_message), getString(R.string.button_title_ok));
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Facebook CallbackManager; without this the login
        // started by the switch never reaches the registered callback.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
