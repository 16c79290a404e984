/*
 * Shows the store detail screen for one keyboard pack and connects its purchase button to the
 * download, free-claim, purchase and login flows. onCreate looks up the pack from the id in the
 * arguments and registers seven observers on the shared ObservingService. onDestroy removes them
 * under the same keys. Those observers refresh or animate the PurchaseButton wrapper when
 * notifications arrive. onCreateView binds the views, fills the static fields and builds the
 * button, then fills the detail section at once or after fetching the full pack record. The
 * PurchaseButtonListener callbacks pick a download type string for StoreManager, and its result
 * listener starts PackDownloadTask; login detours use request codes 18 and 21, which
 * onActivityResult resumes.
 */
package com.veldaro.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;
import br.com.simplepass.loading_button_lib.interfaces.OnAnimationEndListener;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldaro.adapter.ThumbnailPreviewDataAdapter;
import com.veldaro.component.PopupLoading;
import com.veldaro.component.PurchaseButton;
import com.veldaro.component.PurchaseItemViewHolder;
import com.veldaro.component.SnapHelperOneByOne;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.listener.PurchaseButtonListener;
import com.veldaro.manager.BillingProvider;
import com.veldaro.manager.PackDownloadTask;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.KeyboardPacks;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelapp.InAppPreviewDialog;
import com.veldaro.pastelapp.MainLoginActivity;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;
import com.veldaro.services.ObservingService;
import com.veldaro.services.StoreFragmentBackStackNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The host activity must implement BillingProvider, because onCreateView casts it. The arguments
 * must carry ARG_PACK_ID, and the pack it names must be known to StoreManager, because the
 * looked-up pack is used without a null check.
 */
public class PackDetailFragment extends Fragment implements PurchaseButtonListener {

    private ImageView imageViewPackThumbnail;
    private TextView textViewPackName;
    private TextView textViewDesignerName;
    private TextView textViewExpireDate;
    private TextView textViewOnstoreUntil;
    private TextView textViewCopyright;
    private PurchaseButton buttonPurchaseParent;
    private CircularProgressButton buttonPurchase;
    /**
     * Set from the host activity in onCreateView. Its billing manager answers the purchased check
     * in updateButtonPurchase and runs the purchase flow in purchasedPack.
     */
    private BillingProvider mBillingProvider;
    /**
     * Dismissed by both the result and the error branch of downloadListener, so neither outcome
     * leaves it on screen.
     */
    private PopupLoading mLoadingIndicator;
    private TextView textViewDesignerNameDetail;
    /**
     * Snapshot of downloaded pack in-app ids, read in onCreate and re-read only in
     * downloadPackCompleted. updateButtonPurchase checks the current pack against it, so the
     * button's "already downloaded" state is only as fresh as the last refresh.
     */
    private ArrayList<String> mDownloadedPackInappId;
    private RecyclerView recyclerViewThumbnail;

    public static final String TAG = "PackDetailFragment";

    /**
     * Pack shown on this screen, taken from StoreManager in onCreate and replaced by the fuller
     * copy when the detail fetch returns. updateRecyclerView changes its thumbnail URL list in
     * place.
     */
    private KeyboardPack mSelectedPack;
    private ImageButton buttonDesignerPacks;

    private ImageView imageViewInspiration;
    private TextView textViewInspirationContent;

    /**
     * The observers are kept in fields so that onDestroy can pass the same instances to
     * removeObserver. A new instance would not match the registered one.
     */
    Observer observerPackDownloadProgress;
    Observer observerPackStartDownload;
    Observer observerValidateSubscriptionSuccess;
    Observer mObserverLoginSuccess;

    /**
     * Default value of ARG_PARENT in presentPackListFragment, kept only when the tab position is
     * outside 0 to 3.
     */
    public static final String PARENT_PACK_DETAIL = "ParentPackDetail";
    private ImageButton imageButtonCrown;

    public static final String TAG_FEATURE_PACK_LIST_FRAGMENT = "tag_pack_detail_features";
    public static final String TAG_RESTORE_PURCHASE_FRAGMENT = "tag_pack_detail_restore_purchase";
    public static final String TAG_STORE_SEARCH_FRAGMENT = "tag_pack_detail_search";
    public static final String TAG_TOP_CHART_FRAGMENT = "tag_pack_detail_top_chart";

    public static final String PARENT_FEATURE = "ParentFeature";
    public static final String PARENT_RESTORE_PURCHASE = "ParentRestorePurchase";
    public static final String PARENT_SEARCH = "ParentSearch";
    public static final String PARENT_TOP_CHART = "ParentTopChart";
    public static final String PARENT_FEATURE_PACK_LIST = "ParentPackList";

    /**
     * Store tab index read from the arguments, 0 when the key is absent. presentPackListFragment
     * uses it to choose the container id and the parent tag for the pushed list.
     */
    private int mParentTabPosition;
    public static final String ARG_PACK_ID = "packId";
    public static final String ARG_PARENT_TAB_POSITION = "parentTabPosition";

    public static final String ARG_PARENT = "parent";
    public static final String ARG_NAME = "name";

