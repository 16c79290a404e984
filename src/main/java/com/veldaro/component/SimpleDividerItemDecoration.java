/*
 * Reserves space under each row equal to the divider's intrinsic height. After the rows are drawn,
 * it paints the divider into that gap, so the divider sits on top of the list content.
 */
package com.veldaro.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.pastelkeyboard.R;

/**
 * Draws the app's list divider (R.drawable.list_divider) under every row of a vertical list,
 * across the list's width inside its padding.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public SimpleDividerItemDecoration(Context context) {
        mDivider = context.getDrawable(R.drawable.list_divider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset. A divider with no positive intrinsic height reserves no gap.
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The left and right edges stay inside the list's padding, so dividers do not reach the
        // list's edges.
        int right = parent.getWidth() - parent.getPaddingRight();

        // Only attached children are visited, so rows that are not laid out get no divider.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Starts below the child's bottom margin, where the reserved gap begins.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
