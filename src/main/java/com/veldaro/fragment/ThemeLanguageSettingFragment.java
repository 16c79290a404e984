/*
 * Shows a vertical settings list of two rows, each a map with "Title", "ResourceId" and
 * "KeyPreference" entries, drawn by ThemeLanguageDataAdapter. onCreateView inflates the layout,
 * builds the rows in bindView and then sets up the RecyclerView with a linear layout, a
 * list_divider decoration and the adapter.
 */
package com.veldaro.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.adapter.ThemeLanguageDataAdapter;
import com.veldaro.component.RecyclerDividerItemDecoration;
import com.veldaro.pastelkeyboard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeLanguageSettingFragment extends Fragment {

    private RecyclerView menuRecycleList;
    private ThemeLanguageDataAdapter adapter;
    private List<HashMap> menuList;



    public ThemeLanguageSettingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_theme_language_change, container, false);

        // bindView must run first, because setRecyclerView hands menuList to the adapter.
        bindView(view);
        setRecyclerView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void bindView(View view) {
        menuRecycleList = view.findViewById(R.id.theme_language_list_setting);

        // The list is rebuilt each time the view is created, so a new adapter always gets a fresh
        // two-row list.
        menuList = new ArrayList<>();

        // Both rows use the same title string and differ only in icon and in the preference key
        // stored with them.
        menuList.add(prepareMenu(getString(R.string.text_enable_single_tap), R.drawable.logo_setting_pastel, "SettingKeyboardHoldChangeTheme"));

        menuList.add(prepareMenu(getString(R.string.text_enable_single_tap), R.drawable.logo_setting_lang_pastel, "SettingKeyboardHoldSwitchLanguage"));
    }

    private void setRecyclerView(View view) {

        adapter = new ThemeLanguageDataAdapter(view.getContext(), menuList);
        Drawable customDivider = getContext().getDrawable(R.drawable.list_divider);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        menuRecycleList.setLayoutManager(mLayoutManager);
        // The row count is fixed at two, so the list's size never changes after the adapter is
        // set.
        menuRecycleList.setHasFixedSize(true);
        RecyclerDividerItemDecoration divider = new RecyclerDividerItemDecoration(getContext(), RecyclerDividerItemDecoration.VERTICAL_LIST, 0, customDivider, true);
        menuRecycleList.addItemDecoration(divider);
        menuRecycleList.setAdapter(adapter);
    }

    /**
     * The map keys here are the names the adapter must read; renaming one on either side breaks
     * the row it feeds.
     */
    private HashMap prepareMenu(String title, int resourceId, String keyPreference) {
        HashMap<String, Object> menuData = new HashMap<>();
        menuData.put("Title", title);
        menuData.put("ResourceId", resourceId);
        menuData.put("KeyPreference", keyPreference);
        return menuData;
    }



}