    /**
     * Row position of a download tap made as a guest on a pack that is not time-limited, or -1
     * when no tap is pending. The validate_subscription observer replays the tap with this
     * position and then resets it to -1.
     */
    int currentPosition;

    private ImageView imageStar5;
    private ImageView imageStar4;
    private ImageView imageStar3;
    private ImageView imageStar2;
    private ImageView imageStar1;

    private TextView textViewColumnTitleExpire;
    private TextView textViewColumnOnStoreUntil;
    private TextView textViewVersion;
    private TextView textViewReleaseDate;
    private TextView textViewTotalThemes;
    /**
     * Format with one %s slot for the theme currently in view. With 12 themes it is "%s of 12",
     * which becomes "3 of 12" while the third theme is in view.
     */
    String totalThemesFormat;
    private LinearLayout layoutRating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);

        // getArguments must not be null here. Bundle.getInt returns 0 for a missing key, so an
        // absent pack id becomes 0, and onButtonDownloadClick treats id 0 as the bundled pack.
        Bundle bundle = getArguments();

        int packId = bundle.getInt(ARG_PACK_ID);
        mParentTabPosition = bundle.getInt(ARG_PARENT_TAB_POSITION);
        // The result is dereferenced on the next lines, so the id must match a pack that
        // StoreManager already holds.
        mSelectedPack = StoreManager.getInstance(getContext()).getKeyboardPackDetailWithPackId(packId);
        // Taken once here; later downloads only show up in this list after downloadPackCompleted
        // re-reads it.
        mDownloadedPackInappId = Helper.getDownloadedPackInappId(getContext());

        // The theme count is fixed into the format at creation. A later replacement of
        // mSelectedPack with the fetched detail does not change the total shown.
        totalThemesFormat = "%s of " + mSelectedPack.getThemeAmount();

        currentPosition = -1;

        // The null check is needed because this observer is registered in onCreate and can fire
        // before onCreateView has created the button wrapper.
        observerGetPriceCompleted = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                if (buttonPurchaseParent != null){
                    updateButtonPurchase(); // refresh
                }
            }
        };

        observerPackDownloadProgress = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                // The payload is expected to be a map with "progress" and "packInappId" entries.
                // progress goes through toString and Integer.valueOf, so either 42 or "42" yields
                // 42.
                HashMap<String, Object> dict = (HashMap<String, Object>) o;
                int downloadProgress = Integer.valueOf(dict.get("progress").toString());
                String packInAppId = dict.get("packInappId").toString();

                // The service broadcasts progress for every pack being downloaded, so only updates
                // for this screen's pack reach the button.
                if (packInAppId.equals(mSelectedPack.getPackInappId())){
                    buttonPurchaseParent.updateDownloadProgress(downloadProgress);
                }
            }
        };

        observerPackStartDownload = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                // A null payload is ignored; otherwise the payload's string form is compared with
                // this pack's in-app id.
                if (o != null){
                    String packInAppId = o.toString();
                    if (packInAppId.equals(mSelectedPack.getPackInappId())){
                        buttonPurchaseParent.startButtonAnimation();
                    }
                }
            }
        };

        observerPackDownloadError = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                String packInAppId = o.toString();
                if (packInAppId.equals(mSelectedPack.getPackInappId())){
                    // The button state is refreshed only after the reset animation ends, so the
                    // purchase state is redrawn on a button that has left its progress mode.
                    buttonPurchaseParent.resetButton(new OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            updateButtonPurchase();
                        }
                    });
                }
            }
        };

        // Like the price observer, this one guards against a notification that arrives before the
        // view is built.
        observerRestorePurchaseCompleted = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                if (buttonPurchaseParent != null){
                    updateButtonPurchase();
                }
            }
        };

        observerValidateSubscriptionSuccess = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                // The payload must be a Boolean; a false result changes nothing and keeps any
                // pending tap.
                boolean isSuccess = (Boolean) o;
                if (isSuccess){
                    updateSubscriptionPremiumUI();
                    // Replays a guest's download tap that was parked in currentPosition before the
                    // login detour, then clears it so it runs at most once.
                    if (currentPosition != -1){
                        buttonPurchaseParent.onButtonDownloadClick(currentPosition);
                        currentPosition = -1;
                    }
                }
            }
        };

        // After a login the crown visibility and the purchase button both depend on the new user
        // profile, so both are redrawn.
        mObserverLoginSuccess = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                updateSubscriptionPremiumUI();
                updateButtonPurchase();
            }
        };

        // Each key here must match the key used for the same observer in onDestroy, or that
        // observer stays registered after the fragment is gone.
        ObservingService observingService = ObservingService.defaultService();
        observingService.addObserver("pack_download_update_progress", observerPackDownloadProgress);
        observingService.addObserver("pack_start_download", observerPackStartDownload);
        observingService.addObserver("OBSERVING_GET_PRODUCT_PRICE_COMPLETE", observerGetPriceCompleted);
        observingService.addObserver("pack_download_error", observerPackDownloadError);
        observingService.addObserver("restore_purchased_completed", observerRestorePurchaseCompleted);
        observingService.addObserver("validate_subscription", observerValidateSubscriptionSuccess);
        observingService.addObserver("OBSERVING_LOGIN_SUCCESS", mObserverLoginSuccess);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_store_pack_detail, container, false);

        mLoadingIndicator = new PopupLoading(getContext());
        // Throws ClassCastException if the host activity does not implement BillingProvider.
        mBillingProvider = (BillingProvider) getActivity();

        imageViewPackThumbnail = (ImageView) view.findViewById(R.id.image_view_thumbnail);
        textViewPackName = (TextView) view.findViewById(R.id.textview_pack_name);
        textViewDesignerName = (TextView) view.findViewById(R.id.textview_designer_name);
        textViewOnstoreUntil = (TextView) view.findViewById(R.id.textview_on_store_until);
        textViewExpireDate = (TextView) view.findViewById(R.id.textview_expire_date);
        textViewColumnOnStoreUntil = (TextView) view.findViewById(R.id.textview_column_on_store_until);
        textViewColumnTitleExpire = (TextView) view.findViewById(R.id.textview_title_column_expire);

        buttonPurchase = (CircularProgressButton) view.findViewById(R.id.button_purchase);

        textViewDesignerNameDetail = (TextView) view.findViewById(R.id.textview_designer_name_detail);
        layoutRating = (LinearLayout) view.findViewById(R.id.layout_rating);
        imageStar1 = (ImageView) view.findViewById(R.id.image_star1);
        imageStar2 = (ImageView) view.findViewById(R.id.image_star2);
        imageStar3 = (ImageView) view.findViewById(R.id.image_star3);
        imageStar4 = (ImageView) view.findViewById(R.id.image_star4);
        imageStar5 = (ImageView) view.findViewById(R.id.image_star5);

        recyclerViewThumbnail = (RecyclerView) view.findViewById(R.id.recycler_thumbnail);
        textViewTotalThemes = (TextView) view.findViewById(R.id.textview_total_themes);
        imageButtonCrown = (ImageButton) view.findViewById(R.id.image_button_crown);

        textViewInspirationContent = (TextView) view.findViewById(R.id.textview_inspiration_content);
        imageViewInspiration = ( ImageView)view.findViewById(R.id.imageview_inspiration);
        textViewCopyright = (TextView) view.findViewById(R.id.textview_copyright);
        textViewVersion = (TextView) view.findViewById(R.id.textview_version);
        textViewReleaseDate = (TextView) view.findViewById(R.id.textview_release_date);

        // Must run after the star views and layoutRating are bound above, since setupRating writes
        // to them.
        setupRating(mSelectedPack.getRating());
        // Shows "1 of N" before any scroll event; the scroll listener in updateRecyclerView
        // updates the text from then on.
        textViewTotalThemes.setText(String.format(totalThemesFormat, "1"));

        // load thumbnail
        GlideApp
                .with(getContext())
                .load(mSelectedPack.getThumbnailPath())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .centerCrop()
                .into(imageViewPackThumbnail);


        textViewPackName.setText(mSelectedPack.getPackName());
        // Trimmed so stray spaces around the designer name do not shift the text.
        textViewDesignerName.setText(mSelectedPack.getUserDisplayName().trim());

        String textStoreTheme = getContext().getString(R.string.text_store_theme);
        // Plural wording applies only when the pack has more than one theme; 0 or 1 use the
        // singular string.
        if (mSelectedPack.getThemeAmount() > 1){
            textStoreTheme = getContext().getString(R.string.text_store_themes);
        }
        String packAmountTheme = mSelectedPack.getThemeAmount() + " " + textStoreTheme;

        // set bonus/special time on store
        if (!mSelectedPack.getPackOnStoreUntil().isEmpty()){
            String textOnStoreUntil = getContext().getResources().getString(R.string.pack_detail_on_store_until);
            // The header line joins the localized label and the date with three spaces, while the
            // column shows the bare date.
            String json = textOnStoreUntil + "   " + mSelectedPack.getPackOnStoreUntil();
            textViewOnstoreUntil.setText(json);

            textViewColumnOnStoreUntil.setText(mSelectedPack.getPackOnStoreUntil());
        }else{
            // With no on-store-until date the header line is hidden and the column shows "-".
            textViewOnstoreUntil.setVisibility(View.GONE);
            textViewColumnOnStoreUntil.setText("-");
        }


        // timeLimited | usageLimit
        if (mSelectedPack.isLimitTimePack()){
            // A time-limited pack shows its lifetime as a day count, for example 30 becomes "30 "
            // followed by the suffix string, under the "after download" column title.
            String mountDay = mSelectedPack.getLifeTimeDays() + " " +
                    getContext().getResources().getString(R.string.suffix_amount_date);
            textViewExpireDate.setText(mountDay);

            textViewColumnTitleExpire.setText(getContext().getResources().getString(R.string.pack_detail_after_download));

        }else if(!mSelectedPack.getPackUsageLimitedDate().isEmpty()){
            String dateExpired = mSelectedPack.getPackUsageLimitedDate();
            textViewExpireDate.setText(dateExpired);

            textViewColumnTitleExpire.setText(getContext().getResources().getString(R.string.pack_detail_expire_in));

        }else{
            // Neither kind of limit: the value is "-" and the column title keeps the text set in
            // the layout.
            textViewExpireDate.setText("-");
        }

        // The wrapper exists only from here on. It reports taps back to this fragment through the
        // PurchaseButtonListener methods below.
        buttonPurchaseParent = new PurchaseButton(getContext(), buttonPurchase);
        buttonPurchaseParent.setPurchaseButtonListener(PackDetailFragment.this);
        // Sets the initial button state from the purchased and downloaded checks before any
        // notification arrives.
        updateButtonPurchase();

        updateSubscriptionPremiumUI();

        imageButtonCrown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInAppPreview();
            }
        });

        // A pack without inspiration detail is treated as a partial record, so the full detail is
        // fetched before the detail section and the thumbnail strip are filled.
        if (mSelectedPack.getInspirationDetail() == null){
            StoreManager.getInstance(getContext()).getKeyboardPackDetail(mSelectedPack, new StoreManager.APIManagerListener() {
                @Override
                public void onResult(Object result) {
                    // The fetched copy replaces the shown pack for everything that follows,
                    // including the purchase and download handlers.
                    mSelectedPack = (KeyboardPack) result;
                    // The callback may return after onDestroyView; getView is then null, so the
                    // views are not touched.
                    if (getView() != null){
                        updatePackDetail();
                    }
                }

                @Override
                public void onError(APIError error) {

                }
            });
        }else{
            updatePackDetail();
        }

        return view;
    }

    /**
     * Hides the crown when the pack has a positive lifetime in days or the user has an active
     * subscription. Shows it when there is no user profile or the subscription is inactive. Called
     * on view creation and again after subscription validation and login.
     */
    public void updateSubscriptionPremiumUI(){
        if (mSelectedPack.getLifeTimeDays() > 0){
            imageButtonCrown.setVisibility(View.GONE);
        }else{
            if (Setting.getUserProfile() != null){
                if (Setting.getUserProfile().isUserSubscriptionActive()){
                    imageButtonCrown.setVisibility(View.GONE);
                }else {
                    imageButtonCrown.setVisibility(View.VISIBLE);
                }
            }else{
                imageButtonCrown.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs the full pack record, so onCreateView calls it either directly or from the detail
     * fetch callback. It fills the text fields and the inspiration image, then builds the
     * thumbnail strip.
     */
    private void updatePackDetail(){
        textViewCopyright.setText(mSelectedPack.getPackCopyright());
        textViewInspirationContent.setText(mSelectedPack.getInspirationDetail());
        textViewDesignerNameDetail.setText(mSelectedPack.getUserDisplayName().trim());
        textViewReleaseDate.setText(mSelectedPack.getReleaseDate());
        // The version line is the localized label, one space, then the pack version.
        textViewVersion.setText(getString(R.string.text_version) + " " + mSelectedPack.getPackVersion());
        // load inspiration image
        GlideApp
                .with(getContext())
                .load(mSelectedPack.getInspirationImagePath())
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .fitCenter()
                .into(imageViewInspiration);

        Log.d("detail complete", "detail complete");

        // updateRecyclerView adds one "ads" entry, when the ad is available, to the pack's own thumbnail list, so the adapter
        // and the counter's indexOf("ads") both see the list with the ad in it.
        updateRecyclerView();
    }

    /**
     * Centres one thumbnail at a time in the horizontal list, places the ad entry in the thumbnail
     * list and keeps the "x of N" counter in step with scrolling.
     */
    private void updateRecyclerView(){

        Size screenSize = Utils.getScreenSizePixel(getContext());
        float thumbnailWidth = getContext().getResources().getDimension(R.dimen.pack_detail_thumbnail_width) +
                getContext().getResources().getDimension(R.dimen.pack_detail_thumbnail_margin);

        // The padding on each side is half the free width around one thumbnail plus its margin.
        // For example, a 1080 px wide screen with 600 px per thumbnail gives 240 px on each side.
        float sidePadding = (screenSize.getWidth() - thumbnailWidth) / 2.0f;
        recyclerViewThumbnail.setPadding((int)sidePadding, 0, (int)sidePadding, 0);
        // Turning off clipping lets items draw inside the padding, so the neighbouring thumbnails
        // stay visible next to the centred one.
        recyclerViewThumbnail.setClipToPadding(false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewThumbnail.setLayoutManager(layoutManager);

        // The contains check keeps the list to one "ads" entry when this runs again on the same
        // pack object, for example when the view is recreated.
        if (mSelectedPack.getAdDetail() != null && mSelectedPack.getAdDetail().isAdAvailable() && !mSelectedPack.getThemeThumbnailURL().contains("ads")){
            // An ad index past the last theme is clamped to the end. With 5 thumbnails and ad
            // index 7, the ad goes in at position 5.
            if (mSelectedPack.getAdDetail().isAdAvailable() && (mSelectedPack.getAdDetail().getAdIndex() > (mSelectedPack.getThemeThumbnailURL().size() - 1))){
                // ad index beyond the themes: append the ad at the end
                int themeList = mSelectedPack.getThemeThumbnailURL().size();

                mSelectedPack.getThemeThumbnailURL().add(themeList, "ads");
            }else{
                // Inserting at the ad index shifts later themes up by one. With ad index 2, the
                // themes formerly at 2, 3 and 4 move to 3, 4 and 5.
                mSelectedPack.getThemeThumbnailURL().add(mSelectedPack.getAdDetail().getAdIndex(), "ads");
            }
        }

        // The adapter receives the same list that now holds the ad entry, together with the ad
        // detail.
        ThumbnailPreviewDataAdapter thumbnailPreviewDataAdapter = new ThumbnailPreviewDataAdapter(getContext(),
                mSelectedPack.getThemeThumbnailURL(), mSelectedPack.getAdDetail());

        recyclerViewThumbnail.setAdapter(thumbnailPreviewDataAdapter);

        // Snaps the strip so each fling settles on a single item.
        SnapHelperOneByOne pagerSnapHelper = new SnapHelperOneByOne();
        pagerSnapHelper.attachToRecyclerView(recyclerViewThumbnail);

        // set total themes
        recyclerViewThumbnail.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // With an ad at position 2, positions 0 and 1 show themes 1 and 2. The ad at
                // position 2 still shows 2, and position 3 shows theme 3, because items from the
                // ad onward are not incremented.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int currentTheme;
                // items after the ad are shifted by one position
                if(mSelectedPack.getAdDetail() == null || !mSelectedPack.getAdDetail().isAdAvailable() || (firstVisibleItem < mSelectedPack.getThemeThumbnailURL().indexOf("ads"))){
                    currentTheme = firstVisibleItem + 1;
                }else{
                    currentTheme = firstVisibleItem;
                }
                // Rewrites the counter on every scroll callback using the format fixed in
                // onCreate.
                textViewTotalThemes.setText(String.format(totalThemesFormat, String.valueOf(currentTheme)));
            }
        });

    }

    // TODO: move to helper and reuse
    private void setupRating(double rating){
        // Only exact half steps from 0.5 to 5 are matched. Any other positive value, such as 3.2,
        // leaves the layout visible with its default star images.
        if (rating > 0){
            layoutRating.setVisibility(View.VISIBLE);
            Drawable ratingEmpty = getContext().getDrawable(R.drawable.ic_rating_empty);
            Drawable ratingHalf = getContext().getDrawable(R.drawable.ic_rating_half);
            Drawable ratingFull = getContext().getDrawable(R.drawable.ic_rating_full);

            // The literals are halves, which are exactly representable, so the equality tests
            // match ratings stored as exact half steps.
            if (rating == .5f){
                imageStar1.setImageDrawable(ratingHalf);
                imageStar2.setImageDrawable(ratingEmpty);
                imageStar3.setImageDrawable(ratingEmpty);
                imageStar4.setImageDrawable(ratingEmpty);
                imageStar5.setImageDrawable(ratingEmpty);
            }else if (rating == 1f) {
                imageStar1.setImageDrawable(ratingFull);
                imageStar2.setImageDrawable(ratingEmpty);
                imageStar3.setImageDrawable(ratingEmpty);
                imageStar4.setImageDrawable(ratingEmpty);
                imageStar5.setImageDrawable(ratingEmpty);
            } else if (rating == 1.5f) {
                imageStar1.setImageDrawable(ratingFull);
                imageStar2.setImageDrawable(ratingHalf);
                imageStar3.setImageDrawable(ratingEmpty);
                imageStar4.setImageDrawable(ratingEmpty);
                imageStar5.setImageDrawable(ratingEmpty);
            } else if (rating == 2f) {
                imageStar1.setImageDrawable(ratingFull);
                imageStar2.setImageDrawable(ratingFull);
                imageStar3.setImageDrawable(ratingEmpty);
                imageStar4.setImageDrawable(ratingEmpty);
                imageStar5.setImageDrawable(ratingEmpty);
            } else if (rating == 2.5f) {
                imageStar1.setImageDrawable(ratingFull);
                imageStar2.setImageDrawable(ratingFull);
                imageStar3.setImageDrawable(ratingHalf);
                imageStar4.setImageDrawable(ratingEmpty);
                imageStar5.setImageDrawable(ratingEmpty);
            } else if (rating == 3f) {
                imageStar1.setImageDrawable(ratingFull);
                imageStar2.setImageDrawable(ratingFull);
                imageStar3.setImageDrawable(ratingFull);
                imageStar4.setImageDrawable(ratingEmpty);
                imageStar5.setImageDrawable(ratingEmpty);
            } else if (rating == 3.5f) {
                imageStar1.setImageDrawable(ratingFull);
                imageStar2.setImageDrawable(ratingFull);
                imageStar3.setImageDrawable(ratingFull);
                imageStar4.setImageDrawable(ratingHalf);
                imageStar5.setImageDrawable(ratingEmpty);
            } else if (rating == 4f) {
                imageStar1.setImageDrawable(ratingFull);
                imageStar2.setImageDrawable(ratingFull);
                imageStar3.setImageDrawable(ratingFull);
                imageStar4.setImageDrawable(ratingFull);
                imageStar5.setImageDrawable(ratingEmpty);
            } else if (rating == 4.5f) {
                imageStar1.setImageDrawable(ratingFull);
                imageStar2.setImageDrawable(ratingFull);
                imageStar3.setImageDrawable(ratingFull);
                imageStar4.setImageDrawable(ratingFull);
                imageStar5.setImageDrawable(ratingHalf);
            } else if (rating == 5f) {
                imageStar1.setImageDrawable(ratingFull);
                imageStar2.setImageDrawable(ratingFull);
                imageStar3.setImageDrawable(ratingFull);
                imageStar4.setImageDrawable(ratingFull);
                imageStar5.setImageDrawable(ratingFull);
            }
        }else{
            // A rating of 0 or below hides the whole rating row.
            layoutRating.setVisibility(View.GONE);
        }
    }

    private void updateButtonPurchase(){
        // Despite the variable name, this is the billing manager's purchased state for the pack's
        // in-app id.
        boolean isDownloaded = mBillingProvider.getBillingManager().isPackPurchased(mSelectedPack.getPackInappId());

        // Checked against the snapshot in mDownloadedPackInappId, so it reflects downloads only up
        // to the last downloadPackCompleted.
        boolean isPackExist = mDownloadedPackInappId.contains(mSelectedPack.getPackInappId());
        buttonPurchaseParent.updatePurchaseButton(isDownloaded, isPackExist, mSelectedPack, 0, 14);
    }

    private void presentPackListFragment(){
        // Collects the in-app ids of every store pack that shares this pack's user id and opens
        // them in a list screen, titled with the designer's display name.
        Bundle bundle = new Bundle();

        // filter from all package only the one of the author
        KeyboardPacks allPacks = StoreManager.getInstance(getContext()).getAllStorePacks();
        ArrayList<String> availablePackIdList = new ArrayList<>();
        for (KeyboardPack pack: allPacks.getPacks()) {
            if (pack.getUserId() == mSelectedPack.getUserId()){
                availablePackIdList.add(pack.getPackInappId());
            }
        }

        // The parent value set here stays only when the tab position is outside 0 to 3, where
        // elementId also stays 0.
        bundle.putString(ARG_PARENT, PARENT_PACK_DETAIL);
        bundle.putStringArrayList("packInappIdList", availablePackIdList);
        bundle.putInt("ParentTabPosition", mParentTabPosition);

        StorePackListFragment storePackListFragment = new StorePackListFragment();
        storePackListFragment.setArguments(bundle);
        int elementId = 0;

        // Each tab has its own container id and parent tag, so the list opens inside the tab the
        // detail was opened from.
        switch (mParentTabPosition){
            case 0:
                bundle.putString(ARG_PARENT, PARENT_FEATURE_PACK_LIST);
                elementId = R.id.layout_root;
                break;
            case 1:
                bundle.putString(ARG_PARENT, PARENT_TOP_CHART);
                elementId = R.id.layout_root_top_chart;
                break;
            case 2:
                bundle.putString(ARG_PARENT, PARENT_SEARCH);
                elementId = R.id.layout_root_search;
                break;
            case 3:
                bundle.putString(ARG_PARENT, PARENT_RESTORE_PURCHASE);
                elementId = R.id.layout_root_restore_purchase;
                break;
        }

        // The tab position and this fragment's TAG go with the push, and the designer name is
        // passed alongside.
        StoreFragmentBackStackNavigation.getInstance().pushFragmentTagStack(getActivity(), mParentTabPosition, TAG, storePackListFragment,
                elementId, mSelectedPack.getUserDisplayName());
    }

    /**
     * The downloadType string is passed both to StoreManager and to the listener, which treats
     * "subscription" specially on success.
     */
    public void startDownloadPack(String downloadPackInappId, String downloadType, String packName, String version){
        StoreManager.getInstance(getContext()).downloadPack(downloadPackInappId, downloadType, downloadListener(downloadPackInappId, packName, version, downloadType));
    }

    /**
     * Limited packs go through a separate StoreManager call. The listener is still told
     * "limit_time", so the subscription bookkeeping in downloadListener is skipped.
     */
    public void startDownloadLimitTimePack(KeyboardPack pack){
        StoreManager.getInstance(getContext()).downloadLimitTimePack(pack.getPackInappId(), downloadListener(pack.getPackInappId(), pack.getPackName(), pack.getPackVersion(), "limit_time"));
    }

    /**
     * Builds the shared result handler for every download request; the parameters are captured for
     * the later PackDownloadTask.
     */
    public StoreManager.APIManagerListener downloadListener(final String downloadPackInappId, final String packName, final String version, final String downloadType){
        return new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object result) {
                mLoadingIndicator.dismiss();

                // Starts the button's progress animation on success; the progress observer then
                // moves it forward.
                buttonPurchaseParent.startButtonAnimation();

                // Only subscription downloads are recorded on the user profile, and nothing is
                // recorded when there is no profile.
                if(downloadType.equals("subscription")) {
                    UserProfile userProfile = Setting.getUserProfile();
                    if( userProfile != null) {
                        userProfile.addSubscriptionDownloadPack(downloadPackInappId);
                    }
                }

                // getContext is null once the fragment is detached, and then no download task is
                // started.
                if (getContext() != null){
                    PackDownloadTask downloadTask = new PackDownloadTask(getContext(), downloadPackInappId, packName, version);
                    // The task is given the pack id, name and version through its constructor; the
                    // empty string is only the execute argument.
                    downloadTask.execute("");
                }
            }

            @Override
            public void onError(APIError error) {
                // Stops the animation, dismisses the loading popup and shows the localized error
                // toast.
                buttonPurchaseParent.stopButtonAnimation();
                mLoadingIndicator.dismiss();
                Toast.makeText(getContext(), getString(R.string.error_cannot_download), Toast.LENGTH_LONG).show();
            }
        };
    }

    private void startLoginActivity(KeyboardPack keyboardPack){
        // Request code 18 is handled in onActivityResult, which reads the pack back from the
        // "downloadPack" extra.
        Intent intent = new Intent(getContext(), MainLoginActivity.class);
        intent.putExtra("downloadPack", keyboardPack);
        startActivityForResult(intent, 18);
    }


    @Override
    public void onButtonBrowseClick(PurchaseItemViewHolder purchaseItemViewHolder, int currentPosition) {
        Log.d(TAG, "onButtonBrowseClick at position " + currentPosition);
        // The activity is finished before the notification is posted, and the notification carries
        // this pack's id.
        getActivity().finish();
        ObservingService.defaultService().postNotification("observingBrowsePack", mSelectedPack.getPackId());
    }

    @Override
    public void onButtonDownloadClick(PurchaseItemViewHolder purchaseItemViewHolder, int currentPosition) {
        Log.d(TAG, "onButtonDownloadClick at position " + currentPosition);

        // Guests must log in before any download.
        if(Setting.getGuestLogin()) {
            // Guest login !!!
            if (mSelectedPack.isLimitTimePack()) {
                Helper.startLoginActivity(this, mSelectedPack);
            } else {
                // Only the non-limited guest path parks the position, so only it is replayed by
                // the validate_subscription observer.
                this.currentPosition = currentPosition;
                Helper.startLoginActivity(this, mSelectedPack);
            }
        }else{
            // Pack id 0 needs no server call: the bundled asset is copied and the progress jumps
            // straight to 100.
            if (mSelectedPack.getPackId() == 0){
                buttonPurchaseParent.startButtonAnimation();
                Helper.copyBundleAssetToStorage(getContext());
                // This screen's button calls its listener with no row holder.
                buttonPurchaseParent.updateDownloadProgress(100);
            }else{
                // The branches below call methods on this profile without a null check, so a
                // non-guest user is expected to have one.
                UserProfile userProfile = Setting.getUserProfile();

                // A pack counts as time-limited if it is flagged so or if the user already holds a
                // limited-time record for it.
                if (mSelectedPack.isLimitTimePack() || userProfile.getLimitedTimePack(mSelectedPack.getPackInappId()) != null){
                    // Limit time pack
                    buttonPurchaseParent.startButtonAnimation();
                    startDownloadPack(mSelectedPack.getPackInappId(), "limit_time", mSelectedPack.getPackName(), mSelectedPack.getPackVersion());
                } else {
                    // Free pack
                    if (mSelectedPack.isFreePack() || StoreManager.getInstance(getContext()).isUserOwnFreePack(mSelectedPack.getPackInappId())) {
                        buttonPurchaseParent.startButtonAnimation();
                        // A free pack taken by a subscriber is requested with type "subscription",
                        // so downloadListener records it on the profile.
                        if (userProfile.isUserSubscriptionActive()){
                            startDownloadPack(mSelectedPack.getPackInappId(), "subscription", mSelectedPack.getPackName(), mSelectedPack.getPackVersion());
                        }else{
                            startDownloadPack(mSelectedPack.getPackInappId(), "free", mSelectedPack.getPackName(), mSelectedPack.getPackVersion());
                        }
                    }else {
                        // Pro pack
                        if (userProfile.isUserSubscriptionActive()){
                            buttonPurchaseParent.startButtonAnimation();
                            startDownloadPack(mSelectedPack.getPackInappId(), "subscription", mSelectedPack.getPackName(), mSelectedPack.getPackVersion());
                        }else {
                            startDownloadPack(mSelectedPack.getPackInappId(), "purchased", mSelectedPack.getPackName(), mSelectedPack.getPackVersion());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onButtonFreeClick(PurchaseItemViewHolder purchaseItemViewHolder, int currentPosition) {
        Log.d(TAG, "onButtonFreeClick at position " + currentPosition);
        // Guests are sent straight to login with the pack; there is no confirmation dialog here.
        if(Setting.getGuestLogin()) {
            // Guest login !!!
            Helper.startLoginActivity(this, mSelectedPack);
        }else {
            // Unlike the download handler, this also sends date-limited packs down the
            // limited-time path.
            if (mSelectedPack.isLimitTimePack() || mSelectedPack.isLimitDatePack()) {
                // Limited time
                startDownloadLimitTimePack(mSelectedPack);
            } else {
                startDownloadPack(mSelectedPack.getPackInappId(), "free", mSelectedPack.getPackName(), mSelectedPack.getPackVersion());
            }
        }
    }

    @Override
    public void onButtonPurchaseClick(PurchaseItemViewHolder purchaseItemViewHolder, int currentPosition) {
        Log.d(TAG, "onButtonPurchaseClick at position " + currentPosition);

        // Guests get a login dialog first; OK opens login with request code 21, and cancel does
        // nothing.
        if(Setting.getGuestLogin()) {
            // Guest login !!!
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startLoginActivityToPurchasePack(mSelectedPack);
                }
            };
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // nothing
                }
            };

            Helper.createLoginDialog(getContext(), okListener, cancelListener).DialogShow();
        }else {
            // A logged-in user goes straight to the billing purchase flow.
            purchasedPack(mSelectedPack);
        }
    }

    private void purchasedPack(KeyboardPack pack){
        // Reads the "type" entry from this pack's price map, so the price list must already hold
        // an entry for the pack's in-app id. The pack to buy is taken from mSelectedPack.
        Map item = (Map) StoreManager.getInstance(getContext()).getAllItemPrice().get(mSelectedPack.getPackInappId());
        mBillingProvider.getBillingManager().startPurchaseFlow(getActivity(), mSelectedPack.getPackInappId(), item.get("type").toString(), null, "billingClientStore");
    }

    private void startLoginActivityToPurchasePack(KeyboardPack keyboardPack){
        Intent intent = new Intent(getContext(), MainLoginActivity.class);
        intent.putExtra("downloadPack", keyboardPack);
        // Request code 21 is handled in onActivityResult, which then starts the purchase.
        startActivityForResult(intent, 21);
    }

    @Override
    public void downloadPackCompleted() {
        // update *downloaded list to check currently downloaded packs
        mDownloadedPackInappId = Helper.getDownloadedPackInappId(getContext());
    }


    // when click pack changes
    // we should cancel listener
    @Override
    public void onDestroy() {
        // Observers are removed here rather than in onDestroyView, so they stay registered while
        // only the view is destroyed.
        super.onDestroy();

        // Uses the same seven keys and observer instances as onCreate.
        ObservingService observingService = ObservingService.defaultService();
        observingService.removeObserver("pack_download_update_progress", observerPackDownloadProgress);
        observingService.removeObserver("pack_start_download", observerPackStartDownload);
        observingService.removeObserver("OBSERVING_GET_PRODUCT_PRICE_COMPLETE", observerGetPriceCompleted);
        observingService.removeObserver("pack_download_error", observerPackDownloadError);
        observingService.removeObserver("restore_purchased_completed", observerRestorePurchaseCompleted);
        observingService.removeObserver("validate_subscription", observerValidateSubscriptionSuccess);
        observingService.removeObserver("OBSERVING_LOGIN_SUCCESS", mObserverLoginSuccess);
    }

    /**
     * These observers are also created in onCreate and removed in onDestroy, like the ones
     * declared above.
     */
    Observer observerRestorePurchaseCompleted;
    Observer observerGetPriceCompleted;
    Observer observerPackDownloadError;

    public void showInAppPreview(){
        // Opened from the crown button. The dialog is shown on getFragmentManager under the tag
        // "InappPreview".
        InAppPreviewDialog alert = new InAppPreviewDialog();
        alert.setDismissAfterSub(true);
        alert.show(getFragmentManager(), "InappPreview");
    }

    @Override
    public void onDestroyView() {
        // Drops the references to some of the bound views after the view hierarchy is destroyed.
        super.onDestroyView();

        //----------------------------------------------------------------------
        // Destroy resource
        //----------------------------------------------------------------------
        if (imageViewPackThumbnail != null){
            imageViewPackThumbnail = null;
        }
        if (textViewPackName != null){
            textViewPackName = null;
        }
        if (textViewDesignerName != null){
            textViewDesignerName = null;
        }
        if (textViewExpireDate != null){
            textViewExpireDate = null;
        }
        if (buttonPurchase != null){
            buttonPurchase = null;
        }
        if (imageViewInspiration != null) {
            imageViewInspiration = null;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After login for a download: a pack that is neither time- nor date-limited downloads as
        // "free". A limited pack without a limited-time record takes the limited-time path, and
        // one with a record downloads as "limit_time".
        if((requestCode == 18) && (resultCode == Activity.RESULT_OK)){
            KeyboardPack downloadPack = (KeyboardPack) data.getSerializableExtra("downloadPack");
            if (!downloadPack.isLimitTimePack() && !downloadPack.isLimitDatePack()){
                // Free pack
                startDownloadPack(downloadPack.getPackInappId(), "free", downloadPack.getPackName(), downloadPack.getPackVersion());
            }else if(Setting.getUserProfile().getLimitedTimePack(downloadPack.getPackInappId()) == null){
                // Limit pack
                startDownloadLimitTimePack(downloadPack);
            }else{
                startDownloadPack(downloadPack.getPackInappId(), "limit_time", downloadPack.getPackName(), downloadPack.getPackVersion());
            }
        } else if((requestCode == 21) && (resultCode == Activity.RESULT_OK)){
            // After login for a purchase, the pack returned in the intent extra starts the
            // purchase flow.
            KeyboardPack downloadPack = (KeyboardPack) data.getSerializableExtra("downloadPack");
            purchasedPack(downloadPack);
        }

    }
}
