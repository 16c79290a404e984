/*
 * Both the search box and the activity result feed the fragment's searchQuickTextByKeyword with
 * the box's current text. The floating button starts QuickTextDetailActivity in new mode for a
 * result. When that result comes back RESULT_OK, the list is searched again so the new item can
 * appear under the current filter. hiddenFloatingButton and showFloatingButton are public so the
 * fragment can call them.
 */
package com.veldaro.pastelapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.veldaro.fragment.TitleListFragment;
import com.veldaro.pastelkeyboard.R;

/**
 * Hosts TitleListFragment with a search box above the list and a floating button that adds a
 * quick text. The fragment hides the button while its list is in edit mode.
 */
public class QuickTextListActivity extends AppCompatActivity {

    /**
     * The request code TitleListFragment uses for QuickTextDetailActivity.
     */
    private static final int REQUEST_CODE_QUICK_TEXT_DETAIL = 110;

    private FloatingActionButton mFloatingButton;
    private EditText mEditTextSearch;
    /**
     * Holds either the fragment this activity added or, after a recreation, the one the fragment
     * manager restored. Both the search box and onActivityResult call into it.
     */
    private TitleListFragment mTitleListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_text_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.toolbar_quick_text_list_title));

        // On a fresh start a new fragment is added and kept. After a recreation it is looked up in
        // the container instead, since adding again would put a second copy there.
        if (savedInstanceState == null) {
            mTitleListFragment = new TitleListFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment_container, mTitleListFragment)
                    .commit();
        } else {
            mTitleListFragment = (TitleListFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        }

        mFloatingButton = findViewById(R.id.button_add_quick_text);
        mFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuickTextListActivity.this, QuickTextDetailActivity.class);
                intent.putExtra(QuickTextDetailActivity.ARG_MODE, QuickTextDetailActivity.MODE_NEW);
                // onActivityResult matches this code to refresh the list when the detail screen
                // returns RESULT_OK.
                startActivityForResult(intent, REQUEST_CODE_QUICK_TEXT_DETAIL);
            }
        });

        mEditTextSearch = findViewById(R.id.edit_text_search);
        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after each edit with the whole current text, so every keystroke searches again
            // from the full string.
            @Override
            public void afterTextChanged(Editable s) {
                // An empty box shows the whole list again.
                mTitleListFragment.searchQuickTextByKeyword(s.toString());
            }
        });
    }

    public void hiddenFloatingButton() {
        mFloatingButton.setVisibility(View.GONE);
    }

    public void showFloatingButton() {
        mFloatingButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with another request code, or a detail screen that was cancelled, leaves the
        // list as it is.
        if (requestCode == REQUEST_CODE_QUICK_TEXT_DETAIL && resultCode == Activity.RESULT_OK) {
            // Reusing the box's text keeps the user's filter rather than going back to the full
            // list.
            mTitleListFragment.searchQuickTextByKeyword(mEditTextSearch.getText().toString());
        }
    }
}
