/*
 * Links ItemTouchHelper drag and swipe gestures on a RecyclerView to the ItemTouchHelperAdapter
 * given at construction, which hears of each move, each dismissal of a deletable row and the end
 * of each gesture on an EditableViewHolder. Grid layouts allow four-way drags and no swipe, while
 * other layouts allow vertical drags and a swipe toward the start edge when the constructor flag
 * permits it. A swipe slides only a deletable row's foreground layer, and a dragged row stays
 * dimmed until clearView restores it. Long-press dragging is off, so a drag starts only when the
 * owner calls startDrag on the ItemTouchHelper.
 */
package com.veldaro.component;

import android.graphics.Canvas;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Opacity that clearView restores after onSelectedChanged dims a dragged row to 0.5.
     */
    public static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;
    /**
     * Read by isItemViewSwipeEnabled; when false, no swipe starts, even in layouts whose movement
     * flags include START.
     */
    private final boolean mIsCanSwipe;
    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, boolean isCanSwipe) {
        mAdapter = adapter;
        mIsCanSwipe = isCanSwipe;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mIsCanSwipe;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags;

        // Grid cells can be dragged in all four directions but cannot be swiped, since their swipe
        // flags are 0.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types never swap; returning false leaves the dragged row where it
        // was.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        Log.d("touch","item touch moved" );
        // Returning true tells ItemTouchHelper the move was applied, so the adapter has to reorder
        // its data in onItemMove.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // Only a deletable EditableViewHolder reaches onItemDismiss; for any other holder the
        // swipe ends with no call to the adapter.
        if (viewHolder instanceof EditableViewHolder) {
            if (((EditableViewHolder) viewHolder).canDelete) {
                mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Super is skipped for swipes, so the item view itself is not translated; only a deletable
        // holder's foreground moves by dX, and other holders stay still.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (viewHolder instanceof EditableViewHolder) {
                if (((EditableViewHolder) viewHolder).canDelete) {
                    // Slide only the foreground layer to reveal the delete background
                    ((EditableViewHolder) viewHolder).layoutForeground.setTranslationX(dX);
                }
            }
        } else {
            // Drags and other states keep the default drawing, which translates the whole item
            // view by dX and dY.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                    isCurrentlyActive);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        if(actionState == ItemTouchHelper.ACTION_STATE_DRAG){
            viewHolder.itemView.setAlpha(0.5f);
        }

       super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Runs for every holder and undoes the 0.5 alpha set when a drag starts.
        viewHolder.itemView.setAlpha(ALPHA_FULL);
        // The foreground reset and onItemFinishMoved happen only for an EditableViewHolder, after
        // swipes as well as drags, and onItemClear also needs ItemTouchHelperViewHolder.
        if (viewHolder instanceof EditableViewHolder) {
        ((EditableViewHolder)viewHolder).layoutForeground.setTranslationX(0);

            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemClear();
            }

            mAdapter.onItemFinishMoved();
        }
    }
}
