/*
 * Builds a themed emoji picker: a horizontally scrolling grid of emojis sits above a bar holding a
 * close button, nine set icons and a delete button. Emoji taps come back from EmojiListAdapter and
 * are passed on to the EmojiKeyboardListener, as are close and delete presses. The selected set is
 * kept in step both ways: tapping or dragging the icon bar scrolls the grid, and when a scroll
 * comes to rest its offset is mapped back to a set, whose icon is then recoloured and the
 * indicator moved to it. mCurrentSelectedEmojiSet is shared by both paths, and onBarTouchDown must
 * fill mTotalRecyclerContentSize before onBarTouchMove uses it.
 */
package com.veldaro.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.adapter.EmojiListAdapter;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.object.EmojiItem;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelkeyboard.R;

import java.util.List;

public class EmojiKeyboard extends LinearLayout implements View.OnClickListener, EmojiListAdapter.EmojiAdapterListener,
        EmojiBarIconSet.BarIconSetListener {
    /**
     * Used as the span count of a horizontal grid, so it is the number of emojis stacked in each
     * column; the offset and size sums divide each set's count by it to get that set's column
     * count.
     */
    protected static final Integer EMOJI_ITEM_PER_ROW = 4;
    protected static final Integer BUTTON_CLOSE_WIDTH_DP = 50; //in dp
    protected static final Integer BUTTON_DEL_WIDTH_DP = 70; //in dp

    /**
     * Set only by the three-argument constructor; getButtonSetWidth and the dp conversions read
     * it.
     */
    protected Context mContext;
    private EmojiKeyboardListener mEmojiKeyboardListener;
    protected KeyboardThemeColor mCurrentTheme;

    protected EmojiBarIconSet mEmojiBarIconSet;
    protected ImageView mBarBackgroundSelected;
    /**
     * One-based set id (1 to 9) of the highlighted icon, written by both the tap and scroll paths
     * so selectEmojiSet only recolours when the set actually changes.
     */
    protected int mCurrentSelectedEmojiSet;
    protected int mBarHeight;

    protected RecyclerView mRecyclerView;
    protected GridLayoutManager mLayoutManager;
    protected EmojiListAdapter mAdapter;
    /**
     * Filled by onBarTouchDown and read by onBarTouchMove; it stays null until the first touch
     * down.
     */
    protected Integer mTotalRecyclerContentSize;

    public void setEmojiKeyboardListener(EmojiKeyboardListener mEmojiKeyboardListener) {
        this.mEmojiKeyboardListener = mEmojiKeyboardListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Builds no views; only the three-argument constructor creates the grid, bar and adapter the
     * other methods rely on.
     */
    public EmojiKeyboard(Context context) {
        super(context);
    }

    /**
     * The views are created in a fixed order: the grid first, then the bar, then the icon row,
     * whose width getButtonSetWidth decides, and last the indicator placed against that width.
     */
    public EmojiKeyboard(Context context, KeyboardThemeColor theme, int emojiKeyboardHeight) {
        super(context);
        mContext = context;
        mCurrentTheme = theme;
        mBarHeight = (int) getResources().getDimension(R.dimen.emoji_bar_height);
        // The grid gets whatever height is left once the bar is taken out, so the two children
        // together fill emojiKeyboardHeight exactly.
        int recyclerHeight = emojiKeyboardHeight - mBarHeight;

        setId(33);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, emojiKeyboardHeight);
        this.setLayoutParams(param);


        this.setOrientation(VERTICAL);
        Helper.setBackgroundWithTheme(context, mCurrentTheme, this);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, recyclerHeight);
        mRecyclerView = new RecyclerView(context);

        mRecyclerView.setLayoutParams(lp);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a settled scroll is mapped back to a set, so the highlight does not jump
                // around during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int offset = recyclerView.computeHorizontalScrollOffset();
                    selectEmojiSet(offset);
                }
            }
        });

        // Orientation 0 is horizontal, so the four spans are rows and the content grows sideways;
        // this is why offsets are read with computeHorizontalScrollOffset.
        mLayoutManager = new GridLayoutManager(context, EMOJI_ITEM_PER_ROW, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //create a mAdapter
        mAdapter = new EmojiListAdapter(context, 1, mCurrentTheme);
        mAdapter.setEmojiAdapterListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes every span, so it fills a whole column on its own and each set
                // starts in a fresh column.
                return mAdapter.isHeader(position) ? mLayoutManager.getSpanCount() : 1;
            }
        });

        //first button color
        int backGroundColor;
        int backGroundTextColor;

        // Themes with RGB buttons colour the bar from the button colours; all others fall back to
        // the default colours.
        if (mCurrentTheme.isButtonRgbBackground()) {
            backGroundColor = mCurrentTheme.getFirstButtonBackgroundColorDrawable();
            backGroundTextColor = mCurrentTheme.getButtonTextColorDrawable().getColor();

        } else {
            backGroundColor = mCurrentTheme.getDefaultColorDrawable().getColor();
            backGroundTextColor = mCurrentTheme.getDefaultTextColorDrawable().getColor();
        }

        FrameLayout.LayoutParams barLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);

        // The FrameLayout stacks the icon row and the selection indicator in the same space so the
        // indicator can slide freely beneath the icons.
        FrameLayout barContainer = new FrameLayout(context);
        barContainer.setBackgroundColor(backGroundColor);

        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        LinearLayout barContent = new LinearLayout(context);
        barContent.setClickable(true);

        int transparentColor = getResources().getColor(R.color.colorTransparent);

        barContent.setOrientation(HORIZONTAL);
        barContent.setLayoutParams(containerParam);
        barContent.setBackgroundColor(transparentColor);

        barContainer.addView(barContent);


        // Adding the grid before the bar places the bar at the bottom of this vertical layout.
        this.addView(mRecyclerView);
        this.addView(barContainer);

        //Do the button icon now
        LinearLayout.LayoutParams imageLayout;

        EmojiCommandButton buttonClose = new EmojiCommandButton(context, 1, backGroundTextColor);
        // The close button has a fixed dp width; setSelectedBackgroundEmojiSet adds the same width
        // when moving the indicator, because icon x values are relative to the icon row, which
        // begins just after this button.
        imageLayout = new LinearLayout.LayoutParams(Utils.dpToPixel(mContext, BUTTON_CLOSE_WIDTH_DP), LayoutParams.MATCH_PARENT);
        buttonClose.setLayoutParams(imageLayout);
        buttonClose.setId(1);
        buttonClose.setOnClickListener(this);
        buttonClose.setBackgroundResource(0);

        barContent.addView(buttonClose);
        //Do the icon set
        barContent.addView(createSetIconBar());

        //add del button
        LinearLayout.LayoutParams imageLayoutDel = new LinearLayout.LayoutParams(Utils.dpToPixel(mContext, BUTTON_DEL_WIDTH_DP), LayoutParams.MATCH_PARENT);

        EmojiCommandButton buttonDel = new EmojiCommandButton(context, 0, backGroundTextColor);
        buttonDel.setLayoutParams(imageLayoutDel);
        buttonDel.setId(2);
        buttonDel.setOnClickListener(this);
        buttonDel.setBackgroundResource(0);

        barContent.addView(buttonDel);

        //add selected background
        int iconSetWidth = getButtonSetWidth();

        mBarBackgroundSelected = new ImageView(getContext());
        FrameLayout.LayoutParams selectedLayoutParam = new FrameLayout.LayoutParams(iconSetWidth, LayoutParams.MATCH_PARENT);

        mBarBackgroundSelected.setLayoutParams(selectedLayoutParam);
        // Starts the indicator under the second icon (one icon width past the close button),
        // matching the set 2 chosen at the end of the constructor, since that call passes false
        // and does not move the indicator itself.
        mBarBackgroundSelected.setX(iconSetWidth + Utils.dpToPixel(mContext, BUTTON_CLOSE_WIDTH_DP));
        Drawable imgSelected = getResources().getDrawable(R.drawable.ic_emoji_selected);
        imgSelected.setTint(backGroundTextColor);
        mBarBackgroundSelected.setImageDrawable(imgSelected);
        barContainer.addView(mBarBackgroundSelected);

        // Raising the icon row above the indicator keeps the indicator drawn behind the icons.
        barContent.bringToFront();

        // Scrolls the grid to set 2 and tints its icon as selected.
        emojiSetBarItemClicked(2, false); //show the 2nd emoji set
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            //Close button
            case 1:
                // The view takes itself out of its parent before telling the listener; the
                // listener must already be set, because it is called without a check.
                ViewGroup parentView = (ViewGroup) this.getParent();
                parentView.removeView(this);
                mEmojiKeyboardListener.emojiClosed();
                break;
            case 2:
                //delete text
                mEmojiKeyboardListener.emojiDeleteText();
                break;
        }
    }

    /**
     * Every case from 1 to 9 passes setId unchanged, so any other id leaves position at 0 and
     * scrolls to the very start.
     */
    public void emojiSetBarItemClicked(int setId, boolean animateSelected) {

        int position = 0;
        switch (setId) {
            case 1:
                position = getStartPositionForEmojiSet(1);
                break;
            case 2:
                position = getStartPositionForEmojiSet(2);
                break;
            case 3:
                position = getStartPositionForEmojiSet(3);
                break;
            case 4:
                position = getStartPositionForEmojiSet(4);
                break;
            case 5:
                position = getStartPositionForEmojiSet(5);
                break;
            case 6:
                position = getStartPositionForEmojiSet(6);
                break;
            case 7:
                position = getStartPositionForEmojiSet(7);
                break;
            case 8:
                position = getStartPositionForEmojiSet(8);
                break;
            case 9:
                position = getStartPositionForEmojiSet(9);
                break;
        }

        //scroll the recyclerview to the start of the set
        ((GridLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Recorded before the recolour so a later settled scroll inside the same set does not
        // trigger a second recolour.
        mCurrentSelectedEmojiSet = setId;
        setSelectedBackgroundEmojiSet(setId, animateSelected);
    }


    @Override
    public void emojiItemClick(EmojiItem item) {
        mEmojiKeyboardListener.emojiItemClicked(item);
    }


    /**
     * Returns the nine set icons in a row, each getButtonSetWidth wide, with ids 100 to 108 in set
     * order; setSelectedBackgroundEmojiSet and onBarClicked depend on both the ids and the child
     * order.
     */
    public LinearLayout createSetIconBar() {

        LinearLayout.LayoutParams barLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mBarHeight);

        //first button color
        int backGroundColorTint;
        int drawableColorTint;

        if (mCurrentTheme.isButtonRgbBackground()) {
            backGroundColorTint = mCurrentTheme.getButtonTextColorDrawable().getColor();
            drawableColorTint = mCurrentTheme.getButtonBackgroundColorDrawable().getColor();

        } else {
            backGroundColorTint = mCurrentTheme.getDefaultTextColorDrawable().getColor();
            drawableColorTint = mCurrentTheme.getDefaultColorDrawable().getColor();

        }


        mEmojiBarIconSet = new EmojiBarIconSet(getContext(), this);
        mEmojiBarIconSet.setOrientation(HORIZONTAL);
        mEmojiBarIconSet.setLayoutParams(barLayout);


        int iconSetWidth = getButtonSetWidth();

        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(iconSetWidth, LayoutParams.MATCH_PARENT);
        // One copy of the params is shared by all nine icons, so they all get the same width and
        // full bar height.
        LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(imageLayout);


        Drawable img0 = getResources().getDrawable(R.drawable.ic_emoji_set0);
        // Every icon starts in the plain text colour; the selected one is retinted afterwards by
        // setSelectedBackgroundEmojiSet.
        img0.setTint(backGroundColorTint);

        Drawable img1 = getResources().getDrawable(R.drawable.ic_emoji_set1);
        img1.setTint(backGroundColorTint);

        Drawable img2 = getResources().getDrawable(R.drawable.ic_emoji_set2);
        img2.setTint(backGroundColorTint);

        Drawable img3 = getResources().getDrawable(R.drawable.ic_emoji_set3);
        img3.setTint(backGroundColorTint);

        Drawable img4 = getResources().getDrawable(R.drawable.ic_emoji_set4);
        img4.setTint(backGroundColorTint);

        Drawable img5 = getResources().getDrawable(R.drawable.ic_emoji_set5);
        img5.setTint(backGroundColorTint);

        Drawable img6 = getResources().getDrawable(R.drawable.ic_emoji_set6);
        img6.setTint(backGroundColorTint);

        Drawable img7 = getResources().getDrawable(R.drawable.ic_emoji_set7);
        img7.setTint(backGroundColorTint);

        Drawable img8 = getResources().getDrawable(R.drawable.ic_emoji_set8);
        img8.setTint(backGroundColorTint);


        ImageView button = new ImageView(getContext());

        button.setId(100);
        button.setImageDrawable(img0);
        button.setLayoutParams(iconLayout);


        ImageView button1 = new ImageView(getContext());
        button1.setId(101);
        button1.setImageDrawable(img1);
        button1.setLayoutParams(iconLayout);


        ImageView button2 = new ImageView(getContext());
        button2.setId(102);
        button2.setLayoutParams(iconLayout);
        button2.setImageDrawable(img2);

        ImageView button3 = new ImageView(getContext());
        button3.setId(103);
        button3.setImageDrawable(img3);
        button3.setLayoutParams(iconLayout);

        ImageView button4 = new ImageView(getContext());
        button4.setId(104);
        button4.setImageDrawable(img4);
        button4.setLayoutParams(iconLayout);

        ImageView button5 = new ImageView(getContext());
        button5.setId(105);
        button5.setImageDrawable(img5);
        button5.setLayoutParams(iconLayout);

        ImageView button6 = new ImageView(getContext());
        button6.setId(106);
        button6.setImageDrawable(img6);
        button6.setLayoutParams(iconLayout);

        ImageView button7 = new ImageView(getContext());
        button7.setId(107);
        button7.setImageDrawable(img7);
        button7.setLayoutParams(iconLayout);

        ImageView button8 = new ImageView(getContext());
        button8.setId(108);
        button8.setImageDrawable(img8);
        button8.setLayoutParams(iconLayout);

        mEmojiBarIconSet.addView(button);
        mEmojiBarIconSet.addView(button1);
        mEmojiBarIconSet.addView(button2);
        mEmojiBarIconSet.addView(button3);
        mEmojiBarIconSet.addView(button4);
        mEmojiBarIconSet.addView(button5);
        mEmojiBarIconSet.addView(button6);
        mEmojiBarIconSet.addView(button7);
        mEmojiBarIconSet.addView(button8);

        return mEmojiBarIconSet;
    }

    /**
     * Returns the adapter position where a set begins: the item counts of all earlier sets plus
     * one extra slot for each earlier set. With counts [20, 30, 12], set 3 starts at 20 + 30 + 2 =
     * 52. Set 1 and any id outside 2 to 9 return 0, and sets 2 to 9 need at least that many minus
     * one entries in the counts list.
     */
    public int getStartPositionForEmojiSet(int set) {

        List<Integer> itemsCount = mAdapter.getItemsSetCounts();

        if (set == 2) {
            return mAdapter.getItemsSetCounts().get(0) + 1;
        } else if (set == 3) {
            return itemsCount.get(0) + itemsCount.get(1) + 2;
        } else if (set == 4) {
            return itemsCount.get(0) + itemsCount.get(1) + itemsCount.get(2) + 3;
        } else if (set == 5) {
            return itemsCount.get(0) + itemsCount.get(1) + itemsCount.get(2) + itemsCount.get(3) + 4;
        } else if (set == 6) {
            return itemsCount.get(0) + itemsCount.get(1) + itemsCount.get(2) + itemsCount.get(3) +
                    itemsCount.get(4) + 5;
        } else if (set == 7) {
            return itemsCount.get(0) + itemsCount.get(1) + itemsCount.get(2) + itemsCount.get(3) +
                    itemsCount.get(4) + itemsCount.get(5) + 6;
        } else if (set == 8) {
            return itemsCount.get(0) + itemsCount.get(1) + itemsCount.get(2) + itemsCount.get(3) +
                    itemsCount.get(4) + itemsCount.get(5) + itemsCount.get(6) + 7;
        } else if (set == 9) {
            return itemsCount.get(0) + itemsCount.get(1) + itemsCount.get(2) + itemsCount.get(3) +
                    itemsCount.get(4) + itemsCount.get(5) + itemsCount.get(6) + itemsCount.get(7) + 8;
        }

        //just return the 0 case
        return 0;
    }

    public void setSelectedBackgroundEmojiSet(int set, boolean animateSelected) {
        // Turns a one-based set id into the icon's view id, so set 1 finds id 100.
        set += 99; // the id for each set_button is 100 - 108

        int closeButtonWidth = Utils.dpToPixel(mContext, BUTTON_CLOSE_WIDTH_DP);

        ImageView selectedImageView = mEmojiBarIconSet.findViewById(set);

        //Just iterate all icon set in the set bar and tint them

        int textColor;
        int checkedColor;
        if (mCurrentTheme.isButtonRgbBackground()) {
            textColor = mCurrentTheme.getButtonTextColorDrawable().getColor();
            checkedColor = mCurrentTheme.getFirstButtonBackgroundColorDrawable();
        } else {
            textColor = mCurrentTheme.getDefaultTextColorDrawable().getColor();
            checkedColor = mCurrentTheme.getDefaultColorDrawable().getColor();
        }

        // Every icon is retinted each time, so the previously selected one is returned to the
        // plain colour at 153 of 255 alpha, while the selected one is drawn fully opaque.
        for (int i = 0; i < mEmojiBarIconSet.getChildCount(); i++) {
            //get drawable for each icon
            ImageView imageView = (ImageView) mEmojiBarIconSet.getChildAt(i);
            Drawable icon = imageView.getDrawable();

            //check if icon is a selectedImageView imageview
            //then tint
            if (imageView.equals(selectedImageView)) {
                icon.setTint(checkedColor);
                icon.setAlpha(255);
            } else {
                icon.setTint(textColor);
                icon.setAlpha(153);
            }
        }

        // With animateSelected false the indicator stays put, so the caller must already have
        // placed it, as the constructor does for set 2.
        if (animateSelected) {
            //Now move the selected bar
            float xDest = selectedImageView.getX() + closeButtonWidth;
            mBarBackgroundSelected.setX(xDest);
        }
    }

    /**
     * Maps a settled horizontal offset to a set by walking the sets and summing each one's column
     * width as columns times item width, plus 40 for the gap after it, as in the content size. With
     * counts [10, 8] and items 100 px wide, set 1 covers 0 to 340 (3 columns, 300 + 40) and set 2
     * covers 340 to 580 (2 columns, 200 + 40), so an offset of 400 picks set 2.
     */
    public void selectEmojiSet(int offset) {

        Log.d("scroll offset", String.valueOf(offset));

        //estimate position from offset
        List<Integer> listOffset = mAdapter.getItemsSetCounts();
        int setIndex = 0;
        Integer startRange = 0;
        Integer endRange = 0;

        // The width of the first laid-out child is taken as one column's width, so the grid must
        // have at least one child on screen when this runs.
        Integer emojiItemSize = mRecyclerView.getChildAt(0).getWidth();

        while (setIndex < listOffset.size()) {
            int cSize = listOffset.get(setIndex);
            int rowsRquired = (int) Math.ceil((float) cSize / EMOJI_ITEM_PER_ROW);
            int setWidth = rowsRquired * emojiItemSize;
            setWidth += 40;
            endRange = endRange + setWidth;
            // Both ends of each range are inclusive, so an offset right on a boundary goes to the
            // earlier set; an offset past every range changes nothing.
            if (offset >= startRange && offset <= endRange) {
                setIndex++; //now the setIndex hold the set id
                if (setIndex != mCurrentSelectedEmojiSet) {
                    mCurrentSelectedEmojiSet = setIndex;
                    setSelectedBackgroundEmojiSet(mCurrentSelectedEmojiSet, true);
                } //end if

                break;
            } //end if

            //Else, go to the next set
            startRange = endRange;
            setIndex++;
        } //end while
    }


    /**
     * Estimates the full scrollable width: each set's columns times the first child's width, plus
     * 40 for each gap between sets. With counts [10, 8] and 100 px items this gives 300 + 200 + 40
     * = 540. It needs at least one child to be laid out.
     */
    public Integer getRecyclerEmojiContentSize() {
        List<Integer> listOffset = mAdapter.getItemsSetCounts();
        int setIndex = 0;

        Integer contentWidth = 0;
        Integer emojiItemSize = mRecyclerView.getChildAt(0).getWidth();

        while (setIndex < listOffset.size()) {
            int cSize = listOffset.get(setIndex);
            int rowsRquired = (int) Math.ceil((float) cSize / EMOJI_ITEM_PER_ROW);
            contentWidth += rowsRquired * emojiItemSize;
            setIndex++;
        }
        contentWidth += (listOffset.size() - 1) * 40;
        return contentWidth;
    }

    /**
     * The content size is worked out once per touch so each move event only has to multiply.
     */
    @Override
    public void onBarTouchDown() {
        //compute the size of the recyclerview content
        mTotalRecyclerContentSize = getRecyclerEmojiContentSize();
    }

    @Override
    public void onBarTouchMove(float xTouch, float dx) {
        //move as the content position
        int indicator = mEmojiBarIconSet.getWidth();
        // Scales a drag on the icon bar to a scroll of the whole grid by the ratio of content size
        // to bar width; with 5400 px of content and a 720 px bar, each pixel dragged scrolls 7.5
        // px.
        float offsetScroll = dx * ((float) mTotalRecyclerContentSize / (float) indicator);
        mRecyclerView.scrollBy((int) offsetScroll, 0);
    }

    /**
     * The child index i becomes set id i + 1, following the order createSetIconBar added the
     * icons; every icon the point falls inside triggers a selection.
     */
    @Override
    public void onBarClicked(float xTouch, float yTouch) {
        for (int i = 0; i < mEmojiBarIconSet.getChildCount(); i++) {
            if (isPointInsideView(xTouch, yTouch, mEmojiBarIconSet.getChildAt(i))) {
                Log.d("ContentValues", String.format("isPointInside: true %d", i));
                emojiSetBarItemClicked(i + 1, true);
            }
        }
    }

    /**
     * The horizontal test runs from getLeft to getX plus width, and the vertical test from getTop
     * to the view's height, with all edges excluded.
     */
    public static boolean isPointInsideView(float x, float y, View view) {
        float totalWidth = view.getX() + view.getWidth();
        boolean isInside = (x > view.getLeft() && x < totalWidth) &&
                (y > view.getTop() && y < view.getHeight());
        return isInside;
    }

    /**
     * Shares the screen width left after the close and delete buttons equally among nine icons,
     * dropping the remainder by integer division; if the buttons convert to 150 and 210 px on a
     * 1080 px screen, each icon gets 720 / 9 = 80 px.
     */
    private int getButtonSetWidth() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        int density = displayMetrics.densityDpi;

        //icon set diplay will have width - 2 square button
        int totalWidthForIconSet = (width - Utils.dpToPixel(mContext, BUTTON_CLOSE_WIDTH_DP) -
                Utils.dpToPixel(mContext, BUTTON_DEL_WIDTH_DP));
        Integer iconNumber = 9;
        return totalWidthForIconSet / iconNumber;
    }

    /**
     * Receives emoji taps, delete presses and the close event; it must be set before the user
     * interacts, because onClick and emojiItemClick call it without checking for null.
     */
    public interface EmojiKeyboardListener {
        void emojiItemClicked(EmojiItem emojiItem);

        void emojiDeleteText();

        void emojiClosed();
    }
}
