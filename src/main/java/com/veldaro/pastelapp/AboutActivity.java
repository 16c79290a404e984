/*
 * Builds a fixed screen in onCreate: the toolbar becomes the action bar, the version text is
 * filled in once from the build config, and the feedback row starts another activity.
 */
package com.veldaro.pastelapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.veldaro.pastelkeyboard.BuildConfig;
import com.veldaro.pastelkeyboard.R;

/**
 * Shows the app name and version, and a row that opens FeedbackActivity (as the rating dialog's
 * feedback button does).
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This must follow setSupportActionBar, which installs the toolbar whose title it sets.
        getSupportActionBar().setTitle(getString(R.string.toolbar_about_title));

        TextView textViewVersion = findViewById(R.id.textview_about_version);
        // VERSION_NAME is the format argument of the about_version string resource, so the text
        // follows each build with no layout change.
        textViewVersion.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));

        findViewById(R.id.button_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, FeedbackActivity.class));
            }
        });
    }
}
