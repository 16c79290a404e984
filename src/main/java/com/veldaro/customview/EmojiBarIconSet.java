/*
 * Lays out a row of bar icons and takes every touch itself, so children never see one, then
 * reports each touch-down and the coordinates of each tap to a BarIconSetListener.
 */
package com.veldaro.customview;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class EmojiBarIconSet extends LinearLayout {
    protected BarIconSetListener mEmojiBarIconSetListener;
   
    public EmojiBarIconSet(Context context, BarIconSetListener listener) {
        super(context);
        mEmojiBarIconSetListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //intercept avoid children receiving a touch in entirety 
        return true;
    }


    /**
     * Reset to false on each ACTION_DOWN; a click is reported on ACTION_UP only while it is false.
     */
    protected boolean isMoved;
    protected float lastX = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mEmojiBarIconSetListener.onBarTouchDown();
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("action", String.format("ACTION_MOVE | x:%s y:%s", "a", "b"));
                // Keeps the x of the latest move event.
                lastX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                if(!isMoved) {
                    mEmojiBarIconSetListener.onBarClicked(event.getX(), event.getY());
                }
                break;
        }


        // Returning true for every event, ACTION_DOWN included, keeps the whole gesture coming
        // here.
        return true;
    }


    public interface BarIconSetListener {
        void onBarClicked(float x, float y);
        void onBarTouchDown();
        void onBarTouchMove(float x, float dx);
    }
}
