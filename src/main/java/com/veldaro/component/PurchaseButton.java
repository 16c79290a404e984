/*
 * Drives one keyboard pack's CircularProgressButton through a set of display states.
 * updatePurchaseButton reads the user profile, the store price map and the store's update list to
 * choose a state and label, stores that state in mButtonPurchaseState, and installs a click
 * handler that routes the click to the matching listener callback with the row position. Each
 * setup method reverts any running progress animation, then sets the state, enabled flag, text and
 * style, in that order. During a download, updateDownloadProgress shows the circular progress, and
 * at 100 it notifies the listener and turns the button into Browse. A listener must be set before
 * a click or a finished download reaches it, since those paths call it directly.
 */
package com.veldaro.component;

import android.content.Context;
import android.view.View;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;
import br.com.simplepass.loading_button_lib.interfaces.OnAnimationEndListener;

import com.veldaro.helper.Helper;
import com.veldaro.listener.PurchaseButtonListener;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.FreeDownloadItem;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelkeyboard.R;

import java.util.List;
import java.util.Map;

public class PurchaseButton {

    CircularProgressButton buttonPurchase;

    public void setPurchaseButtonListener(PurchaseButtonListener mPurchaseButtonListener) {
        this.mPurchaseButtonListener = mPurchaseButtonListener;
    }

    PurchaseButtonListener mPurchaseButtonListener;

    public final static int STATE_BLANK = 0;
    public final static int STATE_FREE = 1;
    public final static int STATE_PURCHASE = 2;
    public final static int STATE_DOWNLOAD = 3;
    public final static int STATE_BROWSE = 4;
    public final static int STATE_EXPIRED = 5;
    public final static int STATE_UPDATE = 6;

    /**
     * Holds the state last chosen by a setup method. The click handler reads it when the click
     * happens, not when the handler is installed, so a later setup call changes what an existing
     * handler does.
     */
    int mButtonPurchaseState;
    String packInappId;
    Context mContext;
    int fontSize;

    public PurchaseButton(Context context, CircularProgressButton buttonPurchase) {
        this.buttonPurchase = buttonPurchase;
        this.mContext = context;
    }

