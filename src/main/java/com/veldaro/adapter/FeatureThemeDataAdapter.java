/*
 * Binds store feature items into rows with a title, a pack name, a large image and a pack
 * thumbnail, and loads both images from URLs through Glide. The list is held by reference, and a
 * null list counts as empty.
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

public class FeatureThemeDataAdapter extends RecyclerView.Adapter<FeatureThemeDataAdapter.FeatureThemeItemRowHolder> {

    private ArrayList<StoreFeatureItem> itemsList;
    private Context mContext;

    public FeatureThemeDataAdapter(Context context, ArrayList<StoreFeatureItem> itemsList) {
        super();
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public FeatureThemeItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with no parent means the row root's layout_ attributes are not applied, so
        // RecyclerView gives the row default layout params.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_feature_theme_item, null);
        FeatureThemeItemRowHolder itemRowHolder = new FeatureThemeItemRowHolder(itemView);
        return itemRowHolder;
    }

    @Override
    public void onBindViewHolder(FeatureThemeItemRowHolder itemRowHolder, int i) {
        StoreFeatureItem item = this.itemsList.get(i);
        itemRowHolder.textViewTitle.setText(item.getTitle());
        itemRowHolder.textViewSubtitle.setText(item.getPackName());
        // Both loads decode to RGB_565, which uses two bytes per pixel instead of four, and skip
        // Glide's memory cache, so a rebind comes from the disk cache or the network. centerCrop
        // fills the view.
        GlideApp
                .with(mContext)
                .load(item.getItemImageUrl())
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .skipMemoryCache(true)
                .into(itemRowHolder.imageViewSquare);
        GlideApp
                .with(mContext)
                .load(item.getPackThumbnailImageUrl())
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .centerCrop()
                .into(itemRowHolder.imageViewPackThumbnail);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Keeps the four child views of a row so that binding doesn't search the layout again.
     */
    public class FeatureThemeItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView textViewTitle;
        protected TextView textViewSubtitle;
        protected RoundedImageView imageViewSquare;
        protected RoundedImageView imageViewPackThumbnail;

        public FeatureThemeItemRowHolder(View view) {
            super(view);
            this.textViewSubtitle = (TextView) view.findViewById(R.id.textview_subtitle);
            this.textViewTitle = (TextView) view.findViewById(R.id.textview_title);
            this.imageViewSquare = (RoundedImageView) view.findViewById(R.id.imageview_square);
            this.imageViewPackThumbnail = (RoundedImageView) view.findViewById(R.id.image_view_thumbnail);
        }

    }
}
