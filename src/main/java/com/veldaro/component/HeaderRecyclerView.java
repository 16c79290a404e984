/*
 * Adapts a list to a RecyclerView with an optional header row before the items and an optional
 * footer row after them. Item count, view type and data lookup all follow one rule: the header,
 * when enabled, takes position 0, and the footer, when enabled, takes the last position.
 * Subclasses supply the three view holders and read rows through getItem with the adapter
 * position.
 */
package com.veldaro.component;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class HeaderRecyclerView<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private List<T> data;


    private boolean mWithHeader;
    private boolean mWithFooter;

    public HeaderRecyclerView(List<T> data,boolean mWithHeader,boolean mWithFooter) {
        this.data = data;
        this.mWithHeader = mWithHeader;
        this.mWithFooter = mWithFooter;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());

        // viewType only ever comes from getItemViewType, so any other value reaches the exception.
        if (viewType == TYPE_ITEM) {
            return getItemView(mInflater,viewGroup);
        }else if (viewType == TYPE_HEADER) {
            return getHeaderView(mInflater,viewGroup);
        }else if (viewType == TYPE_FOOTER) {
            return getFooterView(mInflater,viewGroup);
        } else throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");

    }

    protected abstract RecyclerView.ViewHolder getItemView(LayoutInflater inflater,ViewGroup container);
    protected abstract RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater,ViewGroup container);
    protected abstract RecyclerView.ViewHolder getFooterView(LayoutInflater inflater,ViewGroup container);

    @Override
    public int getItemCount() {
        // data must not be null. Example: 3 items with both header and footer gives 5 rows.
        int size = data.size();
        if (mWithHeader) size++; //add header item
        if (mWithFooter) size++; //add footer item
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // The header test comes first, so with an empty list and both rows enabled, position 0 is
        // the header and position 1 the footer.
        if ( mWithHeader && isPositionHeader(position))
            return TYPE_HEADER;

        if ( mWithFooter && isPositionFooter(position))
            return TYPE_FOOTER;

        return TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
       return position == getItemCount() - 1;
    }

    protected T getItem(int position) {
        // Subtracts one for the header, so position 1 maps to data index 0; header and footer
        // positions must not be passed here.
        return mWithHeader ?
                data.get(position-1) :
                data.get(position);
    }

    public void updateItemChange(int position) {
        notifyItemChanged(position+1);
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

}
