/*
 * Turns a list of keyboard packs into banner rows of a RecyclerView, with an optional footer
 * inflated from its own layout. The constructor caches the tablet flag and sums theme counts for
 * the all-packs row through updateThemesCount, which callers rerun with notify set to true after
 * the list changes. onBindViewHolder picks a tablet or phone banner, builds the "N themes" label,
 * scales the banner to the fixed row height and shows an expiry badge based on the current user
 * profile. ItemViewHolder finds the row's views and hands the foreground and background layouts to
 * its editable base class.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.component.EditableViewHolder;
import com.veldaro.component.HeaderRecyclerView;
import com.veldaro.component.ItemTouchHelperViewHolder;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.manager.Setting;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelapp.MyPackActivity;
import com.veldaro.pastelkeyboard.R;

import java.util.List;

public class MyPacksDataAdapter extends HeaderRecyclerView<KeyboardPack> {
    /**
     * Row height in dp that every banner is scaled to fit.
     */
    private final int ITEM_HEIGHT = 80;
    /**
     * The same list is passed to the base class, so the totals are computed over the adapter's
     * live data.
     */
    private List<KeyboardPack> mKeyboardPacks;
    Context mContext;
    private boolean mIsTablet;
    /**
     * Recomputed on every bind, so only the scale of the last bound row is kept.
     */
    private float mHeaderImageScale;
    int mAllThemesCount;

    public MyPacksDataAdapter(Context context, List<KeyboardPack> keyboardPacks, boolean hasHeader, boolean hasFooter) {
        super(keyboardPacks, hasHeader, hasFooter);
        mKeyboardPacks = keyboardPacks;
        mContext = context;
        mIsTablet = Utils.isTablet(context);

        updateThemesCount(false);
    }

    /**
     * Adds up the theme counts of every real pack, so packs with 3 and 5 themes plus the all-packs
     * entry give 8. Passing true redraws all rows so the all-packs label shows the new total; the
     * constructor passes false and only sets the field.
     */
    public void updateThemesCount(boolean notify) {
        mAllThemesCount = 0;
        for (KeyboardPack pack : mKeyboardPacks) {
            // 9999999 is the id of the "all themes" entry, which is not counted itself
            if (pack.getPackId() != MyPackActivity.ALL_PACKS_ID) {
                mAllThemesCount += pack.getThemes().count();
            }
        }

        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_header_my_themes, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.footer_more_themes, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            String theme = mContext.getResources().getString(R.string.text_themes);
            String textTotalThemes = "0 " + theme;
            Drawable bannerDrawable;
            Drawable titleDrawable;

            KeyboardPack keyboardPack = getItem(position);
            // The all-packs entry uses bundled drawables and the aggregate total, and its row is
            // marked as not deletable.
            if (keyboardPack.getPackId() == MyPackActivity.ALL_PACKS_ID) {
                if (mIsTablet) {
                    bannerDrawable = mContext.getDrawable(R.drawable.banner_cat_0_tablet);
                } else {
                    bannerDrawable = mContext.getDrawable(R.drawable.banner_cat_0);
                }

                titleDrawable = mContext.getDrawable(R.drawable.banner_title_cat_0);
                textTotalThemes = mAllThemesCount + " " + theme;
                itemViewHolder.canDelete = false;
            } else {
                itemViewHolder.canDelete = true;
                String packInAppId = keyboardPack.getPackInappId();
                // packInappId needs at least four dot-separated parts or packArray[3] throws; for
                // example "a.b.c.spring.x" yields "spring", the name used to look up the
                // downloaded banner images.
                String[] packArray = packInAppId.split("\\.");
                String packName = packArray[3];
                String packBannerTitleImageName =  keyboardPack.getPackBannerTitleImageName();
                String packBannerImageName;

                if (mIsTablet) {
                    packBannerImageName = keyboardPack.getPackBannerImageTabletName();
                } else {
                    packBannerImageName = keyboardPack.getPackBannerImagePhoneName();
                }

                bannerDrawable = Helper.getDownloadedPackDrawable(mContext, packName, packBannerImageName);
                titleDrawable = Helper.getDownloadedPackDrawable(mContext, packName, packBannerTitleImageName);
                textTotalThemes = String.valueOf(keyboardPack.getThemes().items.size()) + " " + theme;
            }
            itemViewHolder.imageViewBackground.setImageDrawable(bannerDrawable);
            // Scales the banner so its height matches the row: if dpToPixel returns 160 for 80 and
            // the drawable is 320 px tall, both axes scale by 0.5, which keeps the aspect ratio.
            float drawableHeight = itemViewHolder.imageViewBackground.getDrawable().getIntrinsicHeight();
            mHeaderImageScale = Utils.dpToPixel(mContext, ITEM_HEIGHT) / drawableHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(mHeaderImageScale, mHeaderImageScale);
            itemViewHolder.imageViewBackground.setImageMatrix(matrix);
            itemViewHolder.imageViewTitle.setImageDrawable(titleDrawable);
            itemViewHolder.textViewTotalThemes.setText(textTotalThemes);

            UserProfile userProfile = Setting.getUserProfile();
            // A missing profile counts as not expired, so the badge stays hidden.
            boolean isUserPackLimitReach = userProfile != null && userProfile.packIsLimitTimeAndExpired(keyboardPack);

            if (isUserPackLimitReach) {
                itemViewHolder.imageViewExpired.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.imageViewExpired.setVisibility(View.GONE);
            }
        }
    }

    public class ItemViewHolder extends EditableViewHolder implements ItemTouchHelperViewHolder {
        ImageView imageViewTitle;
        ImageView imageViewBackground;
        TextView textViewTotalThemes;
        ImageView imageViewExpired;

        public ItemViewHolder(View view) {
            super(view);
            imageViewTitle = view.findViewById(R.id.image_view_title);
            imageViewBackground = view.findViewById(R.id.image_view_background);
            textViewTotalThemes = view.findViewById(R.id.textview_total_themes);
            // layoutBackground and layoutForeground are inherited from EditableViewHolder and
            // point it at this row's two layers.
            layoutBackground = view.findViewById(R.id.layout_background);
            layoutForeground = view.findViewById(R.id.layout_foreground);
            imageViewExpired = view.findViewById(R.id.image_view_expired);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {
            // Color 0 is fully transparent, so this clears any background colour on the row.
            itemView.setBackgroundColor(0);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        protected ConstraintLayout layoutContent;

        /**
         * Keeps the footer's content layout reachable; onBindViewHolder binds nothing to it
         * because it only handles ItemViewHolder.
         */
        public FooterViewHolder(View view) {
            super(view);
            layoutContent = view.findViewById(R.id.layout_content);
        }
    }
}
