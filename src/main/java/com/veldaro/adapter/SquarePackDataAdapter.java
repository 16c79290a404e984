/*
 * Shows store feature items as image tiles in a RecyclerView. Each tile's image is loaded from the
 * item's URL with Glide. Each bind gives the tile a fresh LinearLayout.LayoutParams with full
 * height and a margin on the outer side of the first and last tiles, so the row is inset at both
 * ends. getItemCount treats a null list as empty.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldaro.component.RoundedImageView;
import com.veldaro.object.StoreFeatureItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

import java.util.ArrayList;

public class SquarePackDataAdapter extends RecyclerView.Adapter<SquarePackDataAdapter.SquarePackItemRowHolder> {

    private Context mContext;
    private ArrayList<StoreFeatureItem> itemsList;

    public SquarePackDataAdapter(Context context, ArrayList<StoreFeatureItem> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public SquarePackItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_square_pack, null);
        return new SquarePackItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SquarePackItemRowHolder holder, int position) {
        StoreFeatureItem item = itemsList.get(position);
        // getDimension returns pixels as a float; the cast truncates, so 16.5 becomes 16.
        int margin = (int) mContext.getResources().getDimension(R.dimen.list_shelf_first_item_margin);
        LinearLayout.LayoutParams newLayoutParam = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // With a single item, position 0 is also the last index, but this branch wins, so that
        // tile gets only the left margin.
        if (position == 0) {
            newLayoutParam.setMargins(margin,0,0,0);
        } else if (position == itemsList.size() - 1) {
            newLayoutParam.setMargins(0,0,margin,0);
        } else {
            // Each bind builds new params, so a recycled tile doesn't keep the margins of the
            // position it showed before.
            newLayoutParam.setMargins(0,0,0,0);
        }
        holder.layoutSquarePack.setLayoutParams(newLayoutParam);

        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888. Skipping the memory
        // cache means images scrolled back into view come from the disk cache or the network.
        // centerCrop fills the tile and cuts off overflow.
        GlideApp.with(mContext)
                .load(item.getItemImageUrl())
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .centerCrop()
                .into(holder.imageViewSquare);
    }

    @Override
    public int getItemCount() {
        // A null list reports 0 items, so nothing is bound.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SquarePackItemRowHolder extends RecyclerView.ViewHolder {
        protected RoundedImageView imageViewSquare;
        protected LinearLayout layoutSquarePack;

        public SquarePackItemRowHolder(View view) {
            super(view);
            this.imageViewSquare = view.findViewById(R.id.imageview_square);
            this.layoutSquarePack = view.findViewById(R.id.layout_square_pack);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
