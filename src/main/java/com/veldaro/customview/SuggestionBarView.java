package com.veldaro.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.InputMethodService;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion bar above the keys: the suggested words (words, emoji, quick texts, domain endings,
 * contact names) drawn side by side with a thin divider between them, scrolled sideways by
 * dragging. Tapping a word passes its index in the list to the listener. The recommended word,
 * the typed word when it is valid and the first suggestion otherwise, is drawn bold.
 */
public class SuggestionBarView extends View {

    private static final int OUT_OF_BOUNDS = -1;
    /** Horizontal padding on each side of a word, in dp. */
    private static final float WORD_PADDING_DP = 12;
    /** Narrowest cell a word gets, in dp, so short words stay easy to tap. */
    private static final float MIN_WORD_WIDTH_DP = 48;

    private InputMethodService mService;
    private SuggestionBarListener mListener;
    private List<String> mSuggestions = new ArrayList<>();
    private boolean mTypedWordValid;

    private int mTouchX = OUT_OF_BOUNDS;
    private boolean mScrolled;
    private int mTotalWidth;
    private float[] mWordX = new float[0];
    private float[] mWordWidth = new float[0];

    private int mTextColor;
    private Paint mPaint;
    private GestureDetector mGestureDetector;

    /**
     * textColor is the colour of the words, the dividers and the pressed highlight.
     */
    public SuggestionBarView(Context context, int textColor) {
        super(context);
        mTextColor = textColor;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mPaint.setStrokeWidth(0);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mScrolled = true;
                int scrollX = getScrollX() + (int) distanceX;
                // The bar scrolls no further than its last word's right edge.
                scrollX = Math.max(0, Math.min(scrollX, mTotalWidth - getWidth()));
                scrollTo(scrollX, getScrollY());
                invalidate();
                return true;
            }
        });
        setHorizontalFadingEdgeEnabled(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * The input method the bar belongs to. A pick goes to it when no listener is set and it is a
     * SuggestionBarListener itself.
     */
    public void setService(InputMethodService service) {
        mService = service;
    }

    public void setListener(SuggestionBarListener listener) {
        mListener = listener;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    /**
     * Shows the words of suggestions, in order, from the start of the bar. A null list empties
     * the bar. Index 0 is the typed word; typedWordValid makes it the recommended word, otherwise
     * index 1 is.
     */
    public void setSuggestions(List<String> suggestions, boolean completions, boolean typedWordValid) {
        clear();
        if (suggestions != null) {
            mSuggestions = new ArrayList<>(suggestions);
        }
        mTypedWordValid = typedWordValid;
        scrollTo(0, 0);
        layoutWords();
        invalidate();
    }

    /**
     * Empties the bar and drops any pressed word.
     */
    public void clear() {
        mSuggestions = new ArrayList<>();
        mTouchX = OUT_OF_BOUNDS;
        mTotalWidth = 0;
        invalidate();
    }

    /**
     * Works out each word's cell: its left edge and width, the word plus padding on both sides.
     */
    private void layoutWords() {
        float density = getResources().getDisplayMetrics().density;
        int count = mSuggestions.size();
        mWordX = new float[count];
        mWordWidth = new float[count];
        float x = 0;
        for (int i = 0; i < count; i++) {
            mPaint.setTypeface(i == recommendedIndex() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float width = mPaint.measureText(mSuggestions.get(i)) + WORD_PADDING_DP * density * 2;
            mWordX[i] = x;
            mWordWidth[i] = Math.max(width, MIN_WORD_WIDTH_DP * density);
            x += mWordWidth[i];
        }
        mTotalWidth = (int) x;
    }

    /**
     * Index of the word whose cell holds x, in view coordinates, or OUT_OF_BOUNDS.
     */
    private int wordIndexAt(int x) {
        if (mWordX.length != mSuggestions.size()) {
            layoutWords();
        }
        int contentX = x + getScrollX();
        for (int i = 0; i < mWordX.length; i++) {
            if (contentX >= mWordX[i] && contentX < mWordX[i] + mWordWidth[i]) {
                return i;
            }
        }
        return OUT_OF_BOUNDS;
    }

    private int recommendedIndex() {
        return mTypedWordValid ? 0 : 1;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mTotalWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWordX.length != mSuggestions.size()) {
            layoutWords();
        }
        int height = getHeight();
        int pressedIndex = mTouchX == OUT_OF_BOUNDS ? OUT_OF_BOUNDS : wordIndexAt(mTouchX);

        for (int i = 0; i < mSuggestions.size(); i++) {
            String word = mSuggestions.get(i);
            float left = mWordX[i];
            float width = mWordWidth[i];

            // The pressed word gets a faint highlight in the text colour.
            if (i == pressedIndex) {
                mPaint.setColor(mTextColor);
                mPaint.setAlpha(40);
                canvas.drawRect(left, 0, left + width, height, mPaint);
            }

            mPaint.setColor(mTextColor);
            mPaint.setTypeface(i == recommendedIndex() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float textWidth = mPaint.measureText(word);
            float textY = height / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(word, left + (width - textWidth) / 2f, textY, mPaint);

            // Divider after every word but the last.
            if (i < mSuggestions.size() - 1) {
                mPaint.setAlpha(80);
                canvas.drawLine(left + width, height * 0.25f, left + width, height * 0.75f, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScrolled = false;
                mTouchX = (int) event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                mTouchX = (int) event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A drag picks nothing.
                int index = wordIndexAt((int) event.getX());
                if (!mScrolled && index != OUT_OF_BOUNDS) {
                    pickSuggestion(index);
                }
                mTouchX = OUT_OF_BOUNDS;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchX = OUT_OF_BOUNDS;
                invalidate();
                break;
        }
        return true;
    }

    private void pickSuggestion(int index) {
        if (mListener != null) {
            mListener.suggestionBarPickSuggestionManually(index);
        } else if (mService instanceof SuggestionBarListener) {
            ((SuggestionBarListener) mService).suggestionBarPickSuggestionManually(index);
        }
    }

    public interface SuggestionBarListener {
        void suggestionBarPickSuggestionManually(Integer index);
    }
}