    /**
     * Chooses the state in this order: an expired limited-time pack always wins; then the starter
     * pack; then a pack the user does not own; then an owned pack with hasUpdate; otherwise
     * Download.
     */
    public void updatePurchaseButton(boolean hasItem, boolean hasUpdate, KeyboardPack pack, int position, int fontSize) {

        packInappId = pack.getPackInappId();
        this.fontSize = fontSize;

        boolean packDownloaded = false;
        boolean packRedeem = false;
        boolean packExpired = false;

        UserProfile mUserProfile = Setting.getUserProfile();

        // For a guest login or a missing profile, the downloaded, redeemed and expired flags all
        // stay false, so only hasItem marks the pack as owned.
        if (!Setting.getGuestLogin() && mUserProfile != null) {
            List<String> ids = mUserProfile.getDownloadedPackInAppIdList();
            if (ids != null) {
                if (ids.contains(pack.getPackInappId())) {
                    packDownloaded = true;
                }
            }

            List<String> redeem = mUserProfile.getRedeemPackInAppIdList();
            if (redeem != null) {
                if (redeem.contains(pack.getPackInappId())) {
                    packRedeem = true;
                }
            }

            // A pack counts as expired only when the profile returns an item for it and that item
            // reports itself expired.
            FreeDownloadItem item = mUserProfile.getLimitedTimePack(pack.getPackInappId());
            if (item != null) {

                if (item.isPackExpired()) {
                    packExpired = true;
                }
            }
        }

        if (packExpired) {
            setupExpiredButton();
        } else {
            // The starter pack ignores ownership and hasUpdate. It shows Browse when
            // Helper.haveStartPack reports it present, and Download otherwise.
            if (pack.getPackInappId().equals(Helper.PACK_STARTER_PRODUCT_ID)) {
                if (Helper.haveStartPack(mContext)) {
                    setupBrowseButton();
                } else {
                    setupDownloadButton();
                }

            } else {
                // This branch is reached only when the pack is neither held (hasItem), downloaded
                // nor redeemed.
                if (!hasItem && !packDownloaded && !packRedeem) {

                    // The profile is fetched again here instead of reusing mUserProfile, so this
                    // subscription check runs even for a guest login. Subscribers see Free for
                    // packs with positive lifetime days and Download for the rest.
                    if (Setting.getUserProfile() != null && Setting.getUserProfile().isUserSubscriptionActive()) { // user subscribed

                        if (pack.getLifeTimeDays() > 0) {
                            setupFreeButton();
                        } else {
                            setupDownloadButton();
                        }
                    } else {    // user not subscribed


                        if (pack.isFreePack()) {
                            setupFreeButton();
                        } else {


                            // The price map is keyed by in-app id, and each value is cast to a raw
                            // Map whose "display_price" entry is turned into text. Every ".00" is
                            // stripped: "$1.00" becomes "$1", "$100.00" becomes "$100", and
                            // "$1.50" is left as it is.
                            if (StoreManager.getInstance(mContext).getAllItemPrice().containsKey(pack.getPackInappId())) {
                                String result = ((Map) StoreManager.getInstance(mContext).getAllItemPrice().get(pack.getPackInappId())).get("display_price").toString();
                                result = result.replace(".00", "");
                                setPriceButton(result);
                            } else {    // when price not found, don't show purchase button

                                // With no known price the button becomes Blank, which means
                                // disabled with an empty label.
                                setupBlankButton();
                            }
                        }
                    }

                } else if (hasUpdate) {

                    // For an owned pack, hasUpdate alone is not enough. The pack must also be in
                    // the store's need-update list to show Update; otherwise it shows Browse.
                    List<String> needUpdatePackList = StoreManager.getInstance(mContext).getNeedUpdatePackList();

                    if (needUpdatePackList.contains(pack.getPackInappId())) {
                        setupUpdateButton();
                    } else {
                        setupBrowseButton();
                    }

                } else {

                    // An owned pack with no update flag shows Download.
                    setupDownloadButton();
                }
            }
        }


        // A new click handler replaces the old one on every bind and captures this call's
        // position. Update clicks go to the same download callback as Download. Expired falls to
        // the default case and does nothing, and that button is disabled anyway.
        buttonPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (mButtonPurchaseState) {
                    case STATE_FREE:
                        onButtonFreeClick(position);
                        break;
                    case STATE_PURCHASE:
                        onButtonPurchaseClick(position);
                        break;
                    case STATE_BROWSE:
                        onButtonBrowseClick(position);
                        break;
                    case STATE_DOWNLOAD:
                        onButtonDownloadClick(position);
                        break;
                    case STATE_UPDATE:
                        onButtonDownloadClick(position);
                        break;
                    case STATE_BLANK:
                        onButtonBlankClick(position);
                        break;
                    default:
                        break;
                }

            }
        });


        // set font size

        buttonPurchase.setTextSize(fontSize);
    }



    public void startButtonAnimation() {
        buttonPurchase.startAnimation();
    }


    /**
     * Passes no end listener, so nothing runs after the revert. resetButton is the variant that
     * lets a caller react when the revert ends.
     */
    public void stopButtonAnimation() {
        buttonPurchase.revertAnimation(null);
    }

    /**
     * Every setup method reverts first, so the button leaves its progress form before the new
     * label and style are applied.
     */
    public void setupBrowseButton() {

        if (buttonPurchase.isAnimating()) {
            buttonPurchase.revertAnimation();
        }
        mButtonPurchaseState = STATE_BROWSE;
        buttonPurchase.setEnabled(true);
        buttonPurchase.setText(mContext.getString(R.string.button_browse_title));

        applyAvailablePurchaseStyle();
    }


    /**
     * Blank keeps the normal style but is disabled with no text, so it cannot be clicked. Its
     * click hook is empty in any case.
     */
    public void setupBlankButton() {

        if (buttonPurchase.isAnimating()) {
            buttonPurchase.revertAnimation();
        }
        mButtonPurchaseState = STATE_BLANK;
        buttonPurchase.setEnabled(false);
        buttonPurchase.setText("");


        applyAvailablePurchaseStyle();
    }



    public void setupUpdateButton() {

        if (buttonPurchase.isAnimating()) {
            buttonPurchase.revertAnimation();
        }
        mButtonPurchaseState = STATE_UPDATE;
        buttonPurchase.setEnabled(true);
        buttonPurchase.setText(mContext.getString(R.string.button_update_title));



        applyAvailablePurchaseStyle();
    }

    public void setupDownloadButton() {

        if (buttonPurchase.isAnimating()) {
            buttonPurchase.revertAnimation();
        }
        mButtonPurchaseState = STATE_DOWNLOAD;

        buttonPurchase.setEnabled(true);
        buttonPurchase.setText(mContext.getString(R.string.button_download_title));


        applyAvailablePurchaseStyle();
    }

    /**
     * Expired is the only state that uses the expired style, and the only disabled state besides
     * Blank.
     */
    public void setupExpiredButton() {

        if (buttonPurchase.isAnimating()) {
            buttonPurchase.revertAnimation();
        }
        mButtonPurchaseState = STATE_EXPIRED;
        buttonPurchase.setEnabled(false);
        buttonPurchase.setText(mContext.getString(R.string.button_expired_title));

        applyExpiredStyle();
    }

    public void setupFreeButton() {

        if (buttonPurchase.isAnimating()) {
            buttonPurchase.revertAnimation();
        }
        mButtonPurchaseState = STATE_FREE;
        buttonPurchase.setEnabled(true);
        buttonPurchase.setText(mContext.getString(R.string.button_free_title));


        applyAvailablePurchaseStyle();
    }

    /**
     * Shows the given price string as the label exactly as passed.
     */
    public void setPriceButton(String price) {

        if (buttonPurchase.isAnimating()) {
            buttonPurchase.revertAnimation();
        }
        mButtonPurchaseState = STATE_PURCHASE;
        buttonPurchase.setEnabled(true);
        buttonPurchase.setText(price);


        applyAvailablePurchaseStyle();
    }


    /**
     * Shared by every enabled state and by Blank.
     */
    public void applyAvailablePurchaseStyle() {

        buttonPurchase.setBackground(mContext.getDrawable(R.drawable.round_corner_button));
        buttonPurchase.setTextColor(mContext.getResources().getColor(R.color.store_default_color));
    }


    public void applyExpiredStyle() {

        buttonPurchase.setBackground(mContext.getDrawable(R.drawable.round_corner_expired_button));
        buttonPurchase.setTextColor(mContext.getResources().getColor(R.color.white));

    }

    public void onButtonPurchaseClick(int position) {

        mPurchaseButtonListener.onButtonPurchaseClick(null, position);
    }

    public void onButtonBlankClick(int position) {
    }

    public void onButtonBrowseClick(int position) {

        mPurchaseButtonListener.onButtonBrowseClick(null, position);
    }

    public void onButtonDownloadClick(int position) {

        mPurchaseButtonListener.onButtonDownloadClick(null, position);
    }

    public void onButtonFreeClick(int position) {

        mPurchaseButtonListener.onButtonFreeClick(null, position);
    }

    /**
     * Called from the end of the revert animation in updateDownloadProgress, so the listener hears
     * about completion before the button turns into Browse.
     */
    public void downloadPackCompleted() {
        mPurchaseButtonListener.downloadPackCompleted();
    }

    public void resetButton(OnAnimationEndListener animationEndListener) {
        buttonPurchase.revertAnimation(animationEndListener);
    }

    /**
     * The first progress call starts the animation, and each call then sets the progress value.
     * Only a value of exactly 100 triggers completion: 99 followed by 100 completes, while a value
     * that skips from 99 to 101 never does.
     */
    public void updateDownloadProgress(int progress) {

        if (!buttonPurchase.isAnimating()) {
            buttonPurchase.startAnimation();
        }
        buttonPurchase.setProgress(progress);

        if (progress == 100) {
            // download completed, reset button animation


            buttonPurchase.revertAnimation(new OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    downloadPackCompleted();
                    setupBrowseButton();
                }
            });

        }


    }



}
