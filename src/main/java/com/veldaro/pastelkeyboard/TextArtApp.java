/*
 * Builds the text-art panel shown inside the keyboard. It has a scrolling row of category buttons,
 * a staggered grid of text-art pieces, and a bar with backspace, enter and space buttons whose
 * presses go to the KeyboardAppListener as key codes. Every category except index 0 is read from a
 * text asset and split into pieces. Index 0 shows a recently used list stored in AppPreferences
 * under a Gson type token. Tapping a piece sends its text through keyboardAppSelectedText and,
 * outside the recent category, records it in that list. The selected category index is state
 * shared by the button highlighting, the adapter and the tap handler, so it must be set before any
 * of them runs.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.veldaro.adapter.TextArtCategoryDataAdapter;
import com.veldaro.component.ItemOffsetDecoration;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.listener.RecyclerItemClickListener;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.KeyboardSubscriptionLog;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.object.TextArtRecentlyUsedItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance is built for a given height, theme and listener, and it also handles clicks on its
 * own category buttons.
 */
public class TextArtApp extends ConstraintLayout implements View.OnClickListener {

    private Context mContext;
    private KeyboardThemeColor mKeyboardTheme;
    private KeyboardApp.KeyboardAppListener mListener;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private TextArtCategoryDataAdapter mDataAdapter;
    /**
     * Index into CATEGORY_LIST of the category on screen. 0 means the recent list; any other value
     * is also the number in the asset name read by getTextArt.
     */
    private int mCurrentSelectedCategory;

    //editor tool bar
    private ImageButton mButtonQuickText;
    private ImageView imageBackSpace, imageEnter, imageSpace;
    private ConstraintLayout buttonBackSpace, buttonEnter, buttonSpace;
    private View divider2, divider3;

    //display data
    private ArrayList<String> mTextArtList;
    /**
     * Most recent first. Each entry holds a category index and a position within that category,
     * not the text itself, so the text is read again from the asset whenever a recent item is
     * tapped.
     */
    private ArrayList<TextArtRecentlyUsedItem> mTextArtRecentlyUsedList;

    //display color
    private int buttonCommandBackgroundColor;
    /**
     * Command colors paint the backspace, enter and space buttons. The plain button colors paint
     * the bars and the category buttons, and a selected category button swaps its plain background
     * and text colors.
     */
    private int buttonCommandIconColor;
    private int buttonBackgroundColor;
    private int buttonIconColor;

    private ConstraintLayout layoutNoQuickText;
    private ImageButton buttonGoToApp;

    private ConstraintLayout layoutBar;
    private LinearLayout mLayoutCategorySet;
    private HorizontalScrollView mScrollViewCategoryList;
    private ConstraintLayout mLayoutBar;
    private ConstraintLayout mLayoutNoRecentlyUse;

    //default
    public static final int TEXT_ART_PORTRAIT_SPAN_SIZE = 2;
    /**
     * Grid column counts. The constructor picks one from the orientation at build time, and
     * nothing shown here changes the layout manager afterwards.
     */
    public static final int TEXT_ART_LANDSCAPE_SPAN_SIZE = 4;

    /**
     * Button labels in display order. A label's position is the view id of its button and the
     * category index used everywhere else, so reordering entries changes which asset file each
     * label loads.
     */
    private static final List<String> CATEGORY_LIST = Arrays.asList(
            "Recent", "Greetings", "Mood", "Love", "Celebration", "Life", "Animal", "Symbol", "Flag", "Text Art"
    );

    /**
     * Steps run in order: inflate and color the layout, set up the grid, load the recent list,
     * pick the first category, build the buttons, then create the adapter. The buttons and the
     * adapter both read mCurrentSelectedCategory, so it must be chosen first.
     */
    public TextArtApp(Context context, int defaultHeight, KeyboardThemeColor theme,
                      KeyboardApp.KeyboardAppListener listener) {
        super(context);

        mContext = context;
        mKeyboardTheme = theme;
        mListener = listener;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                defaultHeight
        );

        setLayoutParams(params);

        LayoutInflater inflater;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout is added to this view, and v refers to this view's own
        // tree.
        View v = inflater.inflate(R.layout.layout_tex_art_app, this, true);

        Helper.setBackgroundWithTheme(mContext, theme, v);

        //init view
        mRecyclerView = v.findViewById(R.id.recycler_view_textart);
        imageBackSpace = v.findViewById(R.id.image_backspace);
        imageEnter = v.findViewById(R.id.image_enter);
        imageSpace = v.findViewById(R.id.image_space);

