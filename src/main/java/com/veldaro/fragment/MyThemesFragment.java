/*
 * Hosts the downloaded theme packs in a single-page, non-swipeable pager whose only page is a
 * MyThemesListFragment, and keeps that page in step with a pack filter and a list/grid view mode.
 * The pack list comes from Helper.getAllDownloadedThemePack. It is reloaded when ObservingService
 * posts a download, removal or sign-out notification. It is also reloaded and filtered to one pack
 * when a pack is chosen, either through "observingBrowsePack" or as the result of MyPackActivity.
 * Observers live from onCreate to onDestroy, while mPagerAdapter and mThemeListFragment exist only
 * once onCreateView has run setupViewPager.
 */
package com.veldaro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.veldaro.adapter.DefaultPagerAdapter;
import com.veldaro.component.NoSwipeViewPager;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.manager.Setting;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.KeyboardPacks;
import com.veldaro.pastelapp.MyPackActivity;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The management pack fragment class
 */
public class MyThemesFragment extends Fragment{

    private NoSwipeViewPager mViewPager;
    private Menu mOptionMenu;
    private KeyboardPacks mKeyboardPacks;

    private DefaultPagerAdapter mPagerAdapter;
    /**
     * Set by createFragment. It is the same instance the pager shows at index 0, and view-mode
     * changes call it directly.
     */
    private MyThemesListFragment mThemeListFragment;

    public static final String MY_THEMES_MODE_LIST = "MY_THEMES_MODE_LIST";
    public static final String MY_THEMES_MODE_GRID = "MY_THEMES_MODE_GRID";

    /**
     * Holds one of the two MY_THEMES_MODE constants. It starts as grid on tablets and list
     * elsewhere, and changes only through the view-mode menu item.
     */
    private String mCurrentViewMode;
    /**
     * Pack filter for the list page, where MyPackActivity.ALL_PACKS_ID means no filter. Every
     * reloadAdapter call passes it on, so reloads keep the current filter.
     */
    private int currentSelectedPackId;

