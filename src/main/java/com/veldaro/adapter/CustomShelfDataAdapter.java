/*
 * Shows the store's shelf screen as a RecyclerView. Each row is one see-first section from
 * StoreManager, drawn by an inner RecyclerView whose adapter and grid shape depend on the section
 * type. A header row adds a swipeable feature-banner carousel, and a footer row follows the
 * sections. Taps inside any inner list come back to onItemClick through RecyclerItemClickListener,
 * which finds the section from the inner list's tag and opens a pack detail or pack list through
 * StoreFragmentBackStackNavigation. Banner items come from the constructor or later from an
 * ObservingService notification, and the selected carousel page is kept in mCurrentSelectedPage
 * across rebinds.
 */
package com.veldaro.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.component.HeaderRecyclerView;
import com.veldaro.component.InfiniteCarouselPagerAdapter;
import com.veldaro.component.InfiniteCarouselViewPager;
import com.veldaro.fragment.PackDetailFragment;
import com.veldaro.fragment.StorePackListFragment;
import com.veldaro.helper.AdMobManager;
import com.veldaro.helper.Utils;
import com.veldaro.listener.RecyclerItemClickListener;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.FeatureItem;
import com.veldaro.object.StoreFeatureItem;
import com.veldaro.object.StoreFeatureSection;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;
import com.veldaro.services.StoreFragmentBackStackNavigation;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class CustomShelfDataAdapter extends HeaderRecyclerView<StoreFeatureSection> implements RecyclerItemClickListener.OnItemClickListener {
    private FragmentActivity mContext;
    /**
     * The last header holder bound in onBindViewHolder; the banner observer swaps its carousel
     * adapter, and it stays null until the header is first bound.
     */
    HeaderViewHolder headerViewHolder;
    /**
     * Never null after the constructor, since a null argument becomes an empty list; the banner
     * observer may later replace it with the notification's list.
     */
    private ArrayList<FeatureItem> mHeaderItems;
    /**
     * Compared with "activity_search" to pick the blank footer and to leave the See More buttons
     * without click listeners.
     */
    private String mParentActivity;
    /**
     * Carousel page to restore on rebind, updated by HeaderViewHolder.onPageSelected; 0 means no
     * page has been chosen yet.
     */
    private int mCurrentSelectedPage;

    public CustomShelfDataAdapter(FragmentActivity context, ArrayList<FeatureItem> headerItems, int currentPage, String parentActivity) {
        // The base adapter's data is the see-first section list, so getItem and getItemCount index
        // into it rather than into the full section list.
        super(StoreManager.getInstance(context).getStoreFeatures().getSeeFirstItems(), true, false);
        this.mContext = context;
        if (headerItems == null) {
            headerItems = new ArrayList<>();
        }
        this.mHeaderItems = headerItems;
        this.mCurrentSelectedPage = currentPage;
        this.mParentActivity = parentActivity;

        Observer getFeatureBannerObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // The notification argument is cast without a check, so anything other than an
                // ArrayList of FeatureItem throws ClassCastException here.
                mHeaderItems = (ArrayList<FeatureItem>) arg;
                // mContext must be an AppCompatActivity for this cast to succeed.
                InfiniteCarouselPagerAdapter featureBannerAdapter = new InfiniteCarouselPagerAdapter(mContext, ((AppCompatActivity) mContext).getSupportFragmentManager(),
                        mHeaderItems);
                // If no header has been bound yet, only mHeaderItems changes, and the next header
                // bind builds its carousel from the new list.
                if (headerViewHolder != null) {
                    headerViewHolder.infiniteCarouselViewPager.setAdapter(featureBannerAdapter);
                }

            }
        };
        // Registered once per adapter instance under this key; every adapter created adds another
        // observer.
        ObservingService.defaultService().addObserver("OBSERVING_GET_FEATURE_BANNER_COMPLETE", getFeatureBannerObserver);

    }

    @Override
    protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.list_shelf_items, parent, false);
        ItemViewHolder vh = new ItemViewHolder(v);
        return vh;
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.shelf_header, parent, false);
        HeaderViewHolder vh = new HeaderViewHolder(v);
        return vh;
    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
        // A search screen gets a blank footer, and any other parent gets the ad footer layout.
        if ("activity_search".equals(mParentActivity)) {
            View v = inflater.inflate(R.layout.shelf_footer_blank, parent, false);
            CustomShelfDataAdapter.FooterViewHolder vh = new CustomShelfDataAdapter.FooterViewHolder(v);
            return vh;
        } else {
            View v = inflater.inflate(R.layout.shelf_footer_ad, parent, false);
            CustomShelfDataAdapter.FooterViewHolder vh = new CustomShelfDataAdapter.FooterViewHolder(v);
            return vh;
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the sections in getData(); this method adds nothing for the header or
        // footer.
        return getData().size();
    }

    @Override
    protected StoreFeatureSection getItem(int position) {
        return getData().get(position);
    }

    /**
     * The section of getStoreFeatures().getItems() that holds the see-first items of the section at
     * position. The see-first list leaves out sections with no see-first item, so the two lists do
     * not line up by index.
     */
    private StoreFeatureSection getFullSection(int position) {
        // Scans the full sections in order and returns the first one whose items include every
        // item of this row, so with two matches the earlier section wins. If this row has no
        // items, containsAll is true and the first section is returned.
        for (StoreFeatureSection section : StoreManager.getInstance(mContext).getStoreFeatures().getItems()) {
            if (section.getFeatureItems().containsAll(getItem(position).getFeatureItems())) {
                return section;
            }
        }
        // When no full section contains this row's items, the row's own see-first section is used,
        // so See More lists just what the row already shows.
        return getItem(position);
    }

    /**
     * Lets a caller read the carousel page the user last selected.
     */
    public int getCurrentFeatureSelectedPage() {
        return this.mCurrentSelectedPage;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Item rows can be recycled holders, so every branch below resets the adapter, the layout
        // manager and the visibilities it depends on.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            String title = this.getItem(position).getTitle();
            ArrayList<StoreFeatureItem> featureItems = this.getItem(position).getFeatureItems();
            itemHolder.textviewTitle.setText(title);

            int noOfSpanColumn;
            boolean isHorizontalScroll;
            String cellType = this.getItem(position).getType();

            // Undoes what an earlier advertisement bind on this reused holder may have hidden or
            // shown.
            itemHolder.buttonMore.setVisibility(View.VISIBLE);
            itemHolder.layoutTitle.setVisibility(View.VISIBLE);
            itemHolder.recyclerViewShelfItem.setVisibility(View.VISIBLE);
            itemHolder.layoutBanner.setVisibility(View.GONE);
            // For example, a large tablet that is not 7 inch gets 4 spans here, and a phone or 7
            // inch tablet gets 2.
            if (cellType.equals("theme_small_icon")) {
                if (Utils.isTablet(mContext) && !Utils.is7InchTablet(mContext)) {
                    noOfSpanColumn = 4;
                } else {
                    noOfSpanColumn = 2;
                }
                isHorizontalScroll = true;
                FeatureThemeDataAdapter adapter = new FeatureThemeDataAdapter(mContext, featureItems);
                itemHolder.recyclerViewShelfItem.setAdapter(adapter);
            } else if (cellType.equals("theme_large")) {
                if (Utils.isTablet(mContext) && !Utils.is7InchTablet(mContext)) {
                    noOfSpanColumn = 2;
                } else {
                    noOfSpanColumn = 1;
                }
                isHorizontalScroll = true;
                ThemeFullWidthDataAdapter adapter = new ThemeFullWidthDataAdapter(mContext, featureItems);
                itemHolder.recyclerViewShelfItem.setAdapter(adapter);
            } else if (cellType.equals("theme_large_icon")) {
                if (Utils.isTablet(mContext) && !Utils.is7InchTablet(mContext)) {
                    noOfSpanColumn = 4;
                } else {
                    noOfSpanColumn = 2;
                }
                isHorizontalScroll = true;
                ThemeLargeIconPackDataAdapter adapter = new ThemeLargeIconPackDataAdapter(mContext, featureItems);
                itemHolder.recyclerViewShelfItem.setAdapter(adapter);
            } else if (cellType.equals("post_large") || cellType.equals("post_small")) {
                noOfSpanColumn = 1;
                isHorizontalScroll = false;
                ThemePostDataAdapter adapter = new ThemePostDataAdapter(mContext, featureItems, cellType);
                itemHolder.recyclerViewShelfItem.setAdapter(adapter);
            } else if (cellType.equals("banner")) {
                if (Utils.isTablet(mContext) && !Utils.is7InchTablet(mContext)) {
                    noOfSpanColumn = 2;
                } else {
                    noOfSpanColumn = 1;
                }
                isHorizontalScroll = true;
                ThemeBannerDataAdapter adapter = new ThemeBannerDataAdapter(mContext, featureItems);
                itemHolder.recyclerViewShelfItem.setAdapter(adapter);
            } else if (cellType.equals("circle")) {
                noOfSpanColumn = 1;
                isHorizontalScroll = false;
                CirclePackDataAdapter adapter = new CirclePackDataAdapter(mContext, featureItems);
                itemHolder.recyclerViewShelfItem.setAdapter(adapter);
            } else if (cellType.equals("advertisement")) {
                itemHolder.layoutTitle.setVisibility(View.GONE);
                noOfSpanColumn = 1;
                isHorizontalScroll = true;
                itemHolder.recyclerViewShelfItem.setVisibility(View.GONE);

                itemHolder.layoutBanner.setVisibility(View.VISIBLE);
                // Only the first item is used, so an advertisement section with no items throws
                // IndexOutOfBoundsException.
                StoreFeatureItem advertisementFeatureItem = featureItems.get(0);
                // The ad detail gives width and height in dp, and they are converted to pixels for
                // the container's layout params.
                int adSizeWidthPixel = Utils.dpToPixel(mContext, advertisementFeatureItem.getAdmobAdDetail().getAdSizeWidth());
                int adSizeHeightPixel = Utils.dpToPixel(mContext, advertisementFeatureItem.getAdmobAdDetail().getAdSizeHeight());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(adSizeWidthPixel, adSizeHeightPixel);
                itemHolder.layoutAdmob.setLayoutParams(lp);
                AdMobManager.setupAdMob(mContext, itemHolder.layoutAdmob, advertisementFeatureItem.getAdmobAdDetail());
            } else {
                noOfSpanColumn = 1;
                isHorizontalScroll = false;
                SquarePackDataAdapter adapter = new SquarePackDataAdapter(mContext, featureItems);
                itemHolder.recyclerViewShelfItem.setAdapter(adapter);

                // hide see more button
                itemHolder.buttonMore.setVisibility(View.GONE);
            }

            // On the search screen no click listener is set, so the See More button does nothing
            // there.
            if (!"activity_search".equals(mParentActivity)) {
                itemHolder.buttonMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Lists the whole section that this row's see-first section was taken
                        // from.
                        StoreFeatureSection section = getFullSection(position);
                        String packListTitle = section.getTitle();

                        // Builds a comma list of ids from the text after the first colon of each
                        // URL, for example "pack:3" and "pack:7" give "3,7,". A URL without a
                        // colon throws ArrayIndexOutOfBoundsException.
                        StringBuilder bullder = new StringBuilder();
                        for (StoreFeatureItem item : section.getFeatureItems()) {
                            bullder.append(item.getUrl().split(":")[1] + ",");
                        }
                        startEventPackListFragment(bullder.toString(), null, packListTitle, "TAG_STORE_PACK_LIST_FRAGMENT ");
                    }
                });
            }

            // onItemClick reads this tag back to find which section a tapped inner item belongs
            // to.
            itemHolder.recyclerViewShelfItem.setTag(position);
            // A true isHorizontalScroll yields a VERTICAL grid and false a HORIZONTAL grid, each
            // with noOfSpanColumn spans. canScrollVertically returns false, so the inner list
            // never takes vertical drags and the outer list scrolls instead.
            GridLayoutManager manager = new GridLayoutManager(mContext, noOfSpanColumn, isHorizontalScroll ? GridLayoutManager.VERTICAL : GridLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            itemHolder.recyclerViewShelfItem.setLayoutManager(manager);

        } else if (holder instanceof HeaderViewHolder) {

            // Saved so the banner observer can reach this holder later.
            headerViewHolder = (HeaderViewHolder) holder;
            // With no banner items, the carousel keeps whatever adapter it already has.
            if (headerViewHolder.infiniteCarouselViewPager != null && mHeaderItems.size() > 0) {
                InfiniteCarouselPagerAdapter featureBannerAdapter = new InfiniteCarouselPagerAdapter(mContext, ((AppCompatActivity) mContext).getSupportFragmentManager(),
                        mHeaderItems);
                headerViewHolder.infiniteCarouselViewPager.setAdapter(featureBannerAdapter);
                headerViewHolder.infiniteCarouselViewPager.setPageTransformer(false, featureBannerAdapter);
                headerViewHolder.pagerAdapter = featureBannerAdapter;
                headerViewHolder.pagerAdapter.notifyDataSetChanged();
                int featureBannerFirstPage = featureBannerAdapter.getFirstPage();
                // On the first bind the carousel starts at the adapter's first page; later binds
                // restore the page last selected by the user.
                if (mCurrentSelectedPage == 0) {
                    mCurrentSelectedPage = featureBannerFirstPage;
                }

                headerViewHolder.infiniteCarouselViewPager.setCurrentItem(mCurrentSelectedPage, false);
            }


            // The header also shows the section at this position below the carousel. Its type
            // switch has no advertisement case, so an advertisement section falls to the square
            // pack branch here.
            String title = this.getItem(position).getTitle();
            ArrayList<StoreFeatureItem> featureItems = this.getItem(position).getFeatureItems();
            headerViewHolder.textviewTitle.setText(title);

            int noOfSpanColumn;
            boolean isHorizontalScroll;
            String cellType = this.getItem(position).getType();

            headerViewHolder.buttonMore.setVisibility(View.VISIBLE);
            headerViewHolder.layoutTitle.setVisibility(View.VISIBLE);
            if (cellType.equals("theme_small_icon")) {
                if (Utils.isTablet(mContext) && !Utils.is7InchTablet(mContext)) {
                    noOfSpanColumn = 4;
                } else {
                    noOfSpanColumn = 2;
                }
                isHorizontalScroll = true;
                FeatureThemeDataAdapter adapter = new FeatureThemeDataAdapter(mContext, featureItems);
                headerViewHolder.recyclerViewShelfItem.setAdapter(adapter);
            } else if (cellType.equals("theme_large")) {
                if (Utils.isTablet(mContext) && !Utils.is7InchTablet(mContext)) {
                    noOfSpanColumn = 2;
                } else {
                    noOfSpanColumn = 1;
                }
                isHorizontalScroll = true;
                ThemeFullWidthDataAdapter adapter = new ThemeFullWidthDataAdapter(mContext, featureItems);
                headerViewHolder.recyclerViewShelfItem.setAdapter(adapter);
            } else if (cellType.equals("theme_large_icon")) {
                if (Utils.isTablet(mContext) && !Utils.is7InchTablet(mContext)) {
                    noOfSpanColumn = 4;
                } else {
                    noOfSpanColumn = 2;
                }
                isHorizontalScroll = true;
                ThemeLargeIconPackDataAdapter adapter = new ThemeLargeIconPackDataAdapter(mContext, featureItems);
                headerViewHolder.recyclerViewShelfItem.setAdapter(adapter);
            } else if (cellType.equals("post_large") || cellType.equals("post_small")) {
                noOfSpanColumn = 1;
                isHorizontalScroll = false;
                ThemePostDataAdapter adapter = new ThemePostDataAdapter(mContext, featureItems, cellType);
                headerViewHolder.recyclerViewShelfItem.setAdapter(adapter);
            } else if (cellType.equals("banner")) {
                if (Utils.isTablet(mContext) && !Utils.is7InchTablet(mContext)) {
                    noOfSpanColumn = 2;
                } else {
                    noOfSpanColumn = 1;
                }
                isHorizontalScroll = true;
                ThemeBannerDataAdapter adapter = new ThemeBannerDataAdapter(mContext, featureItems);
                headerViewHolder.recyclerViewShelfItem.setAdapter(adapter);
            } else if (cellType.equals("circle")) {
                noOfSpanColumn = 1;
                isHorizontalScroll = false;
                CirclePackDataAdapter adapter = new CirclePackDataAdapter(mContext, featureItems);
                headerViewHolder.recyclerViewShelfItem.setAdapter(adapter);
            } else {
                noOfSpanColumn = 1;
                isHorizontalScroll = false;
                SquarePackDataAdapter adapter = new SquarePackDataAdapter(mContext, featureItems);
                headerViewHolder.recyclerViewShelfItem.setAdapter(adapter);

                // hide see more button
                headerViewHolder.buttonMore.setVisibility(View.GONE);
            }

            if (!"activity_search".equals(mParentActivity)) {
                headerViewHolder.buttonMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StoreFeatureSection section = getFullSection(position);
                        String packListTitle = section.getTitle();

                        StringBuilder bullder = new StringBuilder();
                        for (StoreFeatureItem item : section.getFeatureItems()) {
                            bullder.append(item.getUrl().split(":")[1] + ",");
                        }
                        startEventPackListFragment(bullder.toString(), null, packListTitle, "TAG_STORE_PACK_LIST_FRAGMENT ");
                    }
                });
            }

            // Same tag rule as the item rows, so taps in the header's inner list resolve to this
            // section.
            headerViewHolder.recyclerViewShelfItem.setTag(position);
            GridLayoutManager manager = new GridLayoutManager(mContext, noOfSpanColumn, isHorizontalScroll ? GridLayoutManager.VERTICAL : GridLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            headerViewHolder.recyclerViewShelfItem.setLayoutManager(manager);
        } else if (holder instanceof FooterViewHolder) {
            // Footers need no binding here; their layout was chosen in getFooterView.
            Log.d("footer item", "shelf footer");
        }

    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
        // The tag was set to the section position in onBindViewHolder, so a parent without that
        // tag gives null and unboxing it throws.
        Integer parentPosition = (Integer) parent.getTag();
        StoreFeatureSection feature = this.getItem(parentPosition);
        String type = feature.getType();
        ArrayList<StoreFeatureItem> featureItems = feature.getFeatureItems();

        // position indexes the tapped section's own items, which the inner adapter was built from.
        StoreFeatureItem item = featureItems.get(position);
        String title = item.getTitle();
        String linkUrl = item.getUrl();
        String linkType = item.getType();
        String imageUrl = item.getBannerImageUrl();

        // Matches by substring, and "pack" is tested before "event", so a URL containing both
        // opens pack detail.
        if (linkUrl.contains("pack")) {
            String packIdStr = linkUrl.split(":")[1];

            if (title == null) {
                // Items without a title get the store toolbar title instead.
                title = mContext.getString(R.string.toolbar_store_title);
            }

            // A non-numeric id after the colon throws NumberFormatException.
            int packId = Integer.valueOf(packIdStr);
            startPackDetailFragment(packId, title, "tag_pack_detail_features");

        } else if (linkUrl.contains("event")) {
            // For event links the text after the colon is passed on as the pack id list, together
            // with the item's banner image and the featured title.
            String packIdStr = linkUrl.split(":")[1];
            startEventPackListFragment(packIdStr, imageUrl, mContext.getString(R.string.toolbar_featured_title), "TAG_STORE_PACK_LIST_FRAGMENT ");
        }
    }

    @Override
    public void onLongItemClick(View view, int position) {

    }

    /**
     * Holds one shelf row. Its inner list reports taps to this adapter's onItemClick.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        protected TextView textviewTitle;
        protected RecyclerView recyclerViewShelfItem;
        protected Button buttonMore;
        protected RelativeLayout layoutTitle;
        protected FrameLayout layoutBanner;
        protected LinearLayout layoutAdmob;

        public ItemViewHolder(View v) {
            super(v);
            textviewTitle = (TextView) v.findViewById(R.id.textviewTitle);
            recyclerViewShelfItem = (RecyclerView) v.findViewById(R.id.recyclerViewShelfItem);
            buttonMore = (Button) v.findViewById(R.id.buttonMore);

            layoutTitle = (RelativeLayout) v.findViewById(R.id.layoutTitle);
            layoutBanner = (FrameLayout) v.findViewById(R.id.layout_banner);
            layoutAdmob = (LinearLayout) v.findViewById(R.id.layout_admob);
            // The banner container starts hidden and is shown only by the advertisement branch.
            layoutBanner.setVisibility(View.GONE);
            recyclerViewShelfItem.addOnItemTouchListener(new RecyclerItemClickListener(mContext, recyclerViewShelfItem, CustomShelfDataAdapter.this));
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        protected FrameLayout layoutBanner;
        protected LinearLayout layoutAdmob;

        public FooterViewHolder(View v) {
            super(v);
            layoutBanner = (FrameLayout) v.findViewById(R.id.layout_banner);
            layoutAdmob = (LinearLayout) v.findViewById(R.id.layout_admob);
        }
    }

    /**
     * Holds the header row: the banner carousel plus one shelf section laid out like an item row.
     * It also reports selected carousel pages.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder implements InfiniteCarouselViewPager.OnInfiniteCarouselPageChangeListener {
        protected ConstraintLayout viewHeader;
        protected InfiniteCarouselViewPager infiniteCarouselViewPager;
        protected InfiniteCarouselPagerAdapter pagerAdapter;
        protected TextView textviewTitle;
        protected RecyclerView recyclerViewShelfItem;
        protected Button buttonMore;
        protected RelativeLayout layoutTitle;

        public HeaderViewHolder(View v) {
            super(v);
            viewHeader = (ConstraintLayout) v.findViewById(R.id.layoutHeader);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            infiniteCarouselViewPager = (InfiniteCarouselViewPager) viewHeader.findViewById(R.id.viewPagerFeature);
            textviewTitle = (TextView) viewHeader.findViewById(R.id.textviewTitle);
            recyclerViewShelfItem = (RecyclerView) viewHeader.findViewById(R.id.recyclerViewShelfItem);
            buttonMore = (Button) viewHeader.findViewById(R.id.buttonMore);
            layoutTitle = (RelativeLayout) viewHeader.findViewById(R.id.layoutTitle);

            infiniteCarouselViewPager.setOnPageSelectedListener(this);
            // Builds a first carousel from mHeaderItems as they are now, which may be empty;
            // onBindViewHolder and the banner observer replace this adapter later.
            InfiniteCarouselPagerAdapter featureBannerAdapter = new InfiniteCarouselPagerAdapter(mContext, mContext.getSupportFragmentManager(), mHeaderItems);
            int firstPage = featureBannerAdapter.getFirstPage();
            infiniteCarouselViewPager.setAdapter(featureBannerAdapter);
            infiniteCarouselViewPager.setPageTransformer(false, featureBannerAdapter);
            // Starts on the adapter's first page, which onBindViewHolder later uses as the default
            // for mCurrentSelectedPage.
            infiniteCarouselViewPager.setCurrentItem(firstPage);
            infiniteCarouselViewPager.setOffscreenPageLimit(1);
            infiniteCarouselViewPager.setPageMargin(0);
            infiniteCarouselViewPager.setOnItemClickListener(new InfiniteCarouselViewPager.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // position indexes mHeaderItems directly, so it must be a real item index and
                    // not a raw carousel page.
                    FeatureItem item = mHeaderItems.get(position);
                    String linkUrl = item.getLinkURL();
                    String[] urlComponent = linkUrl.split(":");
                    String type = urlComponent[0];
                    // Link URLs are split on ":", with the scheme before the first colon, for
                    // example "pack:12" opens pack 12. Any other scheme does nothing.
                    if (type.equals("pack")) {
                        String identifier = urlComponent[1];
                        String title = mContext.getString(R.string.toolbar_store_title);
                        int packId = Integer.valueOf(identifier);
                        startPackDetailFragment(packId, title, "tag_pack_detail_features");
                    } else if (type.equals("https") || type.equals("http")) {
                        Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(item.getLinkURL()));
                        mContext.startActivity(i);
                    }
                }
            });

            recyclerViewShelfItem.addOnItemTouchListener(new RecyclerItemClickListener(mContext, recyclerViewShelfItem, CustomShelfDataAdapter.this));
        }

        @Override
        public void onPageSelected(int position) {
            // Stored on the adapter, not the holder, so the page survives the holder being
            // rebound.
            mCurrentSelectedPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public void startDetailActivity(String name, int position) {
    }

    /**
     * Opens pack detail on the store back stack inside R.id.layout_root for tab 0. The bundle key
     * is "parentTabPosition" with a lower-case p.
     */
    public void startPackDetailFragment(final int packId, String title, String tag) {
        Bundle argument = new Bundle();
        argument.putString("parent", "ParentFeature");
        argument.putString("name", title);
        argument.putInt("packId", packId);
        argument.putInt("parentTabPosition", 0);
        PackDetailFragment packDetailFragment = new PackDetailFragment();
        packDetailFragment.setArguments(argument);
        StoreFragmentBackStackNavigation.getInstance().pushFragmentTagStack(mContext, 0, tag, packDetailFragment, R.id.layout_root, title);
    }

    /**
     * Opens a store pack list for a comma list of pack ids on the same back stack. The bundle key
     * here is "ParentTabPosition" with a capital P, and the callers' tag ends in a space, so
     * lookups must match both exactly.
     */
    public void startEventPackListFragment(String packIdListStr, String featuredBannerUrl, String title, String tag) {
        Bundle argument = new Bundle();
        argument.putString("parent", "ParentFeature");
        argument.putString("packIdList", packIdListStr);
        // The banner URL is stored only when present, so the fragment sees no key at all for a
        // null URL.
        if (featuredBannerUrl != null) {
            argument.putString("featureBannerUrl", featuredBannerUrl);
        }
        argument.putInt("ParentTabPosition", 0);
        StorePackListFragment packListFragment = new StorePackListFragment();
        packListFragment.setArguments(argument);
        StoreFragmentBackStackNavigation.getInstance().pushFragmentTagStack(mContext, 0, tag, packListFragment, R.id.layout_root, title);
    }

}
