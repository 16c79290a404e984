package com.veldaro.helper;

import android.content.Context;
import android.widget.LinearLayout;

import com.veldaro.object.AdMobAdItem;
import com.veldaro.standin.AdBannerView;

/**
 * Fills a store ad slot with the banner an AdMobAdItem describes. The callers size the container
 * to the ad size and show or hide it; this puts the banner in it.
 */
public class AdMobManager {

    public static void setupAdMob(Context context, LinearLayout container, AdMobAdItem adItem) {
        // A recycled row may still hold the banner of its previous binding.
        container.removeAllViews();
        AdBannerView adView = new AdBannerView(context, adItem.getAdUnitId());
        container.addView(adView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
