/*
 * Returns the same pixel offsets for every item, and RecyclerView reserves that space around each
 * child. Two neighbouring items are therefore separated by the sum of their facing offsets; for
 * example, right 8 and left 8 give a 16-pixel gap.
 */
package com.veldaro.component;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds the same spacing around every item of a RecyclerView, one offset per side.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;

    /**
     * Offsets in pixels.
     */
    public ItemOffsetDecoration(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    /**
     * Offsets read from dimension resources.
     */
    public ItemOffsetDecoration(Context context, @DimenRes int leftId, @DimenRes int topId,
                                @DimenRes int rightId, @DimenRes int bottomId) {
        // getDimensionPixelSize rounds each resource to whole pixels, and a nonzero size gives at
        // least one pixel.
        this(context.getResources().getDimensionPixelSize(leftId),
                context.getResources().getDimensionPixelSize(topId),
                context.getResources().getDimensionPixelSize(rightId),
                context.getResources().getDimensionPixelSize(bottomId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The super call zeroes the rect, and set then overwrites all four sides.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
