/*
 * Draws and drives a themed on-screen keyboard on top of the platform KeyboardView.
 * setCurrentActiveTheme loads the theme's bitmaps (key backgrounds, bottom-row images, spacebar
 * background, tile and accessories) into fields, and setSelectedLanguageCode then picks fonts from
 * that same theme. onDraw walks every key in list order, tracks its row and column, builds a
 * padded rectangle from language, mode, device size and orientation, and paints the background,
 * label and command icon from those cached resources. onTouchEvent routes each touch by state:
 * spacebar cursor moving after a long press, an open item-selector bubble, an open accent popup,
 * or ordinary typing with swipe-to-change-language on the spacebar. Results leave through the
 * KeyboardListener delegate, which the touch paths call without a null check, so it has to be set
 * before touches arrive.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.veldaro.customview.KeyPopup;
import com.veldaro.customview.KeyboardBubble;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.KeyboardTheme;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.object.KeyboardThemes;
import com.veldaro.stylekit.StyleKitCommandButtonIcon;
import com.veldaro.stylekit.StyleKitKeyboardButton;
import com.veldaro.stylekit.StyleKitSpaceBarChangeLanguage;
import com.veldaro.stylekit.StyleKitSpacebarBackgroundImage;
import com.veldaro.stylekit.StyleKitSpacebarMoveCursorText;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the bubble's language, theme, share and expired-info events as its
 * KeyboardBubbleListener and forwards each one to KeyboardListener unless preview mode is on.
 */
public class LayoutKeyboardView extends KeyboardView implements KeyboardBubble.KeyboardBubbleListener {

    /**
     * Mode names compared against LayoutKeyboard.getKeyboardMode(); onDraw picks its row table,
     * padding, text sizing and phone-pad drawing from them, and the touch code checks the literal
     * "phone" to suppress key previews.
     */
    public static final String KEYBOARD_MODE_NUMBER = "number";
    public static final String KEYBOARD_MODE_SYMBOL = "symbol";
    public static final String KEYBOARD_MODE_SYMBOL_EMAIL = "symbol_email";
    public static final String KEYBOARD_MODE_TEXT_EMAIL = "text_email";
    public static final String KEYBOARD_MODE_TEXT_WEB = "text_web";
    public static final String KEYBOARD_MODE_TEXT = "text";
    public static final String KEYBOARD_MODE_PHONE = "phone";

//    Keys of the bottom row button images
    public static final String BOTTOM_ROW_TYPE_SHIFT = "Shift";
    /**
     * These strings are both the keys of mBottomRowImages and the type argument passed to
     * Helper.getBottomRowBitMapImage, so onDraw can look an image up by the bottomRowType it
     * assigns to a key.
     */
    public static final String BOTTOM_ROW_TYPE_SHIFT_PRESSED = "ShiftPressed";
    public static final String BOTTOM_ROW_TYPE_RETURN = "Return";
    public static final String BOTTOM_ROW_TYPE_OTHERS = "BottomRow";
    public static final String BOTTOM_ROW_TYPE_BACKSPACE = "Backspace";

    /**
     * Filled by setSelectedLanguageCode: the Thai branch sets mButtonFont and mButtonFontBoldTH,
     * the other branch sets mButtonFont and mButtonFontBold, so the bold field not touched by a
     * call keeps whatever value it had before.
     */
    Typeface mButtonFont,mButtonFontBold, mButtonFontBoldTH;
    /**
     * KEYCODE_OPTIONS is sent to the action listener when the cancel key is long-pressed;
     * KEYCODE_LANGUAGE_SWITCH is the primary code of the key whose long press opens the language
     * bubble.
     */
    static final int KEYCODE_OPTIONS = -100;
    static final int KEYCODE_LANGUAGE_SWITCH = -101;

    /**
     * Codes treated as command keys: they get no key preview and no accent popup, are sized at a
     * fixed dpToPixel(14) and centred vertically, and take the bottom-row colours in onDraw. 32 is
     * the space character code, so the spacebar counts as a command key here.
     */
    static final List<Integer> COMMAND_KEYS_CODE = new ArrayList<Integer>(
            Arrays.asList(
                    Keyboard.KEYCODE_SHIFT,
                    Keyboard.KEYCODE_DELETE,
                    Keyboard.KEYCODE_CANCEL,
                    Keyboard.KEYCODE_MODE_CHANGE,
                    KEYCODE_LANGUAGE_SWITCH,
                    MainKeyboard.KEYCODE_CHANGE_THEME,
                    Keyboard.KEYCODE_DONE,
                    MainKeyboard.KEYCODE_SYMBOL,
                    32,
                    MainKeyboard.KEYCODE_EMOJI

            ));

    /**
     * Last character picked in the accent popup, written by the popup listener and kept after the
     * popup closes until clearPopupChar is called.
     */
    private Character mPopupChar;
    /**
     * When true, calls to KeyboardListener for previews, click sounds and bubble results are
     * skipped; the cursor-move and language-swipe callbacks are still made.
     */
    private boolean isPreviewMode;
    /**
     * Only read when the shift icon is drawn: true selects icon variant 2 instead of 1.
     */
    private boolean mCapslockStatus;
    private int mCurrentTouchEvent = 0;

    public CharSequence getPopupSelectedChar() {
        return mPopupSelectedChar;
    }

    public void setPopupSelectedChar(CharSequence popupSelectedChar) {
        mPopupSelectedChar = popupSelectedChar;
    }

    private CharSequence mPopupSelectedChar;
    /**
     * Must be non-null before onDraw, setSelectedLanguageCode or any touch that opens a popup,
     * because all of them read theme values from it without a null check.
     */
    KeyboardThemeColor mCurrentActiveTheme;
    private String mSelectedLanguageCode;

    public KeyboardThemeColor getCurrentActiveTheme() {
        return mCurrentActiveTheme;
    }

    /**
     * Only stores the flag; the shift icon changes on the next redraw, which this setter does not
     * request.
     */
    public void setCapslockStatus(boolean status){
        this.mCapslockStatus = status;
    }

    /**
     * Reloads every cached bitmap from the new theme in one pass; fonts are not refreshed here, so
     * setSelectedLanguageCode has to be called again to pick the new theme's fonts, and nothing is
     * redrawn until the view is invalidated.
     */
    public void setCurrentActiveTheme(KeyboardThemeColor theme) {
        mCurrentActiveTheme = theme;
//        Set the button images
        setButtonBackgroundImage();

//        Set the spacebarAccessory image
        setSpacebarAccessoryImage();

//        Set all bottom row images
        setBottomRowImage();

        setSpacebarBackgroundImage();
        setSpacebarBackgroundTileImage();


    }

    //    Spacebar background image,  Double check if we have the spacebar background image
    private void setSpacebarBackgroundImage(){

        // Cleared first so a theme without a spacebar background does not keep the previous
        // theme's bitmap.
        mSpacebarBackgroundImage = null;
        if(mCurrentActiveTheme.haveSpacebarBackgroundImage()){
            mSpacebarBackgroundImage = getSpacebarBackgroundImage(mCurrentActiveTheme);
        }

    }


    //    Spacebar background tile image,  Double check if we have the spacebar background tile image
    private void setSpacebarBackgroundTileImage(){

        // Same reset as the background image, so a missing tile leaves the field null rather than
        // stale.
        mSpacebarBackgroundTileImage = null;
        if(mCurrentActiveTheme.haveSpacebarBackgroundTileImage()){
            mSpacebarBackgroundTileImage = getSpacebarBackgroundTileImage(mCurrentActiveTheme);
        }

    }


    /**
     * Replaces all five bottom-row bitmaps. onDraw later calls get with a possibly null
     * bottomRowType; since no null key is ever stored, such lookups return null.
     */
    private void setBottomRowImage(){

        mBottomRowImages.clear();

//        Get All 5 Bitmaps
        mBottomRowImages.put(BOTTOM_ROW_TYPE_SHIFT, Helper.getBottomRowBitMapImage(getContext(), mCurrentActiveTheme,
                BOTTOM_ROW_TYPE_SHIFT));
        mBottomRowImages.put(BOTTOM_ROW_TYPE_SHIFT_PRESSED, Helper.getBottomRowBitMapImage(getContext(), mCurrentActiveTheme,
                BOTTOM_ROW_TYPE_SHIFT_PRESSED));
        mBottomRowImages.put(BOTTOM_ROW_TYPE_RETURN, Helper.getBottomRowBitMapImage(getContext(), mCurrentActiveTheme,
                BOTTOM_ROW_TYPE_RETURN));
        mBottomRowImages.put(BOTTOM_ROW_TYPE_BACKSPACE, Helper.getBottomRowBitMapImage(getContext(), mCurrentActiveTheme,
                BOTTOM_ROW_TYPE_BACKSPACE));
        mBottomRowImages.put(BOTTOM_ROW_TYPE_OTHERS, Helper.getBottomRowBitMapImage(getContext(), mCurrentActiveTheme,
                BOTTOM_ROW_TYPE_OTHERS));


    }

    /**
     * Both bitmaps are reset so the pressed image exists only for themes that declare multiple
     * spacebar accessories; onDraw falls back to the plain image and a faded alpha otherwise.
     */
    private void setSpacebarAccessoryImage(){

        mSpacebarAccessoryImage = null;
        mPressedSpacebarAccessoryImage = null;

        if(mCurrentActiveTheme.haveSpacebarAccesory()){
            mSpacebarAccessoryImage = getSpacebarAccessoryBitmap(mCurrentActiveTheme);
        }

        if(mCurrentActiveTheme.haveMultipleSpacebarAccessory()){
            mPressedSpacebarAccessoryImage = getPressedSpacebarAccessoryBitmap(mCurrentActiveTheme);
        }

    }

    /*
    Handle the Button Image
     */
    private void setButtonBackgroundImage(){

        // A fresh list on each call. Only the "bg" background type loads images: a count of 1
        // loads the single button image, a count above 1 loads pattern images numbered from 1, so
        // a count of 3 fills indexes 0, 1 and 2 with patterns 1, 2 and 3; zero or less leaves the
        // list empty.
        mButtonBackgroundImage = new ArrayList<>();

        if(mCurrentActiveTheme.getButtonBackgroundType() != null &&
                mCurrentActiveTheme.getButtonBackgroundType().equals("bg")){

            int imageCount = mCurrentActiveTheme.getButtonBackgroundImageCount();
            if(imageCount == 1 ){
                Bitmap bitmap = Helper.getButtonBitMapImage(getContext(), mCurrentActiveTheme);
                mButtonBackgroundImage.add(bitmap);
            } else if(imageCount > 1){
                for( int i=1; i<=imageCount; i++ ) {
                    mButtonBackgroundImage.add(Helper.getPatternButtonBitMapImage(getContext(), mCurrentActiveTheme, i));
                }
            }

        }

    }

    /**
     * When true, onLongPress reports nothing handled and onTouchEvent returns false right after
     * recording the ACTION_DOWN baseline.
     */
    private boolean disableTouch;

