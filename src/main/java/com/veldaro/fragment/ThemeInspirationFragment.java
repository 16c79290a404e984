package com.veldaro.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

public class ThemeInspirationFragment extends Fragment {
    public static final String ARG_INSPIRATION_IMAGE_URL = "inspirationImageUrl";
    public static final String ARG_INSPIRATION_CONTENT = "inspirationContent";
    public static final String ARG_COPYRIGHT = "copyright";

    public ThemeInspirationFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_theme_inspiration, container, false);

        // Arguments must be set before the view is built; a missing key gives null, which leaves
        // the text empty and hands Glide a null source.
        String inspirationImageUrl = getArguments().getString(ARG_INSPIRATION_IMAGE_URL);
        String copyright = getArguments().getString(ARG_COPYRIGHT);
        String inspirationContent = getArguments().getString(ARG_INSPIRATION_CONTENT);

        TextView contentTextView = (TextView) v.findViewById(R.id.textview_inspiration_content);
        ImageView imageView = (ImageView) v.findViewById(R.id.imageview_inspiration);
        TextView copyrightTextView = (TextView) v.findViewById(R.id.textview_copyright);
        ScrollView scrollView = (ScrollView) v.findViewById(R.id.scrollview_inspiration);
        contentTextView.setText(inspirationContent);
        copyrightTextView.setText(copyright);
        // Glide's fitCenter scales the loaded bitmap, and FIT_XY then stretches that result to
        // fill the view's bounds.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideApp.with(getContext())
                .load(inspirationImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transition(DrawableTransitionOptions.withCrossFade())
                .fitCenter()
                .into(imageView);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Applied on each touch event; returning false leaves the event for the ScrollView
                // itself, so normal scrolling is unchanged.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



}
