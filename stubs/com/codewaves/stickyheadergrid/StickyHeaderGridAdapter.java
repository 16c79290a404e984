// Stand-in for com.codewaves.stickyheadergrid.StickyHeaderGridAdapter (codewaves
// sticky-header-grid, not served by any registry). A RecyclerView adapter over sections: each
// section is one header followed by its items, laid out by StickyHeaderGridLayoutManager.
package com.codewaves.stickyheadergrid;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the sections out as one list, each header followed by its items, and encodes a header's
 * view type as getSectionHeaderViewType shifted left one bit.
 */
public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<StickyHeaderGridAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public int getSectionHeaderViewType(int section) {
        return 0;
    }

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset);

    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0, n = getSectionCount(); s < n; s++) {
            count += 1 + getSectionItemCount(s);
        }
        return count;
    }

    /** {section, offset in the section}; offset -1 is the section's header. */
    int[] locate(int position) {
        int start = 0;
        for (int s = 0, n = getSectionCount(); s < n; s++) {
            int end = start + 1 + getSectionItemCount(s);
            if (position < end) {
                return new int[]{s, position - start - 1};
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }

    // view type: the header type shifted left, low bit 0 for a header and 1 for an item
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        // Every item gets view type 1, so onCreateItemViewHolder always receives 0; the library
        // instead takes each item's type from getSectionItemViewType(section, offset), which this
        // stub lacks.
        return at[1] < 0 ? getSectionHeaderViewType(at[0]) << 1 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if ((viewType & 1) == 0) {
            return onCreateHeaderViewHolder(parent, viewType >> 1);
        }
        return onCreateItemViewHolder(parent, viewType >> 1);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, at[0]);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, at[0], at[1]);
        }
    }
}
