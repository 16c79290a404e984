/*
 * Shows StoreFeatureItem images as square RecyclerView tiles whose size depends on the parent type
 * given at construction. onBindViewHolder first sizes the tile's ConstraintLayout and then loads
 * the item's image into it through Glide. The holder caches the layout and the image view.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldaro.component.RoundedImageView;
import com.veldaro.helper.Utils;
import com.veldaro.object.StoreFeatureItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

import java.util.ArrayList;

public class ThemePostDataAdapter extends RecyclerView.Adapter<ThemePostDataAdapter.ThemePostItemRowHolder>{
    private ArrayList<StoreFeatureItem> itemsList;
    private Context mContext;
    /**
     * Compared with "post_large" on every bind, so any other value selects the smaller tile,
     * including the same word in a different case. It must not be null, because equals is called
     * on it.
     */
    private String mParentType;

    public ThemePostDataAdapter(Context context, ArrayList<StoreFeatureItem> itemsList, String parentType) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.mParentType = parentType;
    }

    @Override
    public ThemePostItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_feature_post_item, null);
        ThemePostItemRowHolder mh = new ThemePostItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(ThemePostItemRowHolder itemRowHolder, int position) {

        // Example: "post_large" gives a 220 dp square and any other type gives 164 dp.
        // Utils.dpToPixel converts the dp value to pixels for the current context.
        int imageSize;
        if (mParentType.equals("post_large")) {
            imageSize = Utils.dpToPixel(mContext, 220);
        } else {
            imageSize = Utils.dpToPixel(mContext, 164);
        }

        // A fresh params object is set on every bind, so a recycled tile always takes this
        // adapter's size. The WRAP_CONTENT values are overwritten just below.
        ConstraintLayout.LayoutParams layoutParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.width = imageSize;
        layoutParam.height = imageSize;

        itemRowHolder.layoutItem.setLayoutParams(layoutParam);


        StoreFeatureItem singleItem = itemsList.get(position);


        GlideApp.with(mContext).load(singleItem.getItemImageUrl()).format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).centerCrop().into(itemRowHolder.imageViewSquare);
    }

    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class ThemePostItemRowHolder extends RecyclerView.ViewHolder {

        protected RoundedImageView imageViewSquare;
        protected ConstraintLayout layoutItem;


        public ThemePostItemRowHolder(View view) {
            super(view);
            this.layoutItem = (ConstraintLayout) view.findViewById(R.id.layout_item);
            this.imageViewSquare = (RoundedImageView) view.findViewById(R.id.imageview_square);
        }

    }
}
