/*
 * Backs a list of the keyboard's selected languages followed by one extra row that opens the
 * language settings screen. The constructor loads the language maps once from AppPreferences under
 * "SettingSelectedLanguagesList". When nothing is saved yet, it builds a default list from a
 * string-array resource and stores it. getCount adds one to the list size, and getItemViewType
 * marks that last index as the add row, so getView inflates or reuses a different layout and
 * tagged holder for each type. The list is never reloaded after construction, so later preference
 * changes show only in a new adapter.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelapp.LanguageSettingsActivity;
import com.veldaro.pastelkeyboard.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class LanguageSelectorAdapter extends BaseAdapter {
    private static final int LANGUAGE_TYPE = 0;
    private static final int ADD_LANGUAGE_TYPE = 1;
    Context mContext;

    /**
     * Map keys shared by the default-list builder and getView; a stored list needs the same
     * "title" key for its rows to show text.
     */
    private String KEY_CODE = "code";
    private String KEY_LANGUAGE = "title";
    List<HashMap> mAvailableLanguageList ;

    public LanguageSelectorAdapter(Context context){
        this.mContext = context;
        mAvailableLanguageList = getKeyboardUsableLanguage();
    }

    /**
     * Returns the saved list when one exists. Otherwise it parses every resource entry of the form
     * code|title|subtitle into a map, saves the result and returns it, so later calls take the
     * stored path. Each entry needs at least three parts, or indexing into parts throws.
     */
    private ArrayList<HashMap> getKeyboardUsableLanguage(){
        AppPreferences appPreferences = AppPreferences.defaultPreferences();
        Type mapListType = new TypeToken<ArrayList<HashMap>>() {}.getType();

        Object aryListMap = appPreferences.getObject("SettingSelectedLanguagesList",mapListType);

        if (aryListMap == null) {

            // Build the default list from "code|title|subtitle" entries
            String[] languageContents = mContext.getResources().getStringArray(R.array.default_keyboard_language);
            ArrayList<HashMap> mDefaultLanguageList = new ArrayList<>();

            for (int i = 0; i < languageContents.length; i++) {
                // Pattern.quote is needed because split takes a regex, and a bare "|" matches the
                // empty string, which would split between every character; quoted, "en|English|US"
                // gives ["en", "English", "US"].
                String[] parts = languageContents[i].split(Pattern.quote("|"));
                HashMap itemMap = new HashMap();
                itemMap.put(KEY_CODE, parts[0]);
                itemMap.put(KEY_LANGUAGE, parts[1]);
                itemMap.put("subtitle", parts[2]);
                mDefaultLanguageList.add(itemMap);
            }

            appPreferences.setObject("SettingSelectedLanguagesList",mDefaultLanguageList,mapListType);
            return mDefaultLanguageList;
        } else {
            return (ArrayList) aryListMap;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With three saved languages getCount returns 4: positions 0 to 2 are languages, and
        // position 3, equal to the size, is the add row.
        if (position == mAvailableLanguageList.size())
            return ADD_LANGUAGE_TYPE;
        else
            return LANGUAGE_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type){
            case LANGUAGE_TYPE:{
                LanguageView languageView ;
                // A null convertView means there is no recycled row. The holder is stored as the
                // tag so reused rows skip findViewById, and ListView only hands back rows of the
                // same view type, so the cast gets the right holder class.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.list_select_language_item, parent, false);
                    languageView = new LanguageView(convertView);
                    convertView.setTag(languageView);
                } else {
                    languageView = (LanguageView) convertView.getTag();
                }

                String language = mAvailableLanguageList.get(position).get(KEY_LANGUAGE).toString();

                languageView.textViewTitle.setText(language);
                break;
            }

            case ADD_LANGUAGE_TYPE:{
                AddLanguageView addLanguageView;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.list_add_select_language_item, parent, false);
                    addLanguageView = new AddLanguageView(convertView);
                    convertView.setTag(addLanguageView);
                } else {
                    addLanguageView = (AddLanguageView) convertView.getTag();
                }

                // The listener is set on every bind, which replaces the one left by an earlier
                // bind of the recycled row.
                addLanguageView.textViewTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAppLanguageSettingPage();
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return mAvailableLanguageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mAvailableLanguageList.size() + 1;
    }

    private void openAppLanguageSettingPage(){
        Intent intent = new Intent(mContext, LanguageSettingsActivity.class);
        // NEW_TASK lets the launch work from a non-Activity context, and CLEAR_TOP with SINGLE_TOP
        // brings an existing settings screen to the front instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Verify it resolves
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        }
    }

    private class LanguageView {
        TextView textViewTitle;
        ImageView imageViewCheckMark;

        public LanguageView(View view) {
            textViewTitle = (TextView) view.findViewById(R.id.textview_title);
            imageViewCheckMark = (ImageView) view.findViewById(R.id.image_checkmark);
        }

    }

    private class AddLanguageView {
        TextView textViewTitle;

        public AddLanguageView(View view) {
            textViewTitle = (TextView) view.findViewById(R.id.textview_title);
        }

    }
}
