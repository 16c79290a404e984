/*
 * Draws one buddy-bar item as a FrameLayout whose icon is chosen by a numeric id stored as the
 * view's tag and painted by StyleKitBuddyBarItem, which receives either this view or its
 * deselected colour. Colours, background types and background bitmaps for the selected and
 * deselected looks sit in public fields, usually filled from a KeyboardThemeColor by
 * setMenuIconColorAndBackgroundColor. Its static helpers read theme colours and load background
 * images from the app's downloaded theme-pack folder. onDraw also adds child ImageViews on demand:
 * a custom icon for unknown ids and a single badge, either new or caution. Releasing a touch
 * reports the tag text to the registered BuddyBarItemListener.
 */
package com.veldaro.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.stylekit.StyleKitBuddyBarItem;

import java.io.File;

public class BuddyBarItem extends FrameLayout {

    private Context mContext;
    /**
     * Own selection flag behind isSelected and setSelected; View's built-in selected state is left
     * alone because setSelected does not call super.
     */
    public boolean mSelected;
    private ImageView mImageViewBadge;
    private ImageView mImageViewIcon;
    /**
     * Request for the new-item badge; the badge is built on the next draw, and clearing this flag
     * does not remove a badge already shown.
     */
    private boolean mShowBadge;
    /**
     * Request for the caution badge, honoured only while no badge view exists.
     */
    private boolean mShowCautionBadge;

    public int mIconSelectedColor;
    public int mIconDeselectedColor;
    public int mIconSelectedBackgroundColor;
    public int mIconDeselectedBackgroundColor;
    public String mIconDeselectedBackgroundType;
    public Bitmap mIconDeselectedBackgroundImage;
    public String mIconSelectedBackgroundType;
    public Bitmap mIconSelectedBackgroundImage;
    /**
     * Rectangle in which the close-suggest icon is drawn instead of the view bounds, so
     * setItemFrame decides where that icon appears.
     */
    public RectF mItemFrame;


    /**
     * Item ids parsed from the view tag in onDraw; any other value, including 0 for a missing tag,
     * falls to the default branch.
     */
    public static final int MENU_KEYBOARD_ID = 4000;
    public static final int MENU_HIDDEN_ID = 4001;
    public static final int MENU_CLOSE_SUGGEST_BAR_ID = 4002;
    public static final int MENU_PHONE_PAD_ID = 4003;
    public static final int MENU_QUICK_TEXT_ID = 4004;
    public static final int MENU_CUTE_FONT_ID = 4005;
    public static final int MENU_PHOTO_GALLERY_ID = 4006;
    public static final int MENU_TEXT_ART_ID = 4007;
    public static final int MENU_STICKER_ID = 4008;
    public static final int MENU_CALCULATOR_ID = 4009;
    public static final int MENU_MICROPHONE_ID = 4010;
    public static final int MENU_DATETIME_ID = 4011;
    public static final int MENU_MORE_ID = 4012;
    public static final int MENU_SETTINGS_ID = 4013;
    public static final int MENU_CONTACT_ID = 4014;
    public static final int MENU_SPECIAL_EFFECT_ID = 4015;
    public static final int MENU_SYMBOL = 4016;

    /**
     * Drawable resource for the custom icon shown for unknown ids; 0 means none.
     */
    private int mIconImageId;
    public void setIconImageId(int id){
        mIconImageId = id;
    }

    public boolean isShowBadge() {
        return mShowBadge;
    }

    public void setShowBadge(boolean mShowBadge) {
        this.mShowBadge = mShowBadge;

    }

    public void setShowCautionBadge(boolean showBadge) {
        this.mShowCautionBadge = showBadge;

    }

    public boolean isShowCautionBadge() {
        return mShowCautionBadge;
    }

    public BuddyBarItem(Context context) {
        super(context);
        mContext = context;
        // ViewGroup skips onDraw by default, so each constructor clears that flag to let the icon
        // and badges be drawn.
        setWillNotDraw(false);
    }


