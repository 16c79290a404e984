/*
 * Fills RecyclerView cells from a list of strings, where each entry is either an image URL or the
 * marker "ads". Image entries are loaded through Glide into a rounded image view. The marker
 * instead shows a banner container, sized from the AdMobAdItem passed to the constructor, and
 * hands that container to AdMobManager. Each holder carries both views, and binding decides which
 * one is visible.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldaro.component.RoundedImageView;
import com.veldaro.helper.AdMobManager;
import com.veldaro.helper.Utils;
import com.veldaro.object.AdMobAdItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

import java.util.ArrayList;

public class ThumbnailPreviewDataAdapter extends RecyclerView.Adapter<ThumbnailPreviewDataAdapter.ItemHolder>{
    private ArrayList<String> itemsList;
    private Context mContext;
    /**
     * Read only for "ads" entries, for its width and height in dp and for the ad setup. It is
     * never read when the list has no marker.
     */
    private AdMobAdItem mAdDetail;

    public ThumbnailPreviewDataAdapter(Context context, ArrayList<String> itemsList, AdMobAdItem adItem) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.mAdDetail = adItem;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_pack_detail_thumbnail_item, null);
        ItemHolder mh = new ItemHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(ItemHolder itemRowHolder, int position) {

        String singleItem = itemsList.get(position);


        // The comparison is exact and case-sensitive, so only the literal string "ads" produces an
        // ad cell.
        if (singleItem.equals("ads")) {
            // Each branch sets both views' visibility because holders are recycled between ad
            // entries and image entries.
            itemRowHolder.imageViewSquare.setVisibility(View.GONE);
            itemRowHolder.layoutBanner.setVisibility(View.VISIBLE);

            int width      = Utils.dpToPixel(mContext, mAdDetail.getAdSizeWidth());
            int height     = Utils.dpToPixel(mContext, mAdDetail.getAdSizeHeight());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            itemRowHolder.layoutAdmob.setLayoutParams(layoutParams);

            AdMobManager.setupAdMob(mContext, itemRowHolder.layoutAdmob, mAdDetail);


        } else {

            itemRowHolder.imageViewSquare.setVisibility(View.VISIBLE);
            itemRowHolder.layoutBanner.setVisibility(View.GONE);

            // override(450, 303) makes Glide decode at that pixel size before center-cropping,
            // which bounds bitmap memory whatever the source image's size.
            GlideApp.with(mContext).load(singleItem).format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).override(450, 303).centerCrop().into(itemRowHolder.imageViewSquare);
        }

    }

    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        protected RoundedImageView imageViewSquare;
        protected FrameLayout layoutBanner;
        protected LinearLayout layoutAdmob;

        public ItemHolder(View view) {
            super(view);
            this.imageViewSquare = (RoundedImageView) view.findViewById(R.id.imageview_thumbnail);
            this.layoutBanner = (FrameLayout) itemView.findViewById(R.id.layout_banner);
            this.layoutAdmob = (LinearLayout) itemView.findViewById(R.id.layout_admob);

        }

    }
}