        buttonBackSpace = v.findViewById(R.id.button_backspace);
        buttonEnter = v.findViewById(R.id.button_enter);
        buttonSpace = v.findViewById(R.id.button_space);

        divider2 = v.findViewById(R.id.divider2);
        divider3 = v.findViewById(R.id.divider3);

        layoutBar = v.findViewById(R.id.layout_bar);
        mLayoutCategorySet = v.findViewById(R.id.layout_category_list);
        mScrollViewCategoryList = v.findViewById(R.id.scrollview_category_list);
        mLayoutNoRecentlyUse = v.findViewById(R.id.layout_no_recent);

        //setup display
        if (mKeyboardTheme.isButtonShiftRgbBackground()) {
            // When the theme flags an RGB shift background, the command buttons copy the shift
            // button's colors. Otherwise they invert the defaults, using the default text color as
            // background and the default color as icon.
            buttonCommandBackgroundColor = mKeyboardTheme.getButtonShiftBackgroundColorDrawable().getColor();
            buttonCommandIconColor = mKeyboardTheme.getButtonShiftIconColorDrawable().getColor();
        } else {
            buttonCommandBackgroundColor = mKeyboardTheme.getDefaultTextColorDrawable().getColor();
            buttonCommandIconColor = mKeyboardTheme.getDefaultColorDrawable().getColor();
        }

        // A theme without a default color falls back to its button colors for the bars and the
        // category buttons.
        if (mKeyboardTheme.getDefaultColor() == null) {
            buttonBackgroundColor = mKeyboardTheme.getButtonBackgroundColorDrawable().getColor();
            buttonIconColor = mKeyboardTheme.getButtonTextColorDrawable().getColor();
        } else {
            buttonBackgroundColor = mKeyboardTheme.getDefaultColorDrawable().getColor();
            buttonIconColor = mKeyboardTheme.getDefaultTextColorDrawable().getColor();
        }

        int window = mContext.getResources().getConfiguration().orientation;
        int spanSize;

        buttonBackSpace.setBackgroundColor(buttonCommandBackgroundColor);
        buttonEnter.setBackgroundColor(buttonCommandBackgroundColor);
        buttonSpace.setBackgroundColor(buttonCommandBackgroundColor);

        layoutBar.setBackgroundColor(buttonBackgroundColor);
        imageSpace.getDrawable().setTint(buttonCommandIconColor);
        imageEnter.getDrawable().setTint(buttonCommandIconColor);
        imageBackSpace.getDrawable().setTint(buttonCommandIconColor);

        divider2.setBackgroundColor(buttonCommandIconColor);
        divider3.setBackgroundColor(buttonCommandIconColor);

        mScrollViewCategoryList.setBackgroundColor(buttonBackgroundColor);

        // Landscape gives 4 columns; portrait and any other orientation value give 2.
        if (window == Configuration.ORIENTATION_LANDSCAPE) {
            spanSize = TEXT_ART_LANDSCAPE_SPAN_SIZE;
        } else {
            spanSize = TEXT_ART_PORTRAIT_SPAN_SIZE;
        }

        // use a staggered grid layout manager
        mLayoutManager = new StaggeredGridLayoutManager(spanSize, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Item spacing comes from four dimension resources, one per side, applied by
        // ItemOffsetDecoration.
        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(mContext, R.dimen.item_textart_column_left
                , R.dimen.item_textart_column_top, R.dimen.item_textart_column_right, R.dimen.item_textart_column_bottom));

        int layoutPadding = Utils.dpToPixel(getContext(), 4);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setPadding(0, layoutPadding, 0, layoutPadding);


