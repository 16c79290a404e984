/*
 * Shows a stored ad image as a full-screen dialog and reports the user's actions through
 * ObservingService notifications. The file name, target URL and ad id must be set with the setters
 * before the view is created. onCreateView makes the window untitled, loads the image from
 * app-private storage, wires the three controls and calls DataServices.updateAdView with the ad
 * id. onViewCreated and onStart then make the window full screen and transparent.
 */
package com.veldaro.adlooplibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import java.io.FileInputStream;

/**
 *  When this dialog is created, you must set the file, url and id of the ad so that if the user clicks it
 *  the user will be taken into its original content's url
 */
public class AdLoopPopup extends DialogFragment {
    
    public static final String ARG_AD_IMAGE_URL = "adImageUrl";
    public static final String ARG_CLICKED_URL = "argClickUrl";
    public static final String ARG_AD_ID = "argAdId";
    
    private ImageView mImageViewAd;
    private CheckBox mCheckBoxAcceptAd;
    private ImageButton mButtonClose;
    /**
     * Name of a file in the app's private files directory, opened with openFileInput, so it is a
     * bare file name rather than a path.
     */
    private String mFileUrl;
    private String mAdUrl;
    private int mAdId;
    
    public String getFileUrl() {
        return mFileUrl;
    }

    public void setFileUrl(String mFileUrl) {
        this.mFileUrl = mFileUrl;
    }

    public String getAdUrl() {
        return mAdUrl;
    }

    public void setAdUrl(String mAdUrl) {
        this.mAdUrl = mAdUrl;
    }

    public int getAdId() {
        return mAdId;
    }

    public void setAdId(int mAdId) {
        this.mAdId = mAdId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileUrl = savedInstanceState.getString(ARG_AD_IMAGE_URL);
            mAdUrl = savedInstanceState.getString(ARG_CLICKED_URL);
            mAdId = savedInstanceState.getInt(ARG_AD_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_AD_IMAGE_URL, mFileUrl);
        outState.putString(ARG_CLICKED_URL, mAdUrl);
        outState.putInt(ARG_AD_ID, mAdId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is made before this view and takes it right after, so no title is asked here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_adloop, container);
        
        mImageViewAd = (ImageView) view.findViewById(R.id.image_view_ad);
        mCheckBoxAcceptAd = (CheckBox) view.findViewById(R.id.checkbox_accept_news);
        mButtonClose = (ImageButton) view.findViewById(R.id.button_close);
        
        Bitmap bitmap = null;
        
        try {
            // If the file is missing or unreadable, the exception is printed and bitmap stays
            // null, so the image view is left empty and the dialog still opens.
            FileInputStream fileInputStream = getActivity().openFileInput(mFileUrl);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mImageViewAd.setImageBitmap(bitmap);

        mImageViewAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ObservingService.defaultService().postNotification(
                        "observingAdLoopClicked",
                        mAdId
                );

                // Only http and https targets open a browser, and the dialog stays shown; any
                // other non-empty value just dismisses it, and an empty value only posts the
                // notification.
                if (mAdUrl.startsWith("https://") || mAdUrl.startsWith("http://")) {
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdUrl));
                    startActivity(browseIntent);
                } else {
                    if (!mAdUrl.equals("")) {
                        dismiss();
                    }
                }
            }
        });

        // Fires on any change of the checkbox, checking or unchecking, and always dismisses after
        // posting the notification.
        mCheckBoxAcceptAd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                ObservingService.defaultService().postNotification(
                        "observingNotAcceptAdClicked",
                        null
                );

                dismiss();
            }
        });

        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ObservingService.defaultService().postNotification(
                        "observingButtonCloseAdLoopClicked",
                        null
                );

                dismiss();
            }
        });

        // Runs each time the view is created, so a recreated dialog calls it again for the same ad
        // id.
        DataServices.updateAdView(getActivity(), mAdId);
        
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.bg_popup_transparent);

        setStyle(DialogFragment.STYLE_NO_INPUT, android.R.style.Theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set again once super.onStart has shown the dialog, so the window is full screen as
        // displayed.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }
}
