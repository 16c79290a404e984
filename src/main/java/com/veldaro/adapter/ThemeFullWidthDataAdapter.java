/*
 * Binds store feature items to full width rows that show a title, the pack name as subtitle, a
 * main image and a pack thumbnail. Both images go through the same Glide setup: RGB_565 decoding,
 * center crop, disk cache only.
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

public class ThemeFullWidthDataAdapter
        extends RecyclerView.Adapter<ThemeFullWidthDataAdapter.ThemeFullWidthItemRowHolder> {

    private ArrayList<StoreFeatureItem> itemsList;
    private Context mContext;

    public ThemeFullWidthDataAdapter(Context context, ArrayList<StoreFeatureItem> itemsList) {

        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public ThemeFullWidthItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_feature_theme_full_width_item, null);

        return new ThemeFullWidthItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ThemeFullWidthDataAdapter.ThemeFullWidthItemRowHolder holder, int i) {

        StoreFeatureItem featureItem = itemsList.get(i);
        holder.textViewTitle.setText(featureItem.getTitle());
        // The subtitle row shows the pack name, not a separate subtitle field.
        holder.textViewSubtitle.setText(featureItem.getPackName());

        // Main feature image.
        GlideApp.with(mContext)
                .load(featureItem.getItemImageUrl())
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .centerCrop()
                .into(holder.imageViewSquare);


        // Pack thumbnail, loaded the same way as the main image.
        GlideApp.with(mContext)
                .load(featureItem.getPackThumbnailImageUrl())
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .centerCrop()
                .into(holder.imageViewPackThumbnail);

    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class ThemeFullWidthItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView textViewTitle;
        protected TextView textViewSubtitle;
        protected RoundedImageView imageViewSquare;
        /**
         * Bound to image_view_thumbnail, which the second Glide load fills.
         */
        protected RoundedImageView imageViewPackThumbnail;


        public ThemeFullWidthItemRowHolder(View view) {
            super(view);

            textViewSubtitle = (TextView) view.findViewById(R.id.textview_subtitle);
            textViewTitle = (TextView) view.findViewById(R.id.textview_title);
            imageViewSquare = (RoundedImageView) view.findViewById(R.id.imageview_square);
            imageViewPackThumbnail = (RoundedImageView) view.findViewById(R.id.image_view_thumbnail);
        }

    }
}
