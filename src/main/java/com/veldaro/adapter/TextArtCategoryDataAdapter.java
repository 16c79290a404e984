/*
 * Shows text art images from assets in a grid for one category, or the recently used items when
 * the category index is 0. One constructor takes the recent list and sets the item count from its
 * size; the other takes a category index and a count, and the setters let the owner switch
 * category, list and count in place. Each bind reads the image's pixel size without decoding it,
 * sizes the image view to keep its aspect ratio within a width limit set by the orientation, and
 * then loads the image with Glide.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.veldaro.helper.Utils;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.object.TextArtRecentlyUsedItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TextArtCategoryDataAdapter extends RecyclerView.Adapter<TextArtCategoryDataAdapter.ItemViewHolder>{
    private Context mContext;
    /**
     * Returned as is by getItemCount, so it must not exceed the recent list size while the
     * category is 0.
     */
    private int mTotalTextArtItems;
    private int mCategoryIndex;
    private KeyboardThemeColor mKeyboardTheme;
    /**
     * Orientation and screen size are read once at construction, so a rotation needs a new adapter
     * for the sizing to follow it.
     */
    private int mCurrentOrientation;
    private Size mCurrentScreenSizePixel;

    private ArrayList<TextArtRecentlyUsedItem> mRecentlyUsedList;

    public TextArtCategoryDataAdapter(Context ctx, KeyboardThemeColor keyboardThemeColor, ArrayList<TextArtRecentlyUsedItem> items)
    {
        mContext = ctx;
        mTotalTextArtItems = items.size();
        mCategoryIndex = 0;
        mKeyboardTheme = keyboardThemeColor;
        // Category 0 maps each position through this list, so it must be set before binding.
        mRecentlyUsedList = items;
        mCurrentOrientation = mContext.getResources().getConfiguration().orientation;
        mCurrentScreenSizePixel = Utils.getScreenSizePixel(mContext);
    }

    public TextArtCategoryDataAdapter(Context ctx, KeyboardThemeColor keyboardThemeColor, int categoryIndex, int totalItem)
    {
        mContext = ctx;
        mTotalTextArtItems = totalItem;
        mCategoryIndex = categoryIndex;
        mKeyboardTheme = keyboardThemeColor;
        mCurrentOrientation = mContext.getResources().getConfiguration().orientation;
        mCurrentScreenSizePixel = Utils.getScreenSizePixel(mContext);
    }

    public void setRecentlyUsedList(ArrayList<TextArtRecentlyUsedItem> items) { mRecentlyUsedList = items;}

    public void setTotalTextArtItems(int total) { mTotalTextArtItems = total;}
    public void setCategoryIndex(int categoryIndex) { mCategoryIndex = categoryIndex; }


    @Override
    public int getItemCount() {
        return mTotalTextArtItems;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_text_art_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        int bgColor = Color.parseColor("#BFFFFFFF");
        if (mKeyboardTheme.getBackgroundType().equals("color"))
        {
            // A solid white theme background gets the #efefef tint, and every other color or image
            // background keeps the default.
            bgColor = (mKeyboardTheme.getBackgroundColorDrawable().getColor() == Color.parseColor("#ffffff")) ? Color.parseColor("#efefef") : Color.parseColor("#BFFFFFFF");
        }
        else if (mKeyboardTheme.getBackgroundType().equals("image"))
        {
            bgColor = Color.parseColor("#BFFFFFFF");
        }

        try {
            String imageURL;
            int imgIndex = position;
            int setIndex = mCategoryIndex;

            // Category 0 lists recently used items from other categories
            if (setIndex == 0)
            {
                TextArtRecentlyUsedItem item = mRecentlyUsedList.get(position);
                setIndex = item.getCategoryIndex();
                imgIndex = item.getItemIndex();
            }

            imageURL = "textart/set" + setIndex + File.separator + String.valueOf(imgIndex) + "@2x.png";

            InputStream stream = mContext.getAssets().open(imageURL);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so outWidth and outHeight are filled without allocating
            // the bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();

            // The asset is @2x, so half its pixel size is treated as the dp size before it is
            // converted to pixels.
            int textArtHeight = (options.outHeight / 2);
            int textArtWidth = (options.outWidth / 2);

            int textArtHeightPixel = Utils.dpToPixel(mContext, textArtHeight);
            int textArtWidthPixel = Utils.dpToPixel(mContext, textArtWidth);

            float heightToWidthRatio = (float) textArtHeightPixel / textArtWidthPixel;
            int maxWidth;

            if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape allows a quarter of the longer screen side and portrait half of the
                // shorter side, each capped at the image's own width; for a 600 by 300 px image on
                // a 1080 by 2160 portrait screen, maxWidth is min(540, 600) = 540 and the height
                // is 270.
                maxWidth = Math.min(Math.max(mCurrentScreenSizePixel.getWidth(), mCurrentScreenSizePixel.getHeight()) / 4, textArtWidthPixel);
            }
            else {
                maxWidth = Math.min(Math.min(mCurrentScreenSizePixel.getWidth(), mCurrentScreenSizePixel.getHeight()) / 2, textArtWidthPixel);
            }
            int imageViewHeight = (int) (maxWidth * heightToWidthRatio);
            ViewGroup.LayoutParams imageContentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageViewHeight);
            // The view gets a fixed height and full width, so the fitCenter load below fills it
            // without changing the aspect ratio.
            holder.imageViewContent.setLayoutParams(imageContentParam);


            GlideApp.with(mContext)
                    .load(Uri.parse("file:///android_asset/" + imageURL))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(true)
                    .fitCenter()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imageViewContent);

        } catch (IOException e) {}

        // The tint is applied even when the asset could not be read, because the catch above ends
        // the try block only.
        holder.layoutBackground.getBackground().setTint(bgColor);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        FrameLayout layoutBackground;
        ImageView imageViewContent;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageViewContent = (ImageView) itemView.findViewById(R.id.image_content);
            layoutBackground = (FrameLayout) itemView.findViewById(R.id.layout_background);
        }
    }
}
