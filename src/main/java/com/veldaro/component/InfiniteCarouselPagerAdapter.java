/*
 * Serves feature banners as a long run of fragment pages that repeats the banner list, so the
 * pager seems to scroll without end. The page count is the list size times LOOPS, each page
 * position is reduced modulo the list size to pick a banner, and the start page sits in the middle
 * so both directions have room. It also scales each page's root layout as it slides.
 */
package com.veldaro.component;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.veldaro.object.FeatureItem;
import com.veldaro.pastelkeyboard.R;

import java.util.ArrayList;

public class InfiniteCarouselPagerAdapter  extends FragmentStatePagerAdapter implements ViewPager.PageTransformer {

    public final static float BIG_SCALE = 1.0f;
    public final static float SMALL_SCALE = 1f;
    public final static float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    public final static int LOOPS = 1000;
    private FragmentManager mFragmentManager;
    private Context mContext;
    private int mTotalPages;
    private float scale;

    private InfiniteCarouselLinearLayout cur = null;
    private InfiniteCarouselLinearLayout next = null;
    private ArrayList<FeatureItem> mImageURLList;

    /**
     * This constructor leaves the count at 0 and the list null, so setTotalPages and
     * setImageURLList must both be called before pages are requested.
     */
    public InfiniteCarouselPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.mFragmentManager = fm;
        this.mContext = context;
    }

    public InfiniteCarouselPagerAdapter(Context context, FragmentManager fm, ArrayList<FeatureItem> imageURLList) {
        super(fm);
        this.mFragmentManager = fm;
        this.mContext = context;
        this.mTotalPages = imageURLList.size();
        this.mImageURLList = imageURLList;
    }

    public void setImageURLList(ArrayList<FeatureItem> imageURLList) {
        mImageURLList = imageURLList;
    }

    public void setTotalPages(int totalPages) {
        mTotalPages = totalPages;
    }

    public int getTotalPages() {
        return mTotalPages;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the start page is built at BIG_SCALE; the scale field is overwritten on each call.
        // Example: with 5 banners, page 2503 gives banner 3.
        if (position == getFirstPage())
            scale = BIG_SCALE;
        else
            scale = SMALL_SCALE;

        position = position % mTotalPages;
        return InfiniteCarouselFragment.newInstance(mContext, position, scale, mImageURLList);
    }

    @Override
    public int getCount() {
        return mTotalPages * LOOPS;
    }

    @Override
    public void transformPage(View page, float position) {

        InfiniteCarouselLinearLayout myLinear = (InfiniteCarouselLinearLayout) page.findViewById(R.id.root);
        // position is the page's offset from the centre; scale shrinks by DIFF_SCALE per page of
        // offset and is clamped at 0. With both scales at 1, DIFF_SCALE is 0, so every page stays
        // at 1.0.
        float scale = BIG_SCALE;
        if (position > 0) {
            scale = scale - position * DIFF_SCALE;
        } else {
            scale = scale + position * DIFF_SCALE;
        }
        if (scale < 0) scale = 0;
        myLinear.setScaleBoth(scale);

    }

    public int getFirstPage() {
        // Example: 5 banners gives 2500, a multiple of 5, so the start page shows banner 0.
        return mTotalPages * LOOPS / 2;
    }
}
