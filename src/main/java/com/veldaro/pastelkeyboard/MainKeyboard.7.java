package com.veldaro.pastelkeyboard;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.textservice.SpellCheckerSession;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.google.gson.reflect.TypeToken;
import com.veldaro.customview.BuddyBarItem;
import com.veldaro.customview.EmojiKeyboard;
import com.veldaro.customview.SuggestionBarView;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.EmojiItem;
import com.veldaro.object.KeyboardTheme;
import com.veldaro.object.KeyboardThemeColor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Input method service for the keyboard. It also takes callbacks from the key view, emoji panel,
 * buddy bar, mini apps, suggestion bar, clipboard and emoji preview, so most methods below run on
 * that component's request.
 */
public class MainKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, SpellCheckerSession.SpellCheckerSessionListener, LayoutKeyboardView.KeyboardListener, EmojiKeyboard.EmojiKeyboardListener, BuddyBarItem.BuddyBarItemListener, MiniAppManager.MiniAppListener, SuggestionBarView.SuggestionBarListener, ClipboardManager.OnPrimaryClipChangedListener, PreviewEmoji.previewEmojiListener {

    private boolean mIsTablet;
    private KeyboardThemeColor mCurrentActiveTheme;
    private EmojiKeyboard mEmojiKeyboard;

    private Typeface mCustomFont;
    private Typeface mDefaultFont;

    boolean mClickSoundEnabled;
    float mClickSoundVolume;
    boolean clickSoundSameAsAlert;
    HashMap clickSound;
    SoundPool mSoundPool;
    AudioManager audioManager;
    /**
     * Each map holds a loaded SoundPool "id" plus its file name. The "soundPack" mode always plays
     * entry 0, and "song" mode finds its entry by file name.
     */
    private ArrayList<HashMap> soundId;

    /**
     * Text typed but not yet committed. It is committed before the cursor moves and before a buddy
     * bar action, so it is not lost.
     */
    private StringBuilder mComposing = new StringBuilder();

    private String currentSelectedKeyboardLanguage;

    private FrameLayout mViewBar;
    private LinearLayout mViewBarMenu;

    private LinearLayout mLayoutBuddyBarMenuContent;
    private FrameLayout mViewKeyboardParent;

    private LayoutKeyboardView mInputView;

    private boolean mEnableBar;

    private MiniAppManager mMiniAppManager;
    private List<Map> mKeyboardAppList;

    private FrameLayout cursorViewBar;

    /**
     * Position in the "songFileName" list for "song" click sounds. It moves forward one per played
     * note and wraps to 0.
     */
    private int currentNote;

