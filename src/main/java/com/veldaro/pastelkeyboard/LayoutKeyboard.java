/*
 * Builds an Android soft-keyboard layout from XML and adapts it at runtime. While the base class
 * parses the layout, createKeyFromXml remembers the enter, space, mode-change and language-switch
 * keys, and keeps a second parsed copy of the last two as their original geometry, so later calls
 * can relabel or resize them without searching. getHeight derives the keyboard height from screen
 * width, device type and orientation, and as a side effect rewrites every key's y and height row
 * by row from the language code and mode strings. setCurrentDeviceOrientation must run before
 * getHeight for landscape sizing, because the orientation field starts at 0, which never equals
 * ORIENTATION_LANDSCAPE.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.util.Log;
import android.view.inputmethod.EditorInfo;

import com.veldaro.helper.Utils;

import java.util.ArrayList;
import java.util.List;

public class LayoutKeyboard extends Keyboard {

    /**
     * Compared with equals in adjustKeyboardKeyHeight and setImeOptions; only "en_us" selects the
     * English enter labels, and every other code, not just "th_th", gets the non-English ones.
     */
    public static final String LANGUAGE_CODE_EN = "en_us";
    public static final String LANGUAGE_CODE_TH = "th_th";


    private Key mEnterKey;
    private Key mSpaceKey;
    private Key mLanguageSwitchKey;
    private Key mModeChangeKey;
    private Context mCurrentContext;
    /**
     * Must be non-null, like mKeyboardMode, before getHeight runs, since adjustKeyboardKeyHeight
     * calls equals on both without null checks.
     */
    public String mKeyboardLanguageCode;
    private String mKeyboardMode;
    /**
     * Parsed a second time from the same XML element, so width, x and icon keep their layout
     * values after the live key is altered.
     */
    private Key mSavedModeChangeKey;
    private Key mSavedLanguageSwitchKey;

    private EditorInfo mEditorInfo;
    private int mImeOption;

    /**
     * Holds a Configuration.ORIENTATION_* value; until set it is 0 and every ratio choice takes
     * the non-landscape branch.
     */
    private int mCurrentDeviceOrientation;

    public void setCurrentDeviceOrientation(int orientation) {
        mCurrentDeviceOrientation = orientation;
    }


    public int getImeOption() {
        return mImeOption;
    }

    public EditorInfo getEditorInfo() {
        return mEditorInfo;
    }

    public void setKeyboardLanguageCode(String keyboardLayout) {
        mKeyboardLanguageCode = keyboardLayout;
    }

    public void setKeyboardMode(String mode) {
        mKeyboardMode = mode;
    }

    public String getKeyboardMode() {
        return this.mKeyboardMode;
    }


    /**
     * The only constructor that sets both the language code and the mode.
     */
    public LayoutKeyboard(Context context, int xmlLayoutResId, String lang,String mode) {
        super(context, xmlLayoutResId);
        mCurrentContext = context;
        this.mKeyboardLanguageCode = lang;
        this.mKeyboardMode = mode;

    }

    public LayoutKeyboard(Context context, int xmlLayoutResId,String lang) {
        super(context, xmlLayoutResId);
        mCurrentContext = context;
        this.mKeyboardLanguageCode = lang;
    }

    /**
     * Leaves the language code and mode unset, so getHeight cannot be used on a keyboard built
     * this way until both setters run.
     */
    public LayoutKeyboard(Context context, int layoutTemplateResId,
                          CharSequence characters, int columns, int horizontalPadding) {
        super(context, layoutTemplateResId, characters, columns, horizontalPadding);
        mCurrentContext = context;
    }

    /**
     * Called by the base constructor once per key, before this class's constructor body runs, so
     * it must not rely on fields assigned there.
     */
    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        LayoutKey key = new LayoutKey(res, parent, x, y, parser);
        if (key.codes[0] == Keyboard.KEYCODE_DONE) {
            mEnterKey = key;
        } else if (key.codes[0] == 32) {
            mSpaceKey = key;
        } else if (key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE) {
            mModeChangeKey = key;
            mSavedModeChangeKey = new LayoutKey(res, parent, x, y, parser);
        } else if (key.codes[0] == LayoutKeyboardView.KEYCODE_LANGUAGE_SWITCH) { // language switch key
            mLanguageSwitchKey = key;
            mSavedLanguageSwitchKey = new LayoutKey(res, parent, x, y, parser);
        }
        return key;
    }

    /**
     * Returns screen width in pixels times a ratio chosen by tablet check, the is_7_tablet
     * resource and orientation; for a phone in portrait with width 1080, (int)(1080 ×
     * 0.675000011920929) = 729. Every call also re-lays out the key rows.
     */
    @Override
    public int getHeight() {
        // keyboard height as a fraction of the screen width
        double heightPrecentage = 0.675000011920929;

        Log.d("keyboard height","get height");
        if(Utils.isTablet(mCurrentContext)) {
            Log.d("keyboard height","is tablet");
            if(mCurrentContext.getResources().getBoolean(R.bool.is_7_tablet)) {
                Log.d("keyboard height","is 7 tablet");

                if(mCurrentDeviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Log.d("keyboard height","is 7 tablet landscape");

                    //landscape
                    heightPrecentage = 0.248046875;
                } else {
                    //portrait
                    heightPrecentage = 0.5049999952316284;
                }
            } else {
                Log.d("keyboard height","not tablet landscape");

                if(mCurrentDeviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Log.d("keyboard height","is tablet landscape");

                    //landscape
                    heightPrecentage = 0.32421875;
                } else {
                    //portrait
                    heightPrecentage = 0.39453125;
                }
            }
        } else {
            Log.d("keyboard height","is phone");

            if( mCurrentDeviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                //landscape
                heightPrecentage = 0.2852112650871277;
            } else {
                //portrait
                heightPrecentage = 0.675000011920929;
            }

        }

        // The ratio is applied to widthPixels, not to the screen height, and the cast truncates
        // toward zero.
        int keyboardHeight =  (int)(mCurrentContext.getResources().getDisplayMetrics().widthPixels * heightPrecentage);

        // Key heights are recomputed on every getHeight call, so changing mode, language or
        // orientation takes effect the next time the height is queried.
        adjustKeyboardKeyHeight(keyboardHeight);

        return keyboardHeight;
    }

    /**
     * Picks per-row key counts and height ratios from language and mode, then walks getKeys in
     * order, giving each key the integer height of its row and a y equal to the summed integer
     * heights of the earlier rows. For any mode not matched below, rowHeight stays empty and no
     * key is changed.
     */
    private void adjustKeyboardKeyHeight(int keyboardHeight) {

        int row0Count = 0;
        int row1Count = 0;
        int row2Count = 0;
        int row3Count = 0;
        List<Float> rowHeight = new ArrayList<>();

        // && binds tighter than ||, so number, symbol and symbol_email take this branch for any
        // language, while the text modes take it only for en_us.
        if(mKeyboardLanguageCode.equals(LANGUAGE_CODE_EN) && (mKeyboardMode.equals("text")
                || mKeyboardMode.equals("text_email")
                || mKeyboardMode.equals("text_web")
        ) || mKeyboardMode.equals("number")
                || mKeyboardMode.equals("symbol")
                || mKeyboardMode.equals("symbol_email")) {
            //load 10 key/row text
            row0Count=10;
            if(mKeyboardMode.equals("symbol") || mKeyboardMode.equals("number")) {
                row1Count=10;
                row2Count=7;
            } else if(mKeyboardMode.equals("symbol_email")) {
                row1Count=8;
                row2Count=7;
            } else {
                //text/text_email/text_web
                row1Count=9;
                row2Count=9;
            }
            // A zero count means the last row never ends, so every key after the first three rows
            // stays at row index 3.
            row3Count=0;

            float row0ratio = 0.26234567f;
            float row1ratio = 0.25f;
            float row2ratio = 0.22916667f;

            if(mCurrentDeviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                row0ratio = 0.27083334f;
                row1ratio = 0.24691358f;
                row2ratio = 0.24691358f;
            }

            // Four heights for three counted rows: row 1 and row 2 both use row1ratio and
            // row2ratio goes to the final row. With height 729 in portrait this gives 191, 182,
            // 182 and 167, so the rows start at y 0, 191, 373 and 555.
            rowHeight.add(keyboardHeight * row0ratio);
            rowHeight.add(keyboardHeight * row1ratio);
            rowHeight.add(keyboardHeight *  row1ratio);
            rowHeight.add(keyboardHeight * row2ratio);
        } else if(mKeyboardLanguageCode.equals(LANGUAGE_CODE_TH) && (mKeyboardMode.equals("text")
                || mKeyboardMode.equals("text_email")
                || mKeyboardMode.equals("text_web")
        )) {
            // Four rows of twelve keys are counted; every key after the 48th falls into row index
            // 4.
            row0Count=12;
            row1Count=12;
            row2Count=12;
            row3Count=12;

            float row0ratio = 0.21296297f;
            float row1ratio = 0.19907407f;
            float row2ratio = 0.19444445f;
            float row3ratio = 0.19907407f;

            if(mCurrentDeviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                row0ratio = 0.21604939f;
                row1ratio = 0.19444445f;
                row2ratio = 0.19444445f;
                row3ratio = 0.20061728f;
            }


            rowHeight.add(keyboardHeight * row0ratio);
            rowHeight.add(keyboardHeight * row1ratio);
            rowHeight.add(keyboardHeight * row2ratio);
            // Rows 2 and 3 both use row2ratio, and row3ratio is applied to the fifth, uncounted
            // row.
            rowHeight.add(keyboardHeight * row2ratio);
            rowHeight.add(keyboardHeight * row3ratio);

        } else if(mKeyboardMode.equals("phone")) {
            row0Count=3;
            row1Count=3;
            row2Count=3;
            row3Count=0;

            float row0ratio = 0.25f;
            float row1ratio = 0.25f;
            float row2ratio = 0.25f;


            rowHeight.add(keyboardHeight *  row0ratio);
            rowHeight.add(keyboardHeight *  row1ratio);
            rowHeight.add(keyboardHeight *  row1ratio);
            rowHeight.add(keyboardHeight *  row2ratio);
        }


        int currentRowIndex = 0;
        int keyIndexInRow = 0;
        boolean isMoveToNextRow = false;


        // walk the keys in order, moving to the next row after the last key of each row
        for (Key k : getKeys()) {

            // Each test reduces to keyIndexInRow == count - 1, so the row ends after its count-th
            // key; a count of 0 never matches.
            if(currentRowIndex == 0 && keyIndexInRow < row0Count && keyIndexInRow == row0Count -1) {
                isMoveToNextRow = true;
            }
            else if(currentRowIndex == 1 && keyIndexInRow < row1Count && keyIndexInRow == row1Count -1) {
                isMoveToNextRow = true;
            }
            else if(currentRowIndex == 2 && keyIndexInRow < row2Count && keyIndexInRow == row2Count -1) {
                isMoveToNextRow = true;
            }
            else if(currentRowIndex == 3 && keyIndexInRow < row3Count && row3Count != 0 && keyIndexInRow == row3Count -1) {
                isMoveToNextRow = true;
            }

            // Guards against keys beyond the rows that have heights, which then keep their XML
            // geometry.
            if(currentRowIndex < rowHeight.size() ) {

                int keyHeight = rowHeight.get(currentRowIndex).intValue();

                // Sums the truncated heights of rows 0 through currentRowIndex - 1, so key
                // positions match the integer key heights with no gaps.
                int rowPosi = 0;
                for(int i=1;i<=currentRowIndex;i++) {
                    if(i > 0) {
                        rowPosi += rowHeight.get(i-1).intValue();
                    }
                }

                k.y = rowPosi;
                k.height = keyHeight;
            }

            if(isMoveToNextRow) {
                currentRowIndex++;
                keyIndexInRow = 0;
                isMoveToNextRow = false;
            } else {
                keyIndexInRow++;
            }

        }

    }

    /**
     * Visible restores the mode-change key's width and x and the language key's width and icons
     * from the saved copies; hidden widens the mode-change key by the language key's saved width
     * and zeroes the language key. Both keys must exist in the layout, as they are used without
     * null checks.
     */
    void setLanguageSwitchKeyVisibility(boolean visible) {

            if (visible) {

                mModeChangeKey.width = mSavedModeChangeKey.width;
                mModeChangeKey.x = mSavedModeChangeKey.x;

                mLanguageSwitchKey.width = mSavedLanguageSwitchKey.width;

                mLanguageSwitchKey.icon = mSavedLanguageSwitchKey.icon;
                mLanguageSwitchKey.iconPreview = mSavedLanguageSwitchKey.iconPreview;

            } else {
                // hide the language switch key and give its width to the mode change key
                mModeChangeKey.width = mSavedModeChangeKey.width + mSavedLanguageSwitchKey.width ;

                mLanguageSwitchKey.width = 0;
                mLanguageSwitchKey.icon = null;
                mLanguageSwitchKey.iconPreview = null;
            }

    }

    /**
     * Relabels the enter key for the editor's action and clears its icon in every case so the
     * label is drawn; the options and EditorInfo are stored even when the layout has no enter key.
     */
    void setImeOptions(Resources res, int options, EditorInfo editorInfo) {
        this.mImeOption = options;
        this.mEditorInfo = editorInfo;

        if (mEnterKey == null) {
            return;
        }

        // Masking with IME_FLAG_NO_ENTER_ACTION as well means any options carrying that flag match
        // no action case and fall to default.
        switch (options&(EditorInfo.IME_MASK_ACTION|EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;

                if(mKeyboardLanguageCode.equals(LANGUAGE_CODE_EN)) {
                    // Go, Next and Send read English labels from string resources, while Search,
                    // Done and return use literal English text.
                    mEnterKey.label = res.getText(R.string.label_go_key);
                } else {
                    // Any non-en_us language code gets this hard-coded label.
                    mEnterKey.label = "ไป";
                }

                break;
            case EditorInfo.IME_ACTION_NEXT:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;

                if(mKeyboardLanguageCode.equals(LANGUAGE_CODE_EN)) {
                    mEnterKey.label = res.getText(R.string.label_next_key);
                } else {
                    mEnterKey.label = "ถัดไป";
                }

                break;
            case EditorInfo.IME_ACTION_SEND:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;

                if(mKeyboardLanguageCode.equals(LANGUAGE_CODE_EN)) {
                    mEnterKey.label = res.getText(R.string.label_send_key);
                } else {
                    mEnterKey.label = "ส่ง";
                }

                break;
            case EditorInfo.IME_ACTION_SEARCH:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;

                if(mKeyboardLanguageCode.equals(LANGUAGE_CODE_EN)) {
                    mEnterKey.label = "Search";
                } else {
                    mEnterKey.label = "ค้นหา";
                }

                break;
            case EditorInfo.IME_ACTION_DONE:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;

                if(mKeyboardLanguageCode.equals(LANGUAGE_CODE_EN)) {
                    mEnterKey.label = "Done";
                } else {
                    mEnterKey.label = "เสร็จ";
                }

                break;
            // Covers IME_ACTION_NONE, IME_ACTION_UNSPECIFIED, IME_ACTION_PREVIOUS and any options
            // with the no-enter-action flag.
            default:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;

                if(mKeyboardLanguageCode.equals(LANGUAGE_CODE_EN)) {
                    mEnterKey.label = "return";
                } else {
                    mEnterKey.label = "รีเทิร์น";
                }

                break;
        }
    }

    /**
     * Ignored when the layout has no space key.
     */
    void setSpaceIcon(final Drawable icon) {
        if (mSpaceKey != null) {
            mSpaceKey.icon = icon;
        }
    }

    public void setLabelButtonEnter() {

    }

    public void setLabelButtonSwitchMode() {

    }
}
