package com.veldaro.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Row of symbol set icons. Like EmojiBarIconSet it reports taps as coordinates, and it also
 * reports a drag along the row: each move passes the listener the finger's x and the distance
 * moved since the last event, and a touch that has travelled more than the touch slop is no
 * longer taken as a tap.
 */
public class SymbolBarIconSet extends EmojiBarIconSet {

    private float downX;

    public SymbolBarIconSet(Context context, BarIconSetListener listener) {
        super(context, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    isMoved = true;
                }
                if (isMoved) {
                    mEmojiBarIconSetListener.onBarTouchMove(event.getX(), event.getX() - lastX);
                }
                break;
        }
        // The base class resets isMoved on a down, keeps lastX on a move and reports the tap on
        // the release.
        return super.onTouchEvent(event);
    }
}