    @Override
    public void showKeyPreview(LayoutKey key) {
        // Removes any preview still shown so only one preview view with the shared id exists at a
        // time.
        hideKeyPreview(key);

        AppPreferences preferences = AppPreferences.defaultPreferences();

        if (preferences.getBoolean("SettingCharacterPreview", true)){
            // Previews are never shown on tablets or when the SettingCharacterPreview setting is
            // off.
            if (!mIsTablet) {
                Typeface fontTypeface = null;
                String previewKeyLabel = "EN";
                int previewTextSize;
                int marginTop = 0;
                // The Thai letter layout uses its own label, font and size: 18, or 25 when bold.
                // The other path keeps the theme size and lifts the bubble 5dp through marginTop.
                if (currentSelectedKeyboardLanguage.equals("th_th") && ((LayoutKeyboard) mInputView.getKeyboard()).getKeyboardMode().equals("text")) {
                    previewTextSize = 18;
                    if (!preferences.getBoolean("TextBold",false)) {
                        fontTypeface = mCustomFont;
                    } else {
                        fontTypeface = Helper.mapFontBold(this,mCurrentActiveTheme.getButtonTHFont());
                        previewTextSize = 25;
                    }
                    previewKeyLabel = "TH";
                } else {

                    previewTextSize = mCurrentActiveTheme.getButtonTextSize();

                    if (!preferences.getBoolean("TextBold",false)) {
                        fontTypeface = mDefaultFont;
                    } else {
                        fontTypeface = Helper.mapFontBold(this,mCurrentActiveTheme.getButtonFont());
                    }

                    marginTop = Utils.dpToPixel(getApplicationContext(), 5);
                }

                // The preview is wider than the key by this fraction: width × 1.87 in portrait, or
                // × 1.57 in landscape. A 100px key gives 187px or 157px.
                float CutWidth = 0.87f;

                float oriWidth = 56;
                float oriHeight = 89;
                float oriCutHeight = 60;

                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    oriWidth = 56;
                    oriHeight = 55;
                    oriCutHeight = 44;
                    CutWidth = 0.57f;
                }

                // The base sizes are in dp and converted to px here. Only their ratios are used
                // below, so rounding in the conversion shifts the shape slightly.
                oriWidth = Utils.dpToPixel(getApplicationContext(),(int) oriWidth);
                oriHeight = Utils.dpToPixel(getApplicationContext(),(int) oriHeight);
                oriCutHeight = Utils.dpToPixel(getApplicationContext(),(int) oriCutHeight);

                int measureWidth = (int) ((float) key.width + ((float) key.width * CutWidth));
                // Height keeps the base aspect ratio. In portrait, 89/56 × 187 ≈ 297px.
                int measureHeight = (int) (((float) oriHeight / (float) oriWidth) * (float) measureWidth);


                // The theme size is doubled before the dp conversion, so 18 becomes 36dp.
                previewTextSize = (int) (((double) previewTextSize) * 2);
                previewTextSize = Utils.dpToPixel(getApplicationContext(),previewTextSize);
                boolean isPopupRightImg = false;

                // Top-row keys get the shorter cut shape, 60/56 × 187 ≈ 200px in portrait, so the
                // bubble overflows the keyboard top less.
                if (key.getParent().rowEdgeFlags == Keyboard.EDGE_TOP) {
                    measureHeight = (int) (((float) oriCutHeight / (float) oriWidth) * (float) measureWidth);
                    isPopupRightImg = true;
                }

                Bitmap buttonPreviewBitmap = PreviewKey.getPreviewKeyBitMapImage(getApplicationContext(),mCurrentActiveTheme);

                PreviewKey previewKey = new PreviewKey(this,
                        key,
                        previewTextSize,
                        mCurrentActiveTheme.getButtonPressedBackgroundColorDrawable().getColor(),
                        mCurrentActiveTheme.getButtonPressedTextColorDrawable().getColor(),
                        isPopupRightImg,
                        key.edgeFlags,
                        fontTypeface,
                        orientation,
                        previewKeyLabel,
                        mCurrentActiveTheme.getButtonPressedBackgroundType(),
                        buttonPreviewBitmap,
                        mInputView.isShifted()
                );
                // view id used to find and remove the key preview
                previewKey.setId(556644);
                previewKey.setBackgroundColor(0);

                int marginBarTop = 0;

                if (mEnableBar) {
                    marginBarTop = (int) getResources().getDimension(R.dimen.bar_height);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(measureWidth, measureHeight);

                // Values 5 and 6 are EDGE_LEFT or EDGE_RIGHT combined with EDGE_TOP (4), so corner
                // keys of the top row align like their side. Left keys align to their left edge
                // and right keys to their right edge, which keeps the bubble inside the keyboard
                // width.
                if (key.edgeFlags == Keyboard.EDGE_LEFT || key.edgeFlags == 5) {
                    params.leftMargin = key.x - 1;
                } else if (key.edgeFlags == Keyboard.EDGE_RIGHT || key.edgeFlags == 6) {
                    params.leftMargin = key.x - (measureWidth - key.width);
                } else {
                    // The bubble is centred over the key. For x=300, key width 100 and bubble
                    // width 187: 300 − (93 − 50) = 257.
                    params.leftMargin = key.x - ((measureWidth/2) - (key.width/2));
                }

                // The bubble bottom sits at the key bottom, minus marginTop, and is moved down by
                // the bar height because the parent also holds the bar. For y=200, height=150 and
                // bubble height 297 with no bar, the result is 53. Results above the parent are
                // clamped to 0.
                params.topMargin = Math.max(0, key.y - (measureHeight - (key.height - marginTop)) + marginBarTop);

                mViewKeyboardParent.addView(previewKey, params);


            }

        }
    }

