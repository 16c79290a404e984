/*
 * Handles drag and swipe gestures for rows of LanguageSettingsDataAdapter through ItemTouchHelper
 * and passes moves and dismissals to an ItemTouchHelperAdapter listener. Only
 * SelectedItemViewHolder rows get movement flags, so all other rows stay fixed. Long-press
 * dragging is off, so the owner must start drags itself. A swipe slides only a deletable holder's
 * foreground layer, and clearView puts it back.
 */
package com.veldaro.component;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.adapter.LanguageSettingsDataAdapter;

public class SwipeToDeleteCallback extends ItemTouchHelper.Callback {

    private ItemTouchHelperAdapter listener;
    private RecyclerView.Adapter adapter;
    private RecyclerView.ViewHolder currentItemViewHolder;

    // Constants
    private static final float buttonWidth       = 300;
    /**
     * Fraction of the item width a swipe must pass before a release counts as a dismissal; with
     * 0.75, a 400 px row needs 300 px.
     */
    private static final float swipeThreshold    = 0.75f;

    public SwipeToDeleteCallback(RecyclerView.Adapter adapter,ItemTouchHelperAdapter listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
       int dragFlags = 0;
       int swipeFlags = 0;
        // Every other holder gets 0 for both flags, so ItemTouchHelper neither drags nor swipes
        // it.
        if (viewHolder instanceof LanguageSettingsDataAdapter.SelectedItemViewHolder) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A row cannot move onto a row of a different view type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Notify the adapter of the move
        if(source != null && target != null){
            // The listener's return value decides whether ItemTouchHelper treats the move as done.
            return listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        return false;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return swipeThreshold;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // Each completed swipe is forwarded with the holder's current adapter position.
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Super is skipped while swiping, so the item view itself stays put and only the
        // foreground of a holder whose canDelete is set follows dX.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Holders reaching this point must be EditableViewHolder instances, since the cast has
            // no type check.
            if (((EditableViewHolder)viewHolder).canDelete) {
                // Slide only the foreground layer to reveal the delete background
                ((EditableViewHolder)viewHolder).layoutForeground.setTranslationX(dX);

            }
        } else {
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
        // The start of any drag or swipe notifies a holder that implements
        // ItemTouchHelperViewHolder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // After the default cleanup the foreground goes back to 0, so a cancelled swipe leaves the
        // row as it was; as in onChildDraw, the holder is cast to EditableViewHolder without a
        // check.
        super.clearView(recyclerView, viewHolder);

        ((EditableViewHolder)viewHolder).layoutForeground.setTranslationX(0);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }

    }



}