        // The click listeners are bound to the icon images, not to the colored ConstraintLayout
        // around each one, so only taps on the icon send a key code.
        imageBackSpace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.keyboardAppSentKeyCode(Keyboard.KEYCODE_DELETE);
            }
        });

        imageEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.keyboardAppSentKeyCode(Keyboard.KEYCODE_DONE);
            }
        });

        imageSpace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.keyboardAppSentKeyCode(32);
            }
        });

        // This must run before the category choice below, so the list is never null when its size
        // is read.
        getRecentlyUsedItem();

        // With nothing recent the panel opens on index 1, the first asset-backed category;
        // otherwise it opens on the recent list.
        if (mTextArtRecentlyUsedList.size() == 0) {
            mCurrentSelectedCategory = 1;
        } else {
            mCurrentSelectedCategory = 0;
        }

        createCategoryButton();

        // In recent mode the adapter gets the stored list. For any other category it gets only the
        // index and item count, not the texts themselves.
        if (mCurrentSelectedCategory == 0) {
            mDataAdapter = new TextArtCategoryDataAdapter(mContext, mKeyboardTheme, mTextArtRecentlyUsedList);
        } else {
            mTextArtList = getTextArt(mCurrentSelectedCategory);
            mDataAdapter = new TextArtCategoryDataAdapter(mContext, mKeyboardTheme, mCurrentSelectedCategory, mTextArtList.size());
        }

        mRecyclerView.setAdapter(mDataAdapter);

        //Set recycler view item click listener
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(mContext, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, View clickedView, int position) {
                        // Outside the recent category, position indexes mTextArtList, which
                        // getTextArt filled for this same category either here or in onClick.
                        if (mCurrentSelectedCategory != 0) {
                            TextArtRecentlyUsedItem item = new TextArtRecentlyUsedItem(mCurrentSelectedCategory, position);

                            boolean isAlreadySave = false;
                            // Entries match on both category and position. A piece already in the
                            // list is neither added again nor moved to the front.
                            for (TextArtRecentlyUsedItem recentlyUsedItem : mTextArtRecentlyUsedList) {
                                if (recentlyUsedItem.getItemIndex() == position
                                        && recentlyUsedItem.getCategoryIndex() == mCurrentSelectedCategory) {
                                    isAlreadySave = true;
                                    break;
                                }
                            }

                            if (!isAlreadySave) {
                                // This keeps the list at ten. With ten entries, removing index 9
                                // and then inserting at 0 leaves ten, with the oldest one dropped.
                                if (mTextArtRecentlyUsedList.size() >= 10) {
                                    mTextArtRecentlyUsedList.remove(9);
                                }

                                mTextArtRecentlyUsedList.add(0, item);
                                AppPreferences appPreferences = AppPreferences.defaultPreferences(mContext);
                                Type type = new TypeToken<ArrayList<TextArtRecentlyUsedItem>>(){}.getType();
                                // The list is saved at once under the same key that
                                // getRecentlyUsedItem reads, so it is still there when this view
                                // is rebuilt.
                                appPreferences.setObject("TextArtRecentlyUseKey", mTextArtRecentlyUsedList, type);
                            }

                            //Commit data
                            mListener.keyboardAppSelectedText(mTextArtList.get(position));

                        } else {
                            // In the recent category, position indexes the recent list, and the
                            // whole category asset is read again just to fetch one piece. Tapping
                            // here neither reorders nor saves the list.
                            TextArtRecentlyUsedItem item = mTextArtRecentlyUsedList.get(position);
                            String committedData = getTextArt(item.getCategoryIndex()).get(item.getItemIndex());

                            //Commit data
                            mListener.keyboardAppSelectedText(committedData);
                        }
                    }

                    @Override public void onLongItemClick(View clickedView, int position) {

                    }
                })
        );
    }

    /**
     * Replaces the field with the list read from preferences. A null result becomes an empty list,
     * so callers can always call size().
     */
    private void getRecentlyUsedItem() {
        AppPreferences appPreferences = AppPreferences.defaultPreferences(mContext);
        Type type = new TypeToken<ArrayList<TextArtRecentlyUsedItem>>(){}.getType();
        mTextArtRecentlyUsedList = (ArrayList<TextArtRecentlyUsedItem>) appPreferences.getObject("TextArtRecentlyUseKey", type);
        if (mTextArtRecentlyUsedList == null) {
            mTextArtRecentlyUsedList = new ArrayList<>();
        }
    }

    /**
     * Adds one 90 dp button per CATEGORY_LIST entry to the row, with a 1 dp divider in the icon
     * color between neighbours. Ten labels therefore give ten buttons and nine dividers, and none
     * follows the last button.
     */
    private void createCategoryButton() {
        int width = Utils.dpToPixel(mContext, 90);
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        float fontSize = mContext.getResources().getDimension(R.dimen.button_category_text_art_font_size);

        for (int i = 0; i < CATEGORY_LIST.size(); i++) {
            String category = CATEGORY_LIST.get(i);

            Button categoryButton = new Button(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            categoryButton.setText(category);

            if (mCurrentSelectedCategory == i) {
                categoryButton.setBackgroundColor(buttonIconColor);
                categoryButton.setTextColor(buttonBackgroundColor);
            } else {
                categoryButton.setBackgroundColor(buttonBackgroundColor);
                categoryButton.setTextColor(buttonIconColor);
            }

            categoryButton.setTextSize(fontSize);
            categoryButton.setAllCaps(false);
            // The id is the category index, set by hand. Both onClick and
            // updateSelectedCategoryButton rely on this mapping.
            categoryButton.setId(i);
            categoryButton.setOnClickListener(this);
            categoryButton.setPadding(-5,-5,-5 ,-5);
            mLayoutCategorySet.addView(categoryButton);

            if (i != CATEGORY_LIST.size() - 1) {
                View view = new View(mContext);
                int dividerWidth = Utils.dpToPixel(mContext, 1);
                int dividerHeight = LinearLayout.LayoutParams.MATCH_PARENT;

                view.setLayoutParams(new LinearLayout.LayoutParams(dividerWidth, dividerHeight));
                view.setBackgroundColor(buttonIconColor);
                mLayoutCategorySet.addView(view);
            }
        }
    }

    /**
     * Finds each button by its index id within the row and repaints it, using the same selected
     * and unselected colors as createCategoryButton. The dividers get no id, so this lookup never
     * returns them.
     */
    private void updateSelectedCategoryButton() {
        for (int i = 0; i < CATEGORY_LIST.size(); i++) {
            Button button = mLayoutCategorySet.findViewById(i);
            if (mCurrentSelectedCategory == i) {
                button.setBackgroundColor(buttonIconColor);
                button.setTextColor(buttonBackgroundColor);
            } else {
                button.setBackgroundColor(buttonBackgroundColor);
                button.setTextColor(buttonIconColor);
            }
        }

    }

    /**
     * Only the category buttons register this listener, so the view id is always a category index.
     */
    @Override
    public void onClick(View v) {
        // Id 0 switches to the recent list. The field is reloaded from preferences, and the
        // adapter receives that list along with a count taken from it.
        if (v.getId() == 0) {
            //Load recently used text art

            if (mTextArtRecentlyUsedList.size() > 0) {
                mLayoutNoRecentlyUse.setVisibility(View.GONE);
            } else {
                mLayoutNoRecentlyUse.setVisibility(View.VISIBLE);
            }

            mCurrentSelectedCategory = 0;
            getRecentlyUsedItem();
            mDataAdapter.setRecentlyUsedList(mTextArtRecentlyUsedList);
            mDataAdapter.setCategoryIndex(mCurrentSelectedCategory);
            mDataAdapter.setTotalTextArtItems(mTextArtRecentlyUsedList.size());
            mDataAdapter.notifyDataSetChanged();
        } else {
            //Other category
            mLayoutNoRecentlyUse.setVisibility(View.GONE);

            // Any other id reads its asset again on every click and passes the new index and item
            // count to the same adapter.
            mCurrentSelectedCategory = v.getId();
            mTextArtList = getTextArt(mCurrentSelectedCategory);
            mDataAdapter.setCategoryIndex(mCurrentSelectedCategory);
            mDataAdapter.setTotalTextArtItems(mTextArtList.size());
            mDataAdapter.notifyDataSetChanged();
        }

        // Both calls run on every category click, including a click on the category already
        // selected.
        updateSelectedCategoryButton();
        updateSubscriptionLogData();
    }

    /**
     * Reports use of the current theme to the shared subscription log, keyed by pack owner id,
     * theme id and in-app id. It is public and also runs on each category click.
     */
    public void updateSubscriptionLogData() {
        int themeId = mKeyboardTheme.getThemeId();
        int packOwner = mKeyboardTheme.getPackOwnerId();

        KeyboardSubscriptionLog.getSharedInstance(mContext)
                .updateSubscriptionUsageData(packOwner, themeId, mKeyboardTheme.getPackInappId());
    }

    /**
     * Returns the pieces of one category from the asset named with its index, for example set3.txt
     * for index 3. If the file cannot be opened or read, the result is an empty list, not null.
     */
    private ArrayList<String> getTextArt(int categoryIndex) {
        ArrayList<String> textArtList = new ArrayList<>();

        try {
            AssetManager assetManager = mContext.getAssets();
            StringBuilder buf = new StringBuilder();
            InputStream json = assetManager.open("textart/detail/set" + categoryIndex + ".txt");
            BufferedReader in = new BufferedReader(new InputStreamReader(json));
            String str;

            // readLine drops line breaks, so a "\n" is appended after every line, including the
            // last, to keep multi-line art intact.
            while ((str = in.readLine()) != null) {
                buf.append(str).append("\n");
            }

            in.close();
            json.close();

            String data = buf.toString();
            // Pieces are separated by the marker -end-, which is removed while the text around it
            // stays. For example, lines "A", "-end-", "B" become "A\n-end-\nB\n" and split into
            // "A\n" and "\nB\n".
            String[] textArtArray = data.split("-end-");

            textArtList = new ArrayList<>(Arrays.asList(textArtArray));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return textArtList;
    }
}
