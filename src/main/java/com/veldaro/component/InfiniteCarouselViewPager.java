/*
 * Extends ViewPager to report single taps and page changes to listeners set from outside. Both
 * constructors install a tap detector on the touch stream and one page change listener that
 * forwards every callback to the registered carousel listener. A tap is turned into a banner index
 * by reducing the current page modulo the adapter's page total, so the adapter must be an
 * InfiniteCarouselPagerAdapter.
 */
package com.veldaro.component;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class InfiniteCarouselViewPager extends ViewPager {

    private OnItemClickListener mOnItemClickListener;

    private OnInfiniteCarouselPageChangeListener mOnPageChangeListener;

    public InfiniteCarouselViewPager(Context context) {
        super(context);
        setupClickGesture();
        setupListener();
    }

    public InfiniteCarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClickGesture();
        setupListener();
    }

    private void setupClickGesture() {
        final GestureDetector tapGestureDetector = new GestureDetector(getContext(), new TapGestureListener());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the pager still handles swipes
                // while the detector only watches for taps.
                tapGestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getCurrentPagePosition());
            }
            return true;
        }

    }

    private void setupListener() {
        // Positions forwarded here are raw pager positions, not banner indexes. The listener is
        // looked up on each callback, so it can be set or replaced at any time.
        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("InfiniteCarousel","onPageScrolled");
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position,positionOffset,positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("InfiniteCarousel","onPageSelected");
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("InfiniteCarousel","onPageScrollStateChanged");
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void refreshItem() {}

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnPageSelectedListener(OnInfiniteCarouselPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public int getCurrentPagePosition(){
        InfiniteCarouselPagerAdapter pagerAdapter = (InfiniteCarouselPagerAdapter) this.getAdapter();
        int infinitePosition = this.getCurrentItem();
        // Example: current item 2503 with 5 banners returns 3. This needs an
        // InfiniteCarouselPagerAdapter with a non-zero page total.
        return infinitePosition % pagerAdapter.getTotalPages();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnInfiniteCarouselPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