    public void setDisableTouch(boolean disableTouch) {
        this.disableTouch = disableTouch;
    }

    public void setPreviewMode(boolean previewMode) {
        isPreviewMode = previewMode;
    }

    /**
     * Overrides the default regular font used for the return, mode-change and symbol labels.
     */
    public void setButtonDefaultFont(Typeface mButtonDefaultFont) {
        this.mButtonDefaultFont = mButtonDefaultFont;
    }

    /**
     * Overrides the default font used for the return key label when the language is "th_th".
     */
    public void setButtonControlFontTH(Typeface mButtonControlFontTH) {
        this.mButtonControlFontTH = mButtonControlFontTH;
    }

    public void setKeyboardListener(KeyboardListener mKeyboardListener) {
        this.mKeyboardListener = mKeyboardListener;
    }

    /**
     * Reads mCurrentActiveTheme, so setCurrentActiveTheme must run first, and the code must be
     * non-null. onDraw compares the same value against "en_us" and "th_th" to choose row tables,
     * padding and label sizes.
     */
    public void setSelectedLanguageCode(String mSelectedLanguageCode) {
        this.mSelectedLanguageCode = mSelectedLanguageCode;
        if(this.mSelectedLanguageCode.equals("th_th")){
            mButtonFont = Helper.mapFont(getContext(), mCurrentActiveTheme.getButtonTHFont());
            mButtonFontBoldTH = Helper.mapFontBold(getContext(), mCurrentActiveTheme.getButtonTHFont());
        }else{
            mButtonFont = Helper.mapFont(getContext(), mCurrentActiveTheme.getButtonFont());
            mButtonFontBold = Helper.mapFontBold(getContext(), mCurrentActiveTheme.getButtonFont());
        }
    }

    /* KeyboardListener Delegate */
    private KeyboardListener mKeyboardListener;
    /**
     * True from a spacebar long press until the next ACTION_UP; while set, moves step the cursor
     * and the spacebar draws the cursor-move text instead of its accessory.
     */
    private boolean keyboardMoveCursor = false;
    boolean enableSwipedChangeLanguage;
    /**
     * Tap count that shouldShowItemSelector compares against: with one available option the bubble
     * opens on the tap after the counter reaches 1, then the counter resets.
     */
    private static final int SHOW_BUBBLE_MAX_TOUCH_COUNT = 1;
    private static String TAG = "LayoutKeyboardView";
    /**
     * baseX is the reference point for both swipes and moves to the finger each time a step fires;
     * currentX is the latest move position.
     */
    private float baseX, currentX;
    /**
     * Both thresholds are reset on every ACTION_DOWN: baseSwipeDistance to defaultSwipeDistance
     * and the language threshold to 130 pixels of finger travel.
     */
    private float baseSwipeDistance, baseSwipeChangeLanguageDistance;
    /**
     * Pixels of travel per cursor step. A single move event of 30 pixels still yields only one
     * step, because baseX jumps to the current x as soon as the 12-pixel threshold is crossed.
     */
    private float defaultSwipeDistance = 12;

    private float stepSwipeDistance = 15;
    /**
     * 1 for rightward travel, -1 for leftward; a move with zero travel keeps the previous value.
     */
    private int currentDirection = 0;
    /**
     * Key under the finger; onDraw fades it to BUTTON_FOCUS_ALPHA, and touch handlers null it on
     * release so the next draw restores full opacity.
     */
    private Keyboard.Key mFocusKey;
    /**
     * Position in getKeys() of the long-pressed key, used to redraw it when cursor mode or the
     * bubble ends.
     */
    private int mLongPressKeyIndex;
    /**
     * Direction last sent to getSwipeLanguageLabel; set back to 0 once the language change is
     * committed.
     */
    private int tempChangeLanguageDirection;

    //for swipe change language
    private boolean isChangeLanguage;
    /**
     * Text drawn on the spacebar while isChangeLanguage is true, supplied by the listener through
     * setSwipeChangeLanguageLabel.
     */
    private String nextLanguageLabel = "";
    /**
     * Passed through dpToPixel to size the swipe label.
     */
    private float defaultLanguageLabelSize = 13;

    int mShouldDrawButton = 0;

    /**
     * Field initialisers run after the super constructor returns, so getContext() is already
     * available here; the setters can replace both fonts later.
     */
    Typeface mButtonDefaultFont = Helper.mapFont(getContext(),"Bariol-Regular");
    Typeface mButtonControlFontTH = Helper.mapFont(getContext(),"SukhumvitSet-Medium");

    /**
     * Alpha out of 255 applied to the focused key's fill and text, and to a single spacebar
     * accessory while pressed.
     */
    private static final int BUTTON_FOCUS_ALPHA = 125;
    /**
     * One rectangle reused for every key in onDraw; drawPhonePadText reads it too, so it must
     * already hold the current key's padded bounds when that method runs.
     */
    private RectF mButtonRect = new RectF();
    /**
     * Set by showItemSelector and nulled by its dismiss listener, so isShowingItemSelector turns
     * false as soon as the bubble closes.
     */
    private KeyboardBubble mItemSelector;
    private KeyPopup mKeyPopup;

//    For Spacebar drawing
    private Bitmap mSpacebarAccessoryImage;
    private Bitmap mPressedSpacebarAccessoryImage;
    private Bitmap mSpacebarBackgroundImage;
    private Bitmap mSpacebarBackgroundTileImage;

//    Button background images of the current theme
    private ArrayList<Bitmap> mButtonBackgroundImage = new ArrayList<Bitmap>();

    private HashMap<String, Bitmap> mBottomRowImages = new HashMap<String, Bitmap>();

    /**
     * Delegate for everything this view cannot do itself: cursor moves, language switching,
     * sounds, key previews and bubble results. Preview, sound and bubble calls are skipped in
     * preview mode; the cursor and language calls are not.
     */
    public interface KeyboardListener {
        void showSpaceBarMoveCursor(Keyboard.Key key);
        void hideSpaceBarMoveCursor();
        void spaceBarMoveCursor(int currentDirection);
        void spaceBarChangeLanguage(int currentDirection);
        void getSwipeLanguageLabel(int currentDirection);
        void playClickSound(Keyboard.Key key);
        void showKeyPreview(LayoutKey key);
        void hideKeyPreview(Keyboard.Key key);
//        for Bubble Selector
        void keyboardBubbleSelectedLanguage(String languageCode);
        void keyboardBubbleSelectedTheme(KeyboardTheme theme);
        void keyboardBubbleShowSubscriptionExpiredInfo();
        void keyboardBubbleShareClicked(KeyboardTheme theme);

    }

    public void setEnableSwipedChangeLanguage(boolean enable) {
        this.enableSwipedChangeLanguage = enable;
    }

    public void setSwipeChangeLanguageLabel(String label) {
        this.nextLanguageLabel = label;
    }

//    For Tablet
    private boolean mIsTablet;
    private boolean mIs7InchTablet;

