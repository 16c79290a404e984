/*
 * Builds a pointer bubble: a vertical container holding an arrow image and a content frame, shown
 * near a key or view. setContentView wraps the caller's layout, fills its list with languages or
 * themes depending on mSelectorType, and routes item clicks and the share button to
 * KeyboardBubbleListener. Each show method computes a position plus a left padding that slides the
 * arrow under its anchor, and records the position in screenX and screenY, from which
 * startTranslateAnimation moves the window up and down through ViewWrapper. Set the arrow mode
 * before setContentView, and a pointer image before showAtLocation or showAsPointer.
 */
package com.veldaro.customview;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veldaro.adapter.LanguageSelectorAdapter;
import com.veldaro.adapter.ThemeSelectorAdapter;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.KeyboardTheme;
import com.veldaro.pastelkeyboard.R;

import java.util.HashMap;

public class KeyboardBubble extends PopupWindow {

    private Context mContext;
    /**
     * Chooses which adapter the list gets and how a clicked item is read; it must equal
     * SELECTOR_TYPE_LANGUAGE or SELECTOR_TYPE_THEME for the list to be filled.
     */
    private String mSelectorType;

    private LinearLayout mContainer;
    private ImageView mAnchorItem;
    private FrameLayout mContent;
    /**
     * Set only by the four-argument constructor; showOverKey uses it as the base of the vertical
     * position, so with the other constructor it stays 0.
     */
    private int mKeyboardHeight;

    private ImageView mButtonShare;
    private ListView listViewSelector;

    private AlignMode mAlignMode = AlignMode.DEFAULT;
    private ArrowMode mArrowMode = ArrowMode.BOTTOM;
    private int mMarginScreen;
    /**
     * screenX and screenY hold the last shown position, and ViewWrapper adds the animated offset
     * to screenY.
     */
    private int screenX;
    private int screenY;
    private ViewWrapper wrapper;
    /**
     * The running bounce animation, kept so that a new animation or dismiss can cancel it.
     */
    private ObjectAnimator mTranslation;
    private KeyboardBubbleListener bubbleListener;


    public static String SELECTOR_TYPE_LANGUAGE = "language";
    public static String SELECTOR_TYPE_THEME = "theme";

    public int getLocationX() {
        return mLocationX;
    }

    public int getLocationY() {
        return mLocationY;
    }

    private int mLocationX;
    private int mLocationY;


    public void setBubbleListener(KeyboardBubbleListener bubbleListener){
        this.bubbleListener = bubbleListener;
    }


    public KeyboardBubble(Context context, int width, int height, String selectorType) {
        super(width, height);
        mContext=context;
        mSelectorType = selectorType;

        // WRAP_CONTENT and MATCH_PARENT are negative constants, so this rejects them and any other
        // negative width; the show methods need getWidth to be a real pixel width for their
        // arithmetic.
        if (width<0) {
            throw new RuntimeException("You must specify the window width explicitly(do not use WRAP_CONTENT or MATCH_PARENT)!!!");
        }
        mContainer=new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);

        mAnchorItem =new ImageView(context);

        mContent=new FrameLayout(context);
        wrapper=new ViewWrapper();

        // Must follow the creation of mContent, because the overridden setBackgroundDrawable
        // writes to it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        // Being not focusable, the bubble leaves key input with the window beneath it.
        setFocusable(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setClippingEnabled(false);
    }

    public KeyboardBubble(Context context, int width ,String selectorType, int keyboardHeight) {
        // Height is WRAP_CONTENT; only the width has to be explicit.
        this(context, width, ViewGroup.LayoutParams.WRAP_CONTENT, selectorType);
        mKeyboardHeight = keyboardHeight;
    }



    public ArrowMode getArrowMode() {
        return mArrowMode;
    }

    public void setArrowMode(ArrowMode arrowMode) {
        this.mArrowMode = arrowMode;
    }

    public AlignMode getAlignMode() {
        return mAlignMode;
    }

    public void setAlignMode(AlignMode alignMode) {
        this.mAlignMode = alignMode;
    }

    /**
     * Aliases of getAlignMode and setAlignMode over the same field.
     */
    public AlignMode getOffsetMode() {
        return mAlignMode;
    }

    public void setOffsetMode(AlignMode alignMode) {
        this.mAlignMode = alignMode;
    }

    public int getMarginScreen() {
        return mMarginScreen;
    }

    public void setMarginScreen(int margin){
        mMarginScreen = margin;
    }

