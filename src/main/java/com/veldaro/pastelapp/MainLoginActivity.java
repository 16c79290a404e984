/*
 * Presents the login choices and reports a successful login back to the screen that started it.
 * Facebook login runs from the button through the SDK's LoginManager to the callback registered in
 * initFaceBook. From there callFacebookLoginAPI signs in with the backend through StoreManager and
 * loads the profile, and returnIntent sets the result and finishes. Email sign-up and sign-in run
 * as child activities under REQUEST_CODE_LOGIN and reach the same returnIntent through
 * onActivityResult, which hands every other request code to the Facebook CallbackManager. The
 * extras read in onCreate decide what returnIntent sends back, while onResume reads missed-message
 * counts kept by MessageReceivingService.
 */
package com.veldaro.pastelapp;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.veldaro.component.PopupDialog;
import com.veldaro.component.PopupLoading;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.KeyboardPack;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.APIServices;
import com.veldaro.services.MessageReceivingService;
import com.veldaro.services.ObservingService;

import java.util.Arrays;

public class MainLoginActivity extends AppCompatActivity {


    /**
     * REQUEST_CODE_LOGIN is the code given to the sign-up and sign-in screens; onActivityResult
     * treats any other code as a Facebook SDK result.
     */
    public static final int REQUEST_CODE_LOGIN = 19;
    public static final int REQUEST_CODE_LOGIN_TO_DOWNLOAD = 18;
    public static final int REQUEST_CODE_LOGIN_TO_SUBSCRIPTION = 20;
    public static final int REQUEST_CODE_LOGIN_TO_PURCHASE = 21;
    private PopupDialog popupDialog;
    private LinearLayout buttonFacebookLogin;
    private TextView buttonSignUpEmail, buttonSignIn, buttonTerm, buttonNotNow;

    private PopupLoading loadingIndicator;
    /**
     * Kept so anonymous listeners can pass the activity itself where their own "this" would be the
     * listener.
     */
    private MainLoginActivity currentActivity;
    private CallbackManager mCallbackManager;
    /**
     * Launch extras that returnIntent echoes back to the caller; a non-null pack takes precedence
     * over a non-null product id.
     */
    KeyboardPack mTempDownloadPackDetail;
    String mSubscriptionProductId;
    boolean subscriptionDismiss;
    private SharedPreferences savedValues;
    /**
     * Preference key for the missed-message count, loaded from resources in onCreate so it is set
     * before onResume reads it.
     */
    private String numOfMissedMessages;

    // are we currently in the foreground or background
    public static Boolean inBackground = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume runs after onCreate and uses this key, so it must be resolved here first.
        numOfMissedMessages = getString(R.string.num_of_missed_messages);
        setContentView(R.layout.activity_login);
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        currentActivity = this;
        loadingIndicator = new PopupLoading(this);
        //Start Service
        Intent intent = new Intent(this, MessageReceivingService.class);
        // The message service is started on every creation of this screen.
        startService(intent);

        // Setting is constructed only while its static appConfig is still null, so later launches
        // skip it.
        if(Setting.appConfig == null){
            new Setting(this);
        }

        // Both intents are the same launch intent; which of these extras are present picks the
        // branch taken in returnIntent.
        Intent forward = getIntent();
        mTempDownloadPackDetail = (KeyboardPack)forward.getSerializableExtra("downloadPack");

