/*
 * Fits a TextView's text to its content box by a binary search over text size. A change to the
 * text, either limit or the view's size marks a resize as pending. onLayout then measures the box
 * inside the compound padding, and resizeText chooses the size. fits tests each trial size, either
 * as one measured line or as a StaticLayout wrapped at the box width.
 */
package com.veldaro.component;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import android.widget.TextView;

/**
 * A TextView that shrinks its text until it fits its box, never above the maximum size nor below
 * the minimum size (both in pixels). At the minimum size a text that still doesn't fit is left to
 * the TextView (clipped or ellipsized).
 */
public class AutoResizeTextView extends TextView {

    private float mMaxTextSize;
    private float mMinTextSize;
    /**
     * Set whenever the text, a limit or the size changes. It is cleared only when a resize runs
     * with a box of positive size.
     */
    private boolean mNeedsResize = true;
    /**
     * A scratch paint, copied from the view's paint for each trial, so trial sizes never change
     * the visible text.
     */
    private final TextPaint mTestPaint = new TextPaint();

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Until set, both limits are the size given in XML, which fixes the text at that size.
        mMaxTextSize = getTextSize();
        mMinTextSize = getTextSize();
    }

    public void setMaxTextSize(float maxTextSize) {
        mMaxTextSize = maxTextSize;
        requestResize();
    }

    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        requestResize();
    }

    private void requestResize() {
        mNeedsResize = true;
        // requestLayout leads to onLayout, where the pending resize is carried out.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestResize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            // Only the flag is set here; the layout pass that follows a size change reads it in
            // onLayout.
            mNeedsResize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || mNeedsResize) {
            int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
            resizeText(width, height);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        // Before measurement the box can be zero or negative. The flag then stays set, so the next
        // layout tries again.
        if (width <= 0 || height <= 0) {
            return;
        }
        mNeedsResize = false;

        // If the minimum is above the maximum, low equals high, the loop never runs, and the text
        // stays at the maximum.
        float low = Math.min(mMinTextSize, mMaxTextSize);
        float high = mMaxTextSize;
        float size = high;
        // Empty text, or text that already fits at the maximum, keeps the maximum.
        if (text.length() > 0 && !fits(text, high, width, height)) {
            // Largest size that fits, to half a pixel.
            size = low;
            // With max 40 and min 10, the first trial is 25. If it fits, low becomes 25 and the
            // next trial is 32.5. The search stops once the gap is at most half a pixel. If no
            // trial fits, size stays at the minimum.
            while (high - low > 0.5f) {
                float mid = (low + high) / 2;
                if (fits(text, mid, width, height)) {
                    low = mid;
                    size = mid;
                } else {
                    high = mid;
                }
            }
        }
        if (size != getTextSize()) {
            // Pixel units, matching the limits and getTextSize.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(CharSequence text, float size, int width, int height) {
        mTestPaint.set(getPaint());
        mTestPaint.setTextSize(size);
        // A single-line text must fit both the width of the whole string and the font's line
        // height.
        if (getMaxLines() == 1) {
            return mTestPaint.measureText(text, 0, text.length()) <= width
                    && mTestPaint.getFontMetricsInt(null) <= height;
        }
        // Wrapped at the box width with the view's own line spacing and font padding, so the
        // measured height matches what TextView will lay out.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), mTestPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        // A maxLines of zero or less counts as no line limit.
        return layout.getHeight() <= height
                && (getMaxLines() <= 0 || layout.getLineCount() <= getMaxLines());
    }
}
