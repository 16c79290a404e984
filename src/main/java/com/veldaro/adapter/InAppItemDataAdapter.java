/*
 * Shows the previews of an in-app item as image rows loaded through Glide, followed by one extra
 * row that shows a "many more" text instead of an image. getItemCount adds that row, and
 * onBindViewHolder recognises it by a position equal to the list size. A nested AsyncTask can
 * fetch a bitmap from a URL off the main thread and put it into an ImageView.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldaro.object.InAppPreviewItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class InAppItemDataAdapter extends RecyclerView.Adapter<InAppItemDataAdapter.InAppItemRowHolder> {

    private List<InAppPreviewItem> itemsList;
    private Context mContext;

    public InAppItemDataAdapter(Context context, List<InAppPreviewItem> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public InAppItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the row root's layout_ attributes are not applied.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_inapp_item, null);
        InAppItemRowHolder itemRowHolder = new InAppItemRowHolder(v);
        return itemRowHolder;
    }

    @Override
    public void onBindViewHolder(InAppItemRowHolder itemRowHolder, int i) {
        // The extra last row shows the "many more" text instead of an image
        if (i == itemsList.size()) {
            itemRowHolder.imageViewContent.setVisibility(View.GONE);
            itemRowHolder.textViewManyMore.setVisibility(View.VISIBLE);
        } else {
            InAppPreviewItem singleItem = itemsList.get(i);
            itemRowHolder.imageViewContent.setVisibility(View.VISIBLE);
            itemRowHolder.textViewManyMore.setVisibility(View.GONE);
            // fitCenter keeps the whole preview visible, and RGB_565 decoding plus skipping the
            // memory cache lower memory use.
            GlideApp
                    .with(mContext)
                    .load(singleItem.getDisplayImageURL())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(true)
                    .fitCenter()
                    .into(itemRowHolder.imageViewContent);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size; for example, 3 previews give 4 rows, and the fourth is the
        // "many more" row. itemsList must not be null.
        return itemsList.size() + 1;
    }


    //To download image from URL
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Runs on a background thread. It opens a stream on the first URL and decodes it into a
         * bitmap; try-with-resources closes the stream. Any failure is logged and yields null.
         */
        @Override
        protected Bitmap doInBackground(String... urls) {
            String urlDisplay = urls[0];
            Bitmap bitmap = null;
            try {
                try (InputStream in = new URL(urlDisplay).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the main thread; a null result clears the image.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    public class InAppItemRowHolder extends RecyclerView.ViewHolder {

        protected ImageView imageViewContent;
        protected TextView textViewManyMore;

        public InAppItemRowHolder(View view) {
            super(view);
            this.textViewManyMore = (TextView) view.findViewById(R.id.textview_many_more);
            this.imageViewContent = (ImageView) view.findViewById(R.id.image_content);
            // Hidden by default; each bind then sets its visibility for the row's position.
            this.textViewManyMore.setVisibility(View.GONE);
        }
    }
}
