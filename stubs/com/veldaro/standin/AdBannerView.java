/*
 * Stand-in for the Google Mobile Ads (AdMob) banner view that helper.AdMobManager puts into the
 * store's ad slots (feature shelf, top chart footer, pack detail thumbnails). No ad service is
 * contacted and no ad SDK is in the build: the slot shows a plain grey box labelled "Ad".
 */
package com.veldaro.standin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdBannerView extends FrameLayout {

    public AdBannerView(Context context, String adUnitId) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setContentDescription("Ad " + adUnitId);

        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