    public LayoutKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
//        Check if it tablet device
        if(Utils.isTablet(context)){
            mIsTablet = true;
            Log.d("keyboard height", "is tablet");
            // The 7-inch flag comes from a resource boolean, so it can vary by resource
            // qualifiers; non-tablets leave it false.
            if(context.getResources().getBoolean(R.bool.is_7_tablet)){
                mIs7InchTablet = true;
            }else{
                mIs7InchTablet = false;
            }
        }else{
            mIsTablet = false;
        }
        disableTouch = false;
    }

    //    key Longpressed
    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {

        // Handles long presses by key code: cancel opens options, language and theme keys open a
        // selector bubble, the spacebar enters cursor-move mode, and other non-command keys with
        // popup characters show an accent popup. Disabled touch returns false so nothing is
        // treated as handled.
        if (disableTouch) return false;

        // The options code is sent with null key codes and true is returned so the base class does
        // not run its own long-press handling for this key.
        if (popupKey.codes[0] == Keyboard.KEYCODE_CANCEL) {
            getOnKeyboardActionListener().onKey(KEYCODE_OPTIONS, null);
            return true;
        }

        int popupCode = popupKey.codes[0];

        if(popupCode == KEYCODE_LANGUAGE_SWITCH ||
                popupCode == MainKeyboard.KEYCODE_CHANGE_THEME ||
                popupCode == 32){

            // The index is stored before branching so later touch handlers can redraw the same key
            // when cursor mode or the bubble ends.
            mLongPressKeyIndex = getKeyboard().getKeys().indexOf(popupKey);
            if (popupCode == KEYCODE_LANGUAGE_SWITCH) {
                showItemSelector(popupKey, KeyboardBubble.SELECTOR_TYPE_LANGUAGE);
            }

            else if (popupCode == MainKeyboard.KEYCODE_CHANGE_THEME) {
                showItemSelector(popupKey, KeyboardBubble.SELECTOR_TYPE_THEME);
            }

            else if(!isChangeLanguage){
                mKeyboardListener.showSpaceBarMoveCursor(popupKey);
                keyboardMoveCursor = true;
                mFocusKey = popupKey;
//            When LongPressed change also the background, because it will check on Drawing
                invalidateKey(mLongPressKeyIndex);
            }

        }else{

            // An accent popup needs a non-command key with popupCharacters, and is not opened
            // while another bubble or popup is already showing.
            if (!COMMAND_KEYS_CODE.contains(popupCode) && popupKey.popupCharacters != null) {
                if (!(isShowingItemSelector() || isShowingKeyPopup())) {

                    mKeyPopup = new KeyPopup(getContext(),
                            popupKey.popupCharacters, mCurrentActiveTheme);

                    // The listener only records the picked character; the caller reads it later
                    // through getPopupChar.
                    mKeyPopup.setKeyPopupListerner(new KeyPopup.KeyPopupListener() {
                        @Override
                        public void selectedChar(Character character) {
                            mPopupChar = character;
                        }
                    });

                    mKeyPopup.showOverKey(popupKey, this);

//                    Long Pressed Popup => It will hide the current key press, If pressing the Popup instead
                    if(!isPreviewMode){
                        mKeyboardListener.hideKeyPreview(popupKey);
                    }
                }
            }
        }
        // Every path except cancel and disabled touch still hands the key to the base class.
        return super.onLongPress(popupKey);
    }

    /**
     * Routes a touch by state in priority order: cursor mode, open item selector, open key popup,
     * then normal typing. Events consumed by a branch return false without reaching the base
     * class; the rest end in super.onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // The baseline is recorded before the disabled check, so every gesture starts from a fresh
        // position and fresh thresholds even while touch is disabled.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            baseX = motionEvent.getRawX();
            baseSwipeDistance = this.defaultSwipeDistance;
            baseSwipeChangeLanguageDistance = 130;
        }

        if (disableTouch) return false;

        // In cursor mode a move inside the focused key emits a step whenever travel reaches
        // baseSwipeDistance. Outside the key, baseX is clamped to the key edge so re-entry is
        // measured from there: with a spacebar at x 100 and width 400, a finger at 520 sets baseX
        // to 500, and coming back to 488 gives one left step.
        if (keyboardMoveCursor) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    currentX = motionEvent.getX();
                    if (mFocusKey.isInside((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        float direction = currentX - baseX;
                        if(direction > 0)
                            this.currentDirection = 1; //Right direction
                        else if (direction <0)
                            this.currentDirection = -1; //Left direction

                        if (Math.abs(direction) >= baseSwipeDistance) {
                            baseX = currentX;
                            mKeyboardListener.spaceBarMoveCursor(currentDirection);
                        }
                    } else {
                        if (currentX <= mFocusKey.x) {
                            baseX = mFocusKey.x;
                        } else if (currentX >= (mFocusKey.x + mFocusKey.width)) {
                            baseX = (mFocusKey.x + mFocusKey.width);
                        }
                        baseSwipeDistance = this.defaultSwipeDistance;
                    }
                    // Cursor-mode moves are not passed to the base class.
                    return false;

                // ACTION_DOWN in cursor mode breaks out of the switch and reaches the final super
                // call.
                case MotionEvent.ACTION_DOWN:
                    break;
                // Releasing ends cursor mode: the long-pressed key is redrawn without its focus
                // look, focus is cleared and the listener hides the cursor indicator.
                case MotionEvent.ACTION_UP:

                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        invalidateKey(mLongPressKeyIndex);
                        mFocusKey = null;
                        keyboardMoveCursor = false;
                        mKeyboardListener.hideSpaceBarMoveCursor();
                    }

                    return false;

            }
        } else if (isShowingItemSelector()) {

            // While the bubble is open, moves go to the base class and a release clears focus and
            // redraws the long-pressed key without passing the release on.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:

                    int[] location = new int[2];
                    mItemSelector.getContentView().getLocationOnScreen(location);

                    Point point = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                    Rect itemSelectorRect = new Rect(mItemSelector.getLocationX(), mItemSelector.getLocationY(),
                            mItemSelector.getLocationX()+mItemSelector.getContentView().getWidth(), mItemSelector.getLocationY()+mItemSelector.getContentView().getHeight());

                    return super.onTouchEvent(motionEvent);

                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:

                    if (motionEvent.getAction() == MotionEvent.ACTION_UP && isShowingItemSelector()) {
                        mFocusKey = null;
                        invalidateKey(mLongPressKeyIndex);
                    }

                    return false;

            }

        } else if (isShowingKeyPopup()) {

            // While an accent popup is open, moves go to the base class; a release dismisses the
            // popup, clears focus and redraws the key under the finger, then falls through to the
            // final super call. mPopupChar stays set for the caller to read.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:

                    int[] location = new int[2];
                    mKeyPopup.getContentView().getLocationOnScreen(location);

                    Rect keyPopRect = new Rect(location[0], location[1], location[0] + mKeyPopup.getContentView().getWidth(), location[1] + mKeyPopup.getContentView().getHeight());

                    int width = location[0] + mKeyPopup.getContentView().getWidth();
                    int compareResult = Float.compare(motionEvent.getRawX(), location[0]) >= 0 ? (
                            Float.compare(motionEvent.getRawX(), width) < 0 ? -1 : (motionEvent.getRawX() == ((float) width) ? 0 : 1))
                            : -1;

                    Point point = new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                    boolean inside = mKeyPopup.isInsideKeyForPosition(point);

                    return super.onTouchEvent(motionEvent);

                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:

                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
//                    dismiss the key popup
                        mKeyPopup.dismiss();
                        mKeyPopup = null;

                        mFocusKey = null;

                        // Hit test in view coordinates; if no key is hit, the key is null and
                        // indexOf returns -1.
                        Map result = keyFromPosition((int) motionEvent.getX(), (int) motionEvent.getY());

                        Keyboard.Key key = (Keyboard.Key) result.get("key");
                        invalidateKey(getKeyboard().getKeys().indexOf(key));
                    }

                    break;

            }

        } else {
            // Normal typing. A move with the spacebar focused and swiping enabled counts travel
            // from baseX; once it reaches 130 pixels a language label is requested and swipe mode
            // starts. Example: down at x 200 and a move to 340 gives 140, direction 1, baseX 340
            // and getSwipeLanguageLabel(1).
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:

                    if(enableSwipedChangeLanguage && mFocusKey != null && mFocusKey.codes[0] == 32){
                        currentX = motionEvent.getX();
                        float direction = currentX - baseX;
                        if(direction > 0)
                            this.currentDirection = 1; //Right direction
                        else if (direction <0)
                            this.currentDirection = -1; //Left direction

                        if (Math.abs(direction) >= baseSwipeChangeLanguageDistance) {
                            baseX = currentX;
                            if(tempChangeLanguageDirection!= currentDirection){
                                tempChangeLanguageDirection = currentDirection;
                            }

                            mKeyboardListener.getSwipeLanguageLabel(tempChangeLanguageDirection);
                            isChangeLanguage = true;
                            invalidateKey(getKeyboard().getKeys().indexOf(getKey(32)));
                        }
                        // Spacebar moves with swiping enabled never reach key previews or the base
                        // class.
                        return false;
                    }
                    // other moves are handled like down and up
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:

                    // Any down, up, or move that falls through while a swipe is active commits the
                    // language change with the last measured direction, then clears swipe state
                    // and redraws the spacebar.
                    if((enableSwipedChangeLanguage && isChangeLanguage)){
                        mKeyboardListener.spaceBarChangeLanguage(currentDirection);
                        isChangeLanguage = false;
                        tempChangeLanguageDirection = 0;
                        invalidateKey(getKeyboard().getKeys().indexOf(getKey(32)));
                    }

                    Map result = keyFromPosition((int) motionEvent.getX(), (int) motionEvent.getY());

                    // The cast requires every key of the current keyboard to be a LayoutKey.
                    LayoutKey key = (LayoutKey) result.get("key");
                    if(key != null){
                        mFocusKey = key;

                        boolean include = false;

                        for(int code: COMMAND_KEYS_CODE){
                            if(key.codes[0] == code){
                                include = true;
                            }
                        }

                        // Non-command keys show a preview on down or move (never in phone mode)
                        // and hide it on up; command keys always hide it.
                        if(!include){
                            if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                                if(!isPreviewMode)
                                    mKeyboardListener.hideKeyPreview(key);
                            }else{
                                if(!((LayoutKeyboard)getKeyboard()).getKeyboardMode().equals("phone")){
                                    if(!isPreviewMode)
                                        mKeyboardListener.showKeyPreview(key);
                                }
                            }
                        }else{
                            if(!isPreviewMode)
                                mKeyboardListener.hideKeyPreview(key);
                        }
                        // Only ACTION_DOWN plays the click sound, so moves across keys do not
                        // repeat it; releasing clears focus.
                        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                            mFocusKey = null;
                        }else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                            if(!isPreviewMode)
                                mKeyboardListener.playClickSound(key);
                        }

                    }else if(motionEvent.getAction() == MotionEvent.ACTION_UP && mFocusKey != null){
                        int focusIndex = getKeyboard().getKeys().indexOf(mFocusKey);
                        mFocusKey = null;
                        invalidateKey(focusIndex);
                    }

                    return super.onTouchEvent(motionEvent);

            }
        }

        return super.onTouchEvent(motionEvent);

    }

    /**
     * The subtype is not read; the call only forces every key to redraw.
     */
    void setSubtypeOnSpaceKey(final InputMethodSubtype subtype) {
        invalidateAllKeys();
    }

    /**
     * Returns a raw map with "key" set to the first key containing the point, or null, and "index"
     * set to its position; with no hit the index equals the key count, for example 33 for a
     * keyboard of 33 keys.
     */
    public Map keyFromPosition(int x, int y) {

        Keyboard.Key returnedKey = null;
        Integer index = 0;

        for (Keyboard.Key key : getKeyboard().getKeys()) {
            if (key.isInside(x, y)) {
                returnedKey = key;
                break;
            }
            index = index+1;
        }

        Map dictionary = new HashMap();
        dictionary.put("key", returnedKey);
        dictionary.put("index", index);

        return dictionary;
    }

    /**
     * Counters used only by shouldShowItemSelector, one per bubble type.
     */
    private int bubbleLanguageTapCount;
    private int bubbleThemeTapCount;

    /**
     * Counts taps on the language or theme key. The bubble opens only when there is exactly one
     * option and the counter already equals SHOW_BUBBLE_MAX_TOUCH_COUNT, so with one language the
     * first call sets the counter to 1 and the second opens the bubble and resets it; with more
     * options the counter only grows.
     */
    private void shouldShowItemSelector(Keyboard.Key popupKey){

        if(popupKey.codes[0] == KEYCODE_LANGUAGE_SWITCH){

            if (getContext().getResources().getStringArray(
                    R.array.available_keyboard_language).length == 1
                    && bubbleLanguageTapCount == SHOW_BUBBLE_MAX_TOUCH_COUNT) {
                showItemSelector(mFocusKey, KeyboardBubble.SELECTOR_TYPE_LANGUAGE);
                bubbleLanguageTapCount = 0;
            }else{
                bubbleLanguageTapCount++;
            }

        } else if(popupKey.codes[0] == MainKeyboard.KEYCODE_CHANGE_THEME){

            // TypeToken keeps the generic type at runtime so the stored favourites can be
            // deserialized into KeyboardThemes.
            Type collectionType = new TypeToken<KeyboardThemes>(){}.getType();
            KeyboardThemes collection = (KeyboardThemes) AppPreferences.defaultPreferences(getContext()).getObject("data_Keyboard_Favorites", collectionType);

            if(collection.count() == 1 && bubbleThemeTapCount == SHOW_BUBBLE_MAX_TOUCH_COUNT){
                showItemSelector(mFocusKey, KeyboardBubble.SELECTOR_TYPE_THEME);
                bubbleThemeTapCount = 0;
            }else{
                bubbleThemeTapCount++;
            }

        }

    }

    /* KeyboardBubble Listener Delegator */
    @Override
    public void selectedLanguage(String languageCode) {
        // Logged on every pick before the preview-mode check, so the entry appears even in preview
        // mode.
        Log.d("selected language", "selected language --> " + languageCode);
        if(!isPreviewMode)
            mKeyboardListener.keyboardBubbleSelectedLanguage(languageCode);
    }

    /**
     * Theme picks from the bubble reach the listener only outside preview mode.
     */
    @Override
    public void selectedTheme(KeyboardTheme theme) {
        if(!isPreviewMode)
            mKeyboardListener.keyboardBubbleSelectedTheme(theme);
    }

    @Override
    public void showSubscriptionExpiredInfo() {
        if(!isPreviewMode)
            mKeyboardListener.keyboardBubbleShowSubscriptionExpiredInfo();
    }

    /**
     * The share event carries the currently active theme rather than one chosen in the bubble.
     */
    @Override
    public void buttonShareClicked() {
        if(!isPreviewMode)
            mKeyboardListener.keyboardBubbleShareClicked(mCurrentActiveTheme);

    }

    /**
     * Builds a fresh bubble for each call: the inflated layout, a width of dpToPixel(200), a
     * screen margin of dpToPixel(10), the keyboard height, a top arrow mode with the down-arrow
     * drawable, and this view as listener. The dismiss listener nulls the field so state checks
     * see the bubble as closed.
     */
    public void showItemSelector(Keyboard.Key key, String mode) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemSelectorView = inflater.inflate(R.layout.layout_item_selecter_bubble, null);

        int width = Utils.dpToPixel(getContext(), 200);
        int marginScreen = Utils.dpToPixel(getContext(), 10);
        int heightScreen = getKeyboard().getHeight();
        mItemSelector = new KeyboardBubble(getContext(), width, mode, heightScreen);
        mItemSelector.setPointerImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_bubble_arrow_down));
        mItemSelector.setArrowMode(KeyboardBubble.ArrowMode.TOP);
        mItemSelector.setContentView(itemSelectorView);
        mItemSelector.setMarginScreen(marginScreen);
        mItemSelector.setBubbleListener(LayoutKeyboardView.this);

        mItemSelector.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mItemSelector = null;
            }
        });

        mItemSelector.showOverKey(key, LayoutKeyboardView.this);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses an open bubble or key popup so it does not outlive the view.
        hideItemSelector();
        // The reference is dropped after dismissing so isShowingKeyPopup reports false if the view
        // is attached again.
        if (mKeyPopup != null) {
            mKeyPopup.dismiss();
            mKeyPopup = null;
        }
    }

    /**
     * Dismissing runs the dismiss listener set in showItemSelector, which clears mItemSelector.
     */
    public void hideItemSelector() {
        if (mItemSelector != null) {
            mItemSelector.dismiss();
        }
    }

    /**
     * Returns null when no popup exists; otherwise whatever character the popup reports as
     * focused.
     */
    public Character getKeyPopupFocusedChar() {
        if (mKeyPopup != null) {
            return mKeyPopup.getFocusedChar();
        }
        return null;
    }

    public boolean isShowingKeyPopup() {
        return (mKeyPopup != null && mKeyPopup.isShowing());
    }

    public boolean isShowingItemSelector() {
        return (mItemSelector != null && mItemSelector.isShowing());
    }

    public Character getPopupChar() {
        return mPopupChar;
    }

    public void clearPopupChar() {
        mPopupChar = null;
    }

    /**
     * Linear search on each key's primary code; returns the first match or null. The swipe code
     * pairs it with indexOf to redraw the spacebar.
     */
    public Keyboard.Key getKey(int keyCode) {

        for (Keyboard.Key key : getKeyboard().getKeys()) {
            if (key.codes[0] == keyCode) {
                return key;
            }
        }
        return null;
    }

    /**
     * Draws every key each pass in three layers: background, label, then command icon. Row and
     * column are tracked from per-row key counts, and colour and image cycling state carries
     * across keys, so keys must be visited in list order. Needs the theme, language code and a
     * LayoutKeyboard to be set.
     */
    @Override
    public void onDraw(Canvas canvas) {

//        Check the Current Keyboard
        String mode = ((LayoutKeyboard)getKeyboard()).getKeyboardMode();
        // Logged on every draw pass.
        Log.d("draw button", "draw button");

//        Check the Text size and Text Bold and the Showing Lowercase
        AppPreferences preferences = AppPreferences.defaultPreferences();
        float textSideFloat = preferences.getFloat("TextSize", 1);
        Boolean textBold = preferences.getBoolean("TextBold", false);
        Boolean showLowercase = preferences.getBoolean("SettingShowLowercase", true);

//        count for all color Background and button background image
        int colorCount = 0;
        if(mCurrentActiveTheme.getButtonBackgroundColorList().size() > 0 ){
            colorCount = mCurrentActiveTheme.getButtonBackgroundColorList().size();
        }
        int bitmapCount = 0;
        if(mButtonBackgroundImage.size() > 0 ){
            bitmapCount = mButtonBackgroundImage.size();
        }

        /* Number of rows and keys per row, based on language and keyboard mode */
        int rowTotalCount = 0;
        int row0 = 0;
        int row1 = 0;
        int row2 = 0;
        int row3 = 0;

        if(mSelectedLanguageCode.equals("en_us") && (mode.equals(KEYBOARD_MODE_TEXT) ||
                mode.equals(KEYBOARD_MODE_TEXT_EMAIL) ||
                mode.equals(KEYBOARD_MODE_TEXT_WEB)) || mode.equals(KEYBOARD_MODE_NUMBER)
            || mode.equals(KEYBOARD_MODE_SYMBOL) || mode.equals(KEYBOARD_MODE_SYMBOL_EMAIL)) {
            /* Latin Here*/

            rowTotalCount = 4;
            row0 = 10;
            row3 = 0;

            if(mode.equals(KEYBOARD_MODE_SYMBOL) || mode.equals(KEYBOARD_MODE_NUMBER)){
                row1 = 10;
                row2 = 7;
            }else if(mode.equals(KEYBOARD_MODE_SYMBOL_EMAIL)){
                row1 = 8;
                row2 = 7;
            }else{
                row1 = 9;
                row2 = 9;
            }

        }else if(mSelectedLanguageCode.equals("th_th") && (mode.equals(KEYBOARD_MODE_TEXT) ||
                mode.equals(KEYBOARD_MODE_TEXT_EMAIL) ||
                mode.equals(KEYBOARD_MODE_TEXT_WEB))){
            /* Thai Here*/

            rowTotalCount = 5;
            row0 = 12;
            row1 = 12;
            row2 = 12;
            row3 = 12;

        }else if(mode.equals(KEYBOARD_MODE_PHONE)){
            rowTotalCount = 4;
            row0 = 3;
            row1 = 3;
            row2 = 3;
            row3 = 0;

        }

        // These variables live outside the loop so the row position and the colour and image
        // cycles carry from one key to the next.
        Bitmap image = null;
        int row = 0;
        int column = 0;
        boolean lastInRow = false;
        int colorIndex = 0;
        int bitmapIndex = 0;

        for (Keyboard.Key key : getKeyboard().getKeys()) {

//            x = starting x, y = starting y, 0,0 = upper left
            float newBottom = key.y + key.height;
            float newRight = key.x + key.width;
            Float paddingLeft = 0.0f;
            Float paddingTop = 0.0f;
            Float paddingRight = 0.0f;
            Float paddingBottom = 0.0f;

//            Key count of the current row
            int rowKeyCount = 0;
            // A key is the last of its row when its column equals the row count minus one. A row
            // with no count never sets lastInRow, so all later keys stay in that row: in English
            // text mode keys 0 to 9 are row 0, 10 to 18 row 1, 19 to 27 row 2, and every later key
            // row 3.
            if(row == 0 && column < row0){
                if(column == row0 - 1){
                    lastInRow = true;
                }
                rowKeyCount = row0;
            } else if(row == 1 && column < row1){
                if(column == row1 - 1) {
                    lastInRow = true;
                }
                rowKeyCount = row1;
            }else if(row == 2 && column < row2){
                if(column == row2 - 1) {
                    lastInRow = true;
                }
                rowKeyCount = row2;
            }else if(row == 3 && column < row3 && row3 != 0){
                if(column == row3 - 1) {
                    lastInRow = true;
                }
                rowKeyCount = row3;
            }

            if(mSelectedLanguageCode.equals("en_us") && (mode.equals(KEYBOARD_MODE_TEXT) ||
                    mode.equals(KEYBOARD_MODE_TEXT_EMAIL) ||
                    mode.equals(KEYBOARD_MODE_TEXT_WEB)) || mode.equals(KEYBOARD_MODE_NUMBER)
                    || mode.equals(KEYBOARD_MODE_SYMBOL) || mode.equals(KEYBOARD_MODE_SYMBOL_EMAIL)) {

                // Large tablets (tablet but not 7-inch) use 6 side padding, other devices 3, with
                // top and bottom padding per row and orientation. In row 2 the two outer keys on
                // each side get a wider facing gap: column 0 widens its right, column 1 its left,
                // and the second-to-last and last keys mirror them.
                if(mIsTablet && !mIs7InchTablet){
                    paddingLeft = (float)Utils.dpToPixel(getContext(), 6);
                    if(row < rowTotalCount ){
                        if(isLandScape()){
//                        Landscape

                            switch (row){
                                case 0:

                                    paddingTop = (float)Utils.dpToPixel(getContext(), 12);
                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 7.0f);
                                    paddingRight = paddingLeft;
                                    break ;
                                case 1:

                                    paddingTop = (float)Utils.dpToPixel(getContext(), 7.0f);
                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 7.0f);
                                    paddingRight = paddingLeft;
                                    break ;
                                case 2:

                                    paddingTop = (float)Utils.dpToPixel(getContext(), 7.0f);

                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 7.0f);
                                    // With a 9-key row this affects columns 0, 1, 7 and 8; the
                                    // keys between keep equal left and right padding.
                                    if(column == 0){
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 14);
                                    }else if(column == 1){
                                        paddingLeft = (float)Utils.dpToPixel(getContext(), 14.0f);
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 6);
                                    }else if(column == rowKeyCount - 2){
                                        paddingLeft = (float)Utils.dpToPixel(getContext(), 6.0f);
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 14.0f);
                                    }else if(lastInRow){
                                        paddingLeft = (float)Utils.dpToPixel(getContext(), 14.0f);
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 6);
                                    }else{
                                        paddingRight = paddingLeft;
                                    }
                                    break ;
                                case 3:
                                    paddingTop = (float)Utils.dpToPixel(getContext(), 7.0f);
                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 6.0f);
                                    paddingRight = paddingLeft;
                                    break ;
                                default:
                                    break ;
                            }
                        }else{
//                        Portrait

                            switch (row){
                                case 0:

                                    paddingTop = (float)Utils.dpToPixel(getContext(), 15.0f);
                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 9.0f);
                                    paddingRight = paddingLeft;
                                    break ;
                                case 1:
                                    paddingTop = (float)Utils.dpToPixel(getContext(), 9.0f);

                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 10.0f);
                                    paddingRight = paddingLeft;
                                    break ;
                                case 2:
                                    paddingTop = (float)Utils.dpToPixel(getContext(), 9.0f);

                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 10.0f);
                                    if(column == 0){
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 7.0f);
                                    }else if(column == 1){
                                        paddingLeft = (float)Utils.dpToPixel(getContext(), 7.0f);
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 3.0f);
                                    }else if(column == rowKeyCount - 2){
                                        paddingLeft = (float)Utils.dpToPixel(getContext(), 3.0f);
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 7.0f);
                                    }else if(lastInRow){
                                        paddingLeft = (float)Utils.dpToPixel(getContext(), 7.0f);
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 3.0f);
                                    }else{
                                        paddingRight = paddingLeft;
                                    }
                                    break ;
                                case 3:
                                    paddingTop = (float)Utils.dpToPixel(getContext(), 9.0f);
                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 3.0f);
                                    paddingRight = paddingLeft;
                                    break ;
                                default:
                                    break ;
                            }
                        }
                    }

                } else {
                    paddingLeft = (float)Utils.dpToPixel(getContext(), 3);
                    if(row < rowTotalCount ){
                        if(isLandScape()){
//                        Landscape

                            switch (row){
                                case 0:

                                    paddingTop = (float)Utils.dpToPixel(getContext(), 6);
                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 3.5f);
                                    paddingRight = paddingLeft;
                                    break ;
                                case 1:

                                    paddingTop = (float)Utils.dpToPixel(getContext(), 3.5f);
                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 3.5f);
                                    paddingRight = paddingLeft;
                                    break ;
                                case 2:

                                    paddingTop = (float)Utils.dpToPixel(getContext(), 3.5f);

                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 3.5f);
                                    if(column == 0){
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 7);
                                    }else if(column == 1){
                                        paddingLeft = (float)Utils.dpToPixel(getContext(), 7.0f);
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 3);
                                    }else if(column == rowKeyCount - 2){
                                        paddingLeft = (float)Utils.dpToPixel(getContext(), 3.0f);
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 7.0f);
                                    }else if(lastInRow){
                                        paddingLeft = (float)Utils.dpToPixel(getContext(), 7.0f);
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 3);
                                    }else{
                                        paddingRight = paddingLeft;
                                    }
                                    break ;
                                case 3:
                                    paddingTop = (float)Utils.dpToPixel(getContext(), 3.5f);
                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 3.0f);
                                    paddingRight = paddingLeft;
                                    break ;
                                default:
                                    break ;
                            }
                        }else{
//                        Portrait

                            switch (row){
                                case 0:
                                    paddingTop = (float)Utils.dpToPixel(getContext(), 15);
                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 9);
                                    paddingRight = paddingLeft;
                                    break ;
                                case 1:
                                    paddingTop = (float)Utils.dpToPixel(getContext(), 9);
                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 10);
                                    paddingRight = paddingLeft;
                                    break ;
                                case 2:
                                    paddingTop = (float)Utils.dpToPixel(getContext(), 9);

                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 10);
                                    if(column == 0){
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 7);
                                    }else if(column == 1){
                                        paddingLeft = (float)Utils.dpToPixel(getContext(), 7.0f);
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 3);
                                    }else if(column == rowKeyCount - 2){
                                        paddingLeft = (float)Utils.dpToPixel(getContext(), 3.0f);
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 7.0f);
                                    }else if(lastInRow){
                                        paddingLeft = (float)Utils.dpToPixel(getContext(), 7.0f);
                                        paddingRight = (float)Utils.dpToPixel(getContext(), 3);
                                    }else{
                                        paddingRight = paddingLeft;
                                    }
                                    break ;
                                case 3:
                                    paddingTop = (float)Utils.dpToPixel(getContext(), 9);
                                    paddingBottom = (float)Utils.dpToPixel(getContext(), 3);
                                    paddingRight = paddingLeft;
                                    break ;
                                default:
                                    break ;
                            }

                        }
                    }
                }

                // Only the bottom is moved here; the top padding is added when the rectangle is
                // built.
                newBottom = newBottom - paddingBottom;

            }else if(mSelectedLanguageCode.equals("th_th") && (mode.equals(KEYBOARD_MODE_TEXT) ||
                    mode.equals(KEYBOARD_MODE_TEXT_EMAIL) ||
                    mode.equals(KEYBOARD_MODE_TEXT_WEB))){
                /* Thai Here*/
//                    5 Row

                if(mIsTablet && !mIs7InchTablet){
                    paddingLeft = (float)Utils.dpToPixel(getContext(), 5.0f);
                    paddingBottom = (float)Utils.dpToPixel(getContext(), 6);
                    if(isLandScape()){
                        paddingLeft = (float)Utils.dpToPixel(getContext(), 4.0f);
                        switch (row){
                            case 0:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 12);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 6.0f);
                                break ;
                            case 1:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 6.0f);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 5.0f);
                                break ;
                            case 2:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 5.0f);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 6.0f);
                                break ;
                            case 3:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 6.0f);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 5.0f);
                                break ;
                            case 4:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 5.0f);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 6.0f);
                                break ;
                            default:
                                break ;
                        }
                    }else{
                        switch (row){
                            case 0:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 7.0f);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 4.0f);
                                break ;
                            case 1:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 4.0f);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 3.0f);
                                break ;
                            case 2:
                            case 3:
                            case 4:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 3.0f);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 3.0f);
                                break ;
                            default:
                                break ;
                        }
                    }
                }else{
                    paddingLeft = (float)Utils.dpToPixel(getContext(), 2.5f);
                    paddingBottom = (float)Utils.dpToPixel(getContext(), 3);
                    if(!isLandScape()){

                        switch (row){
                            case 0:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 7);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 4);
                                break ;
                            case 1:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 4);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 3);
                                break ;
                            case 2:
                            case 3:
                            case 4:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 3);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 3);
                                break ;
                            default:
                                break ;
                        }

                    }else{
                        paddingLeft = (float)Utils.dpToPixel(getContext(), 2.0f);

                        switch (row){
                            case 0:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 6);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 3.0f);
                                break ;
                            case 1:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 3.0f);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 2.5f);
                                break ;
                            case 2:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 2.5f);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 3.0f);
                                break ;
                            case 3:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 3.0f);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 2.5f);
                                break ;
                            case 4:
                                paddingTop = (float)Utils.dpToPixel(getContext(), 2.5f);
                                paddingBottom = (float)Utils.dpToPixel(getContext(), 3.0f);
                                break ;
                            default:
                                break ;
                        }
                    }
                }


                paddingRight = paddingLeft;
                newBottom = newBottom - paddingBottom;


            }else if(mode.equals(KEYBOARD_MODE_PHONE)){

                // Large tablets, and 7-inch tablets in portrait, get dpToPixel(8) on every side;
                // 7-inch landscape and phones get dpToPixel(4).
                if(mIsTablet && (!mIs7InchTablet || mIs7InchTablet && !isLandScape())){
                    paddingLeft = (float)Utils.dpToPixel(getContext(), 8.0f);
                    paddingTop = (float)Utils.dpToPixel(getContext(), 8);
                }else{
                    paddingLeft = (float)Utils.dpToPixel(getContext(), 4.0f);
                    paddingTop = (float)Utils.dpToPixel(getContext(), 4);
                }
                paddingBottom = paddingTop;


                paddingRight = paddingLeft;
                newBottom = newBottom - paddingBottom;


            }else{
                // For any other language and mode pair the rectangle bottom is set to 0 and no
                // padding is applied.
                newBottom = 0;
            }