    public void setPointerImageDrawable(Drawable drawable){
        mAnchorItem.setImageDrawable(drawable);
    }
    public void setPointerImageRes(int resId){
        mAnchorItem.setImageResource(resId);
    }
    public void setPointerImageBitmap(Bitmap bitmap){
        mAnchorItem.setImageBitmap(bitmap);
    }


    @Override
    public void setContentView(View contentView) {
        // A null view is ignored and the current content stays.
        if(contentView!=null){
            mContainer.removeAllViews();

            // With BOTTOM the arrow image is added before the content, so it appears above the
            // content in the vertical container; TOP reverses the order.
            if (mArrowMode==ArrowMode.BOTTOM) {
                mContainer.addView(mAnchorItem, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mContainer.addView(mContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }else if (mArrowMode==ArrowMode.TOP) {
                mContainer.addView(mContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mContainer.addView(mAnchorItem, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            mContent.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);



            // The supplied layout must contain both image_button_share and listview_item_selecter,
            // since both are used right away.
            mButtonShare = (ImageView) contentView.findViewById(R.id.image_button_share);
            listViewSelector = (ListView) contentView.findViewById(R.id.listview_item_selecter);

            listViewSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



                    // Language items are maps whose "code" entry is passed on; theme items are
                    // KeyboardTheme objects.
                    if (mSelectorType.equals(SELECTOR_TYPE_LANGUAGE)){
                        HashMap<?, ?> item = (HashMap<?, ?>) listViewSelector.getAdapter().getItem(position);
                        String code = item.get("code").toString();
                        bubbleListener.selectedLanguage(code);
                    }else if(mSelectorType.equals(SELECTOR_TYPE_THEME)){
                        KeyboardTheme keyboardTheme = (KeyboardTheme) listViewSelector.getAdapter().getItem(position);
                        // A theme locked by a lapsed subscription is not applied; the listener
                        // shows the subscription info instead.
                        if (keyboardTheme != null && keyboardTheme.isThemeLock()) {
                            bubbleListener.showSubscriptionExpiredInfo();
                        } else {
                            bubbleListener.selectedTheme(keyboardTheme);
                        }
                    }
                    // Every click closes the bubble, whatever the selector type or lock state.
                    dismiss();
                }
            });

            mButtonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bubbleListener.buttonShareClicked();
                }
            });

            if(mSelectorType.equals(SELECTOR_TYPE_LANGUAGE)){
                LanguageSelectorAdapter languageSelectorAdapter = new LanguageSelectorAdapter(mContext);
                listViewSelector.setAdapter(languageSelectorAdapter);
            }else if (mSelectorType.equals(SELECTOR_TYPE_THEME)){
                ThemeSelectorAdapter themeSelectorAdapter = new ThemeSelectorAdapter(mContext);
                listViewSelector.setAdapter(themeSelectorAdapter);

                // Scrolls the list so the theme the adapter reports as selected is in view.
                int selectedItemIndex = themeSelectorAdapter.getSelectedPosition();
                listViewSelector.setSelection(selectedItemIndex);
            }

