/*
 * Shows a grid of sticker thumbnails from bundled assets and sends the full-size sticker as a PNG
 * when one is tapped. The item count is the number of files in the thumbnail asset folder.
 * Position n maps to Sticker(n+1).png in both the thumbnail and full-size folders, so both sets
 * must be numbered from 1 with no gaps. The column count is chosen once at construction, and each
 * view holder uses it again to size its cell as a square. On a tap, the asset is copied into the
 * app's files directory and the copy is handed to the listener.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.veldaro.component.ItemOffsetDecoration;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.listener.RecyclerItemClickListener;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.services.GlideApp;

import java.io.File;
import java.io.IOException;

public class StickerApp extends KeyboardApp {

    /**
     * These column counts are also used by ItemViewHolder to divide the screen width, so changing
     * one changes the cell size too.
     */
    private static final int PORTRAIT_SPAN_SIZE = 4;
    private static final int LANDSCAPE_SPAN_SIZE = 8;

    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private Context mContext;
    private ConstraintLayout mLayoutTitle;
    private TextView mTextViewTitle;

    public StickerApp(Context context, int height, KeyboardThemeColor theme, final KeyboardAppListener listener) {
        super(context);
        mContext = context;
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        this.setLayoutParams(rootParams);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_sticker_app, this, true);
        Helper.setBackgroundWithTheme(mContext, theme, view);

        mRecyclerView = view.findViewById(R.id.recyclerview_content);
        mLayoutTitle = view.findViewById(R.id.layout_title);
        mTextViewTitle = view.findViewById(R.id.textview_title);
        int backgroundColor;
        int textColor;
        if (theme.isButtonShiftRgbBackground()) {
            backgroundColor = theme.getButtonShiftBackgroundColorDrawable().getColor();
            textColor = theme.getButtonShiftIconColorDrawable().getColor();
        } else {
            backgroundColor = theme.getDefaultTextColorDrawable().getColor();
            textColor = theme.getDefaultColorDrawable().getColor();
        }
        mLayoutTitle.setBackgroundColor(backgroundColor);
        mTextViewTitle.setTextColor(textColor);
        mTextViewTitle.setText(mContext.getString(R.string.sticker_app_title));

        // Orientation is read once here; the grid keeps this span after a rotation.
        int orientation = mContext.getResources().getConfiguration().orientation;
        int spanSize = PORTRAIT_SPAN_SIZE;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanSize = LANDSCAPE_SPAN_SIZE;
        }
        mLayoutManager = new GridLayoutManager(mContext, spanSize);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Item Decorator
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(context, R.dimen.item_sticker_spacing, R.dimen.item_sticker_spacing, R.dimen.item_sticker_spacing, R.dimen.item_sticker_spacing);
        mRecyclerView.addItemDecoration(itemDecoration);

        Utils.dpToPixel(getContext(), 4);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                // Positions are zero-based and file names one-based, so position 0 opens
                // Sticker1.png.
                String pathImage = "sticker_set_macachan/Sticker"+ (position + 1) + ".png";
                // The images directory under the app's internal files directory is created if it
                // is missing. Every tap writes the same image.png, so each send overwrites the
                // previous file.
                File file = new File(mContext.getFilesDir(),"images");
                file.mkdirs();
                AssetManager mngr = mContext.getAssets();
                try {
                    File resultFile = Utils.saveFileToPath(mngr.open(pathImage), file, "image.png");
                    // Send the saved sticker as content
                    listener.keyboardAppSentContent("", "image/png", resultFile);
                } catch (IOException e) {
                    // If the asset cannot be opened or copied, the error is only printed and
                    // nothing is sent.
                    e.printStackTrace();
                }

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        int totalSticker = getTotalSticker();
        StickerDataAdapter recyclerAdapter = new StickerDataAdapter(totalSticker);
        mRecyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Counts the entries in the thumbnail folder, returning 0 if listing throws, which leaves the
     * grid empty.
     */
    private int getTotalSticker() {
        String thumbAssetsPath = "sticker_set_macachan/thumbnail";
        String[] existingImages = null;
        int length = 0;
        try {
            existingImages = mContext.getAssets().list(thumbAssetsPath);
            length = existingImages.length;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return length;
    }

    private class StickerDataAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private int mTotalSticker;


        public StickerDataAdapter(int totalSticker) {
            this.mTotalSticker = totalSticker;
        }

        @Override
        public int getItemCount() {
            return mTotalSticker;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_sticker_item, parent, false);
            ItemViewHolder vh = new ItemViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            // Loads the thumbnail through an android_asset file URI. Glide skips the memory cache
            // but caches on disk under the ALL strategy.
            String AssetsPath = "file:///android_asset/sticker_set_macachan/thumbnail/Sticker"+ (position + 1) + ".png";
            GlideApp.with(mContext)
                    .load(Uri.parse(AssetsPath))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .fitCenter()
                    .into(holder.imageViewItem);

        }

    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutItem;
        ImageView imageViewItem;

        public ItemViewHolder(View itemView) {
            super(itemView);

            layoutItem = itemView.findViewById(R.id.layout_item);
            imageViewItem = itemView.findViewById(R.id.image_view_item);

            // The cell width is the screen's longer side in landscape or shorter side in portrait,
            // minus two spacings per column, divided by the column count. For example, a 1080 px
            // short side with 8 px spacing in portrait gives (1080 - 2*4*8) / 4 = 254 px. The
            // height is set equal to the width, and the int casts truncate both.
            Size windowSize = Utils.getScreenSizePixel(mContext);
            float extraPaddingBetweenItem = getResources().getDimension(R.dimen.item_sticker_spacing);
            float xSizeFinal = 0;
            float ySizeFinal = 0;

            int orientation = mContext.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                float screenSize = Math.max(windowSize.getWidth(), windowSize.getHeight());
                float recyclerViewTotalPadding = (2 * LANDSCAPE_SPAN_SIZE) * extraPaddingBetweenItem;
                xSizeFinal = (screenSize - recyclerViewTotalPadding) / LANDSCAPE_SPAN_SIZE;
            } else {
                float screenSize = Math.min(windowSize.getWidth(), windowSize.getHeight());
                float recyclerViewTotalPadding = (2 * PORTRAIT_SPAN_SIZE) * extraPaddingBetweenItem;
                xSizeFinal = (screenSize - recyclerViewTotalPadding) / PORTRAIT_SPAN_SIZE;
            }

            ySizeFinal = xSizeFinal;
            LinearLayout.LayoutParams reactionItemLayoutParams = new LinearLayout.LayoutParams((int) (xSizeFinal), (int) (ySizeFinal));
            layoutItem.setLayoutParams(reactionItemLayoutParams);
        }

    }
}