    public BuddyBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setWillNotDraw(false);
    }

    public BuddyBarItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setWillNotDraw(false);
    }

    public void setItemFrame(RectF rect){
        this.mItemFrame = rect;
    }

    @Override
    public boolean isSelected() {
        return this.mSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.mSelected = isSelected;
        invalidate();
    }

    public int getSelectedIconColor(){
        return mIconSelectedColor;
    }

    public int getSelectedIconBackgroundColor(){
        return mIconSelectedBackgroundColor;
    }

    public int getDeselectedIconColor(){
        return mIconDeselectedColor;
    }

    public int getDeselectedIconBackgroundColor(){
        return mIconDeselectedBackgroundColor;
    }

    public String getDeselectedIconBackgroundType(){
        return mIconDeselectedBackgroundType;
    }

    public Bitmap getDeselectedIconBackgroundImage(){
        return mIconDeselectedBackgroundImage;
    }

    public String getSelectedIconBackgroundType(){
        return mIconSelectedBackgroundType;
    }

    public Bitmap getSelectedIconBackgroundImage(){
        return mIconSelectedBackgroundImage;
    }

    public void setSelectedIconColor(int color){
        mIconSelectedColor = color;
    }

    public void setSelectedIconBackgroundColor(int color){
        mIconSelectedBackgroundColor = color;
    }

    public void setSelectedIconBackgroundImage(Bitmap image){
        mIconSelectedBackgroundImage = image;
    }

    public void setSelectedIconBackgroundType(String type){
        mIconSelectedBackgroundType = type;
    }

    public void setDeselectedIconColor(int color){
        mIconDeselectedColor = color;
    }

    public void setDeselectedIconBackgroundColor(int color){
        mIconDeselectedBackgroundColor = color;
    }

    public void setDeselectedIconBackgroundImage(Bitmap image){
        mIconDeselectedBackgroundImage = image;
    }

    public void setDeselectedIconBackgroundType(String type){
        mIconDeselectedBackgroundType = type;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
       // Icons are fitted into the full view bounds, recomputed on each draw.
       RectF boundFrame = new RectF(0,0,this.getWidth(),this.getHeight());
      int id =  0;
      if(this.getTag() != null){
          // A tag whose text is not an integer makes Integer.valueOf throw NumberFormatException
          // during drawing.
          id = Integer.valueOf(this.getTag().toString());
      }

            switch (id) {
                case MENU_KEYBOARD_ID:
                    StyleKitBuddyBarItem.drawIcon(MENU_KEYBOARD_ID, canvas, boundFrame, StyleKitBuddyBarItem.ResizingBehavior.AspectFit, this,true);
                    break;
                case MENU_HIDDEN_ID:
                    // The hidden and special-effect icons take only the deselected colour, not
                    // this view.
                    StyleKitBuddyBarItem.drawHidden(canvas, boundFrame, StyleKitBuddyBarItem.ResizingBehavior.AspectFit, this.mIconDeselectedColor);
                    break;
                case MENU_CLOSE_SUGGEST_BAR_ID:
                    StyleKitBuddyBarItem.drawCloseSuggest(canvas, this.mItemFrame, StyleKitBuddyBarItem.ResizingBehavior.AspectFit, this.mIconDeselectedColor);
                    break;
                case MENU_PHONE_PAD_ID:
                case MENU_QUICK_TEXT_ID:
                case MENU_CUTE_FONT_ID:
                case MENU_PHOTO_GALLERY_ID:
                case MENU_TEXT_ART_ID:
                case MENU_STICKER_ID:
                case MENU_CALCULATOR_ID:
                case MENU_MICROPHONE_ID:
                    // The tag is parsed a second time here, which gives the same value as id.
                    StyleKitBuddyBarItem.drawIcon(Integer.valueOf(this.getTag().toString()), canvas, boundFrame, StyleKitBuddyBarItem.ResizingBehavior.AspectFit, this,true);
                    break;
                case MENU_DATETIME_ID:
                case MENU_MORE_ID:
                case MENU_SETTINGS_ID:
                case MENU_CONTACT_ID:
                case MENU_SYMBOL:
                    StyleKitBuddyBarItem.drawIcon(id, canvas, boundFrame, StyleKitBuddyBarItem.ResizingBehavior.AspectFit, this,true);
                    break;
                case MENU_SPECIAL_EFFECT_ID:
                    StyleKitBuddyBarItem.drawEventAnimation(canvas, boundFrame, StyleKitBuddyBarItem.ResizingBehavior.AspectFit, this.mIconDeselectedColor);
                    break;
                default:
                    // Unknown ids still get the StyleKit base drawing, with id 0 and false as the
                    // last argument.
                    StyleKitBuddyBarItem.drawIcon(0, canvas, boundFrame, StyleKitBuddyBarItem.ResizingBehavior.AspectFit, this,false);
                    // Unknown ids show a custom image icon, created once
                    if(mIconImageId != 0) {

                        // The image view is created once, as a square of getWidth() by getWidth()
                        // taken on that draw; later resizes or a new mIconImageId do not change
                        // it.
                        if (mImageViewIcon == null) {
                            mImageViewIcon = new ImageView(getContext());
                            int dpValue = Utils.dpToPixel(getContext(), 15);
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(getWidth(),getWidth());
                            mImageViewIcon.setLayoutParams(param);
                            mImageViewIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            mImageViewIcon.setImageDrawable(mContext.getDrawable(mIconImageId));
                            addView(mImageViewIcon);
                        }
                    }
                    break;
            }

        // At most one badge view is added at a time; this block runs first, so when both flags are
        // set the new badge is the one shown.
        if(mImageViewBadge == null && mShowBadge) {
                mImageViewBadge = new ImageView(getContext());
                int dpValue = Utils.dpToPixel(getContext(), 24);
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(dpValue, dpValue, Gravity.END);
                // Pushes the badge to the right edge: with a 180 px wide view and a dpValue of 48
                // px, the start margin is 132 px.
                param.setMarginStart(getWidth() - dpValue);
                mImageViewBadge.setLayoutParams(param);
                mImageViewBadge.setImageDrawable(mContext.getDrawable(R.drawable.badge_new));
                addView(mImageViewBadge);
            }


        // The caution badge has no start margin and relies on END gravity alone.
        if(mImageViewBadge == null && mShowCautionBadge) {
            mImageViewBadge = new ImageView(getContext());
            int dpValue = Utils.dpToPixel(getContext(), 24);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(dpValue, dpValue, Gravity.END);
            mImageViewBadge.setLayoutParams(param);
            mImageViewBadge.setImageDrawable(mContext.getDrawable(R.drawable.badge_caution));
            addView(mImageViewBadge);
        }

    }

    public void removeBadge(){

        // Clearing the reference lets the next draw build a badge again from the current flags.
        if(mImageViewBadge != null){
            removeView(mImageViewBadge);
            mImageViewBadge = null;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Secondary-pointer events such as ACTION_POINTER_UP carry index bits and match no case
        // below.
        final int action = event.getAction();

        float mx = 0, my = 0;
        mx = event.getX();
        my = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
               // A move only triggers a redraw.
               invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                break;


            case MotionEvent.ACTION_UP:
                // Each release, inside or outside the view, reports a click with the tag text, for
                // example "4004", and longPress false, so a listener and a tag must be set by
                // then.
                mBuddyBarItemListener.buddyBarItemClicked(this.getTag().toString(), false);
                break;
        }

        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setListener(BuddyBarItemListener listener) {
        mBuddyBarItemListener = listener;
    }
    public BuddyBarItemListener mBuddyBarItemListener;

    public interface BuddyBarItemListener {
        /**
         * index is the view's tag text, not a position in the bar.
         */
        public void buddyBarItemClicked(String index, boolean longPress);

    }

    /**
     * Fills all eight colour and background fields from the theme without redrawing, so the change
     * shows on the next draw.
     */
    public void setMenuIconColorAndBackgroundColor(Context context, KeyboardThemeColor color){

        // Background types and images come from the theme on both paths; only the colours depend
        // on the test below.
        String backgroundType = color.getBuddyBarSelectedIconBackgroundType();
        Bitmap backgroundImage = getSelectedIconBackgroundImageWithTheme(context, color);
        int backgroundColor = 0;

        String deselectedBackgroundType = color.getBuddyBarDeselectedIconBackgroundType();
        Bitmap deselectedBackgroundImage = getDeselectedIconBackgroundImageWithTheme(context, color);
        int deselectedBackgroundColor = 0;

        int selectedIconColor;
        int deselectedIconColor;

            // If the theme defines either buddy-bar background colour, the buddy-bar colours are
            // used for both looks.
            if(color.getBuddyBarSelectedIconBackgroundColor() != null || color.getBuddyBarDeselectedIconBackgroundColor() != null ){
                selectedIconColor = color.getBuddyBarSelectedIconColorDrawable().getColor();
                backgroundColor = getSelectedIconBackgroundColorWithTheme(context, color);

                deselectedIconColor = color.getBuddyBarDeselectedIconColorDrawable().getColor();
                deselectedBackgroundColor = getDeselectedIconBackgroundColorWithTheme(context, color);

            }else{
                // The fallback uses the pressed-button colours: the selected icon takes the
                // pressed background, the selected background and the deselected icon take the
                // pressed text colour, and the deselected background is transparent.
                selectedIconColor = color.getButtonPressedBackgroundColorDrawable().getColor();
                backgroundColor = color.getButtonPressedTextColorDrawable().getColor();
                deselectedIconColor = color.getButtonPressedTextColorDrawable().getColor();
                deselectedBackgroundColor = Utils.colorFromRGBAString("0,0,0,0").getColor();
            }

        setSelectedIconColor(selectedIconColor);
        setSelectedIconBackgroundType(backgroundType);
        setSelectedIconBackgroundColor(backgroundColor);
        setSelectedIconBackgroundImage(backgroundImage);
        setDeselectedIconColor(deselectedIconColor);
        setDeselectedIconBackgroundType(deselectedBackgroundType);
        setDeselectedIconBackgroundColor(deselectedBackgroundColor);
        setDeselectedIconBackgroundImage(deselectedBackgroundImage);



    }

    public static int getSelectedIconBackgroundColorWithTheme(Context context, KeyboardThemeColor color){
        int selectedBackgroundColor = 0;
        // With type "bg" the selected background is an image, so the colour stays 0; a null type
        // or any other type reads the theme colour.
        if(color.getBuddyBarSelectedIconBackgroundType() == null || !color.getBuddyBarSelectedIconBackgroundType().equals("bg")){
            selectedBackgroundColor = color.getBuddyBarSelectedIconBackgroundColorDrawable().getColor();
        }
        return selectedBackgroundColor;
    }


    public static Bitmap getSelectedIconBackgroundImageWithTheme(Context context, KeyboardThemeColor color){

        Bitmap backgroundImage = null;
        String imageName2x;
        // Images live under the app's files directory at downloaded_themepacks plus the folder
        // named by Helper.getPackFolderName.
        String resourceFolderName = "downloaded_themepacks";
        resourceFolderName += File.separator+Helper.getPackFolderName(color.getPackInappId());
        File resourceFolder = new File(context.getFilesDir(), resourceFolderName);

        if(resourceFolder.exists()) {
            // Loads only for type "bg" and only when the pack folder exists; otherwise the result
            // is null.
            if (color.getBuddyBarSelectedIconBackgroundType() != null && color.getBuddyBarSelectedIconBackgroundType().equals("bg")) {

                imageName2x = "bar-button_selected-" + color.getThemeId() + "@2x.png";
                imageName2x = resourceFolderName + File.separator + imageName2x;
                // BitmapFactory.decodeFile returns null when the file is missing or cannot be
                // decoded, so callers may still get null here.
                backgroundImage = BitmapFactory.decodeFile(context.getFilesDir() + File.separator + imageName2x);
            }
        }

        return backgroundImage;
    }

    public static int getDeselectedIconBackgroundColorWithTheme(Context context, KeyboardThemeColor color){
        int deselectedBackgroundColor;
        // Branch order matters: a deselected type of "none" gives transparent white even when the
        // selected type is "bg".
        if(color.getBuddyBarDeselectedIconBackgroundType() != null && color.getBuddyBarDeselectedIconBackgroundType().equals("none")) {
            deselectedBackgroundColor = Utils.colorFromRGBAString("255,255,255,0").getColor();
        } else if(color.getBuddyBarSelectedIconBackgroundType() != null && color.getBuddyBarSelectedIconBackgroundType().equals("bg")){
            // A selected type of "bg" makes the deselected background colour 0 for any deselected
            // type other than "none".
            deselectedBackgroundColor = 0;
        }else {
            deselectedBackgroundColor = color.getBuddyBarDeselectedIconBackgroundColorDrawable().getColor();
        }

        return deselectedBackgroundColor;
    }



    public static Bitmap getDeselectedIconBackgroundImageWithTheme(Context context, KeyboardThemeColor color){
        Bitmap deselectedBackgroundImage = null;
        String resourceFolderName = "downloaded_themepacks";
        resourceFolderName += File.separator+Helper.getPackFolderName(color.getPackInappId());
        File resourceFolder = new File(context.getFilesDir(), resourceFolderName);

        if(resourceFolder.exists()) {
            String deselectedImageName2x;
            if (color.getBuddyBarDeselectedIconBackgroundType() != null && color.getBuddyBarDeselectedIconBackgroundType().equals("bg")) {

                deselectedImageName2x = "bar-button_deselected-" + color.getThemeId() + "@2x.png";
                deselectedImageName2x = resourceFolderName + File.separator + deselectedImageName2x;
                deselectedBackgroundImage = BitmapFactory.decodeFile(context.getFilesDir() + File.separator + deselectedImageName2x);
            }
        }

        return deselectedBackgroundImage;
    }

}
