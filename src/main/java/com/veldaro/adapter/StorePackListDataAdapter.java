/*
 * Binds keyboard packs into store list rows, with an optional header row that shows a feature
 * banner image. For each row, onBindViewHolder reads the pack's on-store date from StoreManager
 * and asks the hosting Context, cast to BillingProvider, whether the pack is purchased. It also
 * checks a cached list of downloaded in-app ids, and both flags go to the row's purchase button.
 * Row taps, crown taps and purchase-button taps are passed to the two listeners, which must be set
 * before rows can be tapped. The downloaded-id list is read at construction and refreshed only
 * when a row holder's updateDownloadedPackData runs.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldaro.component.HeaderRecyclerView;
import com.veldaro.component.PurchaseItemViewHolder;
import com.veldaro.component.RoundedImageView;
import com.veldaro.helper.Helper;
import com.veldaro.listener.PurchaseButtonListener;
import com.veldaro.listener.StoreItemClickListener;
import com.veldaro.manager.BillingProvider;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.KeyboardPacks;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

import java.util.ArrayList;

public class StorePackListDataAdapter extends HeaderRecyclerView<KeyboardPack> {

    private Context mContext;
    /**
     * One list of downloaded pack in-app ids shared by every row; the isDownloaded flag for each
     * bind comes from it as last read.
     */
    private ArrayList<String> mDownloadedPackInappId;
    private BillingProvider mBillingProvider;
    /**
     * Stays null when the three-argument constructor is used, and the header bind then passes null
     * straight to Glide.
     */
    private String mFeatureBannerImageUrl;


    /**
     * Assigned only through its setter; the click handlers built in onBindViewHolder call it
     * without a null check.
     */
    private StoreItemClickListener mStoreItemClickListener;
    private PurchaseButtonListener mPurchaseButtonListener;

    public void setStoreItemClickListener(StoreItemClickListener packItemClickListener) {
        mStoreItemClickListener = packItemClickListener;
    }

    public void setPurchaseButtonListener(PurchaseButtonListener purchaseButtonListener) {
        mPurchaseButtonListener = purchaseButtonListener;
    }

    public StorePackListDataAdapter(Context context, KeyboardPacks keyboardPacks, boolean showHeader) {
        super(keyboardPacks.getPacks(), showHeader, false);
        mContext = context;
        mDownloadedPackInappId = Helper.getDownloadedPackInappId(mContext);
        // The Context is cast to BillingProvider, so the object passed in must implement that
        // interface or construction throws ClassCastException.
        mBillingProvider = (BillingProvider) mContext;
    }

    /**
     * Same setup as the three-argument constructor, plus the banner URL that the header row loads.
     */
    public StorePackListDataAdapter(Context context, KeyboardPacks keyboardPacks, boolean showHeader, String featureBannerUrl) {
        super(keyboardPacks.getPacks(), showHeader, false);
        mContext = context;
        mDownloadedPackInappId = Helper.getDownloadedPackInappId(mContext);
        mFeatureBannerImageUrl = featureBannerUrl;
        mBillingProvider = (BillingProvider) mContext;
    }

    @Override
    protected RecyclerView.ViewHolder getItemView(LayoutInflater layoutInflater, ViewGroup parent) {
        // Each row holder receives the adapter's Context, which it passes on to
        // PurchaseItemViewHolder.
        return new ItemViewHolder(mContext, layoutInflater.inflate(R.layout.llist_pack_list_item, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater layoutInflater, ViewGroup parent) {
        return new HeaderViewHolder(layoutInflater.inflate(R.layout.list_header_pack_list, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater layoutInflater, ViewGroup parent) {
        // No footer layout is inflated; this returns null.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder mViewHolder = ((ItemViewHolder) holder);
            KeyboardPack keyboardPack = getItem(position);
            // The on-store date is read from the StoreManager detail record for this pack id, not
            // from the list item itself.
            KeyboardPack packDetails = StoreManager.getInstance(mContext).getKeyboardPackDetailWithPackId(keyboardPack.getPackId());

            // getPackOnStoreUntil must return a non-null string, because isEmpty is called on it
            // directly below.
            String onStoreUntil = packDetails.getPackOnStoreUntil();

            // An empty string means the pack has no end date, and the text view is cleared.
            if (!onStoreUntil.isEmpty()) {
                String displayOnStoreUntil = mContext.getResources().getString(R.string.pack_detail_on_store_until) + "   " + packDetails.getPackOnStoreUntil();
                mViewHolder.textViewOnStoreUntil.setText(displayOnStoreUntil);
            } else {
                // Clearing is needed because holders are recycled; without it a row could keep the
                // date of a pack bound to it earlier.
                mViewHolder.textViewOnStoreUntil.setText("");
            }

            mViewHolder.textViewTitle.setText(keyboardPack.getPackName());
            mViewHolder.textViewSubtitle.setText(keyboardPack.getUserDisplayName());


            // The label starts singular and switches only for counts above one, so 0 and 1 both
            // use the singular string while 3 gives "3 " followed by the plural string.
            String text_theme = mContext.getString(R.string.text_store_theme);
            if (keyboardPack.getThemeAmount() > 1) {
                text_theme = mContext.getString(R.string.text_store_themes);
            }

            String totalTheme = keyboardPack.getThemeAmount() + " " + text_theme;
            mViewHolder.textViewTotalThemes.setText(totalTheme);


            // Purchase state comes from the billing manager keyed by the pack's in-app id, the
            // same key the downloaded list is searched with.
            boolean isPurchased = mBillingProvider.getBillingManager().isPackPurchased(keyboardPack.getPackInappId());
            boolean isDownloaded = mDownloadedPackInappId.contains(keyboardPack.getPackInappId());

            // Both flags, the pack and the bind-time position go to PurchaseItemViewHolder, which
            // chooses the button state; the last argument is passed as 14.
            mViewHolder.updatePurchaseButton(isPurchased, isDownloaded, keyboardPack, position, 14);

            String thumbnailUrl = keyboardPack.getTopChartThemeThumbnailUrl();

            // When the top-chart URL is null or empty, the URL is built by joining the thumbnail
            // prefix and file name directly, with no separator added.
            if (thumbnailUrl == null || thumbnailUrl.isEmpty()) {
                thumbnailUrl = keyboardPack.getThemeThumbnailURLPrefix() + keyboardPack.getThemeThumbnailFileName();
            }

            // The premium crown is hidden for lifetime packs and for active subscribers
            if (keyboardPack.getLifeTimeDays() > 0) {
                mViewHolder.buttonCrown.setVisibility(View.GONE);
            } else  {
                // A null profile counts as no subscription, so the crown shows; each branch sets
                // visibility explicitly so a recycled row never keeps the previous pack's crown
                // state.
                if (Setting.getUserProfile() != null ) {
                    if (Setting.getUserProfile().isUserSubscriptionActive()) {
                        mViewHolder.buttonCrown.setVisibility(View.GONE);
                    } else {
                        mViewHolder.buttonCrown.setVisibility(View.VISIBLE);
                    }
                } else {
                    mViewHolder.buttonCrown.setVisibility(View.VISIBLE);

                }

            }

            // The crown callback carries no position or pack, only the event itself.
            mViewHolder.buttonCrown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mStoreItemClickListener.onButtonCrownClick();
                }
            });

            // Every load in this method skips Glide's memory cache and relies on the disk cache,
            // so each rebind decodes the image again.
            GlideApp.with(mContext)
                    .load(keyboardPack.getThumbnailPath())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .into(mViewHolder.imageViewPackThumbnail);

            // Asks for RGB_565, which uses half the memory per pixel of ARGB_8888 and has no
            // alpha; the pack thumbnail above keeps the default format.
            GlideApp.with(mContext)
                    .load(thumbnailUrl)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .into(mViewHolder.imageViewThemeThumbnail);


            if (keyboardPack.getBadgeImagePath() != null) {
                GlideApp.with(mContext)
                        .load(keyboardPack.getBadgeImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .skipMemoryCache(true)
                        .into(mViewHolder.imageViewBadge);
                mViewHolder.imageViewBadge.setVisibility(View.VISIBLE);
            } else {
                // Clearing cancels any pending badge load and removes the old bitmap, so a
                // recycled row cannot show a badge meant for another pack.
                GlideApp.with(mContext).clear(mViewHolder.imageViewBadge);
                mViewHolder.imageViewBadge.setVisibility(View.GONE);
            }

            // Each listener captures the position at bind time, and all three targets report the
            // same item click.
            mViewHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStoreItemClickListener.onItemClick(position);
                }
            });
            mViewHolder.imageViewPackThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStoreItemClickListener.onItemClick(position);
                }
            });

            mViewHolder.imageViewThemeThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStoreItemClickListener.onItemClick(position);
                }
            });

            double rating = keyboardPack.getRating();
            // Stars are drawn only for exact half-step ratings; see setupRatingInHolder.
            setupRatingInHolder(mViewHolder, rating);

        }

        else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder mViewHolder = ((HeaderViewHolder) holder);
            // With the three-argument constructor mFeatureBannerImageUrl is null and that value is
            // passed to load as it is.
            GlideApp.with(mContext)
                    .load(mFeatureBannerImageUrl)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(mViewHolder.imageViewFeatureBanner);
        }
    }

    /**
     * Rebinding every row re-reads Setting.getUserProfile and the billing manager, so crown and
     * purchase state follow a subscription change; the downloaded-id list is not re-read here.
     */
    public void updateSubscriptionPremiumUI() {
        notifyDataSetChanged();
    }

    /**
     * Header row holding only the feature banner image.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageViewFeatureBanner;
        public HeaderViewHolder(View v) {
            super(v);
            imageViewFeatureBanner =  (ImageView) v.findViewById(R.id.imageview_feature_banner);
        }
    }

    /**
     * Lets outside code start a download for a given row holder through the purchase listener, the
     * same path ItemViewHolder.onButtonDownloadClick takes.
     */
    public void startDownLoad(PurchaseItemViewHolder holder, int postion) {
        mPurchaseButtonListener.onButtonDownloadClick(holder, postion);
    }

    /**
     * Row holder whose PurchaseItemViewHolder callbacks are forwarded, with this holder attached,
     * to the adapter's PurchaseButtonListener.
     */
    public class ItemViewHolder extends PurchaseItemViewHolder {
        protected LinearLayout layoutContent;
        protected ImageView imageViewBadge;
        protected RoundedImageView imageViewThemeThumbnail;
        protected RoundedImageView imageViewPackThumbnail;
        protected TextView textViewTitle;
        protected TextView textViewSubtitle;
        protected TextView textViewTotalThemes;
        protected TextView textViewOnStoreUntil;
        protected ImageButton buttonCrown;
        protected LinearLayout layoutRatingContent;
        protected ImageView imageStar1, imageStar2, imageStar3, imageStar4, imageStar5;

        /**
         * Each id must exist in llist_pack_list_item with the matching widget type, or the cast
         * throws ClassCastException.
         */
        public ItemViewHolder(Context context, View itemView) {
            super(context,itemView);
            layoutContent = (LinearLayout) itemView.findViewById(R.id.layout_content);
            imageViewBadge =  (ImageView) itemView.findViewById(R.id.imageview_badge);
            imageViewThemeThumbnail = (RoundedImageView) itemView.findViewById(R.id.imageview_thumbnail);
            imageViewPackThumbnail = (RoundedImageView) itemView.findViewById(R.id.imageview_pack_thumbnail);
            textViewTitle =  (TextView) itemView.findViewById(R.id.textview_title);
            textViewSubtitle =  (TextView) itemView.findViewById(R.id.textview_subtitle);
            textViewTotalThemes =  (TextView) itemView.findViewById(R.id.textview_total_theme);
            textViewOnStoreUntil = (TextView) itemView.findViewById(R.id.textview_on_store_until);
            buttonCrown = (ImageButton) itemView.findViewById(R.id.button_crown);
            layoutRatingContent = (LinearLayout) itemView.findViewById(R.id.layout_rating_content);
            imageStar1 = (ImageView) itemView.findViewById(R.id.image_star1);
            imageStar2 = (ImageView) itemView.findViewById(R.id.image_star2);
            imageStar3 = (ImageView) itemView.findViewById(R.id.image_star3);
            imageStar4 = (ImageView) itemView.findViewById(R.id.image_star4);
            imageStar5 = (ImageView) itemView.findViewById(R.id.image_star5);
        }

        @Override
        public void updateDownloadedPackData() {
            // Writes the adapter's shared field, so a refresh from any one holder affects every
            // row bound after it.
            mDownloadedPackInappId = Helper.getDownloadedPackInappId(mContext);
        }

        @Override
        public void onButtonBrowseClick(int postion) {
            mPurchaseButtonListener.onButtonBrowseClick(this,postion);
        }

        @Override
        public void onButtonBlankClick(int postion) {

        }

        @Override
        public void onButtonDownloadClick(int postion) {
            mPurchaseButtonListener.onButtonDownloadClick(this,postion);
        }

        @Override
        public void onButtonPurchaseClick(int postion) {
            mPurchaseButtonListener.onButtonPurchaseClick(this,postion);
        }


        @Override
        public void onButtonFreeClick(int postion) {
            mPurchaseButtonListener.onButtonFreeClick(this,postion);
        }
    }


    /**
     * Shows the five-star strip for positive ratings and hides it for zero or below. Each branch
     * tests exact equality with one half step from 0.5 to 5.0; for example, 2.5 gives full, full,
     * half, empty, empty. A value between steps, such as 3.7, matches no branch and leaves the
     * star images as they were last set on this recycled row.
     */
    private void setupRatingInHolder(ItemViewHolder viewHolder, double rating) {
        if (rating > 0) {
            viewHolder.layoutRatingContent.setVisibility(View.VISIBLE);

            // Context.getDrawable(int) needs API level 21 or later; all three drawables are
            // fetched on every call.
            Drawable drawableEmptyStar = mContext.getDrawable(R.drawable.ic_rating_empty);
            Drawable drawableHalfStar = mContext.getDrawable(R.drawable.ic_rating_half);
            Drawable drawableFullStar = mContext.getDrawable(R.drawable.ic_rating_full);

            if (rating == 0.5) {
                viewHolder.imageStar1.setImageDrawable(drawableHalfStar);

                viewHolder.imageStar2.setImageDrawable(drawableEmptyStar);
                viewHolder.imageStar3.setImageDrawable(drawableEmptyStar);
                viewHolder.imageStar4.setImageDrawable(drawableEmptyStar);
                viewHolder.imageStar5.setImageDrawable(drawableEmptyStar);

            } else if (rating == 1.0) {
                viewHolder.imageStar1.setImageDrawable(drawableFullStar);

                viewHolder.imageStar2.setImageDrawable(drawableEmptyStar);
                viewHolder.imageStar3.setImageDrawable(drawableEmptyStar);
                viewHolder.imageStar4.setImageDrawable(drawableEmptyStar);
                viewHolder.imageStar5.setImageDrawable(drawableEmptyStar);

            }else if (rating == 1.5) {
                viewHolder.imageStar1.setImageDrawable(drawableFullStar);
                viewHolder.imageStar2.setImageDrawable(drawableHalfStar);

                viewHolder.imageStar3.setImageDrawable(drawableEmptyStar);
                viewHolder.imageStar4.setImageDrawable(drawableEmptyStar);
                viewHolder.imageStar5.setImageDrawable(drawableEmptyStar);

            }else if (rating == 2.0) {
                viewHolder.imageStar1.setImageDrawable(drawableFullStar);
                viewHolder.imageStar2.setImageDrawable(drawableFullStar);

                viewHolder.imageStar3.setImageDrawable(drawableEmptyStar);
                viewHolder.imageStar4.setImageDrawable(drawableEmptyStar);
                viewHolder.imageStar5.setImageDrawable(drawableEmptyStar);

            }else if (rating == 2.5) {
                viewHolder.imageStar1.setImageDrawable(drawableFullStar);
                viewHolder.imageStar2.setImageDrawable(drawableFullStar);
                viewHolder.imageStar3.setImageDrawable(drawableHalfStar);

                viewHolder.imageStar4.setImageDrawable(drawableEmptyStar);
                viewHolder.imageStar5.setImageDrawable(drawableEmptyStar);

            }else if (rating == 3.0) {
                viewHolder.imageStar1.setImageDrawable(drawableFullStar);
                viewHolder.imageStar2.setImageDrawable(drawableFullStar);
                viewHolder.imageStar3.setImageDrawable(drawableFullStar);

                viewHolder.imageStar4.setImageDrawable(drawableEmptyStar);
                viewHolder.imageStar5.setImageDrawable(drawableEmptyStar);

            } else if (rating == 3.5) {
                viewHolder.imageStar1.setImageDrawable(drawableFullStar);
                viewHolder.imageStar2.setImageDrawable(drawableFullStar);
                viewHolder.imageStar3.setImageDrawable(drawableFullStar);
                viewHolder.imageStar4.setImageDrawable(drawableHalfStar);
                viewHolder.imageStar5.setImageDrawable(drawableEmptyStar);

            } else if (rating == 4.0) {
                viewHolder.imageStar1.setImageDrawable(drawableFullStar);
                viewHolder.imageStar2.setImageDrawable(drawableFullStar);
                viewHolder.imageStar3.setImageDrawable(drawableFullStar);
                viewHolder.imageStar4.setImageDrawable(drawableFullStar);

                viewHolder.imageStar5.setImageDrawable(drawableEmptyStar);

            }else if (rating == 4.5) {
                viewHolder.imageStar1.setImageDrawable(drawableFullStar);
                viewHolder.imageStar2.setImageDrawable(drawableFullStar);
                viewHolder.imageStar3.setImageDrawable(drawableFullStar);
                viewHolder.imageStar4.setImageDrawable(drawableFullStar);

                viewHolder.imageStar5.setImageDrawable(drawableHalfStar);

            }else if (rating == 5.0) {
                viewHolder.imageStar1.setImageDrawable(drawableFullStar);
                viewHolder.imageStar2.setImageDrawable(drawableFullStar);
                viewHolder.imageStar3.setImageDrawable(drawableFullStar);
                viewHolder.imageStar4.setImageDrawable(drawableFullStar);

                viewHolder.imageStar5.setImageDrawable(drawableFullStar);

            }



        } else {
            // Hiding the whole strip also keeps stars from an earlier bind out of view.
            viewHolder.layoutRatingContent.setVisibility(View.GONE);
        }

    }

}
