package com.veldaro.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.EmojiItem;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelkeyboard.EmojiSectionHeader;
import com.veldaro.pastelkeyboard.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Emoji keyboard list. mItems starts with the recently used emoji (no header row), then each of
 * the eight emoji sets as a type 0 header followed by its type 1 items. mItemsSetCounts holds the
 * item count of each section in that order, so entry 0 is the size of the recently used section.
 * A header is a blank column that keeps two sets apart.
 */
public class EmojiListAdapter extends RecyclerView.Adapter<EmojiListAdapter.ViewHolder> {

    /**
     * The emoji sets, in the order of the set icons after the recently used one: smileys and
     * people, animals and nature, food and drink, activities, travel and places, objects,
     * symbols. Each set is a list of inclusive code point ranges. The flags set follows them and
     * is built from the country codes.
     */
    private static final int[][][] EMOJI_SETS = {
            {{0x1F600, 0x1F64F}, {0x1F466, 0x1F487}, {0x1F446, 0x1F450}},
            {{0x1F400, 0x1F43E}, {0x1F330, 0x1F335}, {0x1F337, 0x1F344}, {0x1F300, 0x1F320}},
            {{0x1F345, 0x1F37C}},
            {{0x1F380, 0x1F393}, {0x1F3A0, 0x1F3CA}},
            {{0x1F680, 0x1F6C5}, {0x1F3E0, 0x1F3F0}},
            {{0x1F4A0, 0x1F4FC}},
            {{0x1F500, 0x1F53D}, {0x2648, 0x2653}, {0x1F550, 0x1F567}},
    };

    /**
     * Size of the recently used section. It stays the same: a newly used emoji replaces the
     * oldest one.
     */
    private static final int RECENTLY_USED_COUNT = 20;

    protected Context mContext;
    protected KeyboardThemeColor mCurrentTheme;
    protected int mTotalHeader;
    protected List<Integer> mItemsSetCounts;
    protected List<EmojiItem> mItems;
    protected List<EmojiItem> mRecentlyUsed;

    private EmojiAdapterListener mEmojiAdapterListener;

    /**
     * Builds no list; a subclass fills the fields itself.
     */
    public EmojiListAdapter() {
    }

    public EmojiListAdapter(Context ctx, int screenWidthPixel, KeyboardThemeColor keyboardThemeColor) {
        mContext = ctx;
        mCurrentTheme = keyboardThemeColor;
        mTotalHeader = 8;

        mItemsSetCounts = new ArrayList<>();
        mItems = new ArrayList<>();
        mRecentlyUsed = new ArrayList<>();

        List<List<String>> emojiSets = loadAllEmoji();

        AppPreferences appPreferences = AppPreferences.defaultPreferences(ctx);
        Type typeOfList = new TypeToken<ArrayList<String>>() {}.getType();
        ArrayList<String> recently;
        // First run: the recently used section is seeded with the first emoji of the first set,
        // and saved right away so later runs read it back.
        if (appPreferences.isObjectNull("EmojiRecentlyUsed")) {
            recently = new ArrayList<>(emojiSets.get(0).subList(0, RECENTLY_USED_COUNT));
            appPreferences.setObject("EmojiRecentlyUsed", recently, typeOfList);
        } else {
            recently = (ArrayList<String>) appPreferences.getObject("EmojiRecentlyUsed", typeOfList);
        }
        mItemsSetCounts.add(recently.size());
        for (int i = 0; i < recently.size(); i++) {
            // type 1: emoji item; the same instance is held in mItems and mRecentlyUsed
            EmojiItem eItem = new EmojiItem(1, recently.get(i));
            mItems.add(eItem);
            mRecentlyUsed.add(eItem);
        }

        for (List<String> emojiSet : emojiSets) {
            // type 0: section header
            mItems.add(new EmojiItem(0, ""));
            mItemsSetCounts.add(emojiSet.size());
            for (String emoji : emojiSet) {
                mItems.add(new EmojiItem(1, emoji));
            }
        }
    }

