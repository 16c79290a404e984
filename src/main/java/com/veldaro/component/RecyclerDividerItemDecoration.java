/*
 * Draws a divider drawable between RecyclerView children in one orientation. getItemOffsets
 * reserves a gap after each item equal to the drawable's intrinsic height (vertical) or width
 * (horizontal), and onDrawOver paints the drawable into that gap for each attached child, inset at
 * both ends by margin dp. The vertical form can skip the last attached child.
 */
package com.veldaro.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerDividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;

    public static final int VERTICAL_LIST = 1;

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;
    private Context context;

    private int mOrientation;
    private int margin;

    /**
     * Affects drawing only. getItemOffsets still reserves the gap after every item, and "last"
     * means the last attached child, not the last adapter item.
     */
    private boolean removeLast = false;

    public RecyclerDividerItemDecoration(Context context, int orientation, int margin, Drawable drawable) {

        this.context = context;
        this.margin = margin;
        mDivider = drawable;
        setOrientation(orientation);
    }

    public RecyclerDividerItemDecoration(Context context, int orientation, int margin, Drawable drawable, boolean removeLast) {

        this.context = context;
        this.margin = margin;
        mDivider = drawable;
        this.removeLast = removeLast;
        setOrientation(orientation);
    }


    /**
     * Any value other than 0 or 1 throws IllegalArgumentException.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent, removeLast);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * The divider spans the parent's width minus padding, inset by margin on each side, and starts
     * just below the child's bottom margin. With a width of 1080, no padding, and margin 16 at
     * density 2.0, it runs from x 32 to x 1048.
     */
    public void drawVertical(Canvas c, RecyclerView parent, boolean removeLast) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        int total;

        // With no children and removeLast set, total is -1, so the loop does not run.
        if (removeLast) {
            total = parent.getChildCount() - 1;
        } else {
            total = parent.getChildCount();
        }

        for (int i = 0; i < total; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left + dpToPx(margin), top, right - dpToPx(margin), bottom);
            mDivider.draw(c);


        }
    }

    /**
     * Always draws after every attached child, including the last, and insets the divider by
     * margin at the top and bottom.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();

            mDivider.setBounds(left, top + dpToPx(margin), right, bottom - dpToPx(margin));
            mDivider.draw(c);


        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * Converts using the screen density and rounds half up. For example, 3 dp at density 1.5 is
     * 4.5, which becomes 5 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics r = context.getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r));

    }
}
