/*
 * Hosts one inner fragment chosen by a parent-page key: search, restore purchases, top chart, a
 * shelf for store feature or home, or settings. The key must come from setParentPage before the
 * view is built, or from saved state in onCreate. onCreateView inflates the layout for that key
 * and replaces its container with a new inner fragment. For the restore-purchase page, the tab
 * layout given through its setter is passed on to the inner fragment.
 */
package com.veldaro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.veldaro.object.FeatureItem;
import com.veldaro.object.ShelfItem;
import com.veldaro.pastelkeyboard.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RootFragment extends Fragment {

    public static final String ROOT_HOME = "root_home";// <<--- 'Shelf fragment'
    public static final String ROOT_SETTING = "root_setting";
    public static final String ROOT_STORE_FEATURE = "root_store_feature";
    public static final String ROOT_STORE_TOP_CHART = "root_store_topchart";
    public static final String ROOT_STORE_SEARCH="root_store_search";
    public static final String ROOT_STORE_RESTORE_PURCHASE="root_restore_purchase";

    /**
     * Of these keys, onSaveInstanceState writes only ARG_STATE_PARENT, which carries the page key
     * across recreation.
     */
    private static final String ARG_STATE_SHELF_ITEMS = "ARG_STATE_SHELF_ITEMS";
    private static final String ARG_STATE_FEATURE_ITEMS = "ARG_STATE_FEATURE_ITEMS";
    private static final String ARG_STATE_PARENT = "ARG_STATE_PARENT";
    private TabLayout mTopChartTabLayout;
    private TabLayout mRestorePurchaseTabLayout;
    /**
     * Decides which branch onCreateView takes; it is compared with equals, so it must be non-null
     * by then.
     */
    private String mParentPage;

    public void setParentPage(String parentPage){
        mParentPage = parentPage;
    }


    public void setTopChartTabLayout(TabLayout tabLayout){
        mTopChartTabLayout = tabLayout;
    }

    /**
     * Must be set before onCreateView for the restore-purchase page, because
     * RestorePurchasedFragment uses this layout while building its own view.
     */
    public void setRestorePurchasedTabLayout(TabLayout tabLayout){
        mRestorePurchaseTabLayout = tabLayout;
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Type keyboardShelfItemType = new TypeToken<ArrayList<ShelfItem>>() {
        }.getType();
        Type packSectionItemType = new TypeToken<ArrayList<FeatureItem>>() {
        }.getType();
        // Saved only when set, so a restored instance finds the key only if the old one had it.
        if (mParentPage != null) {
            outState.putString(ARG_STATE_PARENT, mParentPage);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated fragment is a new instance with fresh fields, so the page key is read back
        // from saved state here.
        if (savedInstanceState != null) {
            Type packSectionItemType = new TypeToken<ArrayList<FeatureItem>>() {
            }.getType();
            String jsonShelfItems = savedInstanceState.getString(ARG_STATE_FEATURE_ITEMS);
            String str = savedInstanceState.getString(ARG_STATE_PARENT);
            // A missing key leaves any value already given through setParentPage in place.
            if (str != null) {
                mParentPage = str;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentTransaction transaction;
        View v=null;

        // Each branch inflates its own layout and replaces that layout's container with a new
        // fragment; a key matching no branch adds nothing and returns a null view.
        if (mParentPage.equals(ROOT_STORE_SEARCH)) {
            v = inflater.inflate(R.layout.fragment_root_search, container, false);
            // The commit runs after this method returns, so the container id in the returned view
            // can be found by then.
            transaction = getFragmentManager().beginTransaction();
            SearchFragment fragment = new SearchFragment();

            Bundle args = new Bundle();
            args.putString("parent", "activity_home");
            fragment.setArguments(args);
            transaction.replace(R.id.layout_root_search, fragment, SearchFragment.TAG_FRAGMENT_SEARCH);
            transaction.commit();

        } else  if (mParentPage.equals(ROOT_STORE_RESTORE_PURCHASE)) {
            v = inflater.inflate(R.layout.fragment_root_restore_purchase, container, false);
            transaction = getFragmentManager().beginTransaction();
            RestorePurchasedFragment fragment = new RestorePurchasedFragment();

            Bundle args = new Bundle();
            args.putString("parent", "activity_home");
            // The tab layout is handed over before the transaction runs, since
            // RestorePurchasedFragment uses it in its onCreateView.
            fragment.setTabLayout(mRestorePurchaseTabLayout);
            fragment.setArguments(args);
            transaction.replace(R.id.layout_root_restore_purchase, fragment, RestorePurchasedFragment.TAG_FRAGMENT_RESTORE_PURCHASE);
            transaction.commit();

        }
        else if (mParentPage.equals(ROOT_STORE_TOP_CHART)) {
            v = inflater.inflate(R.layout.fragment_root_top_chart, container, false);
            transaction = getFragmentManager().beginTransaction();
            StoreTopChartFragment fragment = new StoreTopChartFragment();

            Bundle args = new Bundle();
            args.putString("parent", "activity_home");
            fragment.setArguments(args);
            transaction.replace(R.id.layout_root_top_chart, fragment, "TAG_FRAGMENT_TOP_CHART");
            transaction.commit();


        } else if (mParentPage.equals(ROOT_STORE_FEATURE)) {
            v = inflater.inflate(R.layout.fragment_root, container, false);
            transaction = getFragmentManager().beginTransaction();
            // Store feature and home both use ShelfFragment in the same layout; only the parent
            // argument differs.
            ShelfFragment fragment = new ShelfFragment();

            Bundle args = new Bundle();
            args.putString("parent", "activity_store_feature");
            fragment.setArguments(args);
            transaction.replace(R.id.layout_root, fragment, "TAG_FRAGMENT_SHELF");
            transaction.commit();

        } else if (mParentPage.equals(ROOT_HOME)) {
                v = inflater.inflate(R.layout.fragment_root, container, false);
                transaction = getFragmentManager().beginTransaction();
                ShelfFragment fragment = new ShelfFragment();

                Bundle args = new Bundle();
                args.putString("parent", "activity_home");
                fragment.setArguments(args);
                transaction.replace(R.id.layout_root, fragment, "TAG_FRAGMENT_SHELF");
                transaction.commit();

        }else if (mParentPage.equals(ROOT_SETTING)) {
            v = inflater.inflate(R.layout.fragment_root_setting, container, false);
            transaction = getFragmentManager().beginTransaction();
            SettingFragment fragment = new SettingFragment();

            Bundle args = new Bundle();
            // Settings takes its parent under a different argument key, setting_parent, than the
            // other pages.
            args.putString("setting_parent", "setting_parent_home");
            fragment.setArguments(args);
            transaction.replace(R.id.layout_root_setting, fragment, "TAG_FRAGMENT_SETTING_MAIN");
            transaction.commit();

        }



        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
