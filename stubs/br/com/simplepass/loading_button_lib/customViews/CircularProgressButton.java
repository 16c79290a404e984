// Stand-in for br.com.simplepass.loading_button_lib.customViews.CircularProgressButton
// (br.com.simplepass:loading-button-android, not served by any registry). A button that can show
// a progress state: startAnimation() hides its text and draws a progress ring (setProgress 0-100)
// in its middle; revertAnimation() shows the button again and then tells the listener. The
// original morphs the button into a circle on the way; this one switches at once.
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import br.com.simplepass.loading_button_lib.interfaces.OnAnimationEndListener;

public class CircularProgressButton extends AppCompatButton {

    private boolean mAnimating;
    private int mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRing = new RectF();

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        mAnimating = true;
        mProgress = 0;
        invalidate();
    }

    public void revertAnimation() {
        revertAnimation(null);
    }

    public void revertAnimation(OnAnimationEndListener onAnimationEndListener) {
        mAnimating = false;
        mProgress = 0;
        invalidate();
        if (onAnimationEndListener != null) {
            onAnimationEndListener.onAnimationEnd();
        }
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mAnimating) {
            super.onDraw(canvas);
            return;
        }
        float stroke = getResources().getDisplayMetrics().density * 3;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke * 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mRing.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(getCurrentTextColor());
        mPaint.setAlpha(60);
        canvas.drawOval(mRing, mPaint);
        mPaint.setAlpha(255);
        canvas.drawArc(mRing, -90, mProgress * 3.6f, false, mPaint);
    }
}
