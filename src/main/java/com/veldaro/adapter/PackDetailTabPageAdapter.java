/*
 * Supplies localized tab titles for the pack detail pager by reading string resources through the
 * context passed to the constructor, while all other paging behavior is inherited from
 * DefaultPagerAdapter.
 */
package com.veldaro.adapter;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.veldaro.pastelkeyboard.R;

public class PackDetailTabPageAdapter extends DefaultPagerAdapter {
    private Context mContext;

    public PackDetailTabPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Only position 0 gets the themes title; any other position, including out-of-range ones,
        // gets the inspiration title.
        if (position == 0) {
            return mContext.getResources().getString(R.string.pack_detail_tab_themes_title);
        }
        else  {
            return mContext.getResources().getString(R.string.pack_detail_tab_inspiration_title);
        }
    }
}
