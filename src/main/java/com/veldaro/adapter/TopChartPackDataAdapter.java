/*
 * Binds a list of ThemeChartItem into horizontal cards, one per item. Each card shows the theme
 * and pack names, an on-store-until line, a theme count, a star rating, a purchase button state, a
 * crown icon and two Glide-loaded thumbnails. The Context must implement BillingProvider, because
 * purchase state is read from its billing manager on each bind. The downloaded pack ids are a
 * snapshot taken in the constructor and refreshed through the holder's updateDownloadedPackData. A
 * card tap goes to the StoreItemClickListener as (sectionIndex, item index), and purchase-button
 * clicks from PurchaseItemViewHolder are forwarded to the PurchaseButtonListener with the holder
 * itself.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldaro.component.PurchaseItemViewHolder;
import com.veldaro.component.RoundedImageView;
import com.veldaro.helper.Helper;
import com.veldaro.listener.PurchaseButtonListener;
import com.veldaro.listener.StoreItemClickListener;
import com.veldaro.manager.BillingProvider;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.ThemeChartItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

import java.util.List;

public class TopChartPackDataAdapter extends RecyclerView.Adapter<TopChartPackDataAdapter.TopChartPackItemRowHolder> {

    /**
     * May stay null until setItemsList is called; getItemCount reports 0 in that case.
     */
    private List<ThemeChartItem> itemsList;
    private Context mContext;
    private StoreItemClickListener mStoreItemClickListener;
    private int sectionIndex;
    /**
     * Snapshot of downloaded in-app ids, checked with contains on every bind; it changes only when
     * a holder calls updateDownloadedPackData.
     */
    private List<String> mDownloadedPackInappId;
    private BillingProvider mBillingProvider;
    private PurchaseButtonListener mPurchaseButtonListener;

    public TopChartPackDataAdapter(Context context, List<ThemeChartItem> itemsList, int sectionIndex) {
        this.itemsList = itemsList;
        this.mContext = context;
        // Throws ClassCastException if the context does not implement BillingProvider.
        mBillingProvider = (BillingProvider)mContext;
        this.sectionIndex = sectionIndex;
        mDownloadedPackInappId = Helper.getDownloadedPackInappId(mContext);
    }

    public TopChartPackDataAdapter(Context context) {
        this.mContext = context;
        mBillingProvider = (BillingProvider)mContext;
        mDownloadedPackInappId = Helper.getDownloadedPackInappId(mContext);
    }

    /**
     * Stores the given list reference and does not copy it, so later changes to that list show up
     * on the next bind.
     */
    public void setItemsList(List<ThemeChartItem> listItems){
        itemsList = listItems;
    }

    public void setSectionIndex(int index){
        sectionIndex = index;
    }

    @Override
    public TopChartPackItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout_* attributes on the XML root are not applied
        // against the parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_top_chart_item, null);
        TopChartPackItemRowHolder rowHolder = new TopChartPackItemRowHolder(mContext, v);
        return rowHolder;
    }

    @Override
    public void onBindViewHolder(TopChartPackItemRowHolder holder, final int i) {
        ThemeChartItem themeChartItem = itemsList.get(i);

        // The holder records its section and item index at bind time, and both are replaced when
        // the holder is rebound.
        holder.sectionIndex = sectionIndex;
        holder.itemIndex = i;

        // The looked-up pack must be non-null and its on-store-until string non-null, otherwise
        // the next line throws.
        final KeyboardPack keyboardPack =
                StoreManager.getInstance(mContext).getKeyboardPackDetailWithPackId(themeChartItem.getPackId());

        if (!keyboardPack.getPackOnStoreUntil().isEmpty()){
            // The result is the localized label, three spaces, then the date text as stored on the
            // pack.
            String yourDate = mContext.getResources().getString(R.string.pack_detail_on_store_until)+
                    "   "+keyboardPack.getPackOnStoreUntil();
            holder.textViewOnStoreUntil.setText(yourDate);
        } else {
            // Clearing the text keeps a recycled holder from showing the previous card's date.
            holder.textViewOnStoreUntil.setText("");
        }
        holder.textViewThemeName.setText(themeChartItem.getThemeName());
        holder.textViewPackName.setText(themeChartItem.getParentPack().getPackName());
        // Adds "s" only above 1: a count of 1 gives "1 theme", 3 gives "3 themes", and 0 gives "0
        // theme".
        String keyboardUnit = " theme";
        int themeAmount = themeChartItem.getParentPack().getThemeAmount();
        if (themeAmount > 1){
            keyboardUnit += "s";
        }
        String count = String.valueOf(themeAmount)+keyboardUnit;
        holder.textViewThemeCount.setText(count);

        setupRatingInHolder(holder, themeChartItem.getParentPack().getRating());

        // Purchase state is asked of the billing manager on each bind, while downloaded state
        // comes from the cached snapshot.
        boolean isPackPurchased = mBillingProvider.getBillingManager().
                isPackPurchased(themeChartItem.getParentPack().getPackInappId());
        boolean isDownloaded = mDownloadedPackInappId.contains(themeChartItem.getParentPack().getPackInappId());
        holder.updatePurchaseButton(isPackPurchased, isDownloaded,
                themeChartItem.getParentPack(), i, 11);
        // The crown is hidden when the pack has lifetime days above 0 or the user profile has an
        // active subscription. It is shown otherwise, including when there is no profile.
        if (themeChartItem.getParentPack().getLifeTimeDays() >0){
            holder.buttonCrown.setVisibility(View.GONE);
        } else if (Setting.getUserProfile() != null){
            if (Setting.getUserProfile().isUserSubscriptionActive()){
                holder.buttonCrown.setVisibility(View.GONE);
            }
            else{
                holder.buttonCrown.setVisibility(View.VISIBLE);
            }
        }
        else{
            holder.buttonCrown.setVisibility(View.VISIBLE);
        }

        // PREFER_RGB_565 decodes at 2 bytes per pixel instead of 4. Skipping the memory cache
        // makes each bind load from the disk cache or network, and the override sets the decode
        // size to 444 by 300 pixels.
        GlideApp.with(mContext)
                .load(themeChartItem.getThemeThumbnailImageURL())
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .override(444, 300)
                .centerCrop()
                .into(holder.imageViewThemeThumbnail);


        GlideApp.with(mContext)
                .load(themeChartItem.getParentPack().getThumbnailPath())
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .override(66, 66)
                .centerCrop()
                .into(holder.imageViewPackThumbnail);

        // The listener captures the bind index i but reads the adapter's sectionIndex field when
        // the tap happens, so a row rebound to another segment reports the new section.
        // mStoreItemClickListener must be set before any tap.
        holder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStoreItemClickListener.onItemClick(sectionIndex, i);
            }
        });
    }

    /**
     * Sets the five star images from the rating, matched exactly against half steps from 0.5 to 5.
     * For example, 3.5 gives three full stars, one half star and one empty star. A positive value
     * off those steps, such as 3.7, shows the rating row but leaves the star images as they were.
     */
    private void setupRatingInHolder(TopChartPackItemRowHolder viewHolder, double rating){
        if(rating > 0) {
            viewHolder.layoutRatingContent.setVisibility(View.VISIBLE);
            // The three drawables are fetched again on each call, and one instance is shared
            // across several stars.
            Drawable ratingEmptyIcon = mContext.getDrawable(R.drawable.ic_rating_empty);
            Drawable ratingHalfIcon = mContext.getDrawable(R.drawable.ic_rating_half);
            Drawable ratingFullIcon = mContext.getDrawable(R.drawable.ic_rating_full);

            if (rating == 0.5){
                viewHolder.imageStar1.setImageDrawable(ratingHalfIcon);
                viewHolder.imageStar2.setImageDrawable(ratingEmptyIcon);
                viewHolder.imageStar3.setImageDrawable(ratingEmptyIcon);
                viewHolder.imageStar4.setImageDrawable(ratingEmptyIcon);
                viewHolder.imageStar5.setImageDrawable(ratingEmptyIcon);
            }
            else if (rating == 1){
                viewHolder.imageStar1.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar2.setImageDrawable(ratingEmptyIcon);
                viewHolder.imageStar3.setImageDrawable(ratingEmptyIcon);
                viewHolder.imageStar4.setImageDrawable(ratingEmptyIcon);
                viewHolder.imageStar5.setImageDrawable(ratingEmptyIcon);
            }
            else if (rating == 1.5){
                viewHolder.imageStar1.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar2.setImageDrawable(ratingHalfIcon);
                viewHolder.imageStar3.setImageDrawable(ratingEmptyIcon);
                viewHolder.imageStar4.setImageDrawable(ratingEmptyIcon);
                viewHolder.imageStar5.setImageDrawable(ratingEmptyIcon);
            }
            else if (rating == 2){
                viewHolder.imageStar1.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar2.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar3.setImageDrawable(ratingEmptyIcon);
                viewHolder.imageStar4.setImageDrawable(ratingEmptyIcon);
                viewHolder.imageStar5.setImageDrawable(ratingEmptyIcon);
            }
            else if (rating == 2.5){
                viewHolder.imageStar1.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar2.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar3.setImageDrawable(ratingHalfIcon);
                viewHolder.imageStar4.setImageDrawable(ratingEmptyIcon);
                viewHolder.imageStar5.setImageDrawable(ratingEmptyIcon);
            }
            else if (rating == 3){
                viewHolder.imageStar1.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar2.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar3.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar4.setImageDrawable(ratingEmptyIcon);
                viewHolder.imageStar5.setImageDrawable(ratingEmptyIcon);
            }
            else if (rating == 3.5){
                viewHolder.imageStar1.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar2.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar3.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar4.setImageDrawable(ratingHalfIcon);
                viewHolder.imageStar5.setImageDrawable(ratingEmptyIcon);
            }
            else if (rating == 4){
                viewHolder.imageStar1.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar2.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar3.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar4.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar5.setImageDrawable(ratingEmptyIcon);
            }
            else if (rating == 4.5){
                viewHolder.imageStar1.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar2.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar3.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar4.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar5.setImageDrawable(ratingHalfIcon);
            }
            else if (rating == 5){
                viewHolder.imageStar1.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar2.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar3.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar4.setImageDrawable(ratingFullIcon);
                viewHolder.imageStar5.setImageDrawable(ratingFullIcon);
            }
        }
        else{
            // A rating of 0 or below hides the whole rating row.
            viewHolder.layoutRatingContent.setVisibility(View.GONE);
        }
    }


    public void setStoreItemClickListener(StoreItemClickListener listener){
        mStoreItemClickListener = listener;
    }

    public void setPurchaseButtonListener(PurchaseButtonListener listener){
        mPurchaseButtonListener = listener;
    }

    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Card holder whose purchase-button callbacks come from PurchaseItemViewHolder; each one
     * forwards the holder itself to the adapter's PurchaseButtonListener.
     */
    public class TopChartPackItemRowHolder extends PurchaseItemViewHolder {
        protected ConstraintLayout layoutContent;
        protected TextView textViewPackName;
        protected TextView textViewThemeName;
        protected TextView textViewOnStoreUntil;
        protected RoundedImageView imageViewThemeThumbnail;
        protected RoundedImageView imageViewPackThumbnail;
        protected LinearLayout layoutRatingContent;
        protected TextView textViewThemeCount;
        protected ImageButton buttonCrown;
        protected ImageView imageStar1;
        protected ImageView imageStar2;
        protected ImageView imageStar3;
        protected ImageView imageStar4;
        protected ImageView imageStar5;

        /**
         * Written by onBindViewHolder on each bind, so the values match the card currently shown.
         */
        public int sectionIndex;
        public int itemIndex;

        public TopChartPackItemRowHolder(Context context, View view) {
            super(context, view);
            this.layoutContent = (ConstraintLayout) view.findViewById(R.id.layout_content);
            this.textViewPackName = (TextView) view.findViewById(R.id.text_view_pack_name);
            this.textViewThemeName = (TextView) view.findViewById(R.id.text_view_theme_name);
            this.textViewOnStoreUntil = (TextView) view.findViewById(R.id.text_view_on_store_until);
            this.imageViewThemeThumbnail = (RoundedImageView)view.findViewById(R.id.image_view_theme_thumbnail);
            this.imageViewPackThumbnail = (RoundedImageView)view.findViewById(R.id.image_view_pack_thumbnail);
            this.layoutRatingContent = (LinearLayout) view.findViewById(R.id.layout_rating_content);
            this.textViewThemeCount = (TextView) view.findViewById(R.id.text_view_themes_count);
            this.buttonCrown = (ImageButton) view.findViewById(R.id.button_crown);
            this.imageStar1 = (ImageView) view.findViewById(R.id.image_star1);
            this.imageStar2 = (ImageView) view.findViewById(R.id.image_star2);
            this.imageStar3 = (ImageView) view.findViewById(R.id.image_star3);
            this.imageStar4 = (ImageView) view.findViewById(R.id.image_star4);
            this.imageStar5 = (ImageView) view.findViewById(R.id.image_star5);
        }

        @Override
        public void updateDownloadedPackData() {
            // Replaces the adapter-wide snapshot; cards already bound keep their button state
            // until they are bound again.
            TopChartPackDataAdapter.this.mDownloadedPackInappId = Helper.getDownloadedPackInappId(mContext);
        }

        @Override
        public void onButtonBrowseClick(int position) {
            // mPurchaseButtonListener must have been set, or this click throws
            // NullPointerException.
            TopChartPackDataAdapter.this.mPurchaseButtonListener.onButtonBrowseClick(this, position);
        }

        @Override
        public void onButtonDownloadClick(int position) {
            TopChartPackDataAdapter.this.mPurchaseButtonListener.onButtonDownloadClick(this, position);
        }

        @Override
        public void onButtonPurchaseClick(int position) {
            TopChartPackDataAdapter.this.mPurchaseButtonListener.onButtonPurchaseClick(this, position);
        }

        @Override
        public void onButtonFreeClick(int position) {
            TopChartPackDataAdapter.this.mPurchaseButtonListener.onButtonFreeClick(this, position);
        }

        @Override
        public void onButtonBlankClick(int position) {

        }
    }
}
