/*
 * Builds the symbol keyboard's item list from the "SpecialCharacter" array in the symbols.json
 * asset, with a recently used section at the front that is stored in AppPreferences under
 * "SymbolRecentlyUsed". The constructor fills mItems, mRecentlyUsed and mItemsSetCounts together,
 * so index 0 of mItemsSetCounts is always the size of the recent section. A tap on a symbol
 * outside that section that is not already recent evicts the last recent entry, puts the tapped
 * symbol first and saves the list again.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.EmojiItem;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.pastelkeyboard.SymbolSectionHeader;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SymbolListAdapter extends EmojiListAdapter {
    public interface SymbolAdapterListener {
        void onItemClick(EmojiItem item);
    }

    /**
     * Receives every tapped symbol; it must be set through setSymbolAdapterListener before any
     * item can be clicked.
     */
    private SymbolAdapterListener mSymbolKeyboardListener;

    public SymbolListAdapter(Context ctx, int screenWidthPixel, KeyboardThemeColor keyboardThemeColor) {
        mContext = ctx;
        mCurrentTheme = keyboardThemeColor;
        mTotalHeader = 8;

        // Gets one entry per symbol set in list order, and element 0 is the recent section's
        // length, which the click handler reads.
        mItemsSetCounts = new ArrayList<>();

        JSONArray symbolContent = loadAllSymbol();
        mItems = new ArrayList<>();
        mRecentlyUsed = new ArrayList<>();

        AppPreferences appPreferences = AppPreferences.defaultPreferences();
        Type typeOfList = new TypeToken<ArrayList<String>>() {}.getType();
        Boolean isRecentlyUsedEmpty = appPreferences.isObjectNull("SymbolRecentlyUsed");
        // On first run the recent section is seeded from the first JSON entry and saved; on later
        // runs it is rebuilt from the saved strings.
        if (isRecentlyUsedEmpty)
        {
            // Seed the recently used section with the first symbol set
            ArrayList<String> recently = new ArrayList<>();
            if (symbolContent.length() > 0) {
                try {
                    JSONObject object = symbolContent.getJSONObject(0);
                    Iterator<String> keys = object.keys();

                    while (keys.hasNext()) {
                        String keyName = keys.next();
                        // Only array values become symbols, and each array adds its own count, so
                        // a first entry with several arrays adds several counts.
                        if (object.get(keyName) instanceof JSONArray) {
                            JSONArray keyNameArray = object.getJSONArray(keyName);
                            mItemsSetCounts.add(keyNameArray.length());
                            for (int i = 0; i < keyNameArray.length(); i++) {
                                String item = keyNameArray.getString(i);
                                // type 1: symbol item
                                EmojiItem eItem = new EmojiItem(1, item);
                                recently.add(item);
                                mItems.add(eItem);
                                mRecentlyUsed.add(eItem);

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Saved even when nothing was read, so this seeding branch does not run again on the
            // next launch.
            appPreferences.setObject("SymbolRecentlyUsed", recently, typeOfList);
        }
        else {
            ArrayList<String> recently  = (ArrayList<String>) appPreferences.getObject("SymbolRecentlyUsed", typeOfList);
            // The restored section always adds exactly one count, however many arrays first seeded
            // it.
            mItemsSetCounts.add(recently.size());
            for (int i = 0; i < recently.size(); i++) {
                EmojiItem eItem = new EmojiItem(1, recently.get(i));
                mItems.add(eItem);
                mRecentlyUsed.add(eItem);
            }
        }


        // Starts at 1 because entry 0 only supplies the seed for the recent section and gets no
        // section of its own.
        for (int i = 1; i < symbolContent.length(); i++) {
            try {
                JSONObject object = symbolContent.getJSONObject(i);

                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    // type 0: section header
                    EmojiItem header = new EmojiItem(0, "");
                    mItems.add(header);
                    String keyName = keys.next();
                    if (object.get(keyName) instanceof JSONArray) {
                        JSONArray keyNameArray = object.getJSONArray(keyName);
                        mItemsSetCounts.add(keyNameArray.length());
                        for (int j = 0; j < keyNameArray.length(); j++) {
                            String item = keyNameArray.getString(j);
                            EmojiItem eItem = new EmojiItem(1, item);
                            mItems.add(eItem);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 0 builds the section header as a bare TextView 40 dp wide, with no layout
        // inflation.
        if (viewType == 0) {
            int sectionIconSize = Utils.dpToPixel(mContext, 40);
            FrameLayout.LayoutParams sectionViewParam = new FrameLayout.LayoutParams(sectionIconSize, ViewGroup.LayoutParams.WRAP_CONTENT);
            sectionViewParam.leftMargin = 0;
            sectionViewParam.topMargin = 0;
            TextView sectionTextView = new TextView(mContext);
            sectionTextView.setLayoutParams(sectionViewParam);
            sectionTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            SymbolSectionHeader sectionHeader = new SymbolSectionHeader(sectionTextView);
            return sectionHeader;
        }
        else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_emoji_item, null);

            ViewHolder dataObjectHolder = new ViewHolder(view);

            dataObjectHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position indexes mItems directly, because headers and symbols
                    // share that one list.
                    int idx = ((RecyclerView) viewGroup).getChildAdapterPosition(v);
                    EmojiItem item = mItems.get(idx);
                    int recentlyUsedLen = mItemsSetCounts.get(0);

                    // Taps inside the recent section only reach the listener and leave the order
                    // unchanged.
                    if (idx > recentlyUsedLen)
                    {
                        boolean isUsed = false;
                        for (int i=0; i < mRecentlyUsed.size() ; i++)
                        {
                            EmojiItem eItem = mRecentlyUsed.get(i);
                            if (eItem.text.equals(item.text))
                            {
                                isUsed = true;
                                break;
                            }
                        }

                        if (isUsed == false)
                        {
                            // With 5 recent symbols, index 4 is removed from both lists, the
                            // tapped symbol goes in at 0, and the count returns to 5, so the
                            // section keeps its size.
                            int rm = recentlyUsedLen - 1;
                            mRecentlyUsed.remove(rm);
                            mItems.remove(rm);
                            mItemsSetCounts.set(0, rm);

                            notifyItemRemoved(rm);
                            mRecentlyUsed.add(0, item);
                            mItems.add(0, item);
                            mItemsSetCounts.set(0, recentlyUsedLen);
                            notifyItemInserted(0);
                            AppPreferences appPreferences = AppPreferences.defaultPreferences();
                            Type typeOfList = new TypeToken<ArrayList<String>>() {}.getType();

                            // Only the text of each recent item is saved, in display order,
                            // matching the string list read back in the constructor.
                            ArrayList<String> recently = new ArrayList<>();
                            for (int i=0; i < mRecentlyUsed.size();i++)
                            {
                                recently.add(mRecentlyUsed.get(i).text);
                            }
                            appPreferences.setObject("SymbolRecentlyUsed", recently, typeOfList);
                        }
                    }

                    // Runs for every tap, whether or not the recent section changed.
                    mSymbolKeyboardListener.onItemClick(item);
                }
            });

            return dataObjectHolder;
        }
    }

    public void setSymbolAdapterListener(SymbolAdapterListener listener)
    {
        mSymbolKeyboardListener = listener;
    }

    private JSONArray loadAllSymbol()
    {
        JSONArray listArray = null;
        try {
            // The whole asset is read in one buffer sized from available() and decoded as UTF-8.
            InputStream is = mContext.getAssets().open("symbols.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            JSONObject rootObj = new JSONObject(json);
            listArray = rootObj.getJSONArray("SpecialCharacter");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns null if the asset cannot be opened or parsed.
        return listArray;
    }
}
