/*
 * Shows local photos whose file paths come from a list of string maps, sizing each cell from the
 * keyboard height and loading images with Glide. The constructor stores the context, list,
 * keyboard height and spacing. onBindViewHolder sets the cell and image sizes, then starts an
 * asynchronous load of the file named by the map's "path" entry into the holder's ImageView.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoGalleryAppDataAdapter extends RecyclerView.Adapter<PhotoGalleryAppDataAdapter.ItemViewHolder> {

    private ArrayList<HashMap<String, String>> mPhotoUrlList;
    private Context mContext;
    private int mKeyboardHeight;
    private int mItemSpacing;

    public PhotoGalleryAppDataAdapter(Context context, ArrayList<HashMap<String, String>> photoUrlList, int keyboardHeight, int itemSpacing) {
        mContext = context;
        mPhotoUrlList = photoUrlList;
        mKeyboardHeight = keyboardHeight;
        mItemSpacing = itemSpacing;
    }

    @Override
    public int getItemCount() {
        return mPhotoUrlList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_photo_gellery_item, parent, false);
        return new PhotoGalleryAppDataAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Cells are squares half the keyboard height, using integer division, and the image is
        // shorter by the spacing so the gap stays inside the cell: keyboardHeight 601 and spacing
        // 10 give a 300x300 cell holding a 300x290 image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mKeyboardHeight/2, mKeyboardHeight/2);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(mKeyboardHeight/2, mKeyboardHeight/2 - mItemSpacing);
        holder.imageViewContent.setLayoutParams(imageParams);
        holder.layoutItem.setLayoutParams(params);

        HashMap<String, String> item = mPhotoUrlList.get(position);

        // Every map must have a "path" entry; a missing one yields null, which the File
        // constructor rejects with a NullPointerException.
        String url = item.get("path");
        String id = item.get("id");

        File imgFile = new  File(url);
        // Because the memory cache is skipped, every bind decodes from Glide's disk cache or the
        // file itself. into() also clears any earlier request on this recycled ImageView, so a
        // late load cannot land in the wrong cell.
        GlideApp.with(mContext)
                .load(imgFile)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .into(holder.imageViewContent);

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewContent;
        LinearLayout layoutItem;

        public ItemViewHolder(View itemView) {
            super(itemView);

            imageViewContent = itemView.findViewById(R.id.imageview_content);
            layoutItem = itemView.findViewById(R.id.layout_item);

        }
    }

}
