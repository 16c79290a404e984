/*
 * Shows a full-screen subscription offer dialog: it asks the billing manager for the current
 * subscription purchase data, posts that JSON to the store manager, and builds the screen from the
 * returned preview items. updatePreviewItem sorts the items by type into list rows, the top and
 * bottom purchase buttons, the terms text and two badges. It also fills the button detail maps
 * that the button text code reads, so it must run before updateButtonSubscriptionText. Button text
 * comes either from small HTML snippets turned into styled spans or, for a logged-in user whose
 * subscription matches a button, from a subscribed label with its end date. A purchase tap sends
 * guests to login and others through server validation, which then starts a billing flow, shows a
 * congratulation dialog or shows a refusal message; completed purchases return through a
 * notification and are validated the same way.
 */
package com.veldaro.pastelapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.veldaro.adapter.InAppItemDataAdapter;
import com.veldaro.component.PopupLoading;
import com.veldaro.helper.Utils;
import com.veldaro.manager.BillingManager;
import com.veldaro.manager.BillingProvider;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.InAppPreviewItem;
import com.veldaro.object.SubscriptionDetail;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;
import com.veldaro.services.ObservingService;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as the BillingProvider that hands out its billing manager, listens for the congratulation
 * dialog's OK to close itself, and receives restore results to refresh the button labels.
 */
public class InAppPreviewDialog extends DialogFragment implements BillingProvider, InAppCongratDialog.CongratDialogListener, BillingManager.RestorePurchaseListener {

    /**
     * Every item the store manager returned, in its order; updatePreviewItem and
     * updateShouldDisplayPromotionPrice both walk it.
     */
    private List<InAppPreviewItem> mInappItemList;
    /**
     * Only items of type 3 or 4, rebuilt on each updatePreviewItem call and handed to the list
     * adapter.
     */
    private List<InAppPreviewItem> mPreviewItems;

    private RecyclerView mRecyclerViewContent;
    private Button mButtonTop;
    private Button mButtonBottom;
    private Button mButtonTerm;
    private Button mButtonPrivacy;
    private TextView mTextViewTermCondition;
    private ConstraintLayout mLayoutBottomButton;
    private ImageButton mButtonRestore;

    /**
     * Filled from the type 5 item with keys "inapp_id", "display_image_url" and "display_text";
     * stays null until such an item is seen, yet the button text code reads it directly, so a type
     * 5 item must be present.
     */
    private Map<String, String> mButtonTopDetail;
    /**
     * Same keys as the top map, filled from the type 6 item; the subscribed-label code compares
     * its "inapp_id" first.
     */
    private Map<String, String> mButtonBottomDetail;
    /**
     * Text of the type 8 item after price placeholders are replaced; stays null when no such item
     * arrives.
     */
    private String mTermsConditionString;

    private ImageView mImageViewBadgeTop;
    private ImageView mImageViewBadgeBottom;
    private ImageView mImageBackground;
    private TextView mTextViewBadgeBottom;
    private TextView mTextViewBadgeTop;

    /**
     * Shown while a restore or a server validation is running and dismissed in each of their
     * callbacks.
     */
    private PopupLoading loadingIndicator;

    /**
     * Holds this fragment so the store call inside the nested listeners can pass it as the caller.
     */
    private InAppPreviewDialog mCurrentActivity;
    /**
     * Captured in onCreateView and used later for string lookups, dp conversion and dialogs from
     * callbacks.
     */
    private Context mCurrentContext;

    /**
     * Carried to the login activity as the "dismiss" extra and read back from its result.
     */
    private boolean dismissAfterSub = false;
    /**
     * Cleared when the view is built and set in onDestroy; the preview-detail callbacks test it so
     * late results are dropped.
     */
    private boolean isViewDestroy;

    /**
     * Set by updateShouldDisplayPromotionPrice; promotion texts and images are chosen only when
     * this and the introductory flag are both true.
     */
    private boolean mIsPromotionActive = false;
    /**
     * True when the chosen monthly product has an introductory price other than null, empty or
     * "0".
     */
    private boolean mIsIntroductoryPeriod = false;

    /**
     * The shared billing manager; every call on it here uses the client key
     * "billingClientSubscription".
     */
    private BillingManager mBillingManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The billing client keyed "billingClientSubscription" is created here, before
        // onCreateView asks it for purchase data and before any restore or purchase uses the same
        // key; onDestroyView destroys it.
        super.onCreate(savedInstanceState);
        BillingManager.getInstance().createBillingClient(getContext(), "billingClientSubscription");
        mBillingManager = BillingManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be asked before the dialog gets its content, which it does as soon as this view is made.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Until the store result arrives only the close button has a listener; the purchase,
        // restore and legal buttons are wired in the callback below.
        View view = inflater.inflate(R.layout.layout_inapp_preview, container);

