/*
 * Previews one keyboard theme, passed in through the "themeExtra" bundle, on an in-app en_us
 * QWERTY LayoutKeyboardView that types into an EditText while the system soft keyboard is kept
 * hidden. onKey handles only delete, shift and characters that Utils.isAlphabet accepts, always
 * appending at or deleting from the end of the text. onCreate sets mIsFavorite from the stored
 * favorites before onCreateOptionsMenu uses it to pick the icon of the first menu item. Selecting
 * a menu item toggles the favorite state, saves it with Helper.saveThemeFavorite and posts
 * "OBSERVING_UPDATE_FAVORITE_DATA" through ObservingService.
 */
package com.veldaro.pastelapp;

import android.app.Activity;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.reflect.TypeToken;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.object.KeyboardThemes;
import com.veldaro.pastelkeyboard.LayoutKeyboard;
import com.veldaro.pastelkeyboard.LayoutKeyboardView;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import java.util.HashSet;
import java.util.List;

public class PreviewKeyboardActivity extends AppCompatActivity implements KeyboardView.OnKeyboardActionListener {

    Toolbar mToolbar;
    Menu mOptionMenu;

    LayoutKeyboardView keyboardView;
    EditText editTextContent;
    LayoutKeyboard keyboard;

    KeyboardThemeColor mActiveTheme;
    KeyboardThemes mCurrentFavoriteList;
    boolean mIsFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_keyboard);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setTitle(getString(R.string.title_preview));

        keyboardView = findViewById(R.id.keyboard_view);
        editTextContent = findViewById(R.id.edit_text_content);

        // The favorites list is read from preferences under "data_Keyboard_Favorites" and is used
        // only to compute the starting mIsFavorite.
        mCurrentFavoriteList = (KeyboardThemes) AppPreferences.defaultPreferences(getApplicationContext()).getObject("data_Keyboard_Favorites",new TypeToken<KeyboardThemes>(){}.getType());
        Bundle bundle = getIntent().getBundleExtra("themeExtra");
        // The intent must carry a "themeExtra" bundle whose "keyboardTheme" entry is a
        // KeyboardThemes; only its first entry is previewed.
        KeyboardThemes tempTheme = (KeyboardThemes) bundle.getSerializable("keyboardTheme");
        mActiveTheme = new KeyboardThemeColor(tempTheme.get(0));

        HashSet<Integer> favoriteIdList = mCurrentFavoriteList.getAllThemeIdList();
        // mIsFavorite stays false unless the active theme's id is in the favorites set.
        if (favoriteIdList.contains(mActiveTheme.getThemeId())) mIsFavorite = true;

        // Per-key popup previews are turned off, and the view is put into preview mode below.
        keyboardView.setPreviewEnabled(false);
        keyboard = new LayoutKeyboard(this, R.xml.qwerty, "en_us","text");

        keyboardView.setCurrentActiveTheme(mActiveTheme);
        keyboardView.setSelectedLanguageCode("en_us");
        keyboardView.setPreviewMode(true);

        Typeface defaultTypefaceQwerty = Helper.mapFont(getApplicationContext(),"Bariol-Regular");
        Typeface defaultFontTH = Helper.mapFont(getApplicationContext(),"SukhumvitSet-Medium");

        keyboardView.setButtonControlFontTH(defaultFontTH);
        keyboardView.setButtonDefaultFont(defaultTypefaceQwerty);

        keyboardView.setKeyboard(keyboard);
        keyboardView.setOnKeyboardActionListener(this);

        // set background theme
        Helper.setBackgroundWithTheme(this,mActiveTheme,keyboardView);

        //hide default keyboard
        showCustomKeyboard(editTextContent);
        // Keeps the system IME from opening when the field is tapped, which complements the
        // hideSoftInputFromWindow call in showCustomKeyboard.
        editTextContent.setShowSoftInputOnFocus(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_preview,menu);
        mOptionMenu = menu;
        if (mIsFavorite){
            // getItem(0) means the favorite toggle must be the first item in menu_preview.
            mOptionMenu.getItem(0).setIcon(getDrawable(R.drawable.button_fav));
        }else{
            mOptionMenu.getItem(0).setIcon(getDrawable(R.drawable.button_unfav));
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The item id is never checked, so any selected item acts as the favorite toggle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mIsFavorite){
            mIsFavorite = false;
            item.setIcon(getDrawable(R.drawable.button_unfav));
        }else{
            mIsFavorite = true;
            item.setIcon(getDrawable(R.drawable.button_fav));

            // show rating dialog
            int totalClickCount = Helper.addClickFavoriteCount(this);
            // The favorite click count grows only when a theme is turned into a favorite, and only
            // then can the rating dialog appear.
            if (Helper.shouldShowRatingDiaglog(totalClickCount)) {
                Helper.showRatingDialog(this,getSupportFragmentManager(),true);
            }
        }

        // Only a failed removal is rolled back: the toast is shown and the state and icon return
        // to favorite. A failed add keeps the toggled state.
        if (!Helper.saveThemeFavorite(getApplicationContext(),mActiveTheme,mIsFavorite)){
            if (!mIsFavorite) {
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.text_warning_favorite), Toast.LENGTH_LONG).show();
                mIsFavorite = true;
                item.setIcon(getDrawable(R.drawable.button_fav));
            }
        }

        // notify observers that the favorite data changed
        ObservingService.defaultService().postNotification("OBSERVING_UPDATE_FAVORITE_DATA","preview");

        return true;
    }

    public void hideCustomKeyboard() {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    public void showCustomKeyboard(View v) {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        // A null view skips hiding the system soft input and only shows the custom keyboard.
        if( v!=null) ((InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // KEYCODE_DELETE and KEYCODE_SHIFT are handled specially; every other code goes to
        // handleCharacter.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            handleShift();
        } else {
            handleCharacter(primaryCode, keyCodes);
        }
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    private void handleCharacter(int primaryCode, int[] keyCodes)  {
        // Shift is not cleared after a character is typed, so it stays on until handleShift
        // toggles it again.
        if (keyboardView.isShifted()) {
            primaryCode = Character.toUpperCase(primaryCode);
        }

        // Codes that Utils.isAlphabet rejects are dropped without changing the text.
        boolean isAlphabet = Utils.isAlphabet(primaryCode);
        if (isAlphabet) {
            Editable editable = editTextContent.getText();
            editable.append((char) primaryCode);
            // Text is always appended at the end, whatever the cursor position. For example, "ab"
            // plus 'c' gives "abc", and the selection moves to 3.
            editTextContent.setText(editable);

            int position = editable.length();
            editTextContent.setSelection(position);
        }
    }

    private void handleBackspace() {

        Editable editable = editTextContent.getText();
        if (editable.length() > 0) {
            // Removes the last character regardless of the cursor. "abc" becomes "ab" with the
            // selection at 2, and empty text is left unchanged.
            editable.delete(editable.length() - 1, editable.length());
            editTextContent.setText(editable);

            int position = editable.length();
            editTextContent.setSelection(position);
        }

    }

    private void handleShift() {

        // Flips the view's shift state, which handleCharacter reads on the next key.
        keyboardView.setShifted(!keyboardView.isShifted());

    }
}
