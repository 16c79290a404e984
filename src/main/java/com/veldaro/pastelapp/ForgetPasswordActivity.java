/*
 * onCreate sets up the toolbar and locks portrait where the portrait_only resource is true. Then
 * setLayout finds the views and setEvent wires the send button; this order is needed because
 * setEvent uses the button that setLayout found. The button checks the email, and
 * callForgetPasswordAPI checks the network and makes the store manager request behind a loading
 * popup. Both callbacks go through showDialog: success passes a listener that finishes the
 * activity, while an error passes none, so the screen stays for another attempt.
 */
package com.veldaro.pastelapp;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.veldaro.component.PopupDialog;
import com.veldaro.component.PopupLoading;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.pastelkeyboard.R;

/**
 * Asks the server to mail a reset-password link to the given email. On success a dialog says so
 * and its button closes the screen.
 */
public class ForgetPasswordActivity extends AppCompatActivity {

    private EditText mEditTextEmail;
    private Button mButtonSend;

    private PopupDialog popupDialog;
    /**
     * Set to this in onCreate and used by showDialog as the context of each dialog.
     */
    private ForgetPasswordActivity currentActivity;
    private PopupLoading loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.toolbar_forget_password_title));

        // portrait_only is a bool resource, so its value can differ by device configuration. When
        // it is false, orientation is left to the system.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        currentActivity = this;
        loadingIndicator = new PopupLoading(this);

        setLayout();
        setEvent();
    }

    private void setLayout() {
        mEditTextEmail = findViewById(R.id.edit_text_email);
        mButtonSend = findViewById(R.id.button_send_reset_link);
    }

    private void setEvent() {
        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in sign-in, spaces are removed only for the empty check.
                String email = mEditTextEmail.getText().toString().replaceAll(" ", "");
                if (email.length() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.forget_password_empty_email), Toast.LENGTH_LONG).show();
                } else {
                    callForgetPasswordAPI(mEditTextEmail.getText().toString().trim());
                }
            }
        });
    }

    /**
     * email is final so the success callback can format it into forget_password_sent_message,
     * which names the address the link went to.
     */
    public void callForgetPasswordAPI(final String email) {
        if (Setting.isNetworkConnected(this)) {
            loadingIndicator.showPopup();
            StoreManager.getInstance(getApplicationContext()).forgetPassword(email, new StoreManager.APIManagerListener() {
                @Override
                public void onResult(Object result) {
                    loadingIndicator.dismiss();
                    showDialog(getString(R.string.forget_password_sent_title), getString(R.string.forget_password_sent_message, email),
                            getString(R.string.dialog_ok_button_title), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                }

                @Override
                public void onError(APIError error) {
                    loadingIndicator.dismiss();
                    // A null listener still gives the dialog its button, with nothing run on
                    // press, so the activity stays open.
                    showDialog(error.getErrorTitle(), error.getErrorDescription(), error.getErrorButtonTitle(), null);
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.no_connection_message), Toast.LENGTH_LONG).show();
        }
    }

    public void showDialog(String title, String message, String positiveButtonTitle, DialogInterface.OnClickListener positiveListener) {
        // A new PopupDialog is built on each call, and the popupDialog field is overwritten each
        // time.
        popupDialog = new PopupDialog(currentActivity, message);
        popupDialog.alertDialogBuilder.setTitle(title);
        popupDialog.alertDialogBuilder.setPositiveButton(positiveButtonTitle, positiveListener);
        popupDialog.DialogShow();
    }
}
