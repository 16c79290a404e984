package com.veldaro.component;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.veldaro.object.FeatureItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

import java.util.ArrayList;

public class InfiniteCarouselFragment extends Fragment {
    /**
     * pos, scale and the banner URL for pos go into the arguments bundle.
     */
    public static Fragment newInstance(Context context, int pos, float scale, ArrayList<FeatureItem> imageURLList) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putString("bannerURL", imageURLList.get(pos).getBannerURL());

        return Fragment.instantiate(context, InfiniteCarouselFragment.class.getName(), b);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A null container means there is no parent to attach to, so no view is created.
        if (container == null) {
            return null;
        }

        LinearLayout l = (LinearLayout) inflater
                .inflate(R.layout.layout_infinite_carousel, container, false);

        // pos must be a valid index into the list passed to newInstance. The pager adapter reduces
        // it with a modulo before passing it in.
        int pos = this.getArguments().getInt("pos");

        ImageView iv = l.findViewById(R.id.imageViewFeature);
        String BannerURL = this.getArguments().getString("bannerURL");
        GlideApp.with(this)
                .load(BannerURL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .into(iv);

        InfiniteCarouselLinearLayout root = l.findViewById(R.id.root);

        // set this Fragment (outer Layout in the XML View) scale
        root.setScaleBoth(this.getArguments().getFloat("scale"));

        return l;

    }



}
