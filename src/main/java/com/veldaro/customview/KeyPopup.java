/*
 * Shows a row of alternate characters above a keyboard key and tracks which one a sliding finger
 * points at. The constructor inflates one cell per character and tags each cell's TextView with
 * its index i and its background frame with i+100, so later code finds the parts of cell i by
 * those tags. showOverKey sizes and places the row, and isInsideKeyForPosition takes touch points
 * to move the highlight and set mFocusedChar. dismiss then hands mFocusedChar to the listener, so
 * setKeyPopupListerner must be called before any dismissal, because dismiss calls the listener
 * without checking it.
 */
package com.veldaro.customview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldaro.helper.ShapeMaker;
import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelkeyboard.R;

public class KeyPopup extends PopupWindow{

    private Context mContext;
    private CharSequence mPopupCharacters;
    private KeyPopupListener mListener;
    /**
     * Null until a touch lands on or beside the row or setFocusedChar is called; dismiss passes it
     * on as it stands, null included.
     */
    private Character mFocusedChar;
    private int mLocationX, mLocationY;
    private ColorDrawable mTextColor, mBackgroundColor, mFocusButtonBackgroundColor ,mFocusTextColor;
    private LinearLayout flexboxLayout;
    private View mFlexboxLayoutView;

    public int getX(){
        return mLocationX;
    }

    public int getY(){
        return mLocationY;
    }

    public Character getFocusedChar() {
        return mFocusedChar;
    }

    public void setFocusedChar(Character character) {
        mFocusedChar = character;
    }

    public void setKeyPopupListerner(KeyPopupListener keyPopupListener){
        mListener = keyPopupListener;
    }

    public KeyPopup(Context mContext, CharSequence charSequence, KeyboardThemeColor keyboardThemeColor) {

        // Both dimensions start as WRAP_CONTENT; showOverKey later replaces the width with the
        // measured width of the row.
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = mContext;
        mPopupCharacters = charSequence;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBackgroundColor = keyboardThemeColor.getButtonPressedBackgroundColorDrawable();
        mTextColor = keyboardThemeColor.getButtonPressedTextColorDrawable();
        // Focused cells swap the pressed-state colors: focused text takes the background color and
        // the focused background takes the text color.
        mFocusTextColor = mBackgroundColor;
        mFocusButtonBackgroundColor = mTextColor;

        mFlexboxLayoutView = inflater.inflate(R.layout.layout_keypopup, null);
        flexboxLayout = (LinearLayout) mFlexboxLayoutView.findViewById(R.id.flexlayout_keypopup);

        flexboxLayout.setBackground(keyboardThemeColor.getButtonPressedBackgroundColorDrawable());

        // Cells are added in character order, so child index, tag and charAt index stay equal, and
        // isInsideKeyForPosition relies on that to map a cell back to its character. An empty
        // sequence yields an empty row.
        for (int i =0; i < mPopupCharacters.length(); i++) {

            Character c = mPopupCharacters.charAt(i);
            View flexboxItem = inflater.inflate(R.layout.layout_keypopup_item, null);
            FrameLayout itemBackground = (FrameLayout) flexboxItem.findViewById(R.id.layout_background);
            itemBackground.setBackground(new ShapeMaker()
                    .roundedSquare(mBackgroundColor.getColor(), 0, 0, Utils.dpToPixel(mContext,5)));
            // Offset by 100 so the background's tag differs from the TextView's tag i within the
            // same cell.
            itemBackground.setTag(i + 100);

            TextView textView = (TextView) flexboxItem.findViewById(R.id.texview_popup_char);
            textView.setText(c.toString());
            textView.setTextColor(mTextColor.getColor());
            textView.setTag(i);

            flexboxLayout.addView(flexboxItem);
        }

        setContentView(mFlexboxLayoutView);
        // With clipping off, the window may be placed partly beyond the screen edges instead of
        // being pushed inside them.
        setClippingEnabled(false);
    }

