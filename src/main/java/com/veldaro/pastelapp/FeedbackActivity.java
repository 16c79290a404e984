/*
 * The send button trims the typed text and either warns that it is empty or hands it to
 * sendFeedback. sendFeedback checks the network, shows the loading popup and calls the store
 * manager's feedback request. On a result the callback dismisses the popup, shows a toast and
 * finishes. On an error it dismisses the popup and shows a dialog built from the APIError's title,
 * description and button text, and the screen stays open for another try.
 */
package com.veldaro.pastelapp;

import android.content.DialogInterface;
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
 * A text box whose content is sent to the server as feedback. The screen closes once it is sent.
 */
public class FeedbackActivity extends AppCompatActivity {

    private EditText mEditTextFeedback;
    private Button mButtonSend;

    private PopupDialog popupDialog;
    private PopupLoading loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.toolbar_feedback_title));

        loadingIndicator = new PopupLoading(this);

        mEditTextFeedback = findViewById(R.id.edit_text_feedback);
        mButtonSend = findViewById(R.id.button_send_feedback);
        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() makes text of only spaces or newlines count as empty, and the trimmed
                // text, not the raw one, is what gets sent.
                String feedback = mEditTextFeedback.getText().toString().trim();
                if (feedback.length() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.feedback_empty_message), Toast.LENGTH_LONG).show();
                } else {
                    sendFeedback(feedback);
                }
            }
        });
    }

    private void sendFeedback(String feedback) {
        // With no connection nothing is sent and the loading popup is never shown, so there is
        // nothing to dismiss.
        if (Setting.isNetworkConnected(this)) {
            loadingIndicator.showPopup();
            StoreManager.getInstance(getApplicationContext()).sentFeedBack(feedback, new StoreManager.APIManagerListener() {
                @Override
                public void onResult(Object result) {
                    // Each callback dismisses the popup first, because showPopup above left it up
                    // while the request ran.
                    loadingIndicator.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.feedback_sent_message), Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onError(APIError error) {
                    loadingIndicator.dismiss();
                    popupDialog = new PopupDialog(FeedbackActivity.this, error.getErrorDescription());
                    popupDialog.alertDialogBuilder.setTitle(error.getErrorTitle());
                    // The empty listener only gives the button its label. Pressing it runs nothing
                    // more, so the activity and the typed text stay.
                    popupDialog.alertDialogBuilder.setPositiveButton(error.getErrorButtonTitle(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    popupDialog.DialogShow();
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.no_connection_message), Toast.LENGTH_LONG).show();
        }
    }
}
