/*
 * Callback receiving the view holder whose drag should begin.
 */
package com.veldaro.component;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
