/*
 * Feeds a sticky-header grid of downloaded keyboard theme packs. Each pack gets a section whose
 * header shows its banner, title image, theme count and expiry badge, and whose items show each
 * theme's thumbnail, lock state and favorite toggle. One extra trailing section has no items, only
 * a header of view type 99: a "more themes" prompt when all packs are shown, or an info panel for
 * a single selected pack. The constructor refreshes lock flags from the user profile and loads
 * favorite ids from preferences. In single-pack mode it also requests footer info, whose result
 * fills the info panel. Taps go to the listener, and favorite changes are saved through Helper and
 * broadcast via ObservingService.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.google.gson.reflect.TypeToken;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.KeyboardPacks;
import com.veldaro.object.KeyboardTheme;
import com.veldaro.object.KeyboardThemes;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelapp.MyPackActivity;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

public class MyThemesDataAdapter extends StickyHeaderGridAdapter {

    /**
     * Callbacks to the hosting screen: item taps on a theme's thumbnail or title, and the favorite
     * toggle's final checked state after the save attempt.
     */
    public interface MyThemesAdapterListener {
        void myThemesSingleTapTheme(KeyboardTheme theme);
        void myThemesDoubleTapTheme(KeyboardTheme theme);
        void myThemesFavoriteClicked(boolean checked, KeyboardTheme theme);
    }

    Context mContext;
    KeyboardPacks mKeyboardPacks;
    private String mViewMode;
    boolean mWithFooter;
    /**
     * Factor applied to every pack banner so it fits the header height; 0 means not yet computed,
     * and it is computed once from the first banner bound and then reused for all headers.
     */
    private float mHeaderImageScale;
    private MyThemesAdapterListener mListener;
    /**
     * Header height in dp, converted to pixels only when the banner scale is computed.
     */
    private final int mHeaderHeight = 80;
    /**
     * Compared with MyPackActivity.ALL_PACKS_ID to choose between the all-packs view and a
     * single-pack view with an info panel.
     */
    private int selectedPackId;
    /**
     * Footer JSON from getPackFooterInfo; null until that request succeeds, and setupFooterInfo
     * does nothing while it is null.
     */
    private JSONObject infoDetail;
    /**
     * Theme ids saved as favorites, looked up on each item bind to set the toggle; replaced by
     * updateFavoriteData.
     */
    private HashSet<Integer> mCurrentFavoriteThemeIdList;
    /**
     * The most recently created info-panel holder, kept so the footer-info result can be written
     * into it; null until the trailing header is created in single-pack mode.
     */
    private ThemeInfoHeaderViewHolder infoHeaderViewHolder;


    /**
     * Lock flags and favorites are loaded before any bind can happen, and the footer request is
     * started last. setupFooterInfo runs both from the request callback and on each info-panel
     * bind, so the panel is filled by whichever of the two comes second.
     */
    public MyThemesDataAdapter(Context context,
                               KeyboardPacks keyboardPacks,
                               boolean darkMode,
                               boolean withFooter,
                               MyThemesAdapterListener listener,
                               String viewMode,
                               int selectedPack) {
        this.mWithFooter = withFooter;
        this.mKeyboardPacks = keyboardPacks;
        this.mContext = context;
        this.mHeaderImageScale = 0;
        this.mListener = listener;
        this.mViewMode = viewMode;
        this.selectedPackId = selectedPack;
        updateKeyboardPacks(false);
        getCurrentUseThemes();

        if (this.selectedPackId != MyPackActivity.ALL_PACKS_ID) {
            StoreManager.getInstance(context).getPackFooterInfo(selectedPackId, mContext, new StoreManager.APIManagerListener() {
                @Override
                public void onResult(Object object) {
                    JSONObject obj = (JSONObject) object;
                    infoDetail = obj;
                    setupFooterInfo();
                }

                // On failure the panel keeps the "-" placeholders its holder sets at creation.
                @Override
                public void onError(APIError error) {

                }
            });
        }
    }

    /**
     * Only packs whose in-app id appears in the profile's subscription-downloaded list are
     * changed: unlocked while the subscription is active, locked otherwise. Other packs, and all
     * packs when there is no profile, keep their flag. The constructor passes false; pass true to
     * rebind every section after a subscription change.
     */
    public void updateKeyboardPacks(boolean notify) {
        if (mKeyboardPacks != null){
            for (KeyboardPack pack : mKeyboardPacks.getPacks()) {
                if (Setting.getUserProfile()!= null && Setting.getUserProfile().getSubscriptionDownloadedPackInAppIdList().contains(pack.getPackInappId())) {
                    if (Setting.getUserProfile().isUserSubscriptionActive()) {
                        pack.setPackLocked(false);
                    } else {
                        pack.setPackLocked(true);
                    }
                }
            }
            if (notify) {
                notifyAllSectionsDataSetChanged();
            }
        }
    }

    public void updateFavoriteData() {
        getCurrentUseThemes();
    }

    /**
     * Calls Helper.setupDefaultThemes first, then uses a Gson TypeToken to read the KeyboardThemes
     * stored under "data_Keyboard_Favorites" and keeps only its id set for fast lookups during
     * item binds.
     */
    protected void getCurrentUseThemes() {
        Helper.setupDefaultThemes(mContext, false);
        KeyboardThemes mCurrentFavoriteTheme = (KeyboardThemes) AppPreferences.defaultPreferences(mContext).
                getObject("data_Keyboard_Favorites", new TypeToken<KeyboardThemes>() {
                }.getType());
        mCurrentFavoriteThemeIdList = mCurrentFavoriteTheme.getAllThemeIdList();
    }


    private void setupFooterInfo() {
        if (infoDetail != null) {
            try {
                String packName = infoDetail.getString("pack_name");
                String designerName = infoDetail.getString("display_name");
                int totalTheme = infoDetail.getInt("theme_amount");
                String releaseDate = infoDetail.getString("release_date");


                // A lifetime amount wins over a fixed end date. For example, usage_life_time "30"
                // becomes "30" plus a space and the suffix string. Otherwise usage_limited_date is
                // reformatted. If neither key is set, expireDate stays null and the panel shows
                // "-".
                String expireDate = null;
                if (!infoDetail.isNull("usage_life_time")) {
                    String amount = infoDetail.getString("usage_life_time");
                    String suffixString = " " + this.mContext.getString(R.string.suffix_amount_date);
                    expireDate = amount + suffixString;
                    infoHeaderViewHolder.textViewExpireDateTitle.setText(this.mContext.getString(R.string.pack_detail_after_download));
                } else if (!infoDetail.isNull("usage_limited_date")) {
                    String dateString = infoDetail.getString("usage_limited_date");
                    expireDate = Utils.dateToString(Utils.stringToDate(dateString, Utils.DEFAULT_RELEASE_DATE_FORMAT), "d MMMM yyyy");
                    infoHeaderViewHolder.textViewExpireDateTitle.setText(this.mContext.getString(R.string.pack_detail_expire_in));
                }

                String packCopyright = infoDetail.getString("pack_copyright");
                String packInappId = infoDetail.getString("pack_inapp_id");

                // Raw Map type, so the stored values are whatever Gson produced; toString turns
                // any of them into display text. The map is keyed by pack in-app id, and a missing
                // entry keeps the "1.0" default.
                Type type = new TypeToken<Map>() {}.getType();
                Map<String, Object> keyPackVersionData = (Map<String, Object>) AppPreferences.defaultPreferences(mContext).
                        getObject("KeyPackVersion", type);
                String version = "1.0";
                if (keyPackVersionData.size() > 0) {
                    Object versionDownload = keyPackVersionData.get(packInappId);
                    if (versionDownload != null) {
                        version = versionDownload.toString();
                    }
                }

                if (infoHeaderViewHolder != null) {
                    infoHeaderViewHolder.textViewCopyright.setText(packCopyright);
                    infoHeaderViewHolder.textViewDesigner.setText(designerName);
                    infoHeaderViewHolder.textViewPackName.setText(packName);
                    String quantity;
                    // Only counts above 1 get the plural label, so both 0 and 1 use the singular
                    // string.
                    if (totalTheme > 1) {
                        quantity = totalTheme + " " + this.mContext.getString(R.string.text_store_themes);
                    } else {
                        quantity = totalTheme + " " + this.mContext.getString(R.string.text_store_theme);
                    }
                    infoHeaderViewHolder.textViewQuantity.setText(quantity);
                    // Stored versions "0" and "0.1" are displayed as "1.0", the same as a missing
                    // entry.
                    if (!version.equals("0") && !version.equals("0.1")) {
                        infoHeaderViewHolder.textViewVersion.setText(version);
                    } else {
                        infoHeaderViewHolder.textViewVersion.setText("1.0");
                    }

                    // The release date is parsed with DEFAULT_RELEASE_DATE_FORMAT and shown as
                    // day, full month name and four-digit year. An empty or null value leaves the
                    // "-" placeholder.
                    if ((releaseDate != null) && (!releaseDate.equals(""))) {
                        releaseDate = Utils.dateToString(Utils.stringToDate(releaseDate, Utils.DEFAULT_RELEASE_DATE_FORMAT), "d MMMM yyyy");
                        infoHeaderViewHolder.textViewReleaseDate.setText(releaseDate);
                    }
                    if ((expireDate != null) && (!expireDate.equals(""))) {
                        infoHeaderViewHolder.textViewExpireDate.setText(expireDate);
                    } else {
                        infoHeaderViewHolder.textViewExpireDate.setText("-");
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * One section per pack plus the trailing section; with three packs, sections 0–2 are packs and
     * 3 is the trailing one. A null pack list yields no sections at all.
     */
    @Override
    public int getSectionCount() {
        if (mKeyboardPacks != null) {
            return mKeyboardPacks.getPacks().size() + 1;
        }
        return 0;
    }


    /**
     * The trailing section, and any index past the packs, has zero items, so only its header is
     * drawn.
     */
    @Override
    public int getSectionItemCount(int section) {
        if (mKeyboardPacks != null && (section < mKeyboardPacks.getPacks().size())) {
            return mKeyboardPacks.getPacks().get(section).getThemes().items.size();
        }
        return 0;
    }

    /**
     * 99 tags the trailing section's header so onCreateHeaderViewHolder can inflate a different
     * layout for it.
     */
    @Override
    public int getSectionHeaderViewType(int section) {
        if (section == mKeyboardPacks.getPacks().size()) {
            return 99;
        }
        return super.getSectionHeaderViewType(section);
    }


    /**
     * View type 99 inflates footer_more_favorite in all-packs mode. Otherwise it inflates
     * footer_pack_info and stores that holder for the asynchronous footer result. Every other type
     * is a pack banner header.
     */
    @Override
    public StickyHeaderGridAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 99) {
            if (selectedPackId == MyPackActivity.ALL_PACKS_ID) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_more_favorite, parent, false);
                return new MoreThemesHeaderViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_pack_info, parent, false);
                infoHeaderViewHolder = new ThemeInfoHeaderViewHolder(view);
                return infoHeaderViewHolder;
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_my_themes, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public StickyHeaderGridAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_my_themes_item_grid, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Dispatches on holder class: the info panel is refilled from infoDetail, the more-themes
     * prompt gets its click handler, and anything else is treated as a pack banner header for this
     * section.
     */
    @Override
    public void onBindHeaderViewHolder(StickyHeaderGridAdapter.HeaderViewHolder holder, int section) {
        if (holder instanceof ThemeInfoHeaderViewHolder) {
             setupFooterInfo();

        } else if (holder instanceof MoreThemesHeaderViewHolder) {
            MoreThemesHeaderViewHolder itemViewHolder = (MoreThemesHeaderViewHolder) holder;
            itemViewHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     // Broadcasts "check_out_more_theme" with no payload; this adapter does
                     // nothing else on the tap.
                     ObservingService.defaultService().postNotification("check_out_more_theme", null);
                }
            });
        } else {
            HeaderViewHolder itemViewHolder = (HeaderViewHolder) holder;
            KeyboardPack pack = mKeyboardPacks.getPacks().get(section);
            // The pack folder is the fourth dot-separated part of the in-app id, so "a.b.c.d"
            // gives "d". An id with fewer than four parts throws ArrayIndexOutOfBoundsException
            // here.
            String packFolderName = pack.getPackInappId().split("\\.")[3];
            String packFileName;
            // Tablets load the tablet banner file and phones the phone banner, both from the same
            // pack folder.
            if (Utils.isTablet(mContext)) {
                packFileName = pack.getPackBannerImageTabletName();
            } else {
                packFileName = pack.getPackBannerImagePhoneName();
            }
            String packTitleFileName = pack.getPackBannerTitleImageName();
            Drawable bannerImage = Helper.getDownloadedPackDrawable(mContext, packFolderName, packFileName);
            Drawable titleImage = Helper.getDownloadedPackDrawable(mContext, packFolderName, packTitleFileName);
            itemViewHolder.imageViewBackground.setImageDrawable(bannerImage);

            // Computed only once, from the first banner bound. For example, if dpToPixel turns 80
            // dp into 160 px and that banner is 320 px tall, the scale is 0.5, and it is applied
            // to every later banner whatever its own height.
            if (mHeaderImageScale == 0) {
                //calculate scale
                Drawable image = itemViewHolder.imageViewBackground.getDrawable();
                float imageHeight = image.getIntrinsicHeight();
                mHeaderImageScale = Utils.dpToPixel(mContext, mHeaderHeight) / imageHeight;
            }
            // Scales width and height equally about the top-left corner, because postScale is
            // given no pivot.
            Matrix matrix = new Matrix();
            matrix.postScale(mHeaderImageScale, mHeaderImageScale);
            itemViewHolder.imageViewBackground.setImageMatrix(matrix);
            itemViewHolder.imageViewTitle.setImageDrawable(titleImage);

            String themeText = mContext.getResources().getString(R.string.text_themes);
            String totalThemesText = String.valueOf(pack.getThemes().items.size()) + " " + themeText ;
            itemViewHolder.textViewTotalThemes.setText(totalThemesText);


            // The expired badge shows only when a profile exists and reports this pack as
            // limited-time and expired; it is hidden otherwise, so a recycled header never keeps a
            // stale badge.
            UserProfile userProfile = Setting.getUserProfile();
            if (userProfile != null) {
                if (userProfile.packIsLimitTimeAndExpired(pack)) {
                    itemViewHolder.imageViewExpired.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.imageViewExpired.setVisibility(View.GONE);
                }
            } else {
                itemViewHolder.imageViewExpired.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Binds one theme cell: thumbnail and name, column margins, then lock state, tap handlers and
     * favorite toggle.
     */
    @Override
    public void onBindItemViewHolder(StickyHeaderGridAdapter.ItemViewHolder holder, int section, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        KeyboardPack pack = mKeyboardPacks.getPacks().get(section);
        KeyboardTheme theme = pack.getThemes().get(position);
        String packFolderName = pack.getPackInappId().split("\\.")[3];
        // Thumbnail file name comes from the theme id; id 12 gives "12_A_iphone_thumbnail.png"
        // inside the pack folder.
        String thumbName = theme.getThemeId() + "_A_iphone_thumbnail.png";
        Drawable thumbImage = Helper.getDownloadedPackDrawable(mContext, packFolderName, thumbName);

        itemHolder.imageViewThumbnail.setImageDrawable(thumbImage);
        itemHolder.textViewTitle.setText(theme.getThemeName());

        // Margins are rewritten on every bind because a recycled holder may have been laid out for
        // the other column. The cell's parent must be a ConstraintLayout or this cast throws.
        ConstraintLayout constraintLayout = (ConstraintLayout) itemHolder.layoutItem.getParent();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        int startMargin;
        int endMargin ;

        // In grid mode, position counts from 0 within the section. Even positions take the left
        // column with 10 dp start and 5 dp end; odd positions take the right column with 5 and 10.
        // That gives 10 dp at both outer edges and 5 + 5 between columns. Other modes use 10 on
        // both sides.
        if (mViewMode.equals("MY_THEMES_MODE_GRID")) {
            if ((position + 1) % 2 == 0) {
                startMargin = Utils.dpToPixel(mContext, 5);
                endMargin = Utils.dpToPixel(mContext, 10);
            } else {
                startMargin = Utils.dpToPixel(mContext, 10);
                endMargin = Utils.dpToPixel(mContext, 5);
            }
        } else {
            startMargin = Utils.dpToPixel(mContext, 10);
            endMargin = Utils.dpToPixel(mContext, 10);
        }

        constraintSet.connect(itemHolder.layoutItem.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, Utils.dpToPixel(mContext, startMargin));
        constraintSet.connect(itemHolder.layoutItem.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, Utils.dpToPixel(mContext, endMargin));
        constraintSet.setMargin(itemHolder.layoutItem.getId(), ConstraintSet.START, startMargin);
        constraintSet.setMargin(itemHolder.layoutItem.getId(), ConstraintSet.END, endMargin);
        constraintSet.applyTo(constraintLayout);
        constraintLayout.invalidate();

        // Three states. An expired limited-time pack shows the lock, hides the toggle, clears tap
        // handlers and skips favorite binding. A locked pack does the same but still binds the
        // toggle state and handler. An unlocked pack shows the toggle and reports taps. Handlers
        // are cleared explicitly because recycled holders may carry ones from an unlocked theme.
        if (pack.isPackIsLimitedTimeExpired()) {
            itemHolder.toggleButton.setVisibility(View.GONE);
            itemHolder.imageLock.setVisibility(View.VISIBLE);
            itemHolder.imageViewThumbnail.setOnClickListener(null);
            itemHolder.textViewTitle.setOnClickListener(null);
        } else {
            if (pack.isPackLocked()) {
                itemHolder.imageLock.setVisibility(View.VISIBLE);
                itemHolder.toggleButton.setVisibility(View.GONE);
                itemHolder.imageViewThumbnail.setOnClickListener(null);
                itemHolder.textViewTitle.setOnClickListener(null);
            } else {
                itemHolder.imageLock.setVisibility(View.GONE);
                itemHolder.toggleButton.setVisibility(View.VISIBLE);
                itemHolder.imageViewThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.myThemesSingleTapTheme(theme);
                    }
                });
                itemHolder.textViewTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.myThemesSingleTapTheme(theme);
                    }
                });
            }

            // Reads the set loaded at construction or by the last updateFavoriteData; toggling
            // here does not change that set.
            if (mCurrentFavoriteThemeIdList.contains(theme.getThemeId())) {
                itemHolder.toggleButton.setChecked(true);
            } else {
                itemHolder.toggleButton.setChecked(false);
            }

            // ToggleButton flips its own state before onClick runs, so isChecked is the state the
            // user asked for. Only a failed removal is reverted, with a toast and the toggle set
            // back to checked. Every other outcome posts OBSERVING_UPDATE_FAVORITE_DATA with the
            // theme. The listener always receives the toggle's final state.
            itemHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean checked = itemHolder.toggleButton.isChecked();
                    boolean save = Helper.saveThemeFavorite(mContext, theme, checked);
                    if (!save && (!checked)) {
                        Toast.makeText(mContext, mContext.getString(R.string.text_warning_favorite), Toast.LENGTH_LONG).show();
                        itemHolder.toggleButton.setChecked(true);
                    } else {
                        ObservingService.defaultService().postNotification("OBSERVING_UPDATE_FAVORITE_DATA", theme);
                    }

                    mListener.myThemesFavoriteClicked(itemHolder.toggleButton.isChecked(), theme);
                }
            });
        }
    }


    /**
     * Holder for one theme cell; each view is found by id once, at creation.
     */
    private class ItemViewHolder extends StickyHeaderGridAdapter.ItemViewHolder {
        ImageView imageViewThumbnail;
        TextView textViewTitle;
        LinearLayout layoutItem;
        ToggleButton toggleButton;
        ImageView imageLock;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.imageViewThumbnail = (ImageView) itemView.findViewById(R.id.image_view_thumbnail);
            this.textViewTitle = (TextView) itemView.findViewById(R.id.textview_title);
            this.layoutItem = itemView.findViewById(R.id.layout_themes_item);
            this.toggleButton = (ToggleButton) itemView.findViewById(R.id.toggle_button_favorite);
            this.imageLock = (ImageView) itemView.findViewById(R.id.image_lock);
        }
    }

    /**
     * Holder for a pack's banner header: background banner, title image, theme count and expired
     * badge.
     */
    public class HeaderViewHolder extends StickyHeaderGridAdapter.HeaderViewHolder {
        ImageView imageViewTitle;
        ImageView imageViewBackground;
        TextView textViewTotalThemes;
        ImageView imageViewExpired;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.imageViewTitle = itemView.findViewById(R.id.image_view_title);
            this.imageViewBackground = itemView.findViewById(R.id.image_view_background);
            this.textViewTotalThemes = itemView.findViewById(R.id.textview_total_themes);
            this.imageViewExpired = itemView.findViewById(R.id.image_view_expired);

        }
    }

    /**
     * Holder for the all-packs trailing header; its whole content area is the click target.
     */
    public class MoreThemesHeaderViewHolder extends StickyHeaderGridAdapter.HeaderViewHolder {
        ConstraintLayout layoutContent;

        public MoreThemesHeaderViewHolder(View itemView) {
            super(itemView);
            this.layoutContent = itemView.findViewById(R.id.layout_content);

        }
    }

    /**
     * Holder for the single-pack info panel. Every value field starts as "-" so the panel shows
     * dashes until footer info arrives. The expiry title keeps its layout text until
     * setupFooterInfo sets it.
     */
    public class ThemeInfoHeaderViewHolder extends StickyHeaderGridAdapter.HeaderViewHolder {
        TextView textViewPackName;
        TextView textViewDesigner;
        TextView textViewQuantity;
        TextView textViewVersion;
        TextView textViewReleaseDate;
        TextView textViewExpireDate;
        TextView textViewCopyright;
        TextView textViewExpireDateTitle;

        public ThemeInfoHeaderViewHolder(View itemView) {
            super(itemView);
            this.textViewPackName = itemView.findViewById(R.id.text_info_pack_name);
            this.textViewDesigner = itemView.findViewById(R.id.text_info_designer);
            this.textViewQuantity = itemView.findViewById(R.id.text_info_quantity);
            this.textViewVersion = itemView.findViewById(R.id.text_info_version);
            this.textViewReleaseDate = itemView.findViewById(R.id.text_info_release_date);
            this.textViewExpireDate = itemView.findViewById(R.id.text_info_expire_date);
            this.textViewCopyright = itemView.findViewById(R.id.text_info_copyright);
            this.textViewExpireDateTitle = itemView.findViewById(R.id.text_info_expire_date_title);

            this.textViewPackName.setText("-");
            this.textViewDesigner.setText("-");
            this.textViewQuantity.setText("-");
            this.textViewVersion.setText("-");
            this.textViewReleaseDate.setText("-");
            this.textViewExpireDate.setText("-");

        }
    }
}
