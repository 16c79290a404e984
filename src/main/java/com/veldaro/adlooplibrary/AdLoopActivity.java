/*
 * Shows an ad image read from the app's private files and reports user actions through
 * ObservingService notifications. The launching intent supplies the file name, click URL and ad id
 * as extras. onCreate reads them, decodes the image, wires three listeners and records the view
 * with DataServices.updateAdView. Tapping the image opens http or https URLs in a browser; the
 * checkbox and close button each post their own notification and finish.
 */
package com.veldaro.adlooplibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.FileInputStream;

public class AdLoopActivity extends Activity {

    /**
     * Intent extra keys: callers must store the file name, click URL and ad id under these names.
     */
    public static final String ARG_AD_ID = "argAdId";
    public static final String ARG_AD_IMAGE_URL = "adImageUrl";
    public static final String ARG_CLICKED_URL = "argClickUrl";
    private ImageView mImageViewAd;
    private CheckBox mCheckBoxAcceptAd;
    private ImageButton mButtonClose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_adloop);
        mImageViewAd = (ImageView) findViewById(R.id.image_view_ad);
        mCheckBoxAcceptAd = (CheckBox) findViewById(R.id.checkbox_accept_news);
        mButtonClose = (ImageButton) findViewById(R.id.button_close);
        final String imageUrl = getIntent().getStringExtra(ARG_AD_IMAGE_URL);
        final String adUrl = getIntent().getStringExtra(ARG_CLICKED_URL);
        // A missing id defaults to 0, which is then posted and passed to updateAdView as is.
        final int adId = getIntent().getIntExtra(ARG_AD_ID, 0);
        Bitmap bitmap = null;
        try {
            // The ad image is stored in the app's private files under this name
            FileInputStream stream = openFileInput(imageUrl);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mImageViewAd.setImageBitmap(bitmap);
        mImageViewAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObservingService.defaultService().postNotification("observingAdLoopClicked", adId);
                // Opening the browser does not finish this activity, so it stays behind the
                // browser.
                if (adUrl.startsWith("http://") || adUrl.startsWith("https://")) {
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
                    startActivity(browser);
                } else {
                    // Any other non-empty value just closes the screen, while an empty string
                    // leaves it open.
                    if (!adUrl.equals("")) {
                        finish();
                    }
                }
            }
        });
        mCheckBoxAcceptAd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ObservingService.defaultService().postNotification("observingNotAcceptAdClicked", null);
                finish();
            }
        });
        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObservingService.defaultService().postNotification("observingButtonCloseAdLoopClicked", null);
                finish();
            }
        }) ;
        // This runs on every creation, so a recreated activity records the view again.
        DataServices.updateAdView(getApplicationContext(), adId);
    }
}
