package com.veldaro.component;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps to the first or last visible item after a fling, so one fling moves about one page of
 * items.
 */
public class SnapHelperOneByOne extends LinearSnapHelper {
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }
        // Get the view the helper would snap to
        final View currentView = findSnapView(layoutManager);

        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        // Assumes a LinearLayoutManager. Other ScrollVectorProvider managers make this cast throw
        // ClassCastException.
        LinearLayoutManager myLayoutManager =
                (LinearLayoutManager) layoutManager;



        final int currentPosition = layoutManager.getPosition(currentView);

        int first = myLayoutManager.findFirstVisibleItemPosition();
        int last = myLayoutManager.findLastVisibleItemPosition();

        // Return the position
        int position;
        // Only horizontal velocity counts. Above 400 the target is the last visible item; below
        // -400 it is the first visible item; otherwise the current item is kept.
        if (velocityX > 400) {
            position = last;
        } else if (velocityX < -400) {
            position = first;
        } else {
            position = currentPosition;
        }
        return position == RecyclerView.NO_POSITION ? RecyclerView.NO_POSITION: position;
    }

}
