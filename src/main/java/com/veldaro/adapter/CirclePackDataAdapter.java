/*
 * Fills a horizontal shelf with StoreFeatureItem entries, each shown as a title and a circular
 * image that Glide loads from the item's URL. Every bind gives the row fresh layout params, with
 * an extra start margin on the first row and an extra end margin on the last.
 */
package com.veldaro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldaro.object.StoreFeatureItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

import java.util.ArrayList;

public class CirclePackDataAdapter extends RecyclerView.Adapter<CirclePackDataAdapter.CirclePackItemRowHolder> {

    private ArrayList<StoreFeatureItem> itemsList;
    private FragmentActivity mContext;

    public CirclePackDataAdapter(FragmentActivity context, ArrayList<StoreFeatureItem> items) {
        this.itemsList = items;
        this.mContext = context;
    }

    @Override
    public CirclePackItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the XML root's layout params, and onBindViewHolder
        // supplies new ones on every bind.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_circle_pack, null);
        CirclePackItemRowHolder mh = new CirclePackItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(CirclePackItemRowHolder itemRowHolder, int i) {
        StoreFeatureItem feedItem = itemsList.get(i);
        final String itemImageUrl = feedItem.getItemImageUrl();
        itemRowHolder.textViewTitle.setText(feedItem.getTitle());
        // With 5 items, index 0 gets only the left margin, index 4 only the right margin, and
        // indexes 1 to 3 get none. A single item matches i == 0 first, so it gets only the left
        // margin. The zero branch matters because recycled holders would otherwise keep an earlier
        // row's margins.
        int padding = (int) mContext.getResources().getDimension(R.dimen.list_shelf_first_item_margin);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (i == 0) {
            params.setMargins(padding, 0, 0, 0);
        } else  if (i == itemsList.size()-1) {
            params.setMargins(0, 0, padding, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        itemRowHolder.layoutCirclePack.setLayoutParams(params);

        // skipMemoryCache(true) keeps these images out of the memory cache, so each bind loads
        // again from Glide's disk cache or from the network.
        GlideApp.with(mContext).load(itemImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .centerCrop()
                .into(itemRowHolder.imageViewCircle);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never asked for a row.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class CirclePackItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView textViewTitle;
        protected ImageView imageViewCircle;
        protected LinearLayout layoutCirclePack;

        public CirclePackItemRowHolder(View view) {
            super(view);

            this.textViewTitle = (TextView) view.findViewById(R.id.textview_title);
            this.imageViewCircle = (ImageView) view.findViewById(R.id.imageview_circle);
            this.layoutCirclePack = (LinearLayout) view.findViewById(R.id.layout_circle_pack);
        }
    }
}
