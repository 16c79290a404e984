/*
 * Shows saved QuickTextItem entries as rows holding the content, an optional title and a reorder
 * handle, on top of HeaderRecyclerView with no header or footer view. The list mode decides
 * whether the handle is visible. Touching the handle passes the row's holder to the
 * OnStartDragListener so the caller can start a drag. Row holders also fill the inherited
 * EditableViewHolder foreground and background fields and react to item-touch selection callbacks.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.component.EditableViewHolder;
import com.veldaro.component.HeaderRecyclerView;
import com.veldaro.component.ItemTouchHelperViewHolder;
import com.veldaro.component.OnStartDragListener;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.room.QuickTextItem;

import java.util.List;

public class TitleListDataAdapter extends HeaderRecyclerView<QuickTextItem> {
    public static final int MODE_VIEW = 0;
    public static final int MODE_EDIT = 1;
    OnStartDragListener mStartDragListener;
    /**
     * Public and writable directly, but only setListMode also refreshes the rows. Assigning the
     * field alone leaves the handles unchanged until the next rebind.
     */
    public int mListMode = MODE_VIEW;

    public void setListMode(int mode) {
        this.mListMode = mode;

        // Rebinds every row so the reorder handle appears or disappears at once.
        this.notifyDataSetChanged();
    }


    public TitleListDataAdapter(Context context, List<QuickTextItem> entries, OnStartDragListener listener) {
        super(entries, false, false);

        mStartDragListener = listener;
    }

    @Override protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_title_item, parent, false);

        return new ItemViewHolder(view);
    }

    /**
     * The header and footer factories both return null, so rows are created only through
     * getItemView.
     */
    @Override protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            QuickTextItem entry = getItem(position);

            itemViewHolder.textViewTitle.setText(entry.getContent());
            // A null title hides the subtitle; any non-null title is shown, even an empty one.
            if (entry.getTitle() == null) {
                itemViewHolder.textViewSubtitle.setVisibility(View.GONE);

            } else {
                itemViewHolder.textViewSubtitle.setText(entry.getTitle());
                itemViewHolder.textViewSubtitle.setVisibility(View.VISIBLE);
            }

            if (mListMode == MODE_EDIT) {
                itemViewHolder.imageViewReorder.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.imageViewReorder.setVisibility(View.GONE);
            }

            // Each bind replaces the previous listener, so a recycled row always reports its
            // current holder.
            itemViewHolder.imageViewReorder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN starts the drag, so it begins on the first touch of the
                    // handle. Returning false leaves the event unconsumed.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mStartDragListener.onStartDrag(holder);
                    }
                    return false;
                }
            });

        }
    }


    public class ItemViewHolder extends EditableViewHolder implements ItemTouchHelperViewHolder {

        protected ImageView imageViewReorder;
        protected TextView textViewTitle;
        protected TextView textViewSubtitle;

        public ItemViewHolder(View view) {
            super(view);
            imageViewReorder = (ImageView) view.findViewById(R.id.imageview_reorder);
            textViewTitle = (TextView) view.findViewById(R.id.textview_title);
            textViewSubtitle = (TextView) view.findViewById(R.id.textview_subtitle);

            layoutBackground = view.findViewById(R.id.layout_background);
            layoutForeground = view.findViewById(R.id.layout_foreground);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {
            // Color value 0 is fully transparent, so this removes any background color on the row.
            itemView.setBackgroundColor(0);
        }
    }

}