    /**
     * Links the MyPackActivity launch in onOptionsItemSelected to its handling in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_PACK = 1122;

    Observer observerPackDownloadCompleted;
    Observer observerPackRemoveCompleted;
    Observer observerBrowsePack;
    Observer observerSignOut;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructs Setting only while Setting.appConfig is still null, so later fragment
        // creations do not build it again.
        if (Setting.appConfig == null)
            new Setting(getContext());

        currentSelectedPackId = MyPackActivity.ALL_PACKS_ID;

        setHasOptionsMenu(true);
        // Loaded before onCreateView, because createFragment passes this list to the list page as
        // soon as the view is built.
        mKeyboardPacks = Helper.getAllDownloadedThemePack(getContext());

        // Only tablets start in grid mode. onCreateOptionsMenu hides the toggle on tablets, so
        // they stay in grid.
        if (Utils.isTablet(getActivity()))
            mCurrentViewMode = MY_THEMES_MODE_GRID;
        else
            mCurrentViewMode = MY_THEMES_MODE_LIST;

        // Download, removal and sign-out notifications all lead to the same reload in
        // updatePackDownloaded.
        observerPackDownloadCompleted = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                updatePackDownloaded();
            }
        };
        observerPackRemoveCompleted = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                updatePackDownloaded();
            }
        };
        observerBrowsePack = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Index 0 is the pager's only page, which setupViewPager adds.
                MyThemesListFragment mThemeListFragment = (MyThemesListFragment) mPagerAdapter.getItem(0);

                // A null argument leaves the list untouched. Otherwise arg must be an Integer pack
                // id, because it is cast to int.
                if (null != arg){
                    int packId = (int) arg;
                    currentSelectedPackId = packId;
                    mKeyboardPacks = Helper.getAllDownloadedThemePack(getContext());
                    // Example: with packs of ids 1, 3 and 5 and packId 3, the iterator removes 1
                    // and 5, leaving only pack 3. With ALL_PACKS_ID, all three stay.
                    if (packId != MyPackActivity.ALL_PACKS_ID){
                        List<KeyboardPack> keyboardPackList = new ArrayList<KeyboardPack>();
                        Iterator<KeyboardPack> packIterator = mKeyboardPacks.getPacks().iterator();
                        while (packIterator.hasNext()){
                            KeyboardPack curPack = packIterator.next();
                            if (curPack.getPackId() != packId)
                                packIterator.remove();
                        }
                    }

                    mThemeListFragment.setKeyboardPackList(mKeyboardPacks);
                    mThemeListFragment.reloadAdapter(currentSelectedPackId);
                }
            }
        };
        observerSignOut = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                updatePackDownloaded();
            }
        };
        // These string keys must match the ones used by the posting side and by the removeObserver
        // calls in onDestroy.
        ObservingService.defaultService().addObserver("pack_download_completed", observerPackDownloadCompleted);
        ObservingService.defaultService().addObserver("pack_remove_completed", observerPackRemoveCompleted);
        ObservingService.defaultService().addObserver("observingBrowsePack", observerBrowsePack);
        ObservingService.defaultService().addObserver("OBSERVING_SIGN_OUT_SUCCESS", observerSignOut);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same four observer instances, under the same keys that onCreate registered
        // them with.
        ObservingService.defaultService().removeObserver("pack_download_completed", observerPackDownloadCompleted);
        ObservingService.defaultService().removeObserver("pack_remove_completed", observerPackRemoveCompleted);
        ObservingService.defaultService().removeObserver("observingBrowsePack", observerBrowsePack);
        ObservingService.defaultService().removeObserver("OBSERVING_SIGN_OUT_SUCCESS", observerSignOut);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_pager, container, false);

        mViewPager = (NoSwipeViewPager) rootView.findViewById(R.id.view_pager);
        // Builds the pager and its list page every time the view is created, setting mPagerAdapter
        // and mThemeListFragment.
        setupViewPager();
        return  rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mOptionMenu = menu;
        inflater.inflate(R.menu.menu_my_themes, menu);
        // Tablets hide the view-mode toggle, so they keep the grid mode chosen in onCreate.
        if (Utils.isTablet(getContext()))
        {
            for (int i = 0; i < menu.size(); i++)
            {
                MenuItem item = menu.getItem(i);
                if (item.getItemId() == R.id.menu_view_mode)
                    item.setVisible(false);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()){
            case R.id.menu_view_mode:
                // The icon shown is the one for the other mode. Switching to grid shows the list
                // icon, and switching to list shows the grid icon.
                if (mCurrentViewMode.equals(MY_THEMES_MODE_LIST)) {
                    item.setIcon(R.drawable.bt_view_list);
                    mCurrentViewMode = MY_THEMES_MODE_GRID;
                } else {
                    item.setIcon(R.drawable.bt_view_grid);
                    mCurrentViewMode = MY_THEMES_MODE_LIST;
                }
                // Rebuilds the page's layout manager and adapter in the new mode, keeping the
                // current pack filter.
                mThemeListFragment.changeViewMode(mCurrentViewMode, currentSelectedPackId);
                result = true;
                break;
            case R.id.menu_my_packs:
                Intent intent = new Intent(getActivity(), MyPackActivity.class);
                // The chosen pack comes back through onActivityResult under this request code.
                startActivityForResult(intent, REQUEST_CODE_SELECT_PACK);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return  result;
    }

    private void updatePackDownloaded()
    {
        // Reloads the full pack list without filtering it. currentSelectedPackId is only handed on
        // to reloadAdapter.
        mKeyboardPacks = Helper.getAllDownloadedThemePack(getContext());
        // mPagerAdapter is null until onCreateView runs. A notification arriving earlier only
        // refreshes mKeyboardPacks, which createFragment later passes to the page.
        if (mPagerAdapter != null)
        {
            for (int i = 0; i < mPagerAdapter.getCount(); i++)
            {
                MyThemesListFragment tabFragment = (MyThemesListFragment) mPagerAdapter.getItem(i);
                if (tabFragment == null) continue;
                // Uses an exact class comparison, so only pages of exactly MyThemesListFragment
                // are refreshed. Null pages are skipped just above.
                if (tabFragment.getClass().equals(MyThemesListFragment.class))
                {
                    tabFragment.setKeyboardPackList(mKeyboardPacks);
                    tabFragment.reloadAdapter(currentSelectedPackId);
                }
            }
        }
    }

    private void setupViewPager()
    {
        // Swiping is off and only one page is added, so the pager always shows the list fragment.
        mViewPager.setPagingEnabled(false);
        mViewPager.setOffscreenPageLimit(1);

        mPagerAdapter = new DefaultPagerAdapter(getChildFragmentManager());
        mPagerAdapter.addFragments(
                createFragment(mCurrentViewMode)
        );
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * Also stores the new page in mThemeListFragment for later changeViewMode calls. The pack list
     * is handed over here, so the page's setDataAdapter does not load its own.
     */
    private Fragment createFragment(String mode) {
        mThemeListFragment = new MyThemesListFragment();
        mThemeListFragment.setThemeListMode(mode);
        mThemeListFragment.setKeyboardPackList(mKeyboardPacks);
        return  mThemeListFragment;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, and results for other request codes, are ignored.
        if (requestCode == REQUEST_CODE_SELECT_PACK && resultCode == Activity.RESULT_OK) {
            MyThemesListFragment mThemeListFragment = (MyThemesListFragment) mPagerAdapter.getItem(0);
            // selectedPackId takes precedence; checkOutMoreTheme is checked only when no pack id
            // came back.
            if (data.hasExtra("selectedPackId")){
                int packId = data.getIntExtra("selectedPackId", MyPackActivity.ALL_PACKS_ID);
                currentSelectedPackId = packId;
                mKeyboardPacks = Helper.getAllDownloadedThemePack(getContext());
                // Uses the same filtering as observerBrowsePack: only the pack whose id equals
                // packId is kept, unless ALL_PACKS_ID was chosen.
                if (packId != MyPackActivity.ALL_PACKS_ID){
                    List<KeyboardPack> keyboardPackList = new ArrayList<KeyboardPack>();
                    Iterator<KeyboardPack> packIterator = mKeyboardPacks.getPacks().iterator();
                    while (packIterator.hasNext()){
                        KeyboardPack curPack = packIterator.next();
                        if (curPack.getPackId() != packId)
                            packIterator.remove();
                    }
                }

                mThemeListFragment.setKeyboardPackList(mKeyboardPacks);
                mThemeListFragment.reloadAdapter(currentSelectedPackId);
            }else if (data.hasExtra("checkOutMoreTheme")) {
                // Passes the request on as a "check_out_more_theme" notification with a null
                // argument.
                ObservingService.defaultService().postNotification("check_out_more_theme", null);
            }
        }
    }
}