    /**
     * Returns the eight emoji sets as strings: the code point ranges of EMOJI_SETS, then the flag
     * of every country code, each flag being the two regional indicator letters of its code.
     */
    private List<List<String>> loadAllEmoji() {
        List<List<String>> emojiSets = new ArrayList<>();
        for (int[][] ranges : EMOJI_SETS) {
            List<String> emojiSet = new ArrayList<>();
            for (int[] range : ranges) {
                for (int codePoint = range[0]; codePoint <= range[1]; codePoint++) {
                    emojiSet.add(new String(Character.toChars(codePoint)));
                }
            }
            emojiSets.add(emojiSet);
        }

        List<String> flags = new ArrayList<>();
        for (String country : Locale.getISOCountries()) {
            // 0x1F1E6 is the regional indicator for A
            int first = 0x1F1E6 + (country.charAt(0) - 'A');
            int second = 0x1F1E6 + (country.charAt(1) - 'A');
            flags.add(new String(Character.toChars(first)) + new String(Character.toChars(second)));
        }
        emojiSets.add(flags);
        return emojiSets;
    }

    public void setEmojiAdapterListener(EmojiAdapterListener listener) {
        mEmojiAdapterListener = listener;
    }

    public List<Integer> getItemsSetCounts() {
        return mItemsSetCounts;
    }

    /**
     * The first header follows the recently used section, and every later header follows the
     * previous one by its set's count plus one. With counts [20, 10, 8], headers sit at 20 and 31.
     */
    public boolean isHeader(int position) {
        int headerPosition = mItemsSetCounts.get(0);
        for (int i = 1; i < mItemsSetCounts.size(); i++) {
            if (position == headerPosition) {
                return true;
            }
            headerPosition += 1 + mItemsSetCounts.get(i);
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * viewType 0 builds a section header in code as a 40dp-wide TextView. Any other type inflates
     * an emoji cell whose click updates the recently used list and then reaches the listener.
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            int sectionIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics());
            FrameLayout.LayoutParams sectionViewParam = new FrameLayout.LayoutParams(sectionIconSize, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView sectionTextView = new TextView(mContext);
            sectionTextView.setLayoutParams(sectionViewParam);
            sectionTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            EmojiSectionHeader sectionHeader = new EmojiSectionHeader(sectionTextView);
            sectionHeader.textView = sectionTextView;
            return sectionHeader;
        }

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_emoji_item, null);

        ViewHolder dataObjectHolder = new ViewHolder(view);

        dataObjectHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idx = ((RecyclerView) viewGroup).getChildAdapterPosition(v);
                EmojiItem item = mItems.get(idx);
                int recentlyUsedLen = mItemsSetCounts.get(0);

                // Only taps past the first header can reorder; taps inside the recently used
                // section only reach the listener.
                if (idx > recentlyUsedLen) {
                    boolean isUsed = false;
                    for (int i = 0; i < mRecentlyUsed.size(); i++) {
                        if (mRecentlyUsed.get(i).text.equals(item.text)) {
                            isUsed = true;
                            break;
                        }
                    }

                    // An emoji not yet in the section replaces the oldest one, and goes first.
                    if (!isUsed) {
                        int rm = recentlyUsedLen - 1;
                        mRecentlyUsed.remove(rm);
                        mItems.remove(rm);
                        notifyItemRemoved(rm);
                        mRecentlyUsed.add(0, item);
                        mItems.add(0, item);
                        notifyItemInserted(0);

                        // Only the texts are saved, newest first, the order the constructor
                        // reads them back in.
                        ArrayList<String> recently = new ArrayList<>();
                        for (int i = 0; i < mRecentlyUsed.size(); i++) {
                            recently.add(mRecentlyUsed.get(i).text);
                        }
                        AppPreferences.defaultPreferences(mContext).setObject("EmojiRecentlyUsed", recently,
                                new TypeToken<ArrayList<String>>() {}.getType());
                    }
                }

                if (mEmojiAdapterListener != null) {
                    mEmojiAdapterListener.emojiItemClick(item);
                }
            }
        });

        return dataObjectHolder;
    }

    /**
     * Headers stay blank. An item shows its text in the colour that stands out on the grid
     * background the symbol app uses: the buddy bar side icon colour, or the pressed key text
     * colour for themes without side icon colours. Emoji draw in their own colours.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isHeader(position)) {
            return;
        }
        TextView textView = (TextView) holder.rootView;
        textView.setText(mItems.get(position).text);
        if (mCurrentTheme.getBuddyBarSideIconColor() == null && mCurrentTheme.getBuddyBarSideIconBackgroundColor() == null) {
            textView.setTextColor(mCurrentTheme.getButtonPressedTextColorDrawable().getColor());
        } else {
            textView.setTextColor(mCurrentTheme.getBuddyBarSideIconColorDrawable().getColor());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

    public interface EmojiAdapterListener {
        void emojiItemClick(EmojiItem item);
    }
}