    @Override
    public void hideKeyPreview(Keyboard.Key key) {
        View previewKey = (View) mViewKeyboardParent.findViewById(556644);
        mViewKeyboardParent.removeView(previewKey);
    }

    @Override
    public void playClickSound(Keyboard.Key key){
        // An early return so soundId.get(0) below is never called on an empty list.
        if (soundId.isEmpty()){
            return;
        }

        if (!mClickSoundEnabled) {
            return;
        }
        switch ((String) clickSound.get("soundType")) {
            case "soundPack" :

                if (clickSoundSameAsAlert) {
                    mSoundPool.play((int) soundId.get(0).get("id"), 1f, 1f, 1, 0, 1f);
                } else {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    float actualVolume = (float) audioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    float maxVolume = (float) audioManager
                            .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    float volume = this.mClickSoundVolume;
                    mSoundPool.play((int) soundId.get(0).get("id"), volume,
                            volume, 1, 0, 1f);
                }
                break;

            case "song" :

                List songFileName = (List) clickSound.get("songFileName");
                // Plays the sound loaded for the current note of the song, found by matching the
                // file name among the loaded sounds.
                String fileName = (String) songFileName.get(currentNote);
                int index = -1;
                for (int i = 0; i < soundId.size(); i++) {
                    HashMap sounds = soundId.get(i);
                    if (sounds.containsValue(fileName)) {
                        index = i;
                        break;
                    }
                }
                // When no loaded sound matches, nothing plays and currentNote stays where it is.
                if (index >= 0) {
                    if (clickSoundSameAsAlert) {
                        mSoundPool.play((int) soundId.get(index).get("id"), 1f, 1f, 1, 0, 1f);
                    } else {
                        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        mSoundPool.play((int) soundId.get(index).get("id"), mClickSoundVolume, mClickSoundVolume, 1, 0, 1f);
                    }
                    // Wraps after the last note. With 3 notes the sequence is 0, 1, 2, 0.
                    currentNote = (currentNote < (songFileName.size() - 1)) ? currentNote + 1 : 0;
                }
                break;

            default :

                break;
        }
    }

    @Override
    public void showSpaceBarMoveCursor(Keyboard.Key key) {
        // While the space bar drags the cursor, the cursor bar replaces the normal bar.
        // hideSpaceBarMoveCursor swaps them back.
        mViewBar.setVisibility(View.GONE);
        cursorViewBar.setVisibility(View.VISIBLE);
        Log.d("MainKeyboard","Move Cursor");
    }

