/*
 * Gates both touch entry points on one flag. With paging off, the pager neither takes touches away
 * from its pages nor scrolls when dragged.
 */
package com.veldaro.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off, so pages change only through setCurrentItem
 * (the tabs).
 */
public class NoSwipeViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public NoSwipeViewPager(Context context) {
        super(context);
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture with the child views, so they still receive taps.
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off, events are not consumed here and pass back to the parent.
        return mPagingEnabled && super.onTouchEvent(event);
    }
}