        // Reset for this view instance so callbacks started below are not ignored.
        isViewDestroy = false;
        loadingIndicator = new PopupLoading(getContext());
        mCurrentContext = getContext();
        mCurrentActivity = this;

        mRecyclerViewContent = view.findViewById(R.id.recycler_content);
        mButtonBottom = view.findViewById(R.id.button_bottom);
        mButtonTop = view.findViewById(R.id.button_top);
        mTextViewTermCondition = view.findViewById(R.id.textview_term_condition);
        mButtonTerm = view.findViewById(R.id.button_term);
        mButtonPrivacy = view.findViewById(R.id.button_privacy);
        mLayoutBottomButton = view.findViewById(R.id.layout_button_content);
        mButtonRestore = view.findViewById(R.id.button_restore);
        mImageViewBadgeTop = view.findViewById(R.id.image_view_badge_top);
        mImageViewBadgeBottom = view.findViewById(R.id.image_view_badge_bottom);
        mImageBackground = view.findViewById(R.id.image_background);
        mTextViewBadgeBottom = view.findViewById(R.id.textview_badge_bottom);
        mTextViewBadgeTop = view.findViewById(R.id.textview_badge_top);

        // A one-column grid makes the list scroll vertically with one item per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerViewContent.setLayoutManager(layoutManager);

