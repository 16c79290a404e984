package com.veldaro.pastelapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.veldaro.fragment.RedeemCodeFragment;
import com.veldaro.pastelkeyboard.R;

/**
 * Hosts RedeemCodeFragment. The toolbar is the action bar, so the fragment's redeem menu item
 * shows on it.
 */
public class RedeemCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_code);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.toolbar_redeem_code_title));

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment_container, new RedeemCodeFragment())
                    .commit();
        }
    }
}
