/*
 * Binds a list of store feature items to banner rows, loading each item's image URL into a rounded
 * image with Glide. Images are decoded as RGB_565, which uses two bytes per pixel instead of four,
 * are center cropped, and skip the memory cache while keeping the disk cache.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldaro.component.RoundedImageView;
import com.veldaro.object.StoreFeatureItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

import java.util.ArrayList;

public class ThemeBannerDataAdapter
        extends RecyclerView.Adapter<ThemeBannerDataAdapter.ThemeBannerItemRowHolder> {
    private ArrayList<StoreFeatureItem> itemsList;
    private Context mContext;

    public ThemeBannerDataAdapter(Context context, ArrayList<StoreFeatureItem> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public ThemeBannerItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_feature_banner_item, null);
        return new ThemeBannerItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ThemeBannerDataAdapter.ThemeBannerItemRowHolder holder, int i) {

        StoreFeatureItem featureItem = itemsList.get(i);
        GlideApp.with(mContext)
                .load(featureItem.getItemImageUrl())
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .centerCrop()
                .into(holder.imageViewSquare);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class ThemeBannerItemRowHolder extends RecyclerView.ViewHolder {
        /**
         * Filled once from the inflated layout and reused on every bind of this holder.
         */
        protected RoundedImageView imageViewSquare;

        public ThemeBannerItemRowHolder(View view) {
            super(view);

            imageViewSquare = (RoundedImageView) view.findViewById(R.id.imageview_square);
        }

    }
}