    @Override
    public void hideSpaceBarMoveCursor() {
        cursorViewBar.setVisibility(View.GONE);
        mViewBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void spaceBarChangeLanguage(int direction) {
        Log.d("MainKeyboard","Change Language.");
        swipeChangeLanguage(direction);
    }

    @Override
    public void getSwipeLanguageLabel(int direction) {
        Log.d("MainKeyboard","Change Language.");
        getNextLanguageLabel(direction);
    }

    @Override
    public void spaceBarMoveCursor(int move) {

        // Composing text is committed first, so the move acts on committed text rather than on the
        // composing span.
        if (mComposing.length() > 0) {
            commitTyped(getCurrentInputConnection());
        }

        if (move < 0) {
            moveCursorLeft();
        }
        else if (move > 0) {
            moveCursorRight();
        }
    }

    private void moveCursorLeft() {
        InputConnection ic = this.getCurrentInputConnection();
        // Committing empty text with newCursorPosition −1 puts the cursor one character before the
        // insertion point, which moves it left by one.
        ic.commitText("", -1);
    }

    private void moveCursorRight() {
        InputConnection ic = this.getCurrentInputConnection();
        // For positive values, newCursorPosition counts from the end of the inserted text minus
        // one. With empty text, 2 moves the cursor right by one.
        ic.commitText("", 2);
    }


    // ==== Keyboard Bubble Listener ====
    @Override
    public void keyboardBubbleSelectedLanguage(String new_lang_code) {
        // Selecting the language already in use does not reload the keyboard.
        if (!new_lang_code.equals(currentSelectedKeyboardLanguage)) {
            switchToLanguage(new_lang_code);
        }
    }

    @Override
    public void keyboardBubbleSelectedTheme(KeyboardTheme keyboardTheme) {
        handleChangeTheme(keyboardTheme);
    }

    @Override
    public void keyboardBubbleShowSubscriptionExpiredInfo() {
        mMiniAppManager.activateKeyboardApp(7011, null);
    }


    @Override
    public void keyboardBubbleShareClicked(KeyboardTheme keyboardTheme) {
        String share_text = getString(R.string.share_text);
        String play_store_url = getString(R.string.google_play_store_url);
        // The share template carries #THEME# and #URL# placeholders, filled with the theme name
        // and the store URL.
        String mt = share_text.replace("#THEME#", keyboardTheme.getThemeName());
        mt = mt.replace("#URL#", play_store_url);

        getCurrentInputConnection().commitText(mt, 1);
    }

    @Override
    public void emojiItemClicked(EmojiItem emojiItem) {
        getCurrentInputConnection().commitText(emojiItem.text, 1);
    }

    @Override
    public void emojiDeleteText() {
        // A down and up pair is sent so the editor receives a full backspace key press.
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void emojiClosed() {
        // Drops the reference once the panel is closed, so a null value means no emoji panel is
        // open.
        mEmojiKeyboard = null;
    }


    //======================== BUDDY BAR HANDLE =========================================
    private void updateBuddyBarMenuContent() {
        int iconBuddyBarItemSize = (int) getResources().getDimension(R.dimen.bar_height);
        int buddyBarItemMargin = 10;
        int buddyBarItemBeginMargin = 15;
        // The bar is rebuilt from scratch each call. Without this, repeated calls would add
        // duplicate items.
        mLayoutBuddyBarMenuContent.removeAllViews();

        AppPreferences appPreferences = AppPreferences.defaultPreferences(this);
        // Items appear in the order stored in SettingArrangeMenubar. Entries with status false are
        // not shown.
        List<Map> buddyBarArrangeMenuMaps = (List<Map>) appPreferences.getObject("SettingArrangeMenubar", new TypeToken<List<Map>>(){}.getType());

        int count = 0;
        boolean showResizeButton = false;
        for (Map menu_item: buddyBarArrangeMenuMaps) {
            boolean status = (boolean) menu_item.get("status");
            if (status) {
                String name = menu_item.get("name").toString();
                BuddyBarItem buddyBarItem = new BuddyBarItem(this);
                buddyBarItem.setWillNotDraw(false);
                buddyBarItem.setListener(this);
                buddyBarItem.setMenuIconColorAndBackgroundColor(this, mCurrentActiveTheme);
                // buddy bar item ids, handled in buddyBarItemClicked
                switch (name) {
                    case "quicktext":
                        buddyBarItem.setId(4004);
                        buddyBarItem.setTag(4004);
                        break;
                    case "cutefont":
                        buddyBarItem.setId(4005);
                        buddyBarItem.setTag(4005);
                        break;
                    case "photo":
                        buddyBarItem.setId(4006);
                        buddyBarItem.setTag(4006);
                        break;
                    case "textart":
                        buddyBarItem.setId(4007);
                        buddyBarItem.setTag(4007);
                        break;
                    case "sticker":
                        buddyBarItem.setId(4008);
                        buddyBarItem.setTag(4008);
                        break;
                    case "calculator":
                        buddyBarItem.setId(4009);
                        buddyBarItem.setTag(4009);
                        break;
                    case "datetime":
                        buddyBarItem.setId(4011);
                        buddyBarItem.setTag(4011);
                        break;
                    case "settings":
                        buddyBarItem.setId(4013);
                        buddyBarItem.setTag(4013);
                        break;
                    case "contact":
                        buddyBarItem.setId(4014);
                        buddyBarItem.setTag(4014);
                        break;
                    case "numberpad":
                        buddyBarItem.setId(4003);
                        buddyBarItem.setTag(4003);
                        break;
                    case "symbol":
                        buddyBarItem.setId(4016);
                        buddyBarItem.setTag(4016);

                        boolean showBadge = appPreferences.getBoolean("KeyBuddyBarSymbolBadgeShow", false);
                        buddyBarItem.setShowBadge(showBadge);
                        break;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconBuddyBarItemSize, iconBuddyBarItemSize);

                // The first item gets the larger start margin, 15 instead of 10.
                if (count == 0) {
                    params.setMargins(buddyBarItemBeginMargin, 0, buddyBarItemMargin, 0);
                } else {
                    params.setMargins(buddyBarItemMargin, 0, buddyBarItemMargin, 0);
                }
                buddyBarItem.setLayoutParams(params);
                mLayoutBuddyBarMenuContent.addView(buddyBarItem);
                count++;
            } else {
                // If any entry is hidden, a single resize item (4012) is added after the enabled
                // ones.
                if (!showResizeButton) {
                    showResizeButton = true;
                }
            }
        }


        if (showResizeButton) {
            BuddyBarItem buddyBarItem = new BuddyBarItem(this);
            buddyBarItem.setWillNotDraw(false);
            buddyBarItem.setListener(this);
            buddyBarItem.setMenuIconColorAndBackgroundColor(this, mCurrentActiveTheme);
            buddyBarItem.setId(4012);
            buddyBarItem.setTag(4012);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconBuddyBarItemSize, iconBuddyBarItemSize);
            params.setMargins(buddyBarItemMargin, 0, buddyBarItemMargin, 0);
            buddyBarItem.setLayoutParams(params);
            mLayoutBuddyBarMenuContent.addView(buddyBarItem);
        }

        int count2 = 0;
        if (mKeyboardAppList.size() > 0) {

            for (Map keyboardApp: mKeyboardAppList) {
                BuddyBarItem buddyBarItem = new BuddyBarItem(this);
                buddyBarItem.setWillNotDraw(false);
                buddyBarItem.setListener(this);
                buddyBarItem.setMenuIconColorAndBackgroundColor(this, mCurrentActiveTheme);
                int keyboardAppId = (int) keyboardApp.get("id");
                int keyboardAppIndex = (int) keyboardApp.get("index");
                int keyboardAppIconImageId = (int) keyboardApp.get("iconImageId");

                buddyBarItem.setId(keyboardAppId);
                buddyBarItem.setTag(keyboardAppId);
                buddyBarItem.setIconImageId(keyboardAppIconImageId);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconBuddyBarItemSize, iconBuddyBarItemSize);

                if (count2 == 0) {
                    params.setMargins(buddyBarItemBeginMargin, 0, buddyBarItemMargin, 0);
                } else {
                    params.setMargins(buddyBarItemMargin, 0, buddyBarItemMargin, 0);
                }
                buddyBarItem.setLayoutParams(params);

                // Keyboard apps go in at their stored position. An index past the end is clamped
                // to the child count, since addView throws when the index is beyond the current
                // children.
                if (keyboardAppIndex > (mLayoutBuddyBarMenuContent.getChildCount()-1)) {
                    keyboardAppIndex = mLayoutBuddyBarMenuContent.getChildCount();
                }
                mLayoutBuddyBarMenuContent.addView(buddyBarItem, keyboardAppIndex);
                count2++;
            }
        }

        updateBuddyBarItemMargin();

    }