    /**
     * The key's position is relative to the keyboard view, and the result goes to showAtLocation
     * against that view's window.
     */
    public void showOverKey(Keyboard.Key parentKey, View parentKeyboard){
        Rect rect = new Rect();
        parentKeyboard.getWindowVisibleDisplayFrame(rect);

        int screenWidth = rect.right - rect.left;
        int[] location = new int[2];
        parentKeyboard.getLocationInWindow(location);

        mFlexboxLayoutView.measure(View.MeasureSpec.makeMeasureSpec(getWidth(),
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        setWidth(mFlexboxLayoutView.getMeasuredWidth());

        mContext.getResources().getDimension(R.dimen.keypopup_width);

        boolean toolbarEnable = AppPreferences.defaultPreferences().getBoolean("SettingBarEnable");
        int toolBarHeight = 0;
        if (toolbarEnable){
            toolBarHeight = (int) mContext.getResources().getDimension(R.dimen.bar_height);
        }

        int flexContainerWidth = flexboxLayout.getMeasuredWidth();

        // By default the row's left edge lines up with the key's left edge.
        int locationX = parentKey.x;
        // keys on the right part of the screen open the popup towards the left
        if (locationX > (screenWidth/1.5)){
            // With screenWidth 1080 the threshold is 720; a key at x 800 and 100 wide, with a row
            // 300 wide, starts the row at 600, so the row's right edge meets the key's right edge.
            locationX = parentKey.x + parentKey.width - flexContainerWidth;
        }


        int minimumX = 0;

        // The clamp keeps the row from going left of 0. If the right edge passes screenWidth, the
        // row is pulled back to screenWidth minus its width and floored at 0 again when it is
        // wider than the screen.
        locationX = Math.max(locationX, minimumX);

        if ((locationX + flexContainerWidth) > screenWidth) {

            locationX = (int)((float) screenWidth- flexContainerWidth);

            if (locationX < minimumX) {
                locationX = minimumX;
            }
        }

        mLocationX = locationX;
        // The row's bottom edge sits at the key's top edge, moved down by the toolbar height when
        // the "SettingBarEnable" preference is on.
        mLocationY = parentKey.y - flexboxLayout.getMeasuredHeight() + toolBarHeight;

        showAtLocation(parentKeyboard, Gravity.NO_GRAVITY, mLocationX, mLocationY);
    }

    @Override
    public void dismiss() {
        // Reports the focused char, or null if none was focused, before the window closes.
        mListener.selectedChar(mFocusedChar);
        super.dismiss();
    }

    /**
     * touchedPoint is compared with on-screen positions, so it must be in screen coordinates, and
     * only x counts. Bounds are inclusive: an x on the edge two cells share highlights both, and
     * the later one becomes mFocusedChar. An x in a gap between cells leaves mFocusedChar
     * unchanged. Returns whether x falls within the row of cells.
     */
    public boolean isInsideKeyForPosition(Point touchedPoint){
        int[] location = new int[2];
        flexboxLayout.getLocationOnScreen(location);
        int minX = location[0];
        int maxX = location[0] + flexboxLayout.getWidth();

        if(touchedPoint.x >= minX && touchedPoint.x <= maxX){

            // Each cell's bounds overwrite minX and maxX. The else-if branches below still see the
            // row's bounds, because they run only when this loop does not.
            for (int i=0; i<flexboxLayout.getChildCount(); i++){
                View flexboxItem = flexboxLayout.getChildAt(i);
                location = new int[2];
                flexboxItem.getLocationOnScreen(location);
                minX = location[0];
                maxX = location[0]+flexboxItem.getWidth();

                // Tags are autoboxed Integers, matched by equals against the ones set in the
                // constructor.
                TextView tv = (TextView) flexboxItem.findViewWithTag(i);
                FrameLayout itemBackground = (FrameLayout) flexboxItem.findViewWithTag(i+100);

                if (touchedPoint.x >= minX && touchedPoint.x <= maxX){
                    // focus this item
                    tv.setTextColor(mFocusTextColor.getColor());
                    itemBackground.setBackground(mFocusButtonBackgroundColor);
                    mFocusedChar = mPopupCharacters.charAt(i);

                }else{
                    // normal this item
                    tv.setTextColor(mTextColor.getColor());
                    // The normal background here is the plain ColorDrawable, not the rounded shape
                    // the constructor set.
                    itemBackground.setBackground(mBackgroundColor);

                }
            }
            return true;

        }else if(touchedPoint.x < minX){
            // normal status all
            setAllNormalStatusItem();
            // focus first item
            View flexboxItem = flexboxLayout.getChildAt(0);
            TextView tv = (TextView) flexboxItem.findViewWithTag(0);
            mFocusedChar = mPopupCharacters.charAt(0);
            FrameLayout itemBackground = (FrameLayout) flexboxItem.findViewWithTag(100);
            tv.setTextColor(mFocusTextColor.getColor());
            itemBackground.setBackground(mFocusButtonBackgroundColor);

        }else if (touchedPoint.x > maxX){
            // normal status all
            setAllNormalStatusItem();
            // focus last item
            int index = flexboxLayout.getChildCount() - 1;
            View flexboxItem = flexboxLayout.getChildAt(index);
            TextView tv = (TextView) flexboxItem.findViewWithTag(index);
            mFocusedChar = mPopupCharacters.charAt(index);
            FrameLayout itemBackground = (FrameLayout) flexboxItem.findViewWithTag(index+100);
            tv.setTextColor(mFocusTextColor.getColor());
            itemBackground.setBackground(mFocusButtonBackgroundColor);

        }
        return false;
    }

    /**
     * Resets every cell to the normal colors, so only the cell focused next stays highlighted.
     */
    private void setAllNormalStatusItem(){
        for (int i=0; i<flexboxLayout.getChildCount(); i++){
            View v = flexboxLayout.getChildAt(i);
            TextView tv = (TextView) v.findViewWithTag(i);
            FrameLayout itemBackground = (FrameLayout) v.findViewWithTag(i+100);
            tv.setTextColor(mTextColor.getColor());
            itemBackground.setBackground(mBackgroundColor);
        }
    }

    /**
     * Receives the character focused at dismissal, possibly null.
     */
    public interface KeyPopupListener{
        public void selectedChar(Character character);
    }
}
