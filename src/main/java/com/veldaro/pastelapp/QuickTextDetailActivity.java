/*
 * Creates or edits one quick text (content, an optional title and an optional shortcut) stored in
 * the Room AppDatabase. The ARG_MODE extra chooses the mode: MODE_EDIT loads the row named by
 * ARG_QUICK_TEXT_ID on an AsyncTask and fills the fields, while MODE_NEW, the default, starts
 * blank. The title mirrors the content as it is typed until the title gains focus or an existing
 * item finishes loading. The done item sets the "SaveQuickTextToServerKey" preference, then
 * inserts or updates on a background task whose onPostExecute sets RESULT_OK and finishes the
 * activity.
 */
package com.veldaro.pastelapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.room.AppDatabase;
import com.veldaro.room.QuickTextItem;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class QuickTextDetailActivity extends AppCompatActivity {
    /**
     * Intent extra keys that callers use to pass the item id and the mode.
     */
    public static String ARG_QUICK_TEXT_ID = "quickTextId";
    public static String ARG_MODE = "mode";

    private static int mCurrentMode;
    /**
     * MODE_EDIT and MODE_NEW only need to differ; a missing ARG_MODE extra falls back to MODE_NEW.
     */
    public static int MODE_EDIT = 9;
    public static int MODE_NEW = 10;

    private Toolbar mToolbar;
    private Menu mOptionMenu;

    private EditText editTextContent;
    private EditText editTextShortcut;
    private EditText editTextTitle;
    private QuickTextItem mSelectedQuickTextItem;
    private String mSelectedQuickTextId;

    /**
     * Once this is true, content changes are no longer copied into the title. It is set by
     * focusing the title or by loading an existing item, and it is never reset.
     */
    private boolean isFocusedEditTextTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quicktext_detail);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        editTextContent = findViewById(R.id.edit_text_content);
        editTextShortcut = findViewById(R.id.edit_text_shortcut);
        editTextTitle = findViewById(R.id.edit_text_title);
        // The title is drawn in hint_color while it mirrors the content; setActiveEditTextTitle
        // switches it to primary_text.
        editTextTitle.setTextColor(getResources().getColor(R.color.hint_color));
        editTextTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    setActiveEditTextTitle();
                }
            }
        });

        editTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable str) {
                // The done button follows the content text on every change.
                updateOptionMenuButton(str.toString());

                // For example, typing "Hello" into the content writes "Hello" into the title. This
                // does not loop, because the watcher is attached only to the content field.
                if (!isFocusedEditTextTitle) editTextTitle.setText(editTextContent.getText().toString());
            }
        });

        mCurrentMode = getIntent().getIntExtra(ARG_MODE,MODE_NEW);
        if (mCurrentMode == MODE_EDIT){
            mSelectedQuickTextId = getIntent().getStringExtra(ARG_QUICK_TEXT_ID);
            // Loading is asynchronous, so mSelectedQuickTextItem is null and the fields are empty
            // until onPostExecute runs.
            new GetQuickTextItemByIdAsync(this).execute(mSelectedQuickTextId);
            getSupportActionBar().setTitle(getString(R.string.text_quicktext_edit));
        }else {
            getSupportActionBar().setTitle(getString(R.string.text_quicktext_new));
        }
    }

    private void updateOptionMenuButton(String text){
        if (mOptionMenu != null) {
            // The check uses the untrimmed text, so text made only of spaces enables done even
            // though the saved content is trimmed.
            if (!text.equals("")) {
                mOptionMenu.findItem(R.id.menu_done).setEnabled(true);
            } else {
                mOptionMenu.findItem(R.id.menu_done).setEnabled(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_quick_text,menu);
        menu.findItem(R.id.menu_edit).setVisible(false);
        menu.findItem(R.id.menu_done).setVisible(true);
        menu.findItem(R.id.menu_done).setEnabled(false);
        mOptionMenu = menu;

        // The menu may be created after text has already been entered or loaded. Here the state is
        // taken from the title field, while the content watcher uses the content field.
        if (editTextTitle != null) updateOptionMenuButton(editTextTitle.getText().toString());

        return super.onCreateOptionsMenu(mOptionMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_done:
                // hide keyboard first
                Utils.hideKeyboardFrom(this);

                // mark quick texts to be saved to the server
                AppPreferences.defaultPreferences(getApplicationContext()).setBoolean("SaveQuickTextToServerKey",true);

                if (mCurrentMode == MODE_NEW){
                    QuickTextItem quickTextItem = new QuickTextItem();
                    // New items get a random UUID string as their id.
                    quickTextItem.setQuickTextId(UUID.randomUUID().toString());

                    String textTitle = editTextTitle.getText().toString().trim();
                    // A blank title leaves setTitle uncalled on the new item.
                    if (!textTitle.equals("")) quickTextItem.setTitle(textTitle);

                    String textShortcut = editTextShortcut.getText().toString().trim();
                    if (!textShortcut.equals("")){
                        quickTextItem.setShortcut(textShortcut);
                        quickTextItem.setHaveShortcut(true);
                    }else{
                        quickTextItem.setHaveShortcut(false);
                    }
                    // The English locale keeps the timestamp in the fixed "yyyy-MM-dd HH:mm:ss"
                    // pattern whatever the device locale is. Only the new-item path sets the
                    // modified date.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date date = new Date();
                    String currentDate = simpleDateFormat.format(date);
                    quickTextItem.setModifiedDate(currentDate);

                    String textContent = editTextContent.getText().toString().trim();
                    quickTextItem.setContent(textContent);

                    // insert to db
                    new InsertQuickTextAsync(this).execute(quickTextItem);
                }else{
                    // update
                    String textTitle = editTextTitle.getText().toString().trim();
                    // When editing, a blank title keeps the stored title, but a blank shortcut
                    // clears it to null and sets haveShortcut to false.
                    if (!textTitle.equals("")) mSelectedQuickTextItem.setTitle(textTitle);

                    String textShortcut = editTextShortcut.getText().toString().trim();
                    if (!textShortcut.equals("")) {
                        mSelectedQuickTextItem.setShortcut(textShortcut);
                        mSelectedQuickTextItem.setHaveShortcut(true);
                    }else{
                        mSelectedQuickTextItem.setShortcut(null);
                        mSelectedQuickTextItem.setHaveShortcut(false);
                    }

                    String textContent = editTextContent.getText().toString().trim();
                    mSelectedQuickTextItem.setContent(textContent);

                    // update to db
                    new UpdateQuickTextAsync(this).execute(mSelectedQuickTextItem);
                }
                // Other menu items are passed to the superclass without any saving.
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the edited item through quickTextDao().updateQuickText off the main thread, then
     * returns RESULT_OK and closes the activity on the main thread.
     */
    private static class UpdateQuickTextAsync extends AsyncTask<QuickTextItem,Void,Void>{
        /**
         * The activity is held only through a WeakReference, which is read with get() in both
         * callbacks.
         */
        private static WeakReference<QuickTextDetailActivity> mActivity;

        public UpdateQuickTextAsync(QuickTextDetailActivity activity){
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(QuickTextItem... quickTextItems) {
            QuickTextItem quickTextItem = quickTextItems[0];
            AppDatabase.getAppDatabase(mActivity.get()).quickTextDao().updateQuickText(quickTextItem);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mActivity.get().setResult(RESULT_OK);
            mActivity.get().finish();
        }
    }

    private static class InsertQuickTextAsync extends AsyncTask<QuickTextItem,Void,Void>{
        private static WeakReference<QuickTextDetailActivity> mActivity;

        public InsertQuickTextAsync(QuickTextDetailActivity activity){
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(QuickTextItem... quickTextItems) {
            // count item
            int itemCount = AppDatabase.getAppDatabase(mActivity.get()).quickTextDao().getItemCount();
            // The new item is ordered after the current row count. For example, with 4 rows
            // stored, the new item gets itemOrder 5. The count and the insert are two separate DAO
            // calls.
            quickTextItems[0].setItemOrder(itemCount + 1);

            AppDatabase.getAppDatabase(mActivity.get()).quickTextDao().addQuickText(quickTextItems[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mActivity.get().setResult(RESULT_OK);
            mActivity.get().finish();
        }
    }

    private static class GetQuickTextItemByIdAsync extends AsyncTask<String,Void,QuickTextItem>{
        private static WeakReference<QuickTextDetailActivity> mActivity;

        public GetQuickTextItemByIdAsync(QuickTextDetailActivity activity){
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected QuickTextItem doInBackground(String... strings) {
            String quickId = strings[0];
            // Returns the row whose id matches the ARG_QUICK_TEXT_ID value.
            return AppDatabase.getAppDatabase(mActivity.get()).quickTextDao().getQuickTextItemById(quickId);
        }

        @Override
        protected void onPostExecute(QuickTextItem quickTextItem) {
            mActivity.get().mSelectedQuickTextItem = quickTextItem;
            // Setting the content fires the watcher while isFocusedEditTextTitle is still false,
            // so the title first receives the content. A non-null stored title then overwrites it,
            // and setActiveEditTextTitle stops further mirroring.
            mActivity.get().editTextContent.setText(quickTextItem.getContent());
            if (quickTextItem.getShortcut() != null){
                mActivity.get().editTextShortcut.setText(quickTextItem.getShortcut());
            }

            if (quickTextItem.getTitle() != null){
                mActivity.get().editTextTitle.setText(quickTextItem.getTitle());
            }

            mActivity.get().setActiveEditTextTitle();
            // If the menu has not been created yet, mOptionMenu is null and this call does
            // nothing, leaving onCreateOptionsMenu to set the state.
            mActivity.get().updateOptionMenuButton(quickTextItem.getContent());
        }
    }

    /**
     * Stops the content-to-title mirroring and shows the title in the normal text color.
     */
    private void setActiveEditTextTitle(){
        isFocusedEditTextTitle = true;
        editTextTitle.setTextColor(getResources().getColor(R.color.primary_text));
    }
}