        ImageButton buttonClose = view.findViewById(R.id.button_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The background is decoded as RGB_565, which uses two bytes per pixel instead of four,
        // and kept out of the memory cache.
        GlideApp
                .with(getContext())
                .load(getResources().getDrawable(R.drawable.inapp_background))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(true)
                .fitCenter()
                .into(mImageBackground);

        // Two chained async steps: first the local subscription purchase JSON is fetched, then it
        // is posted to the store manager, whose result drives all of the setup below.
        mBillingManager.getAsyncSubscriptionPurchase("billingClientSubscription", new BillingManager.AsyncSubscriptionPurchasedListener() {
            @Override
            public void completed(String jsonData) {
                StoreManager.getInstance(getContext()).postInAppPreviewDetail(mCurrentActivity, new StoreManager.APIManagerListener() {
                    @Override
                    public void onResult(Object object) {
                        // The fragment may already be gone when the network answer comes back;
                        // touching its views then would fail.
                        if (isViewDestroy) {
                            return;
                        }
                        // The listener delivers a plain Object; this path expects a list of
                        // InAppPreviewItem.
                        mInappItemList = (List<InAppPreviewItem>) object;
                        // Must come before the adapter and before updateButtonSubscriptionText,
                        // because it fills mPreviewItems and both button detail maps.
                        updatePreviewItem();

                        // The adapter receives only the type 3 and 4 rows collected above.
                        InAppItemDataAdapter inappAdapter = new InAppItemDataAdapter(getContext(), mPreviewItems);
                        mRecyclerViewContent.setAdapter(inappAdapter);


                        // A missing button map would throw here; catching it keeps the rest of the
                        // setup running, while each download itself runs on a background thread.
                        try {
                            new DownloadButtonImageTask(mButtonBottom).execute(mButtonBottomDetail.get("display_image_url"));
                            new DownloadButtonImageTask(mButtonTop).execute(mButtonTopDetail.get("display_image_url"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Chooses plain offer text or the subscribed label for each button from
                        // the user profile.
                        updateButtonSubscriptionText();

                        // Dims the top button to 90% opacity while pressed and restores it on
                        // release or cancel; returning false lets the click listener still fire.
                        mButtonTop.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        v.setAlpha((float) 0.90);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                    case MotionEvent.ACTION_CANCEL:
                                        v.setAlpha((float) 1);
                                        break;
                                }

                                return false;
                            }
                        });

                        // Same press feedback for the bottom button, dimmed to 85%.
                        mButtonBottom.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        v.setAlpha((float) 0.85);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                    case MotionEvent.ACTION_CANCEL:
                                        v.setAlpha((float) 1);
                                        break;
                                }

                                return false;
                            }
                        });

                        // OR-ing the underline flag keeps the paint flags the buttons already
                        // have.
                        mButtonTerm.setPaintFlags(mButtonTerm.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        mButtonPrivacy.setPaintFlags(mButtonPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                        mButtonTerm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the terms page URL from resources in whatever app handles
                                // ACTION_VIEW.
                                Intent termIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.term_condition_url)));
                                startActivity(termIntent);
                            }
                        });
                        mButtonPrivacy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url)));
                                startActivity(privacyIntent);
                            }
                        });

                        // Shows the type 8 text, or nothing when no such item came back.
                        mTextViewTermCondition.setText(mTermsConditionString);


                        // Measuring with unspecified specs gives the button area its natural
                        // height before layout has run.
                        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        mLayoutBottomButton.measure(widthSpec, heightSpec);

                        // The list gets a 115dp top inset and a bottom inset equal to the button
                        // area's height, so its first and last rows can scroll clear of the
                        // overlays.
                        int contentTopMargin = Utils.dpToPixel(getContext(), 115);
                        mRecyclerViewContent.setPadding(0, contentTopMargin, 0, mLayoutBottomButton.getMeasuredHeight());

                        mButtonRestore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Logged-in users restore through the billing client with the
                                // loader shown until a restore callback; guests are sent to login
                                // with request code 19, which onActivityResult does not act on.
                                if (Setting.getGuestLogin() == false) {
                                    loadingIndicator.showPopup();
                                    mBillingManager.restorePurchased(getContext(), InAppPreviewDialog.this, "billingClientSubscription");
                                } else {
                                    Intent loginIntent = new Intent(getContext(), MainLoginActivity.class);
                                    startActivityForResult(loginIntent, 19);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(APIError error) {
                        // A null error is ignored as well as a late one.
                        if (isViewDestroy || error == null) {
                            return;
                        }
                        Utils.showDialog(getContext(), error.getErrorTitle(), error.getErrorDescription(), error.getErrorButtonTitle());
                    }
                }, jsonData);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stretches the dialog window to the full screen over a transparent popup background.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.bg_popup_transparent);

        setStyle(DialogFragment.STYLE_NO_INPUT, android.R.style.Theme);

        // Set inapp purchase observation
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object args) {
                // The notification argument must be a Bundle carrying "productId" and
                // "originalJson"; the purchase JSON is then checked with the server just like a
                // button tap.
                Bundle argBundle = (Bundle) args;
                String productId = argBundle.getString("productId");
                String subscriptionData = argBundle.getString("originalJson");
                validateSubscriptionPurchased(productId, subscriptionData);
            }
        };

        // Registered each time the view is created, under the same notification name the billing
        // side posts on success.
        ObservingService.defaultService().addObserver("purchase_subscription_success", observer);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The full-screen size is applied again once the dialog starts.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on the preview-detail callbacks return without touching views.
        isViewDestroy = true;
    }

    // RestorePurchaseListener //


    @Override
    public void restorePurchaseCompleted(List<String> restoredProduct) {
        // Both restore outcomes hide the loader and rebuild the button labels, since the profile
        // read by updateButtonSubscriptionText decides what they show.
        loadingIndicator.dismiss();
        // Set right button text for subscribed item
        updateButtonSubscriptionText();
    }

    @Override
    public void restorePurchaseError(String message) {
        // An error also rebuilds the labels, which then reflect whatever the profile currently
        // holds.
        loadingIndicator.dismiss();
        updateButtonSubscriptionText();
    }

    // Public //

    public void setDismissAfterSub(boolean dismiss) {
        // The value travels through login as the "dismiss" extra.
        dismissAfterSub = dismiss;
    }

    // Private //

    private void updatePreviewItem(){
        // Each call starts a fresh row list; the button maps are replaced only when a matching
        // item is seen.
        mPreviewItems = new ArrayList<>(0);
        String priceText;

        // The promotion and introductory flags must be current before any text or image is chosen
        // below.
        updateShouldDisplayPromotionPrice();

        for (InAppPreviewItem item: mInappItemList) {
            // Price data per product has keys "introductory_price" and "display_price"; with no
            // entry the intro price falls back to "0".
            Map itemPrice = (Map<String, String>) StoreManager.getInstance(getContext()).getAllItemPrice().get(item.getProductId());
            String introPrice;
            if (itemPrice != null) {
                introPrice = (String) itemPrice.get("introductory_price");
            } else {
                introPrice = "0";
            }

            String displayText;
            String displayImageUrl;

            // Monthly products flagged as promotional or free trial get special choices: type 8
            // takes promotion or normal text with an empty image, types 7 and 9 get empty text and
            // a null image so no badge is loaded, and other types take the passed-introductory
            // text with the promotion or normal image.
            if (isMonthSubscription(item.getProductId()) &&
                    (item.getPromotionalFlag() || item.getFreeTrialFlag())) {

                if (item.getItemType() == 8) {
                    if (mIsPromotionActive && mIsIntroductoryPeriod) {
                        displayText = item.getDisplayPromotionText();
                    } else {
                        displayText = item.getDisplayText();
                    }
                    displayImageUrl = "";
                } else if (item.getItemType() == 7 || item.getItemType() == 9) {
                    displayText = "";
                    displayImageUrl = null;
                } else {
                    displayText = item.getDisplayPassedIntroductoryText();
                    if (mIsPromotionActive && mIsIntroductoryPeriod) {
                        displayImageUrl =  item.getDisplayPromotionImageUrl();
                    } else {
                        displayImageUrl = item.getDisplayImageURL();
                    }
                }

            } else if (mIsPromotionActive && mIsIntroductoryPeriod) {
                // Any other item uses the promotion text and image only when both flags are true.
                displayText = item.getDisplayPromotionText();
                displayImageUrl = item.getDisplayPromotionImageUrl();
            } else {
                displayText = item.getDisplayText();
                displayImageUrl = item.getDisplayImageURL();
            }

            // Every ".00" is removed, so "1.00" becomes "1" while "0.99" stays; an empty intro
            // price becomes "0".
            if (!"".equals(introPrice)) {
                priceText = introPrice.replace(".00","");
            } else {
                priceText = "0";
            }

            // Routing by type: 3 and 4 become list rows, 5 the top button, 6 the bottom button, 8
            // the terms text, 7 and 9 the badges when shown; other types are skipped. A later item
            // of the same type replaces an earlier one.
            if (item.getItemType() == 3 || item.getItemType() == 4) {
                mPreviewItems.add(item);
            } else if (item.getItemType() == 5) {
                // Example: text "Join for #PRICE#, first month #OFFER#" with display price "3.00"
                // and intro "1.00" becomes "Join for 3, first month 1".
                mButtonTopDetail = new HashMap<>(0);
                mButtonTopDetail.put("inapp_id", item.getProductId());
                mButtonTopDetail.put("display_image_url", displayImageUrl);
                String displayPrice = "0";
                if (itemPrice != null) {
                    displayPrice = itemPrice.get("display_price").toString().replace(".00", "");
                }
                String displayTextWithPrice = displayText.replace("#PRICE#", displayPrice).replace("#OFFER#", priceText);
                mButtonTopDetail.put("display_text", displayTextWithPrice);
                // Each button's click starts the subscription flow for the product of the item
                // that set it, captured from the loop.
                mButtonTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSubscriptionFlow(item.getProductId());
                        Log.d("inapp","top click");
                    }
                });
            } else if (item.getItemType() == 6) {
                // Built the same way as the top button map, for the bottom button.
                mButtonBottomDetail = new HashMap<>(0);
                mButtonBottomDetail.put("inapp_id", item.getProductId());
                mButtonBottomDetail.put("display_image_url", displayImageUrl);

                String displayPrice = "0";
                if (itemPrice != null) {
                    displayPrice = itemPrice.get("display_price").toString().replace(".00", "");
                }
                String displayTextWithPrice = displayText.replace("#PRICE#", displayPrice).replace("#OFFER#", priceText);
                mButtonBottomDetail.put("display_text", displayTextWithPrice);
                mButtonBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSubscriptionFlow(item.getProductId());
                        Log.d("inapp","bottom click");
                    }
                });
            } else if (item.getItemType() == 8) {
                // Type 8 only feeds the terms text, with the same placeholder replacement as the
                // buttons.
                String displayPrice = "0";
                if (itemPrice != null) {
                    displayPrice = itemPrice.get("display_price").toString().replace(".00", "");
                }
                String displayTextWithPrice = displayText.replace("#PRICE#", displayPrice).replace("#OFFER#", priceText);
                mTermsConditionString = displayTextWithPrice;
            } else if ((item.getItemType() == 7 || item.getItemType() == 9) && item.getShowItem()) {
                // Type 7 uses the top badge views and type 9 the bottom ones.
                ImageView imageView;
                TextView textView;
                if (item.getItemType() == 7) {
                    imageView = mImageViewBadgeTop;
                    textView = mTextViewBadgeTop;
                } else {
                    imageView = mImageViewBadgeBottom;
                    textView = mTextViewBadgeBottom;
                }

                // A null image URL, as set for monthly promotional badges, leaves the badge image
                // untouched.
                if (displayImageUrl != null) {
                    Uri imageUrl = Uri.parse(displayImageUrl);
                    GlideApp
                            .with(getContext())
                            .load(imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .fitCenter()
                            .into(imageView);
                }

            }
        }
    }

    /**
     * Takes the first shown item with a product id that is a top or bottom button and a monthly
     * product, sets both flags from it and stops; when no item qualifies, the flags keep their
     * earlier values, false at first.
     */
    private void updateShouldDisplayPromotionPrice() {
        Map allItemPrice = StoreManager.getInstance(getContext()).getAllItemPrice();
        for (InAppPreviewItem item : mInappItemList) {
            // Hidden items and items without a product id cannot decide the flags, and the id
            // check protects the contains calls below.
            if (!(item.getShowItem()) || item.getProductId() == null) {
                continue;
            }

            if ((item.getItemType() == 5 || item.getItemType() == 6) && isMonthSubscription(item.getProductId())) {
                Map<String, String> priceData = (Map<String, String>) allItemPrice.get(item.getProductId());
                String introPrice = "0";
                if (priceData != null) {
                    introPrice = priceData.get("introductory_price");
                }

                // Example: intro "1.00" sets the flag; null, "" or "0" clear it.
                if (introPrice != null && !introPrice.equals("") && !introPrice.equals("0")) {
                    mIsIntroductoryPeriod = true;
                } else {
                    mIsIntroductoryPeriod = false;
                }

                // Promotion counts as active whenever the item carries promotion text, whatever it
                // says.
                if (item.getDisplayPromotionText() == null) {
                    mIsPromotionActive = false;
                } else {
                    mIsPromotionActive = true;
                }

                break;
            }
        }
    }

    private boolean isMonthSubscription(String productId) {
        // Matching is by substring, so any id containing ".subscription1", such as one ending
        // ".subscription12", counts as monthly, and ".subscriptiontest" also covers
        // ".subscriptiontest1".
        if (productId.contains(".subscription1")) {
            return true;
        } else if (productId.contains(".subscriptiontest")) {
            return true;
        } else if (productId.contains(".subscriptiontest1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds styled text from markup whose first div holds span and br children; each span adds
     * its text with its inline font size and color, each br adds a newline, and any other child or
     * bare text in the div is dropped.
     */
    private SpannableStringBuilder parseButtonSpanFromHtml(String html){
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");

        // Jsoup wraps a fragment in a full document, so select finds divs at any depth and get(0)
        // takes the first in document order; markup with no div makes get(0) throw.
        Document doc = Jsoup.parse(html);
        String title = doc.title();
        Elements mainElement = doc.select("div");
        Elements childElements = mainElement.get(0).children();

        for (Element e : childElements) {
            if (e.tagName().equals("span")) {
                String spanText = e.text();
                String attributes = e.attr("style");
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(spanText);

                // Style rules are split on ";" and each is read as name:value; a trailing ";" just
                // gives an empty rule that matches nothing.
                String[] attrs = attributes.split(";");
                for (String attr : attrs) {
                    if (attr.contains("font-size")) {
                        // Read fontSize
                        Integer fontSizeInPx = Integer.parseInt(attr.split(":")[1].replace("px", ""));
                        // The number is taken as dp and scaled to pixels, so "font-size:16px"
                        // gives 16dp; a space after the colon would make parseInt throw.
                        Integer pixels = Utils.dpToPixel(mCurrentContext, fontSizeInPx);
                        spanBuilder.setSpan(new AbsoluteSizeSpan(pixels), 0, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (attr.contains("color")) {
                        // Read color
                        String colorText = attr.split(":")[1];
                        // Any rule whose text contains "color" lands here, and the value after the
                        // colon is used untrimmed.
                        if (colorText.contains("rgba") || colorText.contains("rgb")) {
                            if (colorText != null) {
                                // Example: "rgba(255, 200, 0, 0.5)" becomes "255, 200, 0, 0.5",
                                // giving r=255, g=200 and b=0 with the alpha part ignored.
                                colorText = colorText.replace("rgb(", "")
                                        .replace("rgba(", "")
                                        .replace(");", "")
                                        .replace(")", "");
                            }
                            String[] rgb = colorText.split(",");
                            int r = Integer.valueOf(rgb[0].trim());
                            int g = Integer.valueOf(rgb[1].trim());
                            int b = Integer.valueOf(rgb[2].trim());
                            int color = Color.rgb(r, g, b);
                            spanBuilder.setSpan(new ForegroundColorSpan(color), 0, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // Other values go to Color.parseColor, which accepts forms such as
                            // "#RRGGBB" or a color name and throws on anything else, including a
                            // leading space.
                            int color = Color.parseColor(colorText);
                            spanBuilder.setSpan(new ForegroundColorSpan(color), 0, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // Each span's styling covers only its own text because it is applied before
                // appending.
                stringBuilder.append(spanBuilder);
            } else if (e.tagName().equals("br")) {
                stringBuilder.append("\n");
            }
        }

        return stringBuilder;
    }

    private void updateButtonSubscriptionText() {
        // Guests and users without an active subscription always get both offer labels from the
        // markup.
        if (!Setting.getGuestLogin()) {
            if (Setting.getUserProfile().isUserSubscriptionActive()) {
                SubscriptionDetail subscriptionDetail = Setting.getUserProfile().getSubscriptionDetail();
                // Only the last dot-separated part is compared, so "com.a.subscription2" and
                // "com.b.subscription2" both yield "subscription2" and count as the same plan.
                String[] separateInappByOSArray = subscriptionDetail.getSubscriptionProductId().split("\\.");
                String userTarget = separateInappByOSArray[separateInappByOSArray.length-1];

                String purchasedInappText = mButtonBottomDetail.get("inapp_id");
                String[] currentButtonInappId = purchasedInappText.split("\\.");
                String currentButtonInappIdWithoutPrefix = currentButtonInappId[currentButtonInappId.length-1];

                String topButtonInappId = mButtonTopDetail.get("inapp_id");
                String[] topInapIDInfo = topButtonInappId.split("\\.");
                String topInapIDWithoutPrefix = topInapIDInfo[topInapIDInfo.length-1];

                // The bottom button is checked first; when it matches, the top keeps its offer
                // text, and when neither button matches, no label changes.
                if (mButtonBottomDetail.get("inapp_id").equals(subscriptionDetail.getSubscriptionProductId()) || currentButtonInappIdWithoutPrefix.equals(userTarget)) {
                    // Subscription on bottom button
                    if (subscriptionDetail.getSubscriptionProductId().contains("subscription1")) {
                        String monthText = mCurrentContext.getString(R.string.subscription_text_month);
                        setButtonTextMonthSubscribed(mButtonBottom, monthText, subscriptionDetail.getSubscriptionExpireDateGMT());
                    } else if (subscriptionDetail.getSubscriptionProductId().contains("subscription2")) {
                        String yearText = mCurrentContext.getString(R.string.subscription_text_year);
                        setButtonTextYearSubscribed(mButtonBottom, yearText, subscriptionDetail.getSubscriptionExpireDateGMT());
                    }

                    // The unmatched top button falls back to its offer markup.
                    setButtonTopHtml();
                } else if (mButtonTopDetail.get("inapp_id").equals(subscriptionDetail.getSubscriptionProductId()) ||topInapIDWithoutPrefix.equals(userTarget)) {
                    // Subscription on top button
                    if (subscriptionDetail.getSubscriptionProductId().contains("subscription1")) {
                        String monthText = mCurrentContext.getString(R.string.subscription_text_month);
                        setButtonTextMonthSubscribed(mButtonTop, monthText, subscriptionDetail.getSubscriptionExpireDateGMT());
                    } else if (subscriptionDetail.getSubscriptionProductId().contains("subscription2")) {
                        String yearText = mCurrentContext.getString(R.string.subscription_text_year);
                        setButtonTextYearSubscribed(mButtonTop, yearText, subscriptionDetail.getSubscriptionExpireDateGMT());
                    }

                    // The unmatched bottom button falls back to its offer markup.
                    setButtonBottomHtml();
                }
            } else {
                // An active-subscription check failing means no subscribed label, so both buttons
                // show offers.
                setButtonTextFromHtml();
            }
        } else {
            setButtonTextFromHtml();
        }
    }

    /**
     * Both labels come from their "display_text" markup, which updatePreviewItem has already
     * filled.
     */
    private void setButtonTextFromHtml() {
        setButtonBottomHtml();
        setButtonTopHtml();
    }

    private void setButtonTopHtml() {
        String topHtml = mButtonTopDetail.get("display_text");
        mButtonTop.setText(parseButtonSpanFromHtml(topHtml));
    }

    private void setButtonBottomHtml() {
        String bottomHtml = mButtonBottomDetail.get("display_text");
        mButtonBottom.setText(parseButtonSpanFromHtml(bottomHtml));
    }

    /**
     * Two lines in one color: the title at 18dp, then the end text with the expiry date as
     * MM/dd/yyyy at 12dp.
     */
    private void setButtonTextMonthSubscribed(Button button, String title, Date expireDate) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");

        int color = Color.argb(255,213,122,56);

        SpannableStringBuilder titleSpan = new SpannableStringBuilder(title);
        titleSpan.setSpan(new AbsoluteSizeSpan(Utils.dpToPixel(mCurrentContext, 18)), 0, titleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpan.setSpan(new ForegroundColorSpan(color), 0, titleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.append(titleSpan);
        stringBuilder.append("\n");

        String endText = mCurrentContext.getString(R.string.subscription_text_end) + " " + Utils.dateToString(expireDate, "MM/dd/yyyy");

        SpannableStringBuilder endSpan = new SpannableStringBuilder(endText);
        endSpan.setSpan(new AbsoluteSizeSpan(Utils.dpToPixel(mCurrentContext, 12)), 0, endSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        endSpan.setSpan(new ForegroundColorSpan(color), 0, endSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.append(endSpan);

        button.setText(stringBuilder);
    }

    /**
     * Same two-line layout as the monthly label, differing only in its color.
     */
    private void setButtonTextYearSubscribed(Button button, String title, Date expireDate) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");

        int color = Color.argb(255,219,136,63);

        SpannableStringBuilder titleSpan = new SpannableStringBuilder(title);
        titleSpan.setSpan(new AbsoluteSizeSpan(Utils.dpToPixel(mCurrentContext, 18)), 0, titleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpan.setSpan(new ForegroundColorSpan(color), 0, titleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.append(titleSpan);
        stringBuilder.append("\n");

        String endText = mCurrentContext.getString(R.string.subscription_text_end) + " " + Utils.dateToString(expireDate, "MM/dd/yyyy");

        SpannableStringBuilder endSpan = new SpannableStringBuilder(endText);
        endSpan.setSpan(new AbsoluteSizeSpan(Utils.dpToPixel(mCurrentContext, 12)), 0, endSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        endSpan.setSpan(new ForegroundColorSpan(color), 0, endSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.append(endSpan);

        button.setText(stringBuilder);
    }

    private void startLoginActivity(String inAppId) {
        Intent loginIntent = new Intent(getContext(), MainLoginActivity.class);
        loginIntent.putExtra("productId", inAppId);
        loginIntent.putExtra("dismiss", dismissAfterSub);
        // Request code 20 brings the same product id and dismiss flag back to onActivityResult,
        // which retries the flow.
        startActivityForResult(loginIntent, 20);
    }

    /**
     * Guests must log in first; logged-in users go straight to server validation with no purchase
     * data.
     */
    private void startSubscriptionFlow(String inAppId) {
        if (Setting.getGuestLogin()) {
            startLoginActivity(inAppId);
        } else {
            validateSubscriptionPurchased(inAppId, null);
        }
    }

    private void validateSubscriptionPurchased(String inappId, String subscriptionData) {
        // A button tap has no purchase JSON yet, so an empty JSON array is sent instead.
        if (subscriptionData == null) {
            subscriptionData = "[]";
        }

        // The loader stays up until one of the two callbacks below dismisses it.
        loadingIndicator.showPopup();

        StoreManager.getInstance(getContext()).validateSubscription(subscriptionData, new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object result) {
                final String currentProductId = inappId;
                loadingIndicator.dismiss();
                Map<String, Object> resultMap = (Map<String, Object>) result;
                // Each of these keys must be present as a Boolean, since unboxing a missing value
                // throws.
                boolean isActive = (boolean) resultMap.get("isSubscriptionActive");
                boolean isCanSubscribe = (boolean) resultMap.get("isCanSubscribe");
                boolean isSubscriptionStatusChanged = (boolean) resultMap.get("isStatusChanged");

                // Decisions below follow the profile's subscription detail after validation rather
                // than the returned active flag.
                SubscriptionDetail subcriptionDetail = Setting.getUserProfile().getSubscriptionDetail();
                if (subcriptionDetail != null) {
                    if (subcriptionDetail.getIsSubscriptionActive()) {
                        // Example: package "com.example.app" gives "com.example.app.", so only
                        // subscriptions of this app qualify for the switch below.
                        String packageName = mCurrentContext.getPackageName();
                        packageName += ".";

                        // A different active plan of this app starts a purchase flow for the
                        // tapped product and passes the current plan's id along; the same plan, or
                        // one from outside the package, counts as already subscribed.
                        if (!subcriptionDetail.getSubscriptionProductId().equals(currentProductId)
                                && subcriptionDetail.getSubscriptionProductId().contains(packageName)) {
                            String productId = subcriptionDetail.getSubscriptionProductId();
                            mBillingManager.startPurchaseFlow(getActivity(), currentProductId, BillingClient.SkuType.SUBS, productId, "billingClientSubscription");
                        } else {
                            updateButtonSubscriptionText();

                            try {
                                // Showing the dialog can throw when the fragment state does not
                                // allow it; the exception is only printed.
                                InAppCongratDialog congratDialog = new InAppCongratDialog();
                                congratDialog.setListener(InAppPreviewDialog.this);
                                congratDialog.show(getChildFragmentManager(), InAppCongratDialog.TAG);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // With no active plan, billing starts only if the server allows it,
                        // otherwise its optional message is shown.
                        if (isCanSubscribe) {
                            mBillingManager.startPurchaseFlow(getActivity(), currentProductId, BillingClient.SkuType.SUBS, null, "billingClientSubscription");
                        } else {
                            if (resultMap.containsKey("canSubscribeMessage")) {
                                String message = resultMap.get("canSubscribeMessage").toString();
                                showCanSubscribeMessage(message);
                            }
                        }
                    }

                    // Posted only when a subscription detail exists, carrying whether the server
                    // saw a status change.
                    ObservingService.defaultService().postNotification("validate_subscription", isSubscriptionStatusChanged);
                } else {
                    // Without any subscription detail the same allow-or-explain rule applies, but
                    // no notification is posted.
                    if (isCanSubscribe) {
                        mBillingManager.startPurchaseFlow(getActivity(), currentProductId, BillingClient.SkuType.SUBS, null, "billingClientSubscription");
                    } else {
                        if (resultMap.containsKey("canSubscribeMessage")) {
                            String message = resultMap.get("canSubscribeMessage").toString();
                            showCanSubscribeMessage(message);
                        }
                    }
                }

                // Both callbacks clear the billing manager's validating flag once the server has
                // answered.
                BillingManager.getInstance().setIsValidatingPurchase(false);
            }

            @Override
            public void onError(APIError errors) {
                loadingIndicator.dismiss();
                BillingManager.getInstance().setIsValidatingPurchase(false);
                // The error is assumed non-null here, unlike in the preview-detail error handler.
                Utils.showDialog(getContext(), errors.getErrorTitle(), errors.getErrorDescription(), errors.getErrorButtonTitle());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the billing client created in onCreate under the same key.
        mBillingManager.destroy("billingClientSubscription");
    }

    // BillingProvider //

    @Override
    public BillingManager getBillingManager() {
        // Gives billing code access to the same manager this dialog uses.
        return mBillingManager;
    }

    private void showCanSubscribeMessage(String canSubscribeMessage){
        String messageTitle = getString(R.string.default_error_dialog_title);
        String messageBody = getString(R.string.default_error_dialog_message);
        String messageButtonText = getString(R.string.default_error_dialog_button);

        try {
            // All three keys must be present; a parse failure or any missing key sends every field
            // back to its default, even ones already read. Example: {"title":"A","message":"B"}
            // shows the default title, message and button.
            JSONObject data = new JSONObject(canSubscribeMessage);
            messageTitle = data.getString("title");
            messageBody = data.getString("message");
            messageButtonText = data.getString("button");
        } catch (Exception e) {
            // Fall back to the default texts for all fields
            messageTitle = getString(R.string.default_error_dialog_title);
            messageBody = getString(R.string.default_error_dialog_message);
            messageButtonText = getString(R.string.default_error_dialog_button);
        }

        Utils.showDialog(mCurrentContext, messageTitle, messageBody, messageButtonText);
    }

    // CongratDialogListener //

    @Override
    public void congratDialogButtonOKClicked() {
        // Closing comes first, then a store reload notification without arguments is posted.
        dismiss();
        ObservingService.defaultService().postNotification("observing_reload_store", null);
    }

    // Activity result

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful login for a purchase is acted on; the returned intent must carry
        // "productId", and the dismiss flag defaults to false.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            String inAppId = data.getStringExtra("productId");
            dismissAfterSub = data.getBooleanExtra("dismiss", false);
            startSubscriptionFlow(inAppId);
        }
    }

    /**
     * Downloads a button image off the main thread and sets it as that button's background on the
     * main thread.
     */
    private class DownloadButtonImageTask extends AsyncTask<String, Void, Bitmap> {
        Button button;

        public DownloadButtonImageTask(Button button) {
            this.button = button;
        }

        @Override
        protected Bitmap doInBackground(String...urls) {
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try {
                // The stream is closed by try-with-resources; a null or malformed URL, a network
                // error or an undecodable image all end in the catch with a null bitmap.
                try (InputStream is = new URL(urlOfImage).openStream()) {
                    logo = BitmapFactory.decodeStream(is);
                }
            } catch(Exception e) { // Catch the download exception
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return logo;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread; the drawable is built from the result even when the
            // download failed and it is null.
            button.setBackground(new BitmapDrawable(result));
        }
    }
}
