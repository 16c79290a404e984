/*
 * Binds a ranked list of theme chart items into store rows, each showing a theme, its parent pack
 * and a purchase button. Purchase state comes from the hosting FragmentActivity cast to
 * BillingProvider and from a downloaded-id list read at construction. Row taps and purchase-button
 * taps go to the two listeners. Image loads are tied to the fragment passed in and are sized
 * differently on tablets and phones. getHeaderView and getFooterView both return null, and the
 * carousel page index changes only through HeaderViewHolder.onPageSelected.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldaro.component.HeaderRecyclerView;
import com.veldaro.component.InfiniteCarouselViewPager;
import com.veldaro.component.PurchaseItemViewHolder;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.listener.PurchaseButtonListener;
import com.veldaro.listener.StoreItemClickListener;
import com.veldaro.manager.BillingProvider;
import com.veldaro.object.FeatureItem;
import com.veldaro.object.ThemeChartItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class StoreThemeListDataAdapter extends HeaderRecyclerView<ThemeChartItem> {

    /**
     * Named mContext but typed FragmentActivity; the constructor also casts it to BillingProvider,
     * so the activity must implement that interface.
     */
    private FragmentActivity mContext;
    private Fragment mFragment;
    private ArrayList<FeatureItem> mHeaderItems;
    private ArrayList<String> mDownloadedPackInappId;
    /**
     * Starts at 0 and changes only when a HeaderViewHolder receives onPageSelected.
     */
    private int mCurrentSelectedPage;
    private BillingProvider mBillingProvider;

    private StoreItemClickListener mThemeListListener;
    private PurchaseButtonListener mPurchaseButtonListener;

    public void setThemeListListener(StoreItemClickListener themeListListener) {
        mThemeListListener = themeListListener;
    }

    public void setPurchaseButtonListener(PurchaseButtonListener purchaseButtonListener) {
        mPurchaseButtonListener = purchaseButtonListener;
    }

    /**
     * Same setup as the pack adapter, plus the fragment whose lifecycle owns this adapter's Glide
     * requests.
     */
    public StoreThemeListDataAdapter(FragmentActivity context, List<ThemeChartItem> themeChartItems, boolean showHeader, Fragment fragment) {
        super(themeChartItems, showHeader, false);
        mContext = context;
        mDownloadedPackInappId = Helper.getDownloadedPackInappId(mContext);
        mBillingProvider = (BillingProvider) mContext;
        mFragment = fragment;
    }

    @Override
    protected RecyclerView.ViewHolder getItemView(LayoutInflater layoutInflater, ViewGroup parent) {
        return new ItemViewHolder(mContext, layoutInflater.inflate(R.layout.list_store_themes, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater layoutInflater, ViewGroup parent) {
        // Returns null; this adapter inflates no header layout.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater layoutInflater, ViewGroup parent) {
        return null;
    }

    /**
     * Returns the last page index passed to onPageSelected, or 0 if none has been.
     */
    public int getCurrentFeatureSelectedPage() {
        return mCurrentSelectedPage;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder mViewHolder = ((ItemViewHolder) holder);
            ThemeChartItem themeChartItem = getItem(position);

            // Every label comes from the parent pack except the subtitle, which is the theme's own
            // name.
            mViewHolder.textViewTitle.setText(themeChartItem.getParentPack().getPackName());
            mViewHolder.textViewSubtitle.setText(themeChartItem.getThemeName());

            String text_theme = mContext.getString(R.string.text_store_theme);
            // Counts above one use the plural string; 0 and 1 use the singular.
            if (themeChartItem.getParentPack().getThemeAmount() > 1) {
                text_theme = mContext.getString(R.string.text_store_themes);
            }
            String totalTheme = themeChartItem.getParentPack().getThemeAmount() + " " + text_theme;
            mViewHolder.textViewTotalThemes.setText(totalTheme);

            // The rank is one-based: position 0 shows "1" and position 9 shows "10".
            mViewHolder.textViewOrder.setText(String.valueOf(position+1));


            mViewHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mThemeListListener.onItemClick(position);
                }
            });

            mViewHolder.imageViewThemeThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mThemeListListener.onItemClick(position);
                }
            });

            // Purchase and download state belong to the parent pack, so every theme of the same
            // pack shows the same button state.
            boolean isPurchased =  mBillingProvider.getBillingManager().isPackPurchased(themeChartItem.getParentPack().getPackInappId());
            boolean isDownloaded = mDownloadedPackInappId.contains(themeChartItem.getParentPack().getPackInappId());

            mViewHolder.updatePurchaseButton(isPurchased, isDownloaded, themeChartItem.getParentPack(), position, 14);
            // Tablets decode the theme image at 400x270 and the pack icon at 64x64; phones use
            // 650x438 and 192x192. override fixes the decode size whatever the view measures, and
            // DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
            if (Utils.isTablet(mContext)) {
                // Binding Glide to the fragment ties these requests to its lifecycle, so they
                // pause when the fragment stops and are cleared when it is destroyed.
                GlideApp.with(mFragment)
                        .load(themeChartItem.getThemeThumbnailImageURL())
                        .format(DecodeFormat.PREFER_RGB_565)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .override(400, 270)
                        .centerCrop()
                        .into(mViewHolder.imageViewThemeThumbnail);

                GlideApp.with(mFragment)
                        .load(themeChartItem.getParentPack().getThumbnailPath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .override(64, 64)
                        .centerCrop()
                        .into(mViewHolder.imageViewPackThumbnail);
            } else {
                GlideApp.with(mFragment)
                        .load(themeChartItem.getThemeThumbnailImageURL())
                        .format(DecodeFormat.PREFER_RGB_565)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(650, 438)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(mViewHolder.imageViewThemeThumbnail);

                GlideApp.with(mFragment)
                        .load(themeChartItem.getParentPack().getThumbnailPath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(192, 192)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(mViewHolder.imageViewPackThumbnail);

            }


            if (themeChartItem.getParentPack().getBadgeImagePath() != null) {
                GlideApp.with(mFragment)
                        .load(themeChartItem.getParentPack().getBadgeImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(mViewHolder.imageViewBadge);
                mViewHolder.imageViewBadge.setVisibility(View.VISIBLE);
            } else {
                // Clearing drops any earlier badge on a recycled row before the view is hidden.
                GlideApp.with(mFragment).clear(mViewHolder.imageViewBadge);
                mViewHolder.imageViewBadge.setVisibility(View.GONE);
            }

        } else if (holder instanceof HeaderViewHolder) {

        }  else if (holder instanceof FooterViewHolder) {

        }
    }

    /**
     * Receives carousel page events and stores the selected index in the adapter's
     * mCurrentSelectedPage.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder implements InfiniteCarouselViewPager.OnInfiniteCarouselPageChangeListener{
        public HeaderViewHolder(View v) {
            super(v);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentSelectedPage = position;
        }


    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View v) {
            super(v);
        }
    }


    /**
     * Row holder for one chart entry; its purchase-button callbacks are forwarded with this holder
     * to the PurchaseButtonListener.
     */
    public class ItemViewHolder extends PurchaseItemViewHolder {
        protected ImageView imageViewThemeThumbnail;
        protected ImageView imageViewBadge;

        protected TextView textViewOrder;
        protected CircleImageView imageViewPackThumbnail;
        protected TextView textViewTitle;
        protected TextView textViewSubtitle;
        protected TextView textViewTotalThemes;
        protected LinearLayout layoutContent;


        public ItemViewHolder(Context context, View itemView) {
            super(context, itemView);
            imageViewThemeThumbnail = (ImageView) itemView.findViewById(R.id.imageview_theme);
            imageViewBadge =  (ImageView) itemView.findViewById(R.id.imageview_badge);
            // The pack icon is cast to CircleImageView, so the view with this id in the layout
            // must be of that type.
            imageViewPackThumbnail = (CircleImageView) itemView.findViewById(R.id.imageview_thumbnail);
            textViewTitle =  (TextView) itemView.findViewById(R.id.textview_title);
            textViewSubtitle =  (TextView) itemView.findViewById(R.id.textview_subtitle);
            textViewTotalThemes =  (TextView) itemView.findViewById(R.id.textview_total_theme);
            textViewOrder = (TextView) itemView.findViewById(R.id.textview_order);
            layoutContent = (LinearLayout) itemView.findViewById(R.id.layout_content);
        }

        @Override
        public void updateDownloadedPackData() {
            // Updates the list shared by all rows; rows already on screen keep their button state
            // until they are bound again.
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

}