        Intent subscriptionIntent = getIntent();
        mSubscriptionProductId = subscriptionIntent.getStringExtra("productId");
        subscriptionDismiss = subscriptionIntent.getBooleanExtra("dismiss",false);
        // setLayout must run before setEvent, because setEvent attaches listeners to the views it
        // looks up.
        setLayout();
        setEvent();
        initFaceBook();
    }

    private void setLayout(){

        buttonSignUpEmail = findViewById(R.id.button_signup_email);
        buttonSignIn = findViewById(R.id.button_sign_in);
        buttonFacebookLogin = findViewById(R.id.layoutFacebookSignInButton);
        buttonTerm = findViewById(R.id.button_term_condition);
        buttonNotNow = findViewById(R.id.button_not_now);
    }

    private void setEvent(){
        buttonFacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK login is only started when a network is available; otherwise a toast is
                // shown and nothing else happens.
                if(Setting.isNetworkConnected(getApplicationContext()) == true){
                    LoginManager.getInstance().logInWithReadPermissions(currentActivity, Arrays.asList("public_profile", "email"));
                }else{
                    Toast.makeText(getApplicationContext(),getString(R.string.error_cannot_connect),Toast.LENGTH_LONG).show();
                }
            }
        });

        buttonSignUpEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLoginActivity.this, SignUpActivity.class);
                // The result returns through onActivityResult under REQUEST_CODE_LOGIN, and
                // RESULT_OK there leads to returnIntent.
                startActivityForResult(intent,REQUEST_CODE_LOGIN);
            }
        });

        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLoginActivity.this, SignInActivity.class);
                startActivityForResult(intent,REQUEST_CODE_LOGIN);
            }
        });

        buttonNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller receives the default
                // RESULT_CANCELED.
                finish();
            }
        });

        buttonTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = getString(R.string.url_term_privacy);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    /**
     * Initialises the SDK and registers the login callback; mCallbackManager must exist before
     * onActivityResult forwards SDK results to it.
     */
    public void initFaceBook(){
        FacebookSdk.sdkInitialize(getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        // Success moves on to the backend login; cancel logs the SDK session out; an SDK error is
        // shown in a dialog with the SDK's message.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Log.i("loginFacebook","onSuccess");
                callFacebookLoginAPI();
            }

            @Override
            public void onCancel() {
                LoginManager.getInstance().logOut();
                Log.i("loginFacebook","onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.i("loginFacebook",error.toString());
                showDialog(getString(R.string.facebook_error_title),error.getMessage(), getString(R.string.button_title_ok));
            }
        });
    }

    /**
     * Shows the loading popup, then signs in with the backend. A backend error picks one of three
     * paths: a link offer that retries this method after linking, a concurrent-limit prompt that
     * retries the login with true, or a plain error dialog. Every exit dismisses the loading
     * popup.
     */
    public void callFacebookLoginAPI(){

        loadingIndicator.showPopup();
        try{
            if(Setting.isNetworkConnected(this)){
                //perform call api
                final StoreManager storeManager = StoreManager.getInstance(getApplicationContext());
                // The first attempt passes false; only the retry from the concurrent-limit dialog
                // passes true.
                storeManager.facebookLogin(false,new StoreManager.APIManagerListener() {
                    @Override
                    public void onResult(Object object) {
                        //getProfile data before return intent
                        storeManager.getProfileData(getApplicationContext(),new StoreManager.APIManagerListener() {
                            @Override
                            public void onResult(Object object) {
                                loadingIndicator.dismiss();
                                returnIntent();
                            }

                            @Override
                            public void onError(APIError error) {
                                loadingIndicator.dismiss();
                                loginFailed();
                                Toast.makeText(MainLoginActivity.this, error.getErrorDescription(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onError(APIError error) {
                        loadingIndicator.dismiss();
                        int errorCode = error.getErrorCode();
                        // The backend suggests linking: the positive button, titled by the error,
                        // links the Facebook account and then calls this method again to log in;
                        // cancel logs out of the SDK.
                        if(errorCode == APIServices.ERROR_USER_SUGGEST_USER_TO_LOGIN){
                            DialogInterface.OnClickListener linkListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    loadingIndicator.showPopup();
                                    storeManager.facebookLink(true, new StoreManager.APIManagerListener() {
                                        @Override
                                        public void onResult(Object object) {
                                            loadingIndicator.dismiss();
                                            callFacebookLoginAPI();
                                        }

                                        @Override
                                        public void onError(APIError error) {
                                            loadingIndicator.dismiss();
                                            Toast.makeText(getApplicationContext(), error.getErrorDescription(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            };

                            DialogInterface.OnClickListener logOutListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    LoginManager.getInstance().logOut();
                                }
                            };

                            String linkString = error.getErrorButtonTitle();
                            String cancelString = getString(R.string.dialog_cancel_button_title);
                            showConfirmDialog(error.getErrorTitle(),error.getErrorDescription(),linkString,cancelString,linkListener,logOutListener);
                        }else if(errorCode == APIServices.ERROR_USER_LOGIN_CONCURRENT_LIMIT){
                            DialogInterface.OnClickListener loginListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    loadingIndicator.showPopup();
                                    storeManager.facebookLogin(true,new StoreManager.APIManagerListener() {
                                        @Override
                                        public void onResult(Object object) {
                                            //getProfile data before return intent
                                            storeManager.getProfileData(getApplicationContext(),new StoreManager.APIManagerListener() {
                                                @Override
                                                public void onResult(Object object) {
                                                    loadingIndicator.dismiss();
                                                    returnIntent();
                                                }

                                                @Override
                                                public void onError(APIError error) {
                                                    loadingIndicator.dismiss();
                                                    loginFailed();
                                                    Toast.makeText(MainLoginActivity.this, error.getErrorDescription(), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(APIError error) {
                                            loadingIndicator.dismiss();
                                            LoginManager.getInstance().logOut();
                                            Toast.makeText(getApplicationContext(), error.getErrorDescription(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            };

                            DialogInterface.OnClickListener logOutListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    LoginManager.getInstance().logOut();
                                }
                            };

                            String okString = getString(R.string.button_title_ok);
                            String cancelString = getString(R.string.dialog_cancel_button_title);
                            showConfirmDialog(error.getErrorTitle(),error.getErrorDescription(),okString,cancelString,loginListener,logOutListener);
                        }else{
                            // Any other error code logs the SDK session out and shows the title,
                            // text and button title supplied by the error.
                            LoginManager.getInstance().logOut();
                            showDialog(error.getErrorTitle(),error.getErrorDescription(),error.getErrorButtonTitle());
                        }
                    }
                });
            }else{
                LoginManager.getInstance().logOut();
                loadingIndicator.dismiss();
                Toast.makeText(this, getString(R.string.error_cannot_connect), Toast.LENGTH_LONG).show();
            }

        }catch (Exception ex){
            LoginManager.getInstance().logOut();
            loadingIndicator.dismiss();
            ex.printStackTrace();
        }
    }

    /**
     * Builds the activity result from the launch extras. A download pack sends its in-app id, name
     * and the pack itself; otherwise a subscription product id sends that id and the dismiss flag;
     * otherwise a bare RESULT_OK. OBSERVING_LOGIN_SUCCESS is posted in the first and last cases
     * only.
     */
    private void returnIntent(){

        if(mTempDownloadPackDetail != null){
            Intent intent = new Intent();
            intent.putExtra("packInappId", mTempDownloadPackDetail.getPackInappId());
            intent.putExtra("packName", mTempDownloadPackDetail.getPackName());
            intent.putExtra("downloadPack", mTempDownloadPackDetail);
            currentActivity.setResult(RESULT_OK, intent);
            //object observing
            ObservingService.defaultService().postNotification("OBSERVING_LOGIN_SUCCESS", null);
        } else if (mSubscriptionProductId != null){
            Intent intent = new Intent();
            intent.putExtra("productId", mSubscriptionProductId);
            intent.putExtra("dismiss", subscriptionDismiss);
            currentActivity.setResult(RESULT_OK, intent);
        } else {
            currentActivity.setResult(RESULT_OK);
            //object observing
            ObservingService.defaultService().postNotification("OBSERVING_LOGIN_SUCCESS", null);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode ==  REQUEST_CODE_LOGIN){
            if(resultCode == RESULT_OK){
                returnIntent();
            }
        }else{
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        inBackground = true;
    }

    // Returning from background, check messages
    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;

        String message;

        savedValues = MessageReceivingService.savedValues;
        int messagesPendingCount = 0;
        if (savedValues != null) {
            messagesPendingCount = savedValues.getInt(numOfMissedMessages, 0);
        }
        message = getMessage(messagesPendingCount);
        if (message != "") {
            Log.i("displaying message", message);
        }
    }

    // Handles previous object reference is lost
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Reverts to a guest session with login type 0 after clearing the stored login and token and
     * logging out of the SDK.
     */
    private void loginFailed(){
        LoginManager.getInstance().logOut();
        //destroy login data
        Setting.destroyLogin();
        Setting.destroyToken();
        Setting.setGuestLogin(true);
        Setting.setLoginType(0);
    }

    /**
     * With missed messages, joins the stored lines MessageLine0 to MessageLine(n-1), for example
     * two lines "a" and "b" give "a\nb\n\n", then clears the notification and resets both
     * counters. Otherwise lists each launch extra as key=value. One extra newline is always
     * appended, so the result is never empty.
     */
    private String getMessage(int numberOfMessages) {

        String message = "";
        String linesCountKey = getString(R.string.lines_of_message_count);

        // First check for any missed messages
        if (numberOfMessages > 0) {
            Log.i("onResume", "missed " + numberOfMessages + " message" + ((numberOfMessages > 1)?"s":""));

            // savedValues is non-null here because a positive count is only read when onResume
            // found it non-null.
            int linesOfTextCount = savedValues.getInt(linesCountKey, 0);
            String messageText = "";
            for (int i = 0; i < linesOfTextCount; ++i)
            {
                messageText = savedValues.getString("MessageLine" + i, "");
                message += messageText + "\n";
            }
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification posted under the id R.string.notification_number.
            nMgr.cancel(R.string.notification_number);
            SharedPreferences.Editor preferencesEditor = savedValues.edit();
            preferencesEditor.putInt(numOfMissedMessages, 0);
            preferencesEditor.putInt(linesCountKey, 0);
            // commit writes synchronously, so the counters are zero before this method returns.
            preferencesEditor.commit();
        } else {
            // No missed messages - get the message from the activity Intent extras members

            Log.i("onResume", "no missed messages");

            Intent i = getIntent();
            if(i != null) {
                Bundle extras = i.getExtras();

                if(extras != null) {
                    for(String key : extras.keySet()) {
                        // Bundle.getString gives null for values that are not strings, so such
                        // extras print as "null".
                        message += key + "=" + extras.getString(key) + "\n";
                    }
                }
            }
        }

        return message + "\n";
    }

    /**
     * Replaces popupDialog with a new dialog; the button's listener is empty, so pressing it
     * triggers no further action.
     */
    public void showDialog(String title, String message, String buttonTitle){
        popupDialog = new PopupDialog(currentActivity,message);
        popupDialog.alertDialogBuilder.setTitle(title);
        popupDialog.alertDialogBuilder.setPositiveButton(buttonTitle,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
            }
        });
        popupDialog.DialogShow();
    }

    /**
     * A null button title leaves that button out of the dialog, along with its listener.
     */
    public void showConfirmDialog(String title,String message,String positiveButtonTitle, String negativeButtonTitle,
                                  DialogInterface.OnClickListener clickPositiveListener,DialogInterface.OnClickListener clickNegativeListener) {
        popupDialog = new PopupDialog(currentActivity,message);
        popupDialog.alertDialogBuilder.setTitle(title);
        if(positiveButtonTitle != null){
            popupDialog.alertDialogBuilder.setPositiveButton(positiveButtonTitle,clickPositiveListener);
        }
        if(negativeButtonTitle != null){
            popupDialog.alertDialogBuilder.setNegativeButton(negativeButtonTitle,clickNegativeListener);
        }
        popupDialog.DialogShow();
    }
}
