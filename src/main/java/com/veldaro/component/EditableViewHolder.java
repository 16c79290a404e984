/*
 * Holds a RecyclerView row's foreground and background views plus a flag marking whether the row
 * may be deleted.
 */
package com.veldaro.component;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class EditableViewHolder extends RecyclerView.ViewHolder{

        public View layoutForeground;

        public View layoutBackground;
        public boolean canDelete = true;
        public EditableViewHolder(View itemView) {
            super(itemView);
        }
}
