/*
 * Supplies tutorial pages to a pager. The page count comes from the constructor, and getItem
 * builds a new TutorialPageFragment for positions 0 to 2, giving each one the stored tutorial mode
 * and context.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veldaro.fragment.TutorialPageFragment;

public class TutorialPageAdapter extends SmartFragmentStatePagerAdapter {
    private int mTotalPage;
    private boolean mShowCloseButton;
    private int mTutorialMode;
    private Context mContext;

    public void setShowCloseButton(boolean showCloseButton){
        mShowCloseButton = showCloseButton;
    }

    public TutorialPageAdapter(FragmentManager fragmentManager, Context context, int totalPage,
                               int tutorialMode) {
        super(fragmentManager);
        this.mTotalPage=totalPage;
        mContext = context;
        mTutorialMode = tutorialMode;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {

        TutorialPageFragment fragment = null;
        // Position 0 maps to page 1, 1 to page 2, and 2 to page 3. Any other position leaves
        // fragment null and throws at setTutorialMode, so mTotalPage must be at most 3.
        switch (position) {
            case 0:
                fragment = TutorialPageFragment.newInstance(1, "Page # 1");
                break;
            case 1:
                fragment = TutorialPageFragment.newInstance(2, "Page # 2");
                break;
            case 2:
                fragment = TutorialPageFragment.newInstance(3, "Page # 3");
                break;
        }
        // Mode and context are applied each time a fragment is created; the fragment also keeps
        // the mode in its arguments.
        fragment.setTutorialMode(mTutorialMode);
        fragment.setContext(this.mContext);
        return fragment;
    }

    @Override
    public int getCount() {
        // The count is whatever the constructor received and is not checked against the three
        // pages built above.
        return this.mTotalPage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
