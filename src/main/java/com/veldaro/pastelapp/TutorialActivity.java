/*
 * Hosts a three-page tutorial ViewPager fed by TutorialPageAdapter and keeps the first page's
 * keyboard status in step with the system. Whether the EXTRA_TUTORIAL_MODE extra is present
 * decides both the mode passed to the adapter and the toolbar title. Two paths lead into
 * updateKeyboardStatusButton, which refreshes the fragment at position 0. One is a
 * BroadcastReceiver for input-method changes, registered in onCreate and unregistered in
 * onDestroy. The other is every onActivityResult.
 */
package com.veldaro.pastelapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.veldaro.adapter.TutorialPageAdapter;
import com.veldaro.fragment.TutorialPageFragment;
import com.veldaro.pastelkeyboard.R;

public class TutorialActivity extends AppCompatActivity {

    private final static String TAG = "TutorialActivity";
    private ViewPager mViewPager;
    private int mOpenedPage;
    private int mLastOpenPageIndex;
    private BroadcastReceiver mReceiver;

    private Button mButtonEnableKeyboard;
    private Button mButtonSetDefaultKeyboard;
    private Toolbar mToolbar;

    private TutorialPageAdapter mTutorialPageAdapter;

    public final static String EXTRA_TUTORIAL_MODE = "tutorial_mode";
    private int mTutorialMode;
    /**
     * The page count is passed to the adapter together with the tutorial mode.
     */
    private final static int TOTAL_TUTORIAL_PAGE = 3;

    /**
     * These public request codes are for callers starting activities for a result;
     * onActivityResult here does not tell them apart.
     */
    public final static int TUTORIAL_KEYBOARD_REQUEST_CODE = 6000;
    public final static int REQUEST_CODE_OPEN_STORE = 6009;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // When the extra is present, its int value selects the mode (0 if getIntExtra falls back
        // to its default) and the tips title is shown. Without it, the mode is 0 and the tutorial
        // title is used.
        if (getIntent().hasExtra(EXTRA_TUTORIAL_MODE)) {
            mTutorialMode = getIntent().getIntExtra(EXTRA_TUTORIAL_MODE, 0);
            getSupportActionBar().setTitle(getString(R.string.toolbar_tips_title));
        } else {
            mTutorialMode = 0;
            getSupportActionBar().setTitle(getString(R.string.toolbar_tutorial_title));
        }

        mViewPager = findViewById(R.id.view_pager_tutorial);
        mTutorialPageAdapter = new TutorialPageAdapter(getSupportFragmentManager(), getApplicationContext(), TOTAL_TUTORIAL_PAGE, mTutorialMode);
        mViewPager.setAdapter(mTutorialPageAdapter);

        mOpenedPage = 0;
        mLastOpenPageIndex = 0;

        // This listener only logs page positions and changes no state.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, "onPageScrolled " + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {
                updateKeyboardStatusButton();
            }
        };
        // ACTION_INPUT_METHOD_CHANGED is broadcast when the current input method changes, which is
        // when the first page's keyboard status can go stale.
        IntentFilter filter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
        registerReceiver(mReceiver, filter);
    }

    /**
     * Casts the adapter's registered fragment at index 0 to TutorialPageFragment. Page 0 must be
     * that type and already registered whenever a broadcast or activity result arrives.
     */
    private void updateKeyboardStatusButton () {
        ((TutorialPageFragment)mTutorialPageAdapter.getRegisteredFragment(0)).updateKeyboardStatus(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens unconditionally in onCreate, so each created activity unregisters
        // its receiver here once.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the status after any returning activity, whatever the requestCode or
        // resultCode.
        updateKeyboardStatusButton();
    }
}