            // The window shows the container, so arrow and content move together; getContentView
            // returns that container, not the layout passed in.
            super.setContentView(mContainer);
        }
    }

    @Override
    public View getContentView() {
        return mContainer;
    }


    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The given drawable fills only the content frame, and the window gets a colorless
        // ColorDrawable, so the arrow area outside the frame stays see-through.
        mContent.setBackgroundDrawable(background);
        //注意这里是给Window设置一个透明背景，而不是给布局设置透明
        super.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Places the bubble over the keyboard and aims the arrow at the key; mKeyboardHeight and
     * mMarginScreen should be set first.
     */
    public void showOverKey(Keyboard.Key key, View     anchor) {

        Rect rect = new Rect();
        anchor.getWindowVisibleDisplayFrame(rect);
        int screenWidth = rect.right - rect.left;
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        // The right edge the bubble would have if its left edge matched the key.
        int keyLocation = key.x + getWidth();

        Log.d("overkey","case 0 -> "+keyLocation + " - 2 -> "+ screenWidth);

        int locationX;

        Log.d("overkey", "case 11 -> "+ key.codes[0]);

        // Three cases, with screenWidth 1080, width 600 and margin 10: a key at x 300 whose first
        // code is -9 gives x 300; a key at x 600 overflows (1200 > 1080) and gives 1080 - 600 - 10
        // = 470; any other key at x 300 gives the left margin, 10.
        if (keyLocation < screenWidth && key.codes[0] == -9){
            locationX = key.x;

        }else if((key.x + getWidth()) > screenWidth){
            Log.d("overkey", "case 1");
            locationX =  (screenWidth - getWidth()) - mMarginScreen;

        }else{
            Log.d("overkey", "case 2");
            locationX = mMarginScreen;
        }

        // Measured with an unspecified height so the content's natural height is known for the
        // vertical position.
        mContainer.measure(View.MeasureSpec.makeMeasureSpec(getWidth(),
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        boolean toolbarEnable = AppPreferences.defaultPreferences().getBoolean("SettingBarEnable");
        int toolBarHeight = 0;
        if (toolbarEnable){
            toolBarHeight = (int) mContext.getResources().getDimension(R.dimen.bar_height);
        }

        Log.d("overkey", "case 22- "+ key.y + " - "+mKeyboardHeight+" - "+toolBarHeight +" - "+mContainer.getMeasuredHeight()+ " - "+ key.height);
        // The bubble's bottom edge lands one key height above mKeyboardHeight plus the toolbar
        // height, whichever row the key is on.
        int locationY  = mKeyboardHeight  + toolBarHeight  - mContainer.getMeasuredHeight() - key.height;

        // key.width/2/2 is integer division, a quarter of the key width: a key at x 300 and 120
        // wide, with the bubble at x 10, gives 290 + 30 = 320 px of padding.
        float anchorPaddingLeft = key.x - locationX + key.width/2/2;

        mAnchorItem.setPadding((int) anchorPaddingLeft, 0, 0, 0);
        mLocationX = locationX;
        mLocationY = locationY;
        screenX = locationX;
        screenY = locationY;
        // Calls the base showAtLocation directly, because the overridden one would replace the
        // padding just set with its own.
        super.showAtLocation(anchor, 0, locationX, locationY );
    }


    public void showAsTopPointer(View anchor) {
        Rect rect = new Rect();
        anchor.getWindowVisibleDisplayFrame(rect);
        int screenWidth = rect.right - rect.left;
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int offsetX=0,offsetY = 0;


        // AUTO_OFFSET centers the bubble on the anchor, then shifts it by a fraction of its
        // half-width that grows with the anchor's distance from the screen center. With
        // screenWidth 1000 and center 500, an anchor at x 100 and 100 wide, and a bubble 400 wide,
        // the ratio is 0.4 and the offset is (100 - 400)/2 + 0.4 × 400/2 = -150 + 80 = -70.
        // DEFAULT keeps 0.
        if (mAlignMode==AlignMode.AUTO_OFFSET) {
            float align_offset_ratio = (rect.centerX() - location[0]) / (float)screenWidth;
            offsetX= (int) ((anchor.getWidth() - getWidth()) / 2 + align_offset_ratio* getWidth() /2);
        }else if (mAlignMode==AlignMode.CENTER_FIX) {
            offsetX= (anchor.getWidth() - getWidth()) / 2;
        }

        int x = location[0] + offsetX;


        // Both edge checks test the x computed before either adjustment; when both hold, the
        // left-edge one wins because it runs last.
        if (x+ getWidth()> screenWidth -mMarginScreen)
            offsetX =screenWidth -mMarginScreen - getWidth() - location[0];

        if(x< rect.left +mMarginScreen)
            offsetX = rect.left +mMarginScreen - location[0];

        mContainer.measure(View.MeasureSpec.makeMeasureSpec(getWidth(),
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        // showAsDropDown places the bubble under the anchor, so subtracting the bubble height and
        // the anchor height puts the bubble's bottom at the anchor's top.
        offsetY = 0 - mContainer.getMeasuredHeight() - anchor.getHeight();


        Log.d("OnTopPointer", "height=" + mContainer.getMeasuredHeight());


        screenX=location[0] + offsetX;
        screenY=location[1] + anchor.getHeight() + offsetY;

        // The arrow padding here comes from the anchor's layout-params width, not its measured
        // width.
        float padding = mMarginScreen+anchor.getLayoutParams().width/2;
        mAnchorItem.setPadding((int) padding, 0, 0, 0);
        super.showAsDropDown(anchor, offsetX, offsetY);

    }



    /**
     * 显示在目标正下放
     * 若仍然超出屏幕，向右移动
     * */
    public void showAsPointer(View anchor) {
        showAsPointer(anchor, 0,0);
    }

    public void showAsPointer(View anchor, int yOffset) {
        showAsPointer(anchor, 0,yOffset);
    }

    /**
     * In AUTO_OFFSET and CENTER_FIX the caller's xOffset is replaced; only DEFAULT uses it, before
     * the same margin clamping as showAsTopPointer.
     */
    public void showAsPointer(View anchor, int xOffset, int yOffset) {

        Rect rect = new Rect();
        anchor.getWindowVisibleDisplayFrame(rect);
        int screenWidth = rect.right - rect.left;
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        if (mAlignMode==AlignMode.AUTO_OFFSET) {
            float align_offset_ratio = (rect.centerX() - location[0]) / (float)screenWidth;
            xOffset= (int) ((anchor.getWidth() - getWidth()) / 2 + align_offset_ratio* getWidth() /2);
        }else if (mAlignMode==AlignMode.CENTER_FIX) {
            xOffset= (anchor.getWidth() - getWidth()) / 2;
        }

        int x = location[0] + xOffset;


        if (x+ getWidth()> screenWidth -mMarginScreen)
            xOffset = screenWidth -mMarginScreen - getWidth() - location[0];

        if(x< rect.left +mMarginScreen)
            xOffset = rect.left +mMarginScreen - location[0];

        screenX=location[0] + xOffset;
        screenY=location[1] + anchor.getHeight() + yOffset;
        // The arrow is placed before showing, relative to the final xOffset.
        computePointerLocation(anchor,xOffset);
        super.showAsDropDown(anchor, xOffset, yOffset);
    }




    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        screenX = x;
        screenY = y;
        Rect rect = new Rect();
        parent.getWindowVisibleDisplayFrame(rect);
        int[] location = new int[2];
        parent.getLocationInWindow(location);

        Drawable mAnchorImg = mAnchorItem.getDrawable();

        int imgWidth = mAnchorImg.getIntrinsicWidth();
        int horizitalPadding = location[0] + parent.getWidth()/2 - imgWidth/2 - x;
        mAnchorItem.setPadding(horizitalPadding, 0, 0, 0);

        super.showAtLocation(parent, gravity, x, y);

    }

    /** 计算小三角的位置*/
    public void computePointerLocation(View anchor,int x) {
        final int anchorWidth = anchor.getWidth();
        Drawable mAnchorImg = mAnchorItem.getDrawable();
        final int imgWidth = mAnchorImg.getIntrinsicWidth();
        // The padding is the anchor's center minus half the arrow width, measured from the
        // bubble's left edge, which sits x pixels right of the anchor: an anchor 200 wide, an
        // arrow 40 wide and x -50 give 80 + 50 = 130.
        final int horizitalPadding = (anchorWidth - imgWidth)/2 - x;
        mAnchorItem.setPadding(horizitalPadding, 0, 0, 0);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startTranslateAnimation(float distance){
        // Only one animation runs at a time, so a new call stops the old one.
        if (mTranslation != null) {
            mTranslation.cancel();
        }
        // Animates from the current offset to distance and back, reading the start value at call
        // time, so a restart resumes from where the cancelled one stopped.
        ObjectAnimator translation
                = ObjectAnimator.ofFloat(
                wrapper,
                "translationY",
                wrapper.getTranslationY(),
                distance,
                wrapper.getTranslationY());
        // Each pass takes one second, and reverse mode with a repeat count of -1 (infinite) makes
        // it bounce until cancelled.
        translation.setDuration(1000);
        translation.setRepeatMode(Animation.REVERSE);
        translation.setRepeatCount(-1);
        translation.setInterpolator(new LinearInterpolator());
        translation.start();
        mTranslation = translation;
    }

    @Override
    public void dismiss() {
        // Stops the animation so it no longer moves a closed window.
        if (mTranslation != null) {
            mTranslation.cancel();
        }
        super.dismiss();
    }

    /**
     * ObjectAnimator finds setTranslationY and getTranslationY by the "translationY" name; each
     * set moves the whole window to screenX and screenY plus the offset, at its current size.
     */
    private class ViewWrapper{
        private float distance;

        public float getTranslationY() {
            return distance;
        }
        public void setTranslationY(float distance) {
            this.distance = distance;
            update(screenX, (int) (screenY+this.distance) , getWidth(), getHeight());
        }
    }


    public static enum ArrowMode{TOP, BOTTOM}
    public static enum AlignMode{DEFAULT, CENTER_FIX, AUTO_OFFSET}

    /**
     * selectedLanguage gets the item's "code" value; selectedTheme may get null if the adapter
     * returns no theme, since only a non-null locked theme is diverted.
     */
    public interface KeyboardBubbleListener{

        public void buttonShareClicked();

        public void selectedTheme(KeyboardTheme keyboardTheme);

        public void selectedLanguage(String code);

        public void showSubscriptionExpiredInfo();
    }
}
