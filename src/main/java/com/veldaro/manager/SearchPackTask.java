/*
 * Searches the store's packs off the main thread for a keyword and hands the matches to a
 * listener. doInBackground lowercases the first parameter and keeps each pack whose name, any
 * keyword or user display name contains it, attaching a thumbnail URL to each hit. onPostExecute
 * then passes the collected packs to the callback on the main thread.
 */
package com.veldaro.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.veldaro.object.KeyboardPack;
import com.veldaro.object.KeyboardPacks;

import java.util.ArrayList;

public class SearchPackTask extends AsyncTask<String, Integer, KeyboardPacks> {


    Context mContext;
    SearchPackTaskListener mCallback;
    String mKeyword;

    public SearchPackTask(Context context, SearchPackTaskListener listener) {
        mContext = context;
        mCallback = listener;
    }

    @Override
    protected KeyboardPacks doInBackground(String... params) {
        // Fetched before the keyword check, so even an empty search loads every store pack.
        KeyboardPacks keyboardPacks = StoreManager.getInstance(mContext).getAllStorePacks();

        KeyboardPacks searchedPacks = new KeyboardPacks();
        String keyword = "";
        if (params[0] != null) {
            keyword = params[0].toLowerCase();
        }
        // A null or empty keyword yields an empty result, not every pack.
        if (keyword.equals("")) {
            return searchedPacks;
        }

        // Matching is a case-insensitive substring test. The checks stop at the first field that
        // matches, so each pack is added at most once.
        for (KeyboardPack pack : keyboardPacks.getPacks()) {
            boolean found = false;
                //check name
                if (pack.getPackName().toLowerCase().contains(keyword)) {
                    found = true;
                }
                //check keywords
                else if (containInKeywords(pack.getKeywords(), keyword)) {
                    found = true;
                }
                //check user_display_name
                else if (pack.getUserDisplayName().toLowerCase().contains(keyword)){
                    found = true;
                }

                if (found) {
                    //get active thumbnail url
                    String thumbUrl = StoreManager.getInstance(mContext).getThemeThumbnailUrl(pack.getPackId());

                    // The thumbnail URL is set on the pack object itself, and only for packs that
                    // matched.
                    pack.setTopChartThemeThumbnailUrl(thumbUrl);

                    searchedPacks.addPack(pack);
                }


        }

        return searchedPacks;
    }

    /**
     * True when any keyword, lowercased, contains the search term; an empty list gives false. The
     * loop scans every entry even after a hit.
     */
    private boolean containInKeywords(ArrayList<String> keywords, String keyword) {
        boolean test = false;
        for (String str : keywords) {
            if (str.toLowerCase().contains(keyword)) {
                test = true;
            }
        }
        return test;
    }


    @Override
    protected void onPostExecute(KeyboardPacks keyboardPacks) {
        super.onPostExecute(keyboardPacks);
        // Runs on the main thread after the search, and needs a non-null listener.
        mCallback.onSearchComplete(keyboardPacks);

    }

    public interface SearchPackTaskListener {
        public void onSearchComplete(KeyboardPacks keyboardPacks);
    }

}
