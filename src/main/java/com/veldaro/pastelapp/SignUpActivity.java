/*
 * Collects an email and password, checks that neither is blank, and registers the account through
 * StoreManager. On success it loads the profile and then finishes with RESULT_OK. onCreate builds
 * the toolbar, makes sure Setting exists, looks up the views in setLayout and only then wires the
 * listeners in setEvent. A failed registration shows a PopupDialog, while a failed profile fetch
 * shows a toast and leaves the screen open. The loading popup is shown before the network call and
 * dismissed on every outcome path, including a caught exception.
 */
package com.veldaro.pastelapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.veldaro.component.PopupDialog;
import com.veldaro.component.PopupLoading;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.pastelkeyboard.R;

public class SignUpActivity extends AppCompatActivity {

    private EditText mEditTextSignUpEmail, mEditTextSignUpPassword;
    private Button mButtonSignUp, mButtonShowPassword;
    private TextView buttonTermCondition;

    private PopupDialog popupDialog;
    private PopupLoading loadingIndicator;

    /**
     * Held so the anonymous listeners and callbacks can reach the activity for setResult and as
     * the dialog context; it is assigned in onCreate before setEvent registers them.
     */
    private SignUpActivity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_singup);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.toolbar_sign_up));

        // The orientation lock comes from a boolean resource, so whether it applies can differ per
        // resource qualifier.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        currentActivity = this;
        loadingIndicator = new PopupLoading(this);

        // A Setting is constructed only while its static appConfig is still null, so an existing
        // one is kept; this runs before any handler calls Setting.isNetworkConnected.
        if (Setting.appConfig == null) {
            new Setting(this);
        }
        // setLayout must run first because setEvent attaches listeners to the fields it fills; in
        // the other order those calls would hit null views and throw NullPointerException.
        setLayout();
        setEvent();
    }

    private void setLayout() {
        //get View by ID
        mEditTextSignUpEmail = (EditText) findViewById(R.id.edit_text_email);
        mEditTextSignUpPassword = (EditText) findViewById(R.id.edit_text_password);
        mButtonShowPassword = (Button) findViewById(R.id.button_show_password);
        mButtonSignUp = (Button) findViewById(R.id.button_sign_up);
        buttonTermCondition = (TextView) findViewById(R.id.button_term_condition);
    }

    private void setEvent() {
        // The password is revealed only while the button is held: ACTION_DOWN switches the field
        // to plain text and ACTION_UP restores masking. Returning true consumes every touch event,
        // so this button never receives a normal click.
        mButtonShowPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mEditTextSignUpPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                        mEditTextSignUpPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }
                return true;
            }
        });

        mButtonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Spaces are stripped only to test for blank input; for example, a password of
                // three spaces becomes empty and triggers the toast instead of a request.
                String email = mEditTextSignUpEmail.getText().toString().replaceAll(" ", "");
                String password = mEditTextSignUpPassword.getText().toString().replaceAll(" ", "");

                if (email.length() == 0 || password.length() == 0) {
                    Toast.makeText(getApplicationContext(), "กรุณากรอกข้อมูลให้ครบถ้วน", Toast.LENGTH_LONG).show();
                } else {
                    //call sing up via email here
                    email = mEditTextSignUpEmail.getText().toString();
                    password = mEditTextSignUpPassword.getText().toString();
                    callSingUpAPI(email, password);
                }
            }
        });

        buttonTermCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms/privacy address comes from a string resource and is opened with an
                // ACTION_VIEW intent, so the system chooses which app handles it.
                String url = getString(R.string.url_term_privacy);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    /*
    calling sign up API
    parameter: email & password
     */
    public void callSingUpAPI(String email, String password) {

        // Connectivity is checked before the loading popup is shown, so with no connection only a
        // toast appears and there is nothing to dismiss.
        if (Setting.isNetworkConnected(SignUpActivity.this)) {
            loadingIndicator.showPopup();

            try {
                if (Setting.isNetworkConnected(SignUpActivity.this)) {
                    StoreManager storeManager = StoreManager.getInstance(getApplicationContext());
                    // Registration and profile loading are chained: getProfileData is requested
                    // only from registerWithEmail's success callback, and only that second success
                    // sets RESULT_OK and closes the activity.
                    storeManager.registerWithEmail(email, password, new StoreManager.APIManagerListener() {
                        @Override
                        public void onResult(Object result) {
                            storeManager.getProfileData(getApplicationContext(), new StoreManager.APIManagerListener() {
                                @Override
                                public void onResult(Object result) {
                                    loadingIndicator.dismiss();
                                    currentActivity.setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onError(APIError error) {
                                    loadingIndicator.dismiss();
                                    // A profile failure after a successful registration only shows
                                    // a toast; the activity stays open and no result is set.
                                    Toast.makeText(SignUpActivity.this, error.getErrorDescription(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onError(APIError error) {
                            loadingIndicator.dismiss();
                            // Registration errors are shown in a modal dialog with the APIError
                            // title and description rather than a toast.
                            showDialog(error.getErrorTitle(), error.getErrorDescription(), "OK");
                        }
                    });
                } else {
                    loadingIndicator.dismiss();
                    Toast.makeText(SignUpActivity.this, "ไม่สามารถเชื่อมต่อกับเซิร์ฟเวอร์ได้", Toast.LENGTH_LONG).show();
                }

            } catch (Exception ex) {
                // Any exception thrown while starting the requests still dismisses the loading
                // popup, so it does not stay on screen; the error is only printed.
                loadingIndicator.dismiss();
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(SignUpActivity.this, "ไม่สามารถเชื่อมต่อกับเซิร์ฟเวอร์ได้", Toast.LENGTH_LONG).show();
        }
    }

    public void showDialog(String title, String content, String button) {

        // A new PopupDialog replaces the field on each call. Its positive button's listener is
        // empty, so a click adds no action of its own.
        popupDialog = new PopupDialog(currentActivity, content);
        popupDialog.alertDialogBuilder.setTitle(title);
        popupDialog.alertDialogBuilder.setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        popupDialog.DialogShow();

    }
}
