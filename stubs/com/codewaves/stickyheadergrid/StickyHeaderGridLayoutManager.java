// Stand-in for com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager (codewaves
// sticky-header-grid, not served by any registry). A GridLayoutManager over a
// StickyHeaderGridAdapter: each header spans the full row and its section's items fill the
// columns below it. Headers scroll with their section (they don't stay pinned at the top).
package com.codewaves.stickyheadergrid;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    /** Columns an item takes; position is the item's offset in its section. */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int section, int position);
    }

    private SpanSizeLookup mSectionSpanSizeLookup;
    private int mHeaderBottomOverlapMargin;
    private StickyHeaderGridAdapter mAdapter;

    // a header's bottom margin (e.g. its shadow) is overlapped by the row below it
    private final RecyclerView.ItemDecoration mHeaderOverlap = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (mAdapter != null && position != RecyclerView.NO_POSITION && position < mAdapter.getItemCount()
                    && mAdapter.locate(position)[1] < 0) {
                outRect.bottom = -mHeaderBottomOverlapMargin;
            }
        }
    };

    public StickyHeaderGridLayoutManager(int spanCount) {
        super(null, spanCount);
        super.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAdapter == null) {
                    return 1;
                }
                int[] at = mAdapter.locate(position);
                if (at[1] < 0) {
                    return getSpanCount();
                }
                int span = mSectionSpanSizeLookup != null ? mSectionSpanSizeLookup.getSpanSize(at[0], at[1]) : 1;
                return Math.max(1, Math.min(span, getSpanCount()));
            }
        });
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSectionSpanSizeLookup = spanSizeLookup;
    }

    public void setHeaderBottomOverlapMargin(int margin) {
        mHeaderBottomOverlapMargin = margin;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        useAdapter(newAdapter);
    }

    private void useAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter instanceof StickyHeaderGridAdapter ? (StickyHeaderGridAdapter) adapter : null;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        useAdapter(view.getAdapter());
        view.addItemDecoration(mHeaderOverlap);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(mHeaderOverlap);
        super.onDetachedFromWindow(view, recycler);
    }
}
