/*
 * Builds a symbol picker panel: a horizontally scrolling grid of symbols grouped into six sets,
 * with a bar below it holding a close button, six set icons and a delete button. Tapping a symbol
 * sends its text to the KeyboardAppListener, close asks the listener to open the keyboard menu
 * item, and delete sends the delete key code. Tapping or dragging the icon row scrolls the grid to
 * a set. When scrolling stops, the scroll offset is mapped back to a set, whose icon is then
 * highlighted. These paths share mCurrentSelectedSet, and a tinted highlight image is moved under
 * the chosen icon.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.adapter.SymbolListAdapter;
import com.veldaro.customview.BuddyBarItem;
import com.veldaro.customview.EmojiBarIconSet;
import com.veldaro.customview.SymbolBarIconSet;
import com.veldaro.customview.SymbolCommandButton;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.object.EmojiItem;
import com.veldaro.object.KeyboardThemeColor;

import java.util.List;

public class SymbolApp extends KeyboardApp implements SymbolListAdapter.SymbolAdapterListener, EmojiBarIconSet.BarIconSetListener {
    /**
     * Number of grid rows; in a horizontal grid each column holds this many symbols, so a set of n
     * symbols takes ceil(n / 4) columns.
     */
    private static final Integer SYMBOL_ITEM_PER_ROW = 4;
    /**
     * Close button width in dp; it is also subtracted from the screen width when sizing the set
     * icons.
     */
    private static final Integer BUTTON_CLOSE_WIDTH_DP = 50;
    /**
     * Delete button width in dp; it is subtracted from the screen width the same way as the close
     * width.
     */
    private static final Integer BUTTON_DEL_WIDTH_DP = 70;

    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private SymbolListAdapter mAdapter;
    private KeyboardThemeColor mCurrentTheme;
    private Context mContext;
    private int mSymbolContentBackgroundColor;
    private int mSymbolBarBackgroundColor;
    private int mSymbolBarIconColor;
    private int mBarHeight;
    private KeyboardAppListener mListener;
    private LinearLayout mLinearLayout;
    private ImageView mBarBackgroundSelected;

    /**
     * Holds the six set icons; its child order and the ids 100 to 105 tie each icon to set numbers
     * 1 to 6.
     */
    private SymbolBarIconSet mSymbolBarIconSet;
    /**
     * One-based number of the highlighted set; the constructor starts it at 2, and selectSet
     * compares against it to skip redundant highlight updates.
     */
    private int mCurrentSelectedSet;


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public SymbolApp(Context context) {
        super(context);
    }

    /**
     * frameHeight is the panel's total height; the grid gets frameHeight minus the bar height, and
     * the bar takes the rest.
     */
    public SymbolApp(Context context, KeyboardThemeColor keyboardThemeColor, int frameHeight, KeyboardAppListener listener) {
        super(context);

        mContext = context;
        mCurrentTheme = keyboardThemeColor;

        mListener = listener;
        // Bar height in pixels; it sizes the icon row and is subtracted from the grid height.
        mBarHeight = (int) getResources().getDimension(R.dimen.symbol_bar_height);

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, frameHeight);

        this.setLayoutParams(layoutParams);
        this.setId(33);

        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, frameHeight));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setId(34);

        // Shared switch on view id: id 1 removes mLinearLayout from its parent and reports
        // closing, id 2 sends a delete key. The close and delete buttons carry these ids.
        mLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case 1:
                        ((ViewGroup) mLinearLayout.getParent()).removeView(mLinearLayout);
                        onClosed();
                        break;
                    case 2:
                        onDeleteText();

                        break;
                }
            }
        });

        Helper.setBackgroundWithTheme(context, keyboardThemeColor, this);

        // The grid sits above the bar in a vertical layout, so it leaves exactly mBarHeight for
        // the bar.
        LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, frameHeight - mBarHeight);
        mRecyclerView = new RecyclerView(context);

        mRecyclerView.setLayoutParams(recyclerParams);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The offset is mapped to a set only once scrolling settles, so the highlight does
                // not move on every frame of a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int offset = recyclerView.computeHorizontalScrollOffset();
                    selectSet(offset);
                }
            }
        });


        // Themes with neither buddy bar side color fall back to pressed-button colors. In both
        // branches the icon color comes from the same source as the grid background, so icons
        // match the content area.
        if (mCurrentTheme.getBuddyBarSideIconColor() == null && mCurrentTheme.getBuddyBarSideIconBackgroundColor() == null) {
            mSymbolContentBackgroundColor = mCurrentTheme.getButtonPressedBackgroundColorDrawable().getColor();
            mSymbolBarBackgroundColor = mCurrentTheme.getButtonPressedTextColorDrawable().getColor();
            mSymbolBarIconColor = mCurrentTheme.getButtonPressedBackgroundColorDrawable().getColor();
        } else {

            mSymbolContentBackgroundColor = mCurrentTheme.getBuddyBarSideIconBackgroundColorDrawable().getColor();
            mSymbolBarBackgroundColor = mCurrentTheme.getBuddyBarSideIconColorDrawable().getColor();
            mSymbolBarIconColor = mCurrentTheme.getBuddyBarSideIconBackgroundColorDrawable().getColor();
        }


        // With a horizontal orientation the four spans are rows; items fill each column top to
        // bottom, and the grid scrolls left to right.
        mLayoutManager = new GridLayoutManager(context, SYMBOL_ITEM_PER_ROW, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setBackgroundColor(mSymbolContentBackgroundColor);


        mAdapter = new SymbolListAdapter(context, 1, mCurrentTheme);
        mAdapter.setSymbolAdapterListener(this);

        mRecyclerView.setAdapter(mAdapter);

        // A header takes all four spans, a whole column to itself, which is why each earlier set
        // adds one position in getStartPositionForSet.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isHeader = mAdapter.isHeader(position);
                return isHeader ? mLayoutManager.getSpanCount() : 1;
            }
        });


        FrameLayout.LayoutParams symbolSetIconLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mBarHeight);


        FrameLayout barLayout = new FrameLayout(context);
        barLayout.setBackgroundColor(mSymbolBarBackgroundColor);

        LinearLayout.LayoutParams commandBarLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Transparent row laid over the bar background: close button (weight 1), set icons (weight
        // 2), delete button (weight 1).
        final LinearLayout symbolBarCommand = new LinearLayout(context);
        symbolBarCommand.setClickable(true);

        int color = getResources().getColor(R.color.colorTransparent);
        symbolBarCommand.setOrientation(LinearLayout.HORIZONTAL);
        symbolBarCommand.setLayoutParams(commandBarLayoutParam);
        symbolBarCommand.setBackgroundColor(color);


        barLayout.addView(symbolBarCommand);

        this.addView(mLinearLayout);
        mLinearLayout.addView(mRecyclerView);
        mLinearLayout.addView(barLayout);

        // The set is cloned after mLinearLayout is added, because clone copies the current
        // children's constraints; it then pins mLinearLayout's sides to this layout.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.centerVertically(mLinearLayout.getId(), 0);
        constraintSet.connect(mLinearLayout.getId(), ConstraintSet.BOTTOM, this.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(mLinearLayout.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        constraintSet.connect(mLinearLayout.getId(), ConstraintSet.RIGHT, this.getId(), ConstraintSet.RIGHT, 0);
        constraintSet.connect(mLinearLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);

        constraintSet.applyTo(this);


        int densityCloseButtonDp = Utils.dpToPixel(mContext, BUTTON_CLOSE_WIDTH_DP);
        LinearLayout.LayoutParams closeItemLayoutParams = new LinearLayout.LayoutParams(densityCloseButtonDp, LinearLayout.LayoutParams.MATCH_PARENT);
        closeItemLayoutParams.weight = 1.0f;
        closeItemLayoutParams.gravity = Gravity.LEFT;


        SymbolCommandButton closeItem = new SymbolCommandButton(context, 1, mSymbolBarIconColor);
        closeItem.setLayoutParams(closeItemLayoutParams);
        // Id 1 routes clicks to the close case of the shared switch.
        closeItem.setId(1);
        closeItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case 1:
                        ((ViewGroup) mLinearLayout.getParent()).removeView(mLinearLayout);
                        onClosed();
                        break;
                    case 2:
                        onDeleteText();

                        break;
                }
            }
        });

        // Clears the background so only the tinted icon shows over the bar color.
        closeItem.setBackgroundResource(0);

        symbolBarCommand.addView(closeItem);
        symbolBarCommand.addView(createSetIconBar());


        int densityDeleteButtonDp = Utils.dpToPixel(mContext, BUTTON_DEL_WIDTH_DP);
        LinearLayout.LayoutParams deleteItemLayoutParams = new LinearLayout.LayoutParams(densityDeleteButtonDp, LinearLayout.LayoutParams.MATCH_PARENT);
        deleteItemLayoutParams.weight = 1.0f;
        deleteItemLayoutParams.gravity = Gravity.RIGHT;


        SymbolCommandButton deleteItem = new SymbolCommandButton(context, 0, mSymbolBarIconColor);
        deleteItem.setLayoutParams(deleteItemLayoutParams);
        // Id 2 routes clicks to the delete case of the shared switch.
        deleteItem.setId(2);
        deleteItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case 1:
                        ((ViewGroup) mLinearLayout.getParent()).removeView(mLinearLayout);
                        onClosed();
                        break;
                    case 2:
                        onDeleteText();

                        break;
                }
            }
        });

        deleteItem.setBackgroundResource(0);

        symbolBarCommand.addView(deleteItem);

        // The highlight is as wide as one set icon, so it covers exactly one icon.
        int buttonWidth = getButtonSetWidth();

        mBarBackgroundSelected = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        mBarBackgroundSelected.setLayoutParams(layoutParam);
        // The highlight is tinted with the icon color; the selected icon is tinted with the bar
        // background color, so it stays visible on top of it.
        Drawable selectedBackground = getResources().getDrawable(R.drawable.ic_emoji_selected);
        selectedBackground.setTint(mSymbolBarIconColor);

        mBarBackgroundSelected.setImageDrawable(selectedBackground);

        // The highlight is added after the command row and would draw over it, so the bringToFront
        // call below puts the icons back on top.
        barLayout.addView(mBarBackgroundSelected);

        symbolBarCommand.bringToFront();

        // Starts on set 2 without moving the highlight, because the icons have no positions yet
        // inside the constructor.
        symbolSetBarItemClicked(2, false);


        // Deferred to the view's message queue so the highlight is placed from icon positions read
        // after the constructor returns, not from the zero positions views have before layout.
        this.post(new Runnable() {
            @Override
            public void run() {
                setSelectedBackgroundSet(mCurrentSelectedSet, true);
            }
        });

    }

    /**
     * Scrolls the grid so the start of the given set is at the leading edge, records it as current
     * and retints the icons. Positions 1 to 6 go through getStartPositionForSet; any other value
     * scrolls to position 0.
     */
    public void symbolSetBarItemClicked(int position, boolean animated) {

        int targetPosition = 0;

        switch (position) {
            case 1:
                targetPosition = getStartPositionForSet(1);
                break;
            case 2:
                targetPosition = getStartPositionForSet(2);
                break;
            case 3:
                targetPosition = getStartPositionForSet(3);
                break;
            case 4:
                targetPosition = getStartPositionForSet(4);
                break;
            case 5:
                targetPosition = getStartPositionForSet(5);
                break;
            case 6:
                targetPosition = getStartPositionForSet(6);
                break;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();

        // An offset of 0 puts the target item's column flush with the leading edge.
        gridLayoutManager.scrollToPositionWithOffset(targetPosition, 0);

        // Recorded before the scroll settles, so when selectSet runs on idle and the offset lands
        // in this set, it leaves the highlight alone.
        mCurrentSelectedSet = position;


        setSelectedBackgroundSet(mCurrentSelectedSet, animated);
    }


    /**
     * Symbol Adapter on item click
     **/
    @Override
    public void onItemClick(EmojiItem item) {
        // Forwards the tapped symbol's text unchanged to the host.
        mListener.keyboardAppSelectedText(item.text);
    }

    /**
     * Builds the icon row, where the icon at child index i has id 100 + i and stands for set i +
     * 1. This object is the row's listener for taps and drags.
     */
    public LinearLayout createSetIconBar() {

        // The row takes weight 2 of the command row, between the weight-1 close and delete
        // buttons.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mBarHeight);


        mSymbolBarIconSet = new SymbolBarIconSet(getContext(), this);
        mSymbolBarIconSet.setOrientation(LinearLayout.HORIZONTAL);
        mSymbolBarIconSet.setGravity(Gravity.CENTER);

        layoutParams.weight = 2.0f;
        layoutParams.gravity = Gravity.END;

        mSymbolBarIconSet.setLayoutParams(layoutParams);

        int buttonWidth = getButtonSetWidth();
        LinearLayout.LayoutParams frequentlyUsedLayoutParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        // All six icons share this one params object, so each is buttonWidth wide and fills the
        // bar height.
        LinearLayout.LayoutParams letterLikeLayoutParams = new LinearLayout.LayoutParams(frequentlyUsedLayoutParams);


        Drawable symbolFrequently = getResources().getDrawable(R.drawable.ic_symbol_frequentlyused);
        symbolFrequently.setTint(mSymbolBarIconColor);


        Drawable symbolLetterLike = getResources().getDrawable(R.drawable.ic_symbol_letterlike);
        symbolLetterLike.setTint(mSymbolBarIconColor);

        Drawable symbolPictographs = getResources().getDrawable(R.drawable.ic_symbol_pictographs);
        symbolPictographs.setTint(mSymbolBarIconColor);

        Drawable symbolBulletsStars = getResources().getDrawable(R.drawable.ic_symbol_bullets_stars);
        symbolBulletsStars.setTint(mSymbolBarIconColor);

        Drawable symbolTechnical = getResources().getDrawable(R.drawable.ic_symbol_technical);
        symbolTechnical.setTint(mSymbolBarIconColor);

        Drawable symbolSignStandard = getResources().getDrawable(R.drawable.ic_symbol_sign_standard);
        symbolSignStandard.setTint(mSymbolBarIconColor);


        ImageView firstIcon = new ImageView(getContext());
        ImageView secondIcon = new ImageView(getContext());
        ImageView thirdIcon = new ImageView(getContext());
        ImageView fourthIcon = new ImageView(getContext());
        ImageView fifthIcon = new ImageView(getContext());
        ImageView sixthIcon = new ImageView(getContext());


        // The ids 100 to 105 let setSelectedBackgroundSet find the icon for set n as 100 + n - 1.
        firstIcon.setId(0 + 100);
        firstIcon.setImageDrawable(symbolFrequently);
        firstIcon.setLayoutParams(letterLikeLayoutParams);


        secondIcon.setId(1 + 100);
        secondIcon.setImageDrawable(symbolLetterLike);
        secondIcon.setLayoutParams(letterLikeLayoutParams);


        thirdIcon.setId(2 + 100);
        thirdIcon.setLayoutParams(letterLikeLayoutParams);
        thirdIcon.setImageDrawable(symbolPictographs);


        fourthIcon.setId(3 + 100);
        fourthIcon.setImageDrawable(symbolBulletsStars);
        fourthIcon.setLayoutParams(letterLikeLayoutParams);


        fifthIcon.setId(4 + 100);
        fifthIcon.setImageDrawable(symbolTechnical);
        fifthIcon.setLayoutParams(letterLikeLayoutParams);


        sixthIcon.setId(5 + 100);
        sixthIcon.setImageDrawable(symbolSignStandard);
        sixthIcon.setLayoutParams(letterLikeLayoutParams);


        // The order of adding sets the child index, which onBarClicked turns into set number i +
        // 1.
        mSymbolBarIconSet.addView(firstIcon);
        mSymbolBarIconSet.addView(secondIcon);
        mSymbolBarIconSet.addView(thirdIcon);
        mSymbolBarIconSet.addView(fourthIcon);
        mSymbolBarIconSet.addView(fifthIcon);
        mSymbolBarIconSet.addView(sixthIcon);


        return mSymbolBarIconSet;

    }

    /**
     * Returns the adapter position where a set begins: the symbol counts of all earlier sets plus
     * one header position for each earlier set. For counts [10, 20, 15], set 2 starts at 11 and
     * set 3 at 10 + 20 + 2 = 32. Set 1, and any number outside 2 to 6, gives 0; the counts list
     * needs at least setNumber - 1 entries.
     */
    public int getStartPositionForSet(int setNumber) {
        List<Integer> setCount = mAdapter.getItemsSetCounts();

        if (setNumber == 2) {

            return mAdapter.getItemsSetCounts().get(0) + 1;
        } else if (setNumber == 3) {
            return setCount.get(0) + setCount.get(1) + 2;

        } else if (setNumber == 4) {
            return setCount.get(0) + setCount.get(1) + setCount.get(2) + 3;
        } else if (setNumber == 5) {
            return setCount.get(0) + setCount.get(1) + setCount.get(2) + setCount.get(3) + 4;
        } else if (setNumber == 6) {
            return setCount.get(0) + setCount.get(1) + setCount.get(2) + setCount.get(3) + setCount.get(4) + 5;
        } else {
            return 0;
        }

    }


    /**
     * Tints the icon for setNumber with the bar background color at full alpha and every other
     * icon with the icon color at alpha 153 of 255. When shouldAnimated is true, it also moves the
     * highlight image under that icon.
     */
    public void setSelectedBackgroundSet(int setNumber, boolean shouldAnimated) {

        int densityDp = Utils.dpToPixel(mContext, BUTTON_CLOSE_WIDTH_DP);

        // Set n is the icon with id 100 + n - 1, matching the ids assigned in createSetIconBar.
        ImageView targetView = mSymbolBarIconSet.findViewById((100 + setNumber - 1));

        for (int i = 0; i < mSymbolBarIconSet.getChildCount(); i++) {

            // Every child is cast to ImageView, so the row must hold only ImageViews.
            ImageView view = (ImageView) mSymbolBarIconSet.getChildAt(i);
            Drawable drawable = view.getDrawable();
            if (view.equals(targetView)) {
                drawable.setTint(mSymbolBarBackgroundColor);
                drawable.setAlpha(255);
            } else {
                drawable.setTint(mSymbolBarIconColor);
                drawable.setAlpha(153);
            }
        }

        if (shouldAnimated) {
            // The icon's x is relative to the icon row, so the row's x is added to reach the
            // command row's coordinates. The command row fills the same bar layout that holds the
            // highlight.
            float targetX = mSymbolBarIconSet.getX() + targetView.getX();

            mBarBackgroundSelected.setX(targetX);
        }
    }

    /**
     * Finds the set whose width range contains the scroll offset (in pixels), walking the sets in
     * order. Each set spans ceil(count / 4) columns of the first visible child's width. For
     * example, counts [10, 20] with 100 px columns give edges 340 and 880, so offset 400 selects
     * set 2. An offset past the last edge changes nothing.
     */
    public void selectSet(int offset) {


        Log.d("scroll offset", String.valueOf(offset));
        List<Integer> setCount = mAdapter.getItemsSetCounts();


        int lastEdge = 0;
        Integer totalContentWidth = 0;


        // The column width comes from the first child currently attached, so at least one item
        // must be laid out.
        Integer firstChildItemWidth = mRecyclerView.getChildAt(0).getWidth();

        for (int i = 0; i < setCount.size(); i++) {
            Integer rowCount = (int) Math.ceil((float) setCount.get(i) / SYMBOL_ITEM_PER_ROW);
            totalContentWidth = totalContentWidth + rowCount * firstChildItemWidth;


            //Considering 40 of item padding
            totalContentWidth = totalContentWidth + 40;

            int edge = totalContentWidth;
            // Both bounds are inclusive, so an offset exactly on an edge belongs to the earlier
            // set.
            if (offset >= lastEdge && offset <= edge) {
                int currentIndex = i + 1;
                // Only a change of set retints the icons and moves the highlight.
                if (currentIndex != mCurrentSelectedSet) {
                    mCurrentSelectedSet = currentIndex;
                    setSelectedBackgroundSet(mCurrentSelectedSet, true);
                }

                break;
            }
            lastEdge = edge;
        }


    }

    /**
     * Content width captured at the start of a bar drag and reused by every move in that drag.
     */
    private Integer mTotalRecyclerContentSize;

    @Override
    public void onBarTouchDown() {
        // Measured once per touch, not on every move.
        mTotalRecyclerContentSize = getRecyclerContentSize();
    }

    /**
     * Must follow onBarTouchDown, because the cached size is unboxed here. The dx argument is
     * scaled by content width over bar width. For example, 3000 px of content on a 600 px bar
     * scrolls 5 px per unit.
     */
    @Override
    public void onBarTouchMove(float x, float dx) {
        // The icon row's width is the divisor in the content-to-bar ratio.
        int width = mSymbolBarIconSet.getWidth();

        float targetScroll = dx * ((float) mTotalRecyclerContentSize / width);

        // The scroll amount is truncated to whole pixels on each move.
        mRecyclerView.scrollBy((int) targetScroll, 0);

    }

    /**
     * Sums ceil(count / 4) columns of the first attached child's width for each set, then adds 40
     * pixels for each gap between sets. For counts [10, 20] and 100 px columns: 300 + 500 + 40 =
     * 840. At least one child must be attached.
     */
    public Integer getRecyclerContentSize() {
        List<Integer> setCount = mAdapter.getItemsSetCounts();
        Integer totalContentWidth = 0;

        Integer firstChildItemWidth = mRecyclerView.getChildAt(0).getWidth();

        for (int i = 0; i < setCount.size(); i++) {
            Integer rowCount = (int) Math.ceil((float) setCount.get(i) / SYMBOL_ITEM_PER_ROW);
            totalContentWidth = totalContentWidth + rowCount * firstChildItemWidth;
        }

        // The list's size minus one gives the number of gaps; an empty list adds -40.
        totalContentWidth = totalContentWidth + (setCount.size() - 1) * 40;

        return totalContentWidth;

    }

    /**
     * Checks each icon against the tap point and selects set i + 1 for each icon that contains it,
     * which moves the highlight.
     */
    @Override
    public void onBarClicked(float x, float y) {
        for (int i = 0; i < mSymbolBarIconSet.getChildCount(); i++) {
            View child = mSymbolBarIconSet.getChildAt(i);

            if (isPointInsideView(x, y, child)) {

                Log.d("ContentValues", String.format("isPointInside: true %d", i));
                symbolSetBarItemClicked(i + 1, true);


            }
        }
    }

    /**
     * Tests x strictly between the view's left and its x plus its width, and y strictly between
     * its top and its height; a point on any of these bounds counts as outside.
     */
    public static boolean isPointInsideView(float x, float y, View view) {
        float viewX = view.getX() + view.getWidth();
        float viewY = view.getHeight();

        // point is inside view bounds
        return ((x > view.getLeft() && x < viewX) &&
                (y > view.getTop() && y < viewY));
    }


    /**
     * Returns one set icon's width: the screen width in pixels minus the close and delete buttons'
     * pixel widths, divided by 9 with integer division. If the buttons take 360 of 1080 px, each
     * icon is 80 px. Both the icons and the highlight use this width.
     */
    private int getButtonSetWidth() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        int density = displaymetrics.densityDpi;
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        return (width - Utils.dpToPixel(mContext, BUTTON_CLOSE_WIDTH_DP) - Utils.dpToPixel(mContext, BUTTON_DEL_WIDTH_DP)) / 9;
    }


    /**
     * Asks the host to show the keyboard item by its buddy bar id.
     */
    private void onClosed() {
        mListener.keyboardAppOpenMiniApp(BuddyBarItem.MENU_KEYBOARD_ID);
    }

    /**
     * Sends the standard Keyboard delete key code to the host.
     */
    private void onDeleteText() {
        mListener.keyboardAppSentKeyCode(Keyboard.KEYCODE_DELETE);
    }
}
