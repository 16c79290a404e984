/*
 * Binds a list of StoreFeatureItem entries to RecyclerView rows, each showing the pack name and
 * two remote images loaded through Glide. onCreateViewHolder inflates a row and caches its three
 * views in ThemeLargeIconItemRowHolder, and onBindViewHolder fills them from the item at the given
 * position.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldaro.component.RoundedImageView;
import com.veldaro.object.StoreFeatureItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

import java.util.ArrayList;

public class ThemeLargeIconPackDataAdapter extends RecyclerView.Adapter<ThemeLargeIconPackDataAdapter.ThemeLargeIconItemRowHolder>{
    /**
     * May be null, in which case getItemCount reports zero rows and onBindViewHolder is never
     * asked for an index.
     */
    private ArrayList<StoreFeatureItem> itemsList;
    private Context mContext;

    public ThemeLargeIconPackDataAdapter(Context context, ArrayList<StoreFeatureItem> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public ThemeLargeIconItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_feature_theme_large_icon_item, null);
        ThemeLargeIconItemRowHolder mh = new ThemeLargeIconItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(ThemeLargeIconItemRowHolder itemRowHolder, int position) {

        StoreFeatureItem singleItem = itemsList.get(position);
        itemRowHolder.textViewTitle.setText(singleItem.getPackName());

        // RGB_565 stores two bytes per pixel instead of four. Skipping the memory cache means each
        // bind reads from the disk cache or the network rather than keeping bitmaps in memory.
        GlideApp.with(mContext).load(singleItem.getItemImageUrl()).format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).centerCrop().into(itemRowHolder.imageViewSquare);

        // The thumbnail uses Glide's default decode format, unlike the main image above, and is
        // also center-cropped into its view.
        GlideApp.with(mContext).load(singleItem.getPackThumbnailImageUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).centerCrop().into(itemRowHolder.imageViewPackThumbnail);
    }

    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class ThemeLargeIconItemRowHolder extends RecyclerView.ViewHolder {

        protected RoundedImageView imageViewSquare;
        protected RoundedImageView imageViewPackThumbnail;
        protected TextView textViewTitle;


        /**
         * Looks up the views once per holder, so binding a recycled row only has to set content.
         */
        public ThemeLargeIconItemRowHolder(View view) {
            super(view);
            this.textViewTitle = (TextView) view.findViewById(R.id.textview_title);
            this.imageViewSquare = (RoundedImageView) view.findViewById(R.id.imageview_square);
            this.imageViewPackThumbnail = (RoundedImageView) view.findViewById(R.id.image_view_thumbnail);
        }

    }
}
