/*
 * Draws one key-preview bubble: a shaped background picked from the row and edge flags, then the
 * key's label placed according to its first key code. The constructor only stores the settings,
 * and onDraw reads them; no other method changes them. When the background type is "bg", the image
 * variants of StyleKitPreviewButton are called with this view, which exposes its bitmap through
 * getBackgroundImage. Otherwise the colour variants get the background colour and orientation. The
 * static getPreviewKeyBitMapImage loads a bitmap from a downloaded theme pack, which a caller can
 * pass to the constructor.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldaro.helper.Helper;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.stylekit.StyleKitPreviewButton;

import java.io.File;

public class PreviewKey extends FrameLayout {

    private Context mContext;
    private Keyboard.Key mPreviewKey;
    private TextView mTextviewPreview;
    private int mTextColor;
    private int mBackgroundColor;
    private boolean mIsShift;
    private int mEdgeFlag;
    private boolean mTopRow;
    private int mTextSize;
    private Typeface mFontFace;
    private int mOrientation;
    private String mLanguage;
    private String mBackgroundType;
    private Bitmap mBackgroundImage;

    /**
     * Returns the bitmap given at construction, which may be null. The image draw routines receive
     * this view rather than the bitmap itself.
     */
    public Bitmap getBackgroundImage() {
        return mBackgroundImage;
    }

    /**
     * Stores the arguments and does nothing else. In onDraw, edgeFlag is compared with 1 and 2,
     * and any other value gives the middle shape; isTopRow takes precedence over edgeFlag.
     */
    public PreviewKey(Context context, Keyboard.Key key, int textSize, int bgColor, int textColor, boolean isTopRow, int edgeFlag, Typeface font, int orientation, String language, String backgroundType, Bitmap backgroundImage, boolean isShift) {
        super(context);
        mPreviewKey = key;
        mTextColor = textColor;
        mEdgeFlag = edgeFlag;
        mTopRow = isTopRow;
        mBackgroundColor = bgColor;
        mContext = context;
        mTextSize = textSize;
        mFontFace = font;
        mOrientation = orientation;
        mLanguage = language;
        mBackgroundType = backgroundType;
        mBackgroundImage = backgroundImage;
        mIsShift = isShift;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Built from getLeft/getTop/getRight/getBottom, which are the view's coordinates inside
        // its parent, and passed to every draw routine and position calculation below.
        RectF rect = new RectF(getLeft(), getTop(), getRight(), getBottom());
        // A null type never reaches equals and takes the colour branch.
        if (mBackgroundType != null && mBackgroundType.equals("bg")) {
            // The top row wins over the edge flag, so a top-row key with edgeFlag 1 still gets the
            // top shape.
            if (mTopRow) {
                StyleKitPreviewButton.drawTopSideImage(canvas, rect, StyleKitPreviewButton.ResizingBehavior.AspectFit, this);
            } else if (mEdgeFlag == 1) {
                StyleKitPreviewButton.drawLeftSideImage(canvas, rect, StyleKitPreviewButton.ResizingBehavior.AspectFit, this);
            } else if (mEdgeFlag == 2) {
                StyleKitPreviewButton.drawRightSideImage(canvas, rect, StyleKitPreviewButton.ResizingBehavior.AspectFit, this);
            } else {
                StyleKitPreviewButton.drawMiddleSideImage(canvas, rect, StyleKitPreviewButton.ResizingBehavior.AspectFit, this);
            }
        } else {
            if (mTopRow) {
                StyleKitPreviewButton.drawTopSide(canvas, rect, StyleKitPreviewButton.ResizingBehavior.AspectFit, mBackgroundColor, mOrientation);
            } else if (mEdgeFlag == 1) {
                StyleKitPreviewButton.drawLeftSide(canvas, rect, StyleKitPreviewButton.ResizingBehavior.AspectFit, mBackgroundColor, mOrientation);
            } else if (mEdgeFlag == 2) {
                StyleKitPreviewButton.drawRightSide(canvas, rect, StyleKitPreviewButton.ResizingBehavior.AspectFit, mBackgroundColor, mOrientation);
            } else {
                StyleKitPreviewButton.drawMiddleSide(canvas, rect, StyleKitPreviewButton.ResizingBehavior.AspectFit, mBackgroundColor, mOrientation);
            }
        }


        String text = mPreviewKey.label.toString();
        // Case is left unchanged for the TH layout. Otherwise the shift state decides, e.g. label
        // "a" with mIsShift true is drawn as "A".
        if (!isTHKeyboard()) {
            if (mIsShift) {
                text = text.toUpperCase();
            } else {
                text = text.toLowerCase();
            }
        }

        AppPreferences.defaultPreferences();

        Paint textPaint = new Paint();
        // With centre alignment, the x passed to drawText is the horizontal middle of the text.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(mTextSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(mFontFace);
        textPaint.setColor(mTextColor);

        Rect textBounds = new Rect();
        // The bounds are measured on the case-adjusted text and feed the offsets below.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The default x is the rect's horizontal centre, and the default case keeps it.
        float width = rect.width() / 2.0f;
        float baseLine;

        // Text position depends on the key code
        switch (mPreviewKey.codes[0]) {
            // Only codes[0] is checked. These cases shift x right by half the text width
            // (integer-divided) and set the baseline at a fixed fraction of the height. Example: a
            // rect 100 wide and 80 high with text 20 wide under -1048 gives baseline 16 and x 60.
            case -1048:
                baseLine = rect.height() * 0.2f;
                width = rect.width() / 2.0f + textBounds.width() / 2;
                break;
            case 39:
                baseLine = rect.height() * 0.4f;
                width = rect.width() / 2.0f + textBounds.width() / 2;
                break;
            case -1079:
            case -1071:
            case -1060:
            case -1059:
            case -1027:
            case -1004:
                baseLine = rect.height() * 0.6f;
                width = rect.width() / 2.0f + textBounds.width() / 2;
                break;
            case -1070:
            case -1039:
            case -1038:
            case -1016:
            case -1015:
                baseLine = rect.height() * 0.5f;
                width = rect.width() / 2.0f + textBounds.width() / 2;
                break;
            case -1028:
                baseLine = rect.height() * 0.6f;
                // This is the only case that ignores the text width; it puts the text centre at
                // 55% of the rect width.
                width = rect.width() * 0.55f;
                break;
            case -1003:
                baseLine = rect.height() * 0.2f;
                // This case shifts x right by the full text width instead of half.
                width = rect.width() / 2.0f + textBounds.width();
                break;
            default:
                // The baseline is 30% of the height plus half the text height (integer-divided).
                // Example: height 80 and text height 20 give 24 + 10 = 34.
                baseLine = rect.height() * 0.3f + textBounds.height() / 2;
                break;
        }

        canvas.drawText(text, width, baseLine, textPaint);
    }


    public Boolean isTHKeyboard() {
        // An exact, case-sensitive match on the language string given at construction.
        return mLanguage.equals("TH");
    }

    public Boolean isBottomRowNumberKey() {
        // True only for these five values of codes[0]; the other codes of the key are ignored.
        return mPreviewKey.codes[0] == 46 || mPreviewKey.codes[0] == 44 ||
                mPreviewKey.codes[0] == 33 || mPreviewKey.codes[0] == 63 || mPreviewKey.codes[0] == 39;
    }

    public Boolean isLandScape() {
        return mOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static Bitmap getPreviewKeyBitMapImage(Context context, KeyboardThemeColor keyboardThemeColor) {
        String path = "downloaded_themepacks" + File.separator + Helper.getPackFolderName(keyboardThemeColor.getPackInappId());
        File folder = new File(context.getFilesDir(), path);
        if (folder.exists() && keyboardThemeColor.getButtonPressedBackgroundType() != null && keyboardThemeColor.getButtonPressedBackgroundType().equals("bg")) {
            String imagePath = path + File.separator + keyboardThemeColor.getThemeId() + "_ABCPressed@2x.png";
            return BitmapFactory.decodeFile(context.getFilesDir() + File.separator + imagePath);
        } else {
            return null;
        }
    }
}