    @Override
    public void buddyBarItemClicked(String  buddyBarTagId, boolean fromResize) {
        // The tag must be numeric, or Integer.valueOf throws.
        int buddyBarId = Integer.valueOf(buddyBarTagId);
        InputConnection inputConnection = getCurrentInputConnection();
        // Pending typed text is committed and composing is finished before any panel switch, so
        // the text stays in the editor.
        commitTyped(inputConnection);
        inputConnection.finishComposingText();

        // 40xx are buddy bar item ids, 70xx are mini app ids; 4012 is the resize item
        switch (buddyBarId) {
            case 4002:
                closeSuggestBar(true);
                break;
            case 4000:
                switchToLetterKeyboardFromMenu();
                updateBuddyBarSelectedStatus(buddyBarId);
                break;

            case 4004:
                mMiniAppManager.activateKeyboardApp(7001, null);
                // An item opened from the resize panel leaves the resize item (4012) marked as
                // selected, instead of the item's own id.
                if (fromResize) {
                    updateBuddyBarSelectedStatus(4012);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }

                updateBuddyBarBadgeStatus(buddyBarId);
                break;

            case 4005:
                mMiniAppManager.activateKeyboardApp(7002, currentSelectedKeyboardLanguage);
                if (fromResize) {
                    updateBuddyBarSelectedStatus(4012);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }

                break;

            case 4003:
                switchToPhoneNumberKeyboard();
                if (fromResize) {
                    updateBuddyBarSelectedStatus(4012);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }
                break;
            case 4016:
                mMiniAppManager.activateKeyboardApp(7013, currentSelectedKeyboardLanguage);

                AppPreferences appPreferences = AppPreferences.defaultPreferences(getApplicationContext());
                appPreferences.setBoolean("KeyBuddyBarSymbolBadgeShow", false);
                updateBuddyBarBadgeStatus(buddyBarId);
                updateBuddyBarSelectedStatus(buddyBarId);
                break;
            case 4009:
                mMiniAppManager.activateKeyboardApp(7006, null);

                appPreferences = AppPreferences.defaultPreferences(getApplicationContext());
                appPreferences.setBoolean("KeyBuddyBarCalculatorBadgeShow", false);
                updateBuddyBarBadgeStatus(buddyBarId);

                if (fromResize) {
                    updateBuddyBarSelectedStatus(4012);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }

                break;

            case 4014:
                mMiniAppManager.activateKeyboardApp(7012, null);

                appPreferences = AppPreferences.defaultPreferences(getApplicationContext());
                appPreferences.setBoolean("KeyBuddyBarContactBadgeShow", false);
                updateBuddyBarBadgeStatus(buddyBarId);
                updateBuddyBarSelectedStatus(buddyBarId);
                break;

            case 4013:
                mMiniAppManager.activateKeyboardApp(7010, null);
                updateBuddyBarBadgeStatus(buddyBarId);
                if (fromResize) {
                    updateBuddyBarSelectedStatus(4012);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }
                break;

            case 4011:
                mMiniAppManager.activateKeyboardApp(7008, null);
                updateBuddyBarBadgeStatus(buddyBarId);
                if (fromResize) {
                    updateBuddyBarSelectedStatus(4012);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }
                break;

            case 4006:
                mMiniAppManager.activateKeyboardApp(7003, null);
                if (fromResize) {
                    updateBuddyBarSelectedStatus(4012);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }
                break;

            case 4010:
                Helper.setMicroPhoneCautionBadgeDisplayStatus(getApplicationContext(), false);
                hideBuddyBarMicrophoneBadge();

                mMiniAppManager.activateKeyboardApp(7007, null);
                if (fromResize) {
                    updateBuddyBarSelectedStatus(4012);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }

                break;

            case 4007:
                mMiniAppManager.activateKeyboardApp(7004, null);

                if (fromResize) {
                    updateBuddyBarSelectedStatus(4012);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }
                break;

            case 4008:
                mMiniAppManager.activateKeyboardApp(7005, null);
                if (fromResize) {
                    updateBuddyBarSelectedStatus(4012);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }
                break;

            case 4012:
                mMiniAppManager.activateKeyboardApp(7009, null);
                updateBuddyBarBadgeStatus(buddyBarId);
                updateBuddyBarSelectedStatus(buddyBarId);
                break;

            case 4015:
                handleIconKeyboardEffectClick();
                break;
            case 4001:
                Log.d("buddybar click", "hidden button");
                handleClose();
                break;
            // Any id not listed is taken as a mini app id. The running app is deactivated first,
            // then the new one is activated.
            default:
                mMiniAppManager.deactivateApp();
                mMiniAppManager.activateKeyboardApp(buddyBarId, null);
                updateBuddyBarSelectedStatus(buddyBarId);
                break;
        }

        // Runs after every click, whichever branch was taken.
        updateSubscriptionLogData();
    }

