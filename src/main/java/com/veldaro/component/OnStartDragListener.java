package com.veldaro.component;

import android.support.v7.widget.RecyclerView;

/**
 * Implemented by the code that starts a drag for the given view holder.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
