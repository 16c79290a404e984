/*
 * Shows the top chart as a vertical list of segment rows, each a horizontally scrolling strip of
 * theme cards, with an ad banner as the footer row. Each segment is a Map holding a "display_name"
 * title and an "items" list of ThemeChartItem. Binding a row hands that list and the row index to
 * the row's inner TopChartPackDataAdapter. A card tap comes back through onItemClick(section,
 * position), which opens a pack detail fragment through the store back-stack navigation. Each
 * row's horizontal scroll is saved in positionList when the row is recycled and restored when a
 * row at that position is bound again.
 */
package com.veldaro.adapter;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.component.HeaderRecyclerView;
import com.veldaro.fragment.PackDetailFragment;
import com.veldaro.helper.AdMobManager;
import com.veldaro.helper.Utils;
import com.veldaro.listener.PurchaseButtonListener;
import com.veldaro.listener.StoreItemClickListener;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.AdMobAdItem;
import com.veldaro.object.ThemeChartItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.StoreFragmentBackStackNavigation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopChartDataAdapter extends HeaderRecyclerView<Map> implements StoreItemClickListener {

    private FragmentActivity mContext;
    private String mParentActivity;
    private List<Map> mTopChartSegmentItems;
    private RecyclerView.RecycledViewPool mViewPool;
    private FooterViewHolder footerViewHolder;
    private PurchaseButtonListener mPurchaseButtonListener;
    /**
     * Maps an outer row position to the first visible card index of that row's strip; a key that
     * was never stored reads as 0.
     */
    private SparseIntArray positionList = new SparseIntArray();

    public TopChartDataAdapter(FragmentActivity context, List<Map> origTopChartSegmentItems, String parentActivity){
        // The base class gets the list exactly as passed, even if it is null; only
        // mTopChartSegmentItems gets an empty list in place of null.
        super(origTopChartSegmentItems,false,true);
        mContext = context;
        if(origTopChartSegmentItems == null){
            this.mTopChartSegmentItems = new ArrayList<>();
        } else{
            this.mTopChartSegmentItems = origTopChartSegmentItems;
        }
        // One pool shared by every row's inner RecyclerView, so card views scrolled out of one row
        // can be reused in another row.
        mViewPool = new RecyclerView.RecycledViewPool();
        mParentActivity = parentActivity;
    }

    /**
     * Call this before rows are created: each ItemViewHolder copies the listener into its inner
     * adapter when it is constructed, so a later change does not reach existing rows.
     */
    public void setPurchaseButtonListener(PurchaseButtonListener listener){
        mPurchaseButtonListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
        View v= inflater.inflate(R.layout.list_shelf_items, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
        View v= inflater.inflate(R.layout.shelf_footer_ad, parent, false);
        return new FooterViewHolder(v);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        protected TextView textviewTitle;
        public RecyclerView recyclerViewShelfItem;
        protected Button buttonMore;
        protected RelativeLayout layoutTitle;
        TopChartPackDataAdapter itemListDataAdapter;
        GridLayoutManager gridLayoutManager;

        public ItemViewHolder(View view) {
            super(view);
            this.textviewTitle = (TextView) view.findViewById(R.id.textviewTitle);
            this.recyclerViewShelfItem = (RecyclerView) view.findViewById(R.id.recyclerViewShelfItem);
            this.buttonMore = (Button) view.findViewById(R.id.buttonMore);
            this.layoutTitle = (RelativeLayout)view.findViewById(R.id.layoutTitle);

            // One inner adapter per holder, reused across binds; its card taps are reported to
            // this outer adapter.
            itemListDataAdapter = new TopChartPackDataAdapter(mContext);
            itemListDataAdapter.setStoreItemClickListener(TopChartDataAdapter.this);
            itemListDataAdapter.setPurchaseButtonListener(mPurchaseButtonListener);
            recyclerViewShelfItem.setAdapter(itemListDataAdapter);
            recyclerViewShelfItem.setRecycledViewPool(mViewPool);
            // A span count of 1 with horizontal orientation lays the cards out in a single line.
            // Blocking vertical scrolling leaves vertical gestures to the outer list.
            gridLayoutManager = new GridLayoutManager(mContext,1,GridLayoutManager.HORIZONTAL,false){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerViewShelfItem.setLayoutManager(gridLayoutManager);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder{
        protected FrameLayout layoutBanner;
        protected LinearLayout layoutAdmob;
        public FooterViewHolder(View itemView) {
            super(itemView);
            layoutBanner = (FrameLayout) itemView.findViewById(R.id.layout_banner);
            layoutAdmob = (LinearLayout) itemView.findViewById(R.id.layout_admob);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
            // The segment map must hold a non-null "display_name" (toString would throw otherwise)
            // and a List<ThemeChartItem> under "items".
            Map tempMap = getItem(position);

            String packTitle = tempMap.get("display_name").toString();
            List<ThemeChartItem> tempList = (List<ThemeChartItem>)tempMap.get("items");

            itemViewHolder.textviewTitle.setText(packTitle);
            itemViewHolder.buttonMore.setVisibility(View.GONE);
            itemViewHolder.layoutTitle.setVisibility(View.VISIBLE);

            itemViewHolder.itemListDataAdapter.setItemsList(tempList);
            // The row position becomes the section index that the inner adapter reports on a tap,
            // so onItemClick can look up the same segment again.
            itemViewHolder.itemListDataAdapter.setSectionIndex(position);

            // Store position in holder, to target which adapter what scroll state should be restored
            itemViewHolder.recyclerViewShelfItem.setTag(position);

            itemViewHolder.recyclerViewShelfItem.setRecycledViewPool(mViewPool);

            // A row that was never recycled falls back to 0 and starts at its first card. If no
            // card was laid out when the row was recycled, findFirstVisibleItemPosition returns
            // -1, and the check below skips the restore. For example, row 3 recycled with card 5
            // first visible stores (3, 5), so the next bind of row 3 scrolls to card 5 at offset
            // 0.
            int scrollPosition = positionList.get(position, 0);
            if (scrollPosition >= 0){
                itemViewHolder.gridLayoutManager.scrollToPositionWithOffset(scrollPosition,0);
            }


        }
        else if (holder instanceof FooterViewHolder){
            FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
            // The ad configuration is read again from the StoreManager singleton on every footer
            // bind.
            AdMobAdItem topChartAdMobAdItem = StoreManager.getInstance(mContext).getTopChartAdMobDetail();
            if (topChartAdMobAdItem != null && topChartAdMobAdItem.isAdAvailable()){
                footerViewHolder.layoutAdmob.setVisibility(View.VISIBLE);
                footerViewHolder.layoutBanner.setVisibility(View.VISIBLE);

                // The ad size is given in dp and converted to pixels so the AdMob container
                // matches the configured ad size on any screen density.
                int width = Utils.dpToPixel(mContext, topChartAdMobAdItem.getAdSizeWidth());
                int height = Utils.dpToPixel(mContext, topChartAdMobAdItem.getAdSizeHeight());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                footerViewHolder.layoutAdmob.setLayoutParams(layoutParams);

                AdMobManager.setupAdMob(mContext, footerViewHolder.layoutAdmob, topChartAdMobAdItem);
            }
            else{
                // With no ad item, or one that reports no ad available, both containers collapse
                // and the footer takes no space.
                footerViewHolder.layoutAdmob.setVisibility(View.GONE);
                footerViewHolder.layoutBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Packs the pack id and name into the fragment arguments, then pushes the fragment into the
     * layout_root_top_chart container under the given tag.
     */
    public void startPackDetailFragment(int packId, String name, String tag){
        Bundle bundle = new Bundle();
        bundle.putString("parent", "ParentFeature");
        bundle.putString("name", name);
        bundle.putInt("packId", packId);
        bundle.putInt("parentTabPosition", 1);

        PackDetailFragment packDetailFragment = new PackDetailFragment();
        packDetailFragment.setArguments(bundle);
        StoreFragmentBackStackNavigation.getInstance().pushFragmentTagStack(mContext,
                1,
                tag, packDetailFragment, R.id.layout_root_top_chart, name);
    }

    @Override
    public void onItemClick(int section, int position) {
        // section is the row index set through setSectionIndex, and position is the index within
        // that segment's "items" list.
        Map tempMap = getItem(section);
        String packTitle = tempMap.get("display_name").toString();
        List<ThemeChartItem> tempList = (List<ThemeChartItem>)tempMap.get("items");
        ThemeChartItem themeChartItem = tempList.get(position);

        startPackDetailFragment(themeChartItem.getPackId(), themeChartItem.getParentPack().getPackName(),
                "tag_pack_detail_top_chart");
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onButtonCrownClick() {

    }

    public void scrollPackPosition(int position){

    }

    // Remember the first visible item of the recycled row so its scroll can be restored
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The exact class check skips footer holders. If the holder has lost its position,
        // getAdapterPosition returns -1 and the value is stored under key -1, which
        // onBindViewHolder never reads.
        if (holder.getClass().equals(ItemViewHolder.class)) {
            ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
            int position = itemViewHolder.getAdapterPosition();
            int pos = itemViewHolder.gridLayoutManager.findFirstVisibleItemPosition();
            positionList.put(position, pos);
        }

        // The scroll state is read before the base class handles the recycling.
        super.onViewRecycled(holder);
    }
}
