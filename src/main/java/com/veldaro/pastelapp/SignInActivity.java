/*
 * Signs a user in either with email and password or through Facebook login, loads the profile,
 * then closes with RESULT_OK. onCreate sets up the toolbar, looks up the views in setLayout,
 * attaches listeners in setEvent and registers the Facebook callback in initFaceBook. Both sign-in
 * paths use the StoreManager singleton in two chained steps: a login call, then getProfileData
 * once it succeeds. The shared PopupLoading indicator is shown before the network work and
 * dismissed in each callback. The Facebook result reaches the registered callback only because
 * onActivityResult forwards it to the CallbackManager; one server error code offers to link the
 * account and retry.
 */
package com.veldaro.pastelapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.APIServices;
import com.veldaro.services.ObservingService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity {

    private LinearLayout mLayoutContent;
    private EditText mEditTextEmail;
    private EditText mEditTextPassword;
    private Button mButtonSignIn;
    private Button mButtonShowPassword;

    /**
     * Holds only the most recent dialog, because showDialog and showConfirmDialog each replace it
     * with a new PopupDialog.
     */
    private PopupDialog popupDialog;
    /**
     * Always this same instance, set in onCreate; it serves as the Activity for the Facebook login
     * request, for setResult and as the owner of each dialog.
     */
    private SignInActivity currentActivity;
    /**
     * Created in onCreate before any listener is attached, so every sign-in path can show and
     * dismiss it without a null check.
     */
    private PopupLoading loadingIndicator;

    /**
     * Created in initFaceBook during onCreate, so it exists before onActivityResult can forward a
     * login result to it.
     */
    private CallbackManager mCallbackManager;

    private TextView mButtonForgetPassword;
    private TextView buttonTermCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.toolbar_sign_in));

        // The screen is locked to portrait only when the resource flag is true; otherwise it
        // follows the device.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        currentActivity = this;
        loadingIndicator = new PopupLoading(this);

        // The Setting is built only when Setting.appConfig is null, and the local variable is
        // never read, so the call matters only for what the constructor itself sets.
        if (Setting.appConfig == null) {
            Setting setting = new Setting(this);
        }

        // setLayout has to run before setEvent, because setEvent attaches listeners to the fields
        // that setLayout fills; the other order would dereference null views.
        setLayout();
        setEvent();
        initFaceBook();
    }

    private void setLayout() {
        mButtonForgetPassword = findViewById(R.id.button_forget_password);
        mEditTextEmail = findViewById(R.id.edit_text_email);
        mEditTextPassword = findViewById(R.id.edit_text_password);
        mButtonShowPassword = findViewById(R.id.button_show_password);
        mButtonSignIn = findViewById(R.id.button_sign_in);
        mLayoutContent = findViewById(R.id.layout_sign_in_content);
        buttonTermCondition = findViewById(R.id.button_term_condition);
    }

    private void setEvent() {

        // Show the password in plain text while the button is held down
        mButtonShowPassword.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every touch, so the button receives no click events. Only
            // DOWN and UP change the input type, and any other action leaves it as it is.
            public boolean onTouch(View vect, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Masking comes back by combining the text class with the password
                        // variation, undoing the plain TYPE_CLASS_TEXT set on DOWN.
                        mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }
                return true;
            }
        });

        mButtonForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        mButtonSignIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vect) {
                // Spaces are removed only for the emptiness check: a field holding just "   "
                // becomes "" and gets the toast instead of a request.
                String email = mEditTextEmail.getText().toString().replaceAll(" ", "");
                String password = mEditTextPassword.getText().toString().replaceAll(" ", "");

                if (email.length() == 0 || password.length() == 0) {
                    Toast.makeText(getApplicationContext(), "กรุณากรอกข้อมูลให้ครบถ้วน", Toast.LENGTH_LONG).show();
                } else {
                    // The text is read again without stripping, so the request carries what was
                    // typed, spaces included; " a b " passes the check and is sent as " a b ".
                    email = mEditTextEmail.getText().toString();
                    password = mEditTextPassword.getText().toString();

                    callEmailLoginAPI(email, password);
                }
            }
        });

        // A tap on the content layout starts Facebook login with the public_profile and email
        // permissions. The outcome arrives through onActivityResult and the callback registered in
        // initFaceBook.
        mLayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // facebook api login
                LoginManager.getInstance().logInWithReadPermissions(SignInActivity.this.currentActivity, Arrays.asList("public_profile", "email"));
            }
        });

        buttonTermCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms URL comes from a string resource and opens through ACTION_VIEW in
                // whichever app handles it.
                String url = getString(R.string.url_term_privacy);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

    }

    /**
     * Nothing is shown but a toast when offline, so the indicator is never left open. A login
     * error shows a dialog with the title, text and button label taken from the APIError. A
     * profile error only toasts and keeps this screen open.
     */
    public void callEmailLoginAPI(String email, String password) {
        if (Setting.isNetworkConnected(this)) {
            loadingIndicator.showPopup();
            final StoreManager storeManager = StoreManager.getInstance(getApplicationContext());
            storeManager.loginWithEmail(false, email, password, new StoreManager.APIManagerListener() {
                @Override
                public void onResult(Object result) {
                    storeManager.getProfileData(SignInActivity.this.getApplicationContext(), new StoreManager.APIManagerListener() {
                        @Override
                        public void onResult(Object result) {
                            loadingIndicator.dismiss();
                            // Unlike the Facebook path, this path returns RESULT_OK without
                            // posting the login notification.
                            currentActivity.setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(APIError error) {
                            loadingIndicator.dismiss();
                            Toast.makeText(SignInActivity.this, error.getErrorDescription(), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onError(APIError error) {
                    loadingIndicator.dismiss();
                    showDialog(error.getErrorTitle(), error.getErrorDescription(), error.getErrorButtonTitle());
                }
            });
        } else {
            Toast.makeText(this, "ไม่สามารถเชื่อมต่อกับเซิร์ฟเวอร์ได้", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The SDK is initialised first, then the CallbackManager is created and the callback is
     * registered on the shared LoginManager. Success starts the server login, cancel also logs out
     * of the Facebook session, and an error is only logged.
     */
    public void initFaceBook() {

        FacebookSdk.sdkInitialize(getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("loginFacebook", "onSuccess");
                callFacebookLoginAPI();
            }

            @Override
            public void onCancel() {
                LoginManager.getInstance().logOut();
                Log.i("loginFacebook", "onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                Log.i("loginFacebook", e.toString());
            }
        });
    }

    /**
     * The indicator is shown before the network check, which is why both the offline branch and
     * the catch block dismiss it. The try covers only exceptions thrown while the request is being
     * set up, not those raised later inside the callbacks.
     */
    public void callFacebookLoginAPI() {
        // callFaceBookLoginAPI
        loadingIndicator.showPopup();
        try {
            if (Setting.isNetworkConnected(this)) {
                final StoreManager storeManager = StoreManager.getInstance(getApplicationContext());
                storeManager.facebookLogin(false, new StoreManager.APIManagerListener() {
                    @Override
                    public void onResult(Object result) {
                        storeManager.getProfileData(SignInActivity.this.getApplicationContext(), new StoreManager.APIManagerListener() {
                            @Override
                            public void onResult(Object result) {
                                loadingIndicator.dismiss();
                                returnIntent();
                            }

                            @Override
                            public void onError(APIError error) {
                                loadingIndicator.dismiss();
                                Toast.makeText(SignInActivity.this, error.getErrorDescription(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onError(APIError error) {
                        loadingIndicator.dismiss();

                        // For this code the user is asked to link accounts. On confirm,
                        // facebookLink runs and on success calls callFacebookLoginAPI again, so
                        // the whole flow restarts from the login call with the indicator shown
                        // again. Declining logs out of Facebook.
                        if (error.getErrorCode() == APIServices.ERROR_USER_SUGGEST_USER_TO_LOGIN) {

                            DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadingIndicator.showPopup();
                                    storeManager.facebookLink(true, new StoreManager.APIManagerListener() {
                                        @Override
                                        public void onResult(Object result) {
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

                            DialogInterface.OnClickListener negativeButtonClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoginManager.getInstance().logOut();
                                }
                            };

                            // The positive label comes from the server error, while the cancel
                            // label comes from a local resource.
                            String negativeTitle = getString(R.string.dialog_cancel_button_title);

                            showConfirmDialog(error.getErrorTitle(), error.getErrorDescription(), error.getErrorButtonTitle(), negativeTitle, positiveButtonClickListener, negativeButtonClickListener);

                        } else {
                            // Any other error clears the Facebook session, so the next tap starts
                            // a fresh Facebook login before the error dialog is shown.
                            LoginManager.getInstance().logOut();
                            showDialog(error.getErrorTitle(), error.getErrorDescription(), error.getErrorButtonTitle());
                        }
                    }
                });

            } else {
                LoginManager.getInstance().logOut();
                loadingIndicator.dismiss();
                Toast.makeText(this, "ไม่สามารถเชื่อมต่อกับเซิร์ฟเวอร์ได้", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            LoginManager.getInstance().logOut();
            loadingIndicator.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Ends a successful Facebook sign-in. It sets the result, posts OBSERVING_LOGIN_SUCCESS with a
     * null payload to any observers and closes the screen.
     */
    private void returnIntent() {
        currentActivity.setResult(Activity.RESULT_OK);
        ObservingService.defaultService().postNotification("OBSERVING_LOGIN_SUCCESS", null);
        finish();
    }

    /**
     * Turns a Facebook user JSON object into request parameter names. "id" is read without a
     * check, so if it is missing the JSONException is caught and an empty map comes back, because
     * that put comes first. Every other field is added only if present. A later JSONException
     * returns whatever was collected up to that point. Age bounds become strings, for example a
     * min of 18 is stored as "18".
     */
    private Map<String, String> collectFacebookParameter(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        try {
            map.put("userId", object.getString("id"));
            if (object.has("first_name")) {
                map.put("firstname", object.getString("first_name"));
            }
            if (object.has("last_name")) {
                map.put("lastname", object.getString("last_name"));
            }
            if (object.has("gender")) {
                map.put("gender", object.getString("gender"));
            }
            if (object.has("name")) {
                map.put("name", object.getString("name"));
            }
            if (object.has("email")) {
                map.put("email", object.getString("email"));
            }
            if (object.has("age_range")) {
                JSONObject ranges = object.getJSONObject("age_range");
                if (ranges.has("min")) {
                    map.put("ageRangeMin", String.valueOf(ranges.getInt("min")));
                }
                if (ranges.has("max")) {
                    map.put("ageRangeMax", String.valueOf(ranges.getInt("max")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    protected void onActivityResult(int RequestCode, int ResultCode, Intent data) {
        super.onActivityResult(RequestCode, ResultCode, data);
        mCallbackManager.onActivityResult(RequestCode, ResultCode, data);
    }

    /**
     * Builds a one-button alert with an empty listener, so the button only closes the dialog.
     */
    public void showDialog(String title, String message, String positiveButtonTitle) {
        this.popupDialog = new PopupDialog(this.currentActivity, message);
        this.popupDialog.alertDialogBuilder.setTitle(title);
        this.popupDialog.alertDialogBuilder.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        this.popupDialog.DialogShow();
    }

    /**
     * A button is added only when its title is non-null; with both titles null the dialog shows no
     * buttons.
     */
    public void showConfirmDialog(String title, String message, String positiveButtonTitle, String negativeButtonTitle, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        this.popupDialog = new PopupDialog(this.currentActivity, message);
        this.popupDialog.alertDialogBuilder.setTitle(title);

        if (positiveButtonTitle != null) {
            this.popupDialog.alertDialogBuilder.setPositiveButton(positiveButtonTitle, positiveListener);
        }

        if (negativeButtonTitle != null) {
            this.popupDialog.alertDialogBuilder.setNegativeButton(negativeButtonTitle, negativeListener);
        }

        this.popupDialog.DialogShow();
    }
}