//            Move to the next key position
            if(lastInRow){
                row += 1;
                column = 0;
                lastInRow = false;
            }else{
                column += 1;
            }

            // The padded rectangle shared by background, label and icon drawing for this key.
            mButtonRect.set(key.x + paddingLeft,key.y + paddingTop, newRight - paddingRight, newBottom);

            // Per-key defaults; the branches below only override what differs for command keys,
            // the spacebar and ordinary letters.
            int textColor = mCurrentActiveTheme.getButtonTextColorDrawable().getColor();
            ColorDrawable colorDrawableTextcolor = mCurrentActiveTheme.getButtonTextColorDrawable();
            ColorDrawable buttonDrawable = null;
            String bottomRowType = null;
            Boolean shiftButton = false;
            Boolean spacebar = false;
            Bitmap spaceAccessoryBitmap = null;
            int alpha = 255;
            boolean shouldDrawButton = true;

            // Command keys pick a bottom-row image type by code: shift chooses by shift state, and
            // delete, done, mode-change, language, emoji and theme keys all get bottom-row
            // styling. Space and the other command codes get no bottom-row type.
            if(COMMAND_KEYS_CODE.contains(key.codes[0])){

                if(key.codes[0] == Keyboard.KEYCODE_SHIFT){
                    shiftButton = true;
                    if(isShifted()){
                        bottomRowType = BOTTOM_ROW_TYPE_SHIFT_PRESSED;
                    }else{
                        bottomRowType = BOTTOM_ROW_TYPE_SHIFT;
                    }
                }else if(key.codes[0] == Keyboard.KEYCODE_DELETE){
                    shiftButton = true;
                    bottomRowType = BOTTOM_ROW_TYPE_BACKSPACE;
                }else if(key.codes[0] == Keyboard.KEYCODE_DONE){
                    shiftButton = true;
                    bottomRowType = BOTTOM_ROW_TYPE_RETURN;
                } else if(key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE
                        || key.codes[0] == KEYCODE_LANGUAGE_SWITCH
                        || key.codes[0] == MainKeyboard.KEYCODE_EMOJI
                        || key.codes[0] == MainKeyboard.KEYCODE_CHANGE_THEME){
                    shiftButton = true;
                    bottomRowType = BOTTOM_ROW_TYPE_OTHERS;
                }

                // Phone mode uses one colour for all command keys, taken from the shift colour or
                // the default text colour depending on the theme's RGB flag.
                if(mode.equals(KEYBOARD_MODE_PHONE)){

                    if(mCurrentActiveTheme.isButtonShiftRgbBackground()){
                        buttonDrawable = mCurrentActiveTheme.getButtonShiftBackgroundColorDrawable();
                    }else{
                        buttonDrawable = mCurrentActiveTheme.getDefaultTextColorDrawable();
                    }

                } else if(key.codes[0] == 32){

                    spacebar = true;

                    // The pressed spacebar shows the pressed accessory image when the theme has
                    // one, otherwise the normal image faded to BUTTON_FOCUS_ALPHA.
                    if(!isChangeLanguage && !keyboardMoveCursor){

                        if(mFocusKey!= null && mFocusKey.codes[0] == key.codes[0]){
                            if(!mCurrentActiveTheme.haveMultipleSpacebarAccessory()){
                                spaceAccessoryBitmap = mSpacebarAccessoryImage;
                                alpha = BUTTON_FOCUS_ALPHA;
                            }else{
                                spaceAccessoryBitmap = mPressedSpacebarAccessoryImage;
                                alpha = 255;
                            }
                        }else{
                            spaceAccessoryBitmap = mSpacebarAccessoryImage;
                            alpha = 255;
                        }

//                    Check also if It have spacebarBackground
                        if(mCurrentActiveTheme.getButtonSpacebarBackgroundType() != null &&
                                (mCurrentActiveTheme.getButtonSpacebarBackgroundType().equals("bg") || mCurrentActiveTheme.getButtonSpacebarBackgroundType().equals("tile"))){

                            String fullDirectoryPath = "downloaded_themepacks" +
                                    File.separator + Helper.getPackFolderName(mCurrentActiveTheme.getPackInappId());

                            if(new File(getContext().getFilesDir(), fullDirectoryPath).exists()){

                                if(mCurrentActiveTheme.getButtonSpacebarBackgroundType().equals("bg")) {
                                    // The full image ignores side padding: it spans from key.x to
                                    // the unpadded right edge, and adding paddingBottom back
                                    // restores the key's full height below the top padding.
                                    StyleKitSpacebarBackgroundImage.drawSpacebarBackground(canvas,
                                            new RectF(key.x, key.y + paddingTop, newRight, newBottom + paddingBottom),
                                            mSpacebarBackgroundImage, alpha);
                                }else{

                                    StyleKitKeyboardButton.drawButtonWithTileBackground(canvas,getContext(),mButtonRect, mSpacebarBackgroundTileImage, alpha);
                                }
                                //            already drawn
                                shouldDrawButton = false;
                            }
                            buttonDrawable = null;

                        }else if(mCurrentActiveTheme.getSpacebarDotColor() != null){
                            ColorDrawable paletteColorDrawable = mCurrentActiveTheme.getButtonSpacebarBackgroundColorDrawable();
                            ColorDrawable textColorDrawable = mCurrentActiveTheme.getSpacebarDotColorDrawable();

                            if(mFocusKey!= null && mFocusKey.codes[0] == key.codes[0]){
//                          set paletteColorDrawable and textColorDrawable alpha to 125 cause it got pressed
                                paletteColorDrawable.setAlpha(BUTTON_FOCUS_ALPHA);
                                textColorDrawable.setAlpha(BUTTON_FOCUS_ALPHA);
                            }

//                        Draw the Spacedot Here, No need to duplicate it in the following CommandButton Drawing
                            StyleKitKeyboardButton.drawSpacebarDot(canvas,mButtonRect, StyleKitKeyboardButton.ResizingBehavior.AspectFit,
                                    textColorDrawable.getColor() , paletteColorDrawable.getColor());
                            buttonDrawable = null;
                            shouldDrawButton = false;
                        }else{
                            buttonDrawable = mCurrentActiveTheme.getButtonSpacebarBackgroundColorDrawable();
                        }
                    }else{
                        // During cursor moving or a language swipe the spacebar uses the
                        // deselected icon colour at alpha 75.
                        buttonDrawable = mCurrentActiveTheme.getBuddyBarDeselectedIconColorDrawable();
                        alpha = 75;
                    }

                }else{
                    if(key.codes[0] == Keyboard.KEYCODE_SHIFT){
                        if(isShifted()){
                            buttonDrawable = mCurrentActiveTheme.getButtonShiftPressedBackgroundColorDrawable();
                        }else{
                            buttonDrawable = mCurrentActiveTheme.getButtonShiftBackgroundColorDrawable();
                        }
                        // Resetting the index on shift makes the ordinary keys after shift restart
                        // the colour cycle from the first colour.
                        colorIndex = 0;
                    }else{
                        buttonDrawable = mCurrentActiveTheme.getButtonShiftBackgroundColorDrawable();
                        colorDrawableTextcolor = mCurrentActiveTheme.getButtonShiftIconColorDrawable();
                    }
                }

            }else{
//                A Color that will fill the Button
                int fillColor = 0;

                // Phone keys take the first theme colour if any exist, else the default or
                // background colour depending on the RGB flag.
                if(mode.equals(KEYBOARD_MODE_PHONE)){

                    if(colorCount > 0){
                        fillColor = mCurrentActiveTheme.getButtonBackgroundColorDrawableList().get(0).getColor();
                    }else if(!mCurrentActiveTheme.isButtonRgbBackground()){
                        fillColor = mCurrentActiveTheme.getDefaultColorDrawable().getColor();
                    }else{
                        fillColor = mCurrentActiveTheme.getButtonBackgroundColorDrawable().getColor();
                    }

                }else if(colorCount > 0){

                    // Colours cycle key by key and wrap at colorCount, forced to 1 for the first
                    // key of row 1 and 0 for the first key of row 2, since column here is already
                    // advanced. With two colours row 0 alternates 0,1,0,…; row 1 starts at 1; row
                    // 2 starts at 0.
                    if(colorCount > 1 && row == 1 && column == 1){
                        colorIndex = 1;
                    }else if(row == 2 && column == 1){
                        colorIndex = 0;
                    }

                    fillColor = mCurrentActiveTheme.getButtonBackgroundColorDrawableList().get(colorIndex).getColor();

                    colorIndex++;
                    if(colorIndex == colorCount){
                        colorIndex = 0;
                    }

                }else if(bitmapCount > 0){

                    // Images cycle the same way as colours, with the same row restarts; a single
                    // image is reused for every key.
                    if(bitmapCount == 1){
                        image = mButtonBackgroundImage.get(0);
                    }else{
                        if(row == 1 && column == 1){
                            bitmapIndex = 1;
                        }else if(row == 2 && column == 1){
                            bitmapIndex = 0;
                        }

                        image = mButtonBackgroundImage.get(bitmapIndex);

                        bitmapIndex++;
                        if(bitmapIndex == bitmapCount){
                            bitmapIndex = 0;
                        }
                    }

                }else{
                    fillColor = mCurrentActiveTheme.getButtonBackgroundColorDrawable().getColor();
                }

                // When an image is used, fillColor is still 0, so this drawable carries the colour
                // value 0 and the image draw branch below ignores it.
                buttonDrawable = new ColorDrawable(fillColor);

//                "." and "@" on the last row are drawn like the bottom row buttons
                if((key.codes[0] == 46 || key.codes[0] == 64) && rowTotalCount - row == 1){
                    buttonDrawable = mCurrentActiveTheme.getButtonShiftBackgroundColorDrawable();
                    colorDrawableTextcolor = mCurrentActiveTheme.getButtonShiftIconColorDrawable();
                    shiftButton = true;
                    bottomRowType = BOTTOM_ROW_TYPE_OTHERS;
                }
            }

            if(shouldDrawButton){
                // Focus fading compares primary codes, so any other key sharing the focused key's
                // code is faded too.
                if(buttonDrawable != null && mFocusKey != null && (mFocusKey.codes[0] == key.codes[0])){

                    buttonDrawable.setAlpha(BUTTON_FOCUS_ALPHA);
                    colorDrawableTextcolor.setAlpha(BUTTON_FOCUS_ALPHA);
                }
                if(buttonDrawable != null){

                    int defaultFallbackColor = buttonDrawable.getColor();
                    textColor = colorDrawableTextcolor.getColor();

                    // Null for keys without a bottom-row type, since the map holds only the five
                    // named entries.
                    Bitmap bottomRowImage = mBottomRowImages.get(bottomRowType);

                    // Background choice in order: phone layout, bottom-row image for themes with
                    // an image shift background, pattern image for ordinary keys in "bg" themes,
                    // swipe styling on a swiping spacebar, and the generic button otherwise.
                    if(mode.equals(KEYBOARD_MODE_PHONE)){
                        StyleKitKeyboardButton.drawButton(getContext(), canvas, mButtonRect, defaultFallbackColor, alpha,
                                mCurrentActiveTheme, shiftButton, spacebar, mode, mIsTablet, mIs7InchTablet);
                    }else{
                        if(mCurrentActiveTheme.getButtonShiftBackgroundType() != null &&
                                (mCurrentActiveTheme.getButtonShiftBackgroundType().equals("bg") && shiftButton)){

                            StyleKitKeyboardButton.drawButtonImage(canvas, mButtonRect,
                                    StyleKitKeyboardButton.ResizingBehavior.AspectFit, bottomRowImage, shiftButton);

                        }else if(mCurrentActiveTheme.getButtonBackgroundType() != null &&
                                (mCurrentActiveTheme.getButtonBackgroundType().equals("bg") && !shiftButton && !spacebar)){

                            StyleKitKeyboardButton.drawButtonImage(canvas, mButtonRect,
                                    StyleKitKeyboardButton.ResizingBehavior.AspectFit, image, shiftButton);

                        }else if(isChangeLanguage && spacebar){
                            StyleKitKeyboardButton.drawSpaceBarSwipe(getContext(), canvas, mButtonRect, defaultFallbackColor, alpha,
                                    mCurrentActiveTheme, spacebar);
                        } else{
                            StyleKitKeyboardButton.drawButton(getContext(), canvas, mButtonRect, defaultFallbackColor, alpha,
                                    mCurrentActiveTheme, shiftButton, spacebar, mode, mIsTablet, mIs7InchTablet);
                        }
                    }

                }
            }

            // Drawn after the background so it lies on top; during cursor moving or a language
            // swipe spaceAccessoryBitmap stays null.
            if(mCurrentActiveTheme.haveSpacebarAccesory() && spacebar){
                StyleKitKeyboardButton.drawAccessoryImage(canvas, mButtonRect, spaceAccessoryBitmap,
                        mCurrentActiveTheme.getSpacebarAccessory(), alpha);
            }

            // Label font and size depend on the key: return and mode-change keys have fixed sizes,
            // symbol and number modes use the theme size, and letters use the theme or Thai size.
            // mult scales size: 1.7 on 7-inch portrait, 2.1 landscape or 1.8 portrait on large
            // tablets.
            if (key.label != null ) {
                String label = key.label.toString();
                float mult = 1;
                float defaultSize;

                Typeface tf;
                LayoutKeyboard keyboard = (LayoutKeyboard) getKeyboard();

                if (key.codes[0] == Keyboard.KEYCODE_DONE) {

                    // Only the size entry of the map is read; the typeface comes from the font
                    // fields chosen by language.
                    HashMap fontAndSize = getReturnKeyFont();

                    if(mSelectedLanguageCode.equals("th_th")){
                        tf = mButtonControlFontTH;
                    }else{
                        tf = mButtonDefaultFont;
                    }
                    if(mIsTablet){
                        if(mIs7InchTablet){
                            if(!isLandScape()){
                                mult = 1.7f;
                            }
                        }else{
                            mult = (isLandScape() ? 2.1f : 1.8f);
                        }
                    }

                    float returnKeySize = (Float) fontAndSize.get("size");
                    // The Float is truncated to int before conversion, which keeps the whole sizes
                    // 16 and 19 unchanged.
                    defaultSize = Utils.dpToPixel(getContext(), (int) returnKeySize);


                } else if (key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE){

                    tf  = mButtonDefaultFont;
                    defaultSize = Utils.dpToPixel(getContext(), 14);

                    if(mIsTablet){
                        if(mIs7InchTablet){
                            if(!isLandScape()){
                                mult = 1.7f;
                            }
                        }else{
                            mult = (isLandScape() ? 2.1f : 1.8f);
                        }
                    }

                } else if (keyboard.getKeyboardMode().equals(KEYBOARD_MODE_SYMBOL)
                        || keyboard.getKeyboardMode().equals(KEYBOARD_MODE_NUMBER)
                        || mode.equals(KEYBOARD_MODE_SYMBOL_EMAIL)){

//                Both mode use the same size
                    if (COMMAND_KEYS_CODE.contains(key.codes[0])) {
                        defaultSize = Utils.dpToPixel(getContext(), 14);
                    } else {
                        defaultSize = Utils.dpToPixel(getContext(), mCurrentActiveTheme.getButtonTextSize().intValue());
                    }

                    if(mIsTablet){
                        if(mIs7InchTablet){
                            if(!isLandScape()){
                                mult = 1.7f;
                            }
                        }else{
                            mult = (isLandScape() ? 2.1f : 1.8f);
                        }
                    }else{
                        mult = 1.3F;
                    }

                    tf = mButtonDefaultFont;

                } else {

                    int textSize = 0;

                    if (COMMAND_KEYS_CODE.contains(key.codes[0])) {

                        textSize = Utils.dpToPixel(getContext(), 14);

                    }else{

                        if(mSelectedLanguageCode.equals("th_th")){

                            textSize = Utils.dpToPixel(getContext(), mCurrentActiveTheme.getButtonTHFontSize());

                        }else{
                            // With lowercase display on, an unshifted "a" is drawn as "a" at 1.3
                            // times the size and a shifted one as "A" at 1 times; with it off,
                            // labels are always uppercase. Tablets replace mult below, except
                            // 7-inch landscape, which keeps 1.3.
                            if(showLowercase){
                                if(isShifted()){
                                    label = label.toUpperCase();
                                }else{
                                    mult = 1.3F;
                                }
                            }else{
                                 label = label.toUpperCase();
                            }

                            textSize = Utils.dpToPixel(getContext(), mCurrentActiveTheme.getButtonTextSize().intValue());
                        }

                    }

                    defaultSize = textSize;

                    if(mIsTablet){
                        if(mIs7InchTablet){
                            if(!isLandScape()){
                                mult = 1.7f;
                            }
                        }else{
                            mult = (isLandScape() ? 2.1f : 1.8f);
                        }
                    }

                    tf = mButtonFont;
                }


                int colorLabel = 0;

                // Phone labels use the default text colour unless the theme has RGB backgrounds;
                // otherwise textColor, which picks up the focus-faded colour when a fill was
                // drawn.
                if(mode.equals(KEYBOARD_MODE_PHONE) && !mCurrentActiveTheme.isButtonRgbBackground()){
                    colorLabel = mCurrentActiveTheme.getDefaultTextColorDrawable().getColor();
                }else{
                    colorLabel = textColor;
                }

                Paint textPaint = new Paint();
                textPaint.setTextAlign(Paint.Align.CENTER);

                float size;

                // The bottom "." and "@" use a fixed regular font and ignore the user's TextSize
                // and bold settings.
                if((key.codes[0] == 64 || key.codes[0] == 46) && rowTotalCount - row == 1) {
//                    "@" and "." on the last row

                    textPaint.setTypeface(Helper.mapFont(getContext(),"Bariol_Regular"));
                    size = defaultSize * mult;

                }else if (!COMMAND_KEYS_CODE.contains(key.codes[0])) {

                    // Bold applies only to non-command keys: number and symbol modes use the Latin
                    // bold font, Thai text adds dpToPixel(7) and uses the Thai bold font.
                    if(textBold){
                        if(mode.equals(KEYBOARD_MODE_NUMBER) ||
                                mode.equals(KEYBOARD_MODE_SYMBOL) || mode.equals(KEYBOARD_MODE_SYMBOL_EMAIL)){
                            tf = mButtonFontBold;
                        }else{
                            if(mSelectedLanguageCode.equals("th_th")){
                                defaultSize = defaultSize + (float) Utils.dpToPixel(getContext(), 7.0f);
                                tf = mButtonFontBoldTH;
                            }else{
                                tf = mButtonFontBold;
                            }

                        }
                    }
                    textPaint.setTypeface(tf);
                    // Final label size multiplies all three factors: a base of 60 pixels, mult 1.3
                    // and TextSize 1.2 give 93.6 pixels.
                    size = defaultSize * mult * textSideFloat;
                }else{
                    size = defaultSize * mult;
                    textPaint.setTypeface(tf);
                }

                textPaint.setTextSize(size);
                textPaint.setAntiAlias(true);
                textPaint.setColor(colorLabel);

                Rect textRect = new Rect();
                // The measured bounds are used for vertical centring and for the per-code x shifts
                // below.
                textPaint.getTextBounds(label, 0, label.length(), textRect);

                float x = mButtonRect.left + (mButtonRect.width() / 2f);
                float y;
                int offset;

                // Command labels sit with the baseline at the vertical centre plus half the text
                // height, which halves with integer division.
                if(COMMAND_KEYS_CODE.contains(key.codes[0])){
                    y = mButtonRect.top + (mButtonRect.height()/2f)
                            + (textRect.height() / 2);
                    offset = 0;

                }else{
                    // Other labels place the baseline at top + height/2 + offset/2, where offset/2
                    // is integer division: top 100, height 120 and offset 39 give 100 + 60 − 19 +
                    // 39 = 180.
                    if(mIsTablet){
                        if(mIs7InchTablet){
                            offset = (isLandScape() ? Utils.dpToPixel(getContext(), 13) : Utils.dpToPixel(getContext(), 23));
                        }else{
                            offset = (isLandScape() ? Utils.dpToPixel(getContext(), 27) : Utils.dpToPixel(getContext(), 24));
                        }
                    }else{
                        offset = Utils.dpToPixel(getContext(), 13);
                    }

                    y = mButtonRect.top + ((mButtonRect.height() / 2f) - offset / 2) + offset;
//                    some keys are shifted from the center
                    if(isLandScape()){
                        // The listed key codes get their own baseline and a rightward shift, both
                        // scaled from the rectangle height and the measured text width; landscape
                        // and portrait use separate factors, and every other code keeps the
                        // centred position.
                        switch (key.codes[0]){
                            case  -1079:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.90f) + (textRect.height() / 2);
                                x = x + (textRect.width()/2);
                                break;

                            case  -1078:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*0.8f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*2.0f);
                                break;

                            case  -1071:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.90f) + (textRect.height() / 2);
                                x = x + (textRect.width()/2);
                                break;

                            case  -1070:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.6f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*1.5f);
                                break;

                            case  -1060:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.90f) + (textRect.height() / 2);
                                x = x + (textRect.width()/2);
                                break;

                            case  -1059:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.9f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*2.0f);
                                break;

                            case  -1048:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*0.8f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*2.0f);
                                break;

                            case  -1039:
                            case  -1038:
                            case  -1016:
                            case  -1004:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.5f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*1.2f);
                                break;

                            case  -1028:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.9f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*5.0f);
                                break;

                            case  -1027:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.9f) + (textRect.height() / 2);
                                x = x + (textRect.width()/2);
                                break;

                            case  -1015:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.90f) + (textRect.height() / 2);
                                x = x + (textRect.width()/2);
                                break;

                            case  -1003:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*0.8f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*2.0f);
                                break;
                        }
                    }else{
                        switch (key.codes[0]){
                            case  -1079:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.6f) + (textRect.height() / 2);
                                x = x + (textRect.width()/2);
                                break;

                            case  -1078:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.0f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*3.0f);
                                break;

                            case  -1071:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.6f) + (textRect.height() / 2);
                                x = x + (textRect.width()/2);
                                break;

                            case  -1070:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.4f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*1.5f);
                                break;

                            case  -1060:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.6f) + (textRect.height() / 2);
                                x = x + (textRect.width()/2);
                                break;

                            case  -1059:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.4f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*2.0f);
                                break;

                            case  -1048:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*0.9f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*2.0f);
                                break;

                            case  -1039:
                            case  -1038:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.4f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*1.5f);
                                break;

                            case  -1028:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.6f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*5.0f);
                                break;

                            case  -1027:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.6f) + (textRect.height() / 2);
                                x = x + (textRect.width()/2);
                                break;

                            case  -1016:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.4f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*1.5f);
                                break;

                            case  -1015:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.4f) + (textRect.height() / 2);
                                x = x + (textRect.width()/2);
                                break;

                            case  -1004:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*1.4f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*1.5f);
                                break;

                            case  -1003:
                                y = mButtonRect.top + ((mButtonRect.height()/ 2f)*0.9f) + (textRect.height() / 2);
                                x = x + ((textRect.width()/2)*2.0f);
                                break;
                        }
                    }
                }

                // Phone keys draw the digit plus the keypad letters; every other mode draws a
                // single label.
                if (mode.equals(KEYBOARD_MODE_PHONE)) {
                    drawPhonePadText(label, y, x, size, offset, textPaint, canvas);
                }else{
                    canvas.drawText(label, x, y, textPaint);
                }
            }

            /*
            Command Button Style Kit
             */
            switch (key.codes[0]){

                // Command icons are drawn after the label so they sit on top; each case passes its
                // own colour and icon number to StyleKitCommandButtonIcon.
                case KEYCODE_LANGUAGE_SWITCH:{

                    colorDrawableTextcolor =  mCurrentActiveTheme.getButtonShiftIconColorDrawable();
                    int languageColor = colorDrawableTextcolor.getColor();

                    StyleKitCommandButtonIcon.drawIcon(canvas,mButtonRect, StyleKitCommandButtonIcon.ResizingBehavior.AspectFit,
                            languageColor, 6);
                }
                break;
                case Keyboard.KEYCODE_DELETE:

                    int deleteColor = 0;
                    // In phone mode without RGB shift backgrounds the delete icon uses the default
                    // colour so it stands out against the phone key fill.
                    if(mode.equals(KEYBOARD_MODE_PHONE) && !mCurrentActiveTheme.isButtonShiftRgbBackground()){
						deleteColor = mCurrentActiveTheme.getDefaultColorDrawable().getColor();
                    }else{
						deleteColor = mCurrentActiveTheme.getButtonShiftIconColorDrawable().getColor();
                    }

                    StyleKitCommandButtonIcon.drawIcon(canvas,mButtonRect, StyleKitCommandButtonIcon.ResizingBehavior.AspectFit,
                            deleteColor, 3);

                    break;

                case MainKeyboard.KEYCODE_CHANGE_THEME:
                    colorDrawableTextcolor =  mCurrentActiveTheme.getButtonShiftIconColorDrawable();
                    int themeColor = colorDrawableTextcolor.getColor();

                    StyleKitCommandButtonIcon.drawIcon(canvas,mButtonRect, StyleKitCommandButtonIcon.ResizingBehavior.AspectFit,
                            themeColor, 5);

                    break;
                case 32:
                    // Cursor mode shows the move-cursor text on the spacebar; a language swipe
                    // shows the next language label in a bubble, with the font loaded from assets
                    // on each draw.
                    if(keyboardMoveCursor){
                        int textSpacebarColor = mCurrentActiveTheme.getButtonTextColorDrawable().getColor();
                        StyleKitSpacebarMoveCursorText.drawText(canvas,mButtonRect,
                                StyleKitSpacebarMoveCursorText.ResizingBehavior.AspectFit, textSpacebarColor);
                    }else if(isChangeLanguage){
                        int bubbleColor = mCurrentActiveTheme.getBuddyBarBackgroundColorDrawable().getColor();
                        Typeface defaultFont = Typeface.createFromAsset(getContext().getAssets(),"fonts/Bariol_Bold.otf");
                        float languageLabelDefaultSize = Utils.dpToPixel(getContext(), defaultLanguageLabelSize);
                        StyleKitSpaceBarChangeLanguage.drawSwipeLabel(canvas,getContext(),mButtonRect,
                                StyleKitSpaceBarChangeLanguage.ResizingBehavior.AspectFit, defaultFont, languageLabelDefaultSize, nextLanguageLabel, bubbleColor);

                    }

                    break;
                case MainKeyboard.KEYCODE_EMOJI:
//            Feature Button
                    int iconColor = mCurrentActiveTheme.getButtonShiftIconColorDrawable().getColor();

                    StyleKitCommandButtonIcon.drawIcon(canvas,mButtonRect, StyleKitCommandButtonIcon.ResizingBehavior.AspectFit,
                            iconColor, 4);

                    break;
                case Keyboard.KEYCODE_SHIFT:

                    int shiftColor = mCurrentActiveTheme.getButtonShiftIconColorDrawable().getColor();
                    if(isShifted()) {
                        shiftColor = mCurrentActiveTheme.getButtonShiftPressedIconColorDrawable().getColor();
                    }

                    int shiftChange = 1;

                    // Caps lock takes icon variant 2 and otherwise variant 1, independent of
                    // isShifted, which only changes the colour.
                    if(mCapslockStatus){
                        shiftChange = 2;
                    }

                    StyleKitCommandButtonIcon.drawIcon(canvas,mButtonRect,
                            StyleKitCommandButtonIcon.ResizingBehavior.AspectFit, shiftColor, shiftChange);

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Loads the landscape or portrait file depending on orientation at the time
     * setCurrentActiveTheme runs, so a later rotation keeps this bitmap until the theme is set
     * again. BitmapFactory.decodeFile returns null when the file is missing or unreadable.
     */
    private Bitmap getSpacebarBackgroundImage(KeyboardThemeColor theme){

        Bitmap spacebarBackgroundImage = null;
        if(theme.haveSpacebarBackgroundImage()){

            //        This is folder under the Internal Files Directory
            String fullDirectoryPath = "downloaded_themepacks" +
                    File.separator + Helper.getPackFolderName(theme.getPackInappId());
            String imagePath = "";

            if(isLandScape()){
                imagePath = getContext().getFilesDir() + File.separator + fullDirectoryPath
                        + File.separator + theme.getThemeId() + "_A_L_space_en_i5.png";
            }else{
                imagePath = getContext().getFilesDir() + File.separator + fullDirectoryPath
                        + File.separator + theme.getThemeId() + "_A_P_space_en_i5.png";
            }

            spacebarBackgroundImage = BitmapFactory.decodeFile(imagePath);
        }

        return spacebarBackgroundImage;
    }

    /**
     * Builds the tile path under the app's files directory from the theme id; a missing file
     * leaves the result null.
     */
    private Bitmap getSpacebarBackgroundTileImage(KeyboardThemeColor theme){

        Bitmap spacebarBackgroundImage = null;
        if(theme.haveSpacebarBackgroundTileImage()){

            //        This is folder under the Internal Files Directory
            String pathDir = "downloaded_themepacks" +
                    File.separator + Helper.getPackFolderName(theme.getPackInappId());
            String filename = "space-tile-" + theme.getThemeId() + "@2x.png";
            String fullDirectoryPath = pathDir + File.separator + filename;
            File fileFolder = new File(getContext().getFilesDir(), fullDirectoryPath);
            spacebarBackgroundImage = BitmapFactory.decodeFile(fileFolder.getPath());
        }

        return spacebarBackgroundImage;
    }

    /**
     * Draws a phone-pad key as a large digit with its keypad letters below, following the usual
     * keypad mapping. Sizes and positions depend on orientation and device class, and y and the
     * letter baseline are moved only for labels 1 to 9, which are then recomputed from
     * mButtonRect.
     */
    private void drawPhonePadText(String label, float y, float x, float size, float offset,  Paint textPaint, Canvas canvas){

        float defaultNumberSize = size;
        String lettersLabel = "";

        switch (label){
            case "1":
                break;
            case "2":
                lettersLabel = "A B C";
                break;
            case "3":
                lettersLabel = "D E F";
                break;
            case "4":
                lettersLabel = "G H I";
                break;
            case "5":
                lettersLabel = "J K L";
                break;
            case "6":
                lettersLabel = "M N O";
                break;
            case "7":
                lettersLabel = "P Q R S";
                break;
            case "8":
                lettersLabel = "T U V";
                break;
            case "9":
                lettersLabel = "W X Y Z";
                break;
            default:
                break;
        }

//            2 Labels

        float defaultSmallSize = 0.0f;
        // Labels outside 1 to 9 keep the passed baseline, and the letter line is drawn there too
        // with an empty string.
        float lettersY = y;

        if(isLandScape()){
            if(mIs7InchTablet){
                defaultNumberSize = size / 1.25f;
                defaultSmallSize = size / 2.5f;

                if(label.matches("[1-9]")){

                    // Baselines are fractions of the key height shifted by offset/2 (float
                    // division here): top 0, height 200 and offset 39 on a 7-inch landscape tablet
                    // give 0 + 80 − 19.5 + 39 = 99.5 for the digit and 120 − 19.5 + 39 = 139.5 for
                    // the letters.
                    y = mButtonRect.top + ((mButtonRect.height() * 0.4f)
                            - (offset / 2f)) + offset;

                    lettersY = mButtonRect.top + ((mButtonRect.height() * 0.7f)
                            - (offset / 2f)) + offset;

                }

            }else if (mIsTablet){
                defaultNumberSize = size / 1.3f;
                defaultSmallSize = size / 3.5f;

                if(label.matches("[1-9]")){
                    y = mButtonRect.top + ((mButtonRect.height() * 0.4f)
                            - (offset / 2f)) + offset;

                    lettersY = mButtonRect.top + ((mButtonRect.height() * 0.65f)
                            - (offset / 2f)) + offset;

                }
            } else {
                defaultNumberSize = size / 1.5f;
                defaultSmallSize = size / 2.5f;

                if(label.matches("[1-9]")){
                    y = mButtonRect.top + ((mButtonRect.height() * 0.35f)
                            - (offset / 2f)) + offset;

                    lettersY = mButtonRect.top + ((mButtonRect.height() * 0.7f)
                            - (offset / 2f)) + offset;

                }

            }
        }else{

            // In portrait, phones and 7-inch tablets keep the digit at the full size passed in;
            // only the letters shrink, to half.
            if(mIs7InchTablet){
                defaultSmallSize = size / 2.0f;
                if(label.matches("[1-9]")){
                    y = mButtonRect.top + ((mButtonRect.height() * 0.35f)
                            - (offset / 2f)) + offset;

                    lettersY = mButtonRect.top + ((mButtonRect.height() * 0.65f)
                            - (offset / 2f)) + offset;

                }

            }else if (mIsTablet){
                defaultNumberSize = size / 1.3f;
                defaultSmallSize = size / 3.5f;

                if(label.matches("[1-9]")){
                    y = mButtonRect.top + ((mButtonRect.height() * 0.35f)
                            - (offset / 2f)) + offset;

                    lettersY = mButtonRect.top + ((mButtonRect.height() * 0.65f)
                            - (offset / 2f)) + offset;

                }
            } else {
                defaultSmallSize = size / 2.0f;

                if(label.matches("[1-9]")){
                    y = mButtonRect.top + ((mButtonRect.height() * 0.45f)
                            - (offset / 2f)) + offset;

                    lettersY = mButtonRect.top + ((mButtonRect.height() * 0.7f)
                            - (offset / 2f)) + offset;

                }

            }
        }

        // The paint is reused for both strings, so its size is set before each draw.
        textPaint.setTextSize(defaultNumberSize);
        canvas.drawText(label, x, y, textPaint);

        textPaint.setTextSize(defaultSmallSize);
        canvas.drawText(lettersLabel, x, lettersY, textPaint);

    }

    private Bitmap getSpacebarAccessoryBitmap(KeyboardThemeColor theme){

        Bitmap accessoryBitmap = null;

        // A theme with a null or empty accessory name returns null. Multi-accessory themes load
        // the file ending in "-1" here, while the pressed image uses the one ending in "-2".
        if(theme.getSpacebarAccessory() != null &&  !theme.getSpacebarAccessory().isEmpty()){
            String fullDirectoryPath = "downloaded_themepacks" + File.separator + Helper.getPackFolderName(theme.getPackInappId());
            String imagePath = "";
            if(theme.haveMultipleSpacebarAccessory()){
                imagePath = getContext().getFilesDir() + File.separator + fullDirectoryPath + File.separator + "space-accessory-" +
                        theme.getThemeId() + "-1@2x.png";
            }else{
                imagePath = getContext().getFilesDir() + File.separator + fullDirectoryPath + File.separator + "space-accessory-" +
                        theme.getThemeId() + "@2x.png";
            }

            accessoryBitmap = BitmapFactory.decodeFile(imagePath);

        }

        return accessoryBitmap;

    }

    /**
     * Only multi-accessory themes have a pressed image; others return null, and onDraw then fades
     * the normal accessory instead.
     */
    private Bitmap getPressedSpacebarAccessoryBitmap(KeyboardThemeColor theme){

        Bitmap accessoryBitmap = null;
        if(theme.haveMultipleSpacebarAccessory()){
            String fullDirectoryPath = "downloaded_themepacks" + File.separator + Helper.getPackFolderName(theme.getPackInappId());
            String imagePath = getContext().getFilesDir() + File.separator + fullDirectoryPath + File.separator + "space-accessory-" +
                    theme.getThemeId() + "-2@2x.png";
            accessoryBitmap = BitmapFactory.decodeFile(imagePath);
        }

        return accessoryBitmap;

    }

    /* All related static helper function */

    private HashMap getReturnKeyFont(){

        // Returns a map of "font" and "size"; "th_th" gives 16, every other language 19, stored as
        // a boxed Float that onDraw casts back.
        HashMap fontAndSize = new HashMap();
        String fontName="";
        float fontSize=0;

        switch (mSelectedLanguageCode){
            case "th_th":
                fontName="SukhumvitSet-Medium";
                fontSize=16;
                break;
            default:
                fontName = "Bariol-Regular";
                fontSize = 19;
                break;

        }
        fontAndSize.put("font", fontName);
        fontAndSize.put("size", fontSize);

        return fontAndSize;
    }

    /**
     * Reads the current configuration on every call, so layout and sizing follow rotation at once
     * while cached bitmaps keep the orientation they were loaded for.
     */
    private Boolean isLandScape(){
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            return true;
        }else{
            return false;
        }

    }

}