    /**
     * Tablets keep the fixed margins set in updateBuddyBarMenuContent.
     */
    private void updateBuddyBarItemMargin() {
        if (Utils.isTablet(this.getApplicationContext())) return;
        // Posted so it runs after layout. Before layout, getWidth returns 0 for the bar and for
        // the items.
        mViewBarMenu.post(new Runnable() {
            @Override
            public void run() {
            int padding_of_start_item = 20;
            int item_width = 0;
            int total_width = 0;
            int last_item_position = 1;
            int margin = 0;


            // Counts how many items fit in the bar, each with 20px of spacing, and stops at the
            // first that does not fit. After a break, item_width holds the width of that first
            // item.
            for (int i = 0; i < mLayoutBuddyBarMenuContent.getChildCount(); i++) {
                BuddyBarItem bbi = (BuddyBarItem) mLayoutBuddyBarMenuContent.getChildAt(i);
                item_width = bbi.getWidth();
                int plus_width = total_width + bbi.getWidth() + 20;
                if (plus_width < mViewBarMenu.getWidth()) {
                    total_width += bbi.getWidth() + 20;
                    last_item_position = i;
                    } else {
                        break;
                    }
                }

            // Margins change only when some items do not fit. The leftover width is split across
            // the visible items. With a 1000px bar and 100px items, 8 fit (960px), so left_width =
            // 40 + 50 + 10 = 100 and margin = 100 / 8 / 2 = 6.
            if (last_item_position < (mLayoutBuddyBarMenuContent.getChildCount() - 1)) {

                int left_width = (mViewBarMenu.getWidth() - total_width) + (item_width/2) + 10;
                int item_count = last_item_position+1;
                margin = left_width / item_count / 2;

                for (int i = 0; i < mLayoutBuddyBarMenuContent.getChildCount(); i++) {
                    BuddyBarItem bbi = (BuddyBarItem) mLayoutBuddyBarMenuContent.getChildAt(i);
                    // New params use the measured item size, which replaces the size set when the
                    // bar was built.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bbi.getWidth(), bbi.getHeight());

                    if (i == 0) {
                        params.setMargins(margin+padding_of_start_item, 0, margin+10, 0);
                    } else {
                        params.setMargins(margin+10, 0, margin+10, 0);
                    }
                    bbi.setLayoutParams(params);

                    }
                }

            }
        });

    }


    private void updateBuddyBarBadgeStatus(int buddyBarId) {
        // Every item that shows a badge is cleared, not only the one with buddyBarId.
        for (int i = 0; i < mLayoutBuddyBarMenuContent.getChildCount(); i++) {
            BuddyBarItem bbi = (BuddyBarItem) mLayoutBuddyBarMenuContent.getChildAt(i);
            // The check needs an exact class match, so subclasses of BuddyBarItem are skipped.
            if (bbi.getClass().equals(BuddyBarItem.class)) {

                if(bbi.isShowBadge()) {
                    bbi.setShowBadge(false);
                    bbi.removeBadge();
                }
            }
        }
    }

}
