package com.veldaro.component;

/**
 * Callbacks an adapter implements to move a row between positions or dismiss the row at a
 * position.
 */
public interface ItemTouchHelperAdapter {

    public boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    // Called when a drag or swipe on a row ends, after any onItemMove calls it made.
    void onItemFinishMoved();

}
