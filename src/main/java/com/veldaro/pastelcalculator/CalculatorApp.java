/*
 * A keyboard panel that always holds two CalculatorWidgetItem children and switches between mode 1
 * and mode 2. In mode 1 only the first is visible, at full width; in mode 2 both are shown at half
 * width. The mode is read from and saved to AppPreferences under KEY_CALCULATOR_MODE. As each
 * item's listener, the panel receives the toggle request, touch down, drag and up on a result
 * display, and result clicks. In mode 2 a result can be dragged as a floating copy and dropped
 * onto the other calculator. In any mode, a click sends the displayed number to the keyboard
 * listener.
 */
package com.veldaro.pastelcalculator;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Constraints;

import com.veldaro.component.AutoResizeTextView;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelkeyboard.KeyboardApp;
import com.veldaro.pastelkeyboard.R;

public class CalculatorApp extends KeyboardApp implements CalculatorWidgetItem.CalculatorItemListener {

    public static final String TAG = "CalculatorApp";

    private final LinearLayout layoutCalculatorItems;
    private final FrameLayout layoutTempResult;
    private final AutoResizeTextView textViewResult;
    private final AppCompatTextView textViewTempResult;
    public static final String KEY_CALCULATOR_MODE = "key_calculator_mode";

    private Size viewSize = new Size(0, 0);
    private KeyboardThemeColor currentKeyboardTheme = new KeyboardThemeColor();

    /**
     * Expected to be 1 or 2; the constructor replaces this default with the saved preference
     * before any item is built.
     */
    private int calculatorMode = 1;

    private KeyboardApp.KeyboardAppListener keyboardListener;

    public CalculatorApp(Context context, Size viewSize, KeyboardThemeColor currentKeyboardTheme, KeyboardApp.KeyboardAppListener keyboardListener) {
        super(context);
        this.viewSize = viewSize;
        this.currentKeyboardTheme = currentKeyboardTheme;
        this.keyboardListener = keyboardListener;

        // Height is fixed to viewSize's height while width fills the parent.
        this.setLayoutParams(new Constraints.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewSize.getHeight()));
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the layout's children are added to this panel and
        // looked up through rootView.
        View rootView = layoutInflater.inflate(R.layout.layout_calculator_app, this, true);

        layoutCalculatorItems = (LinearLayout)rootView.findViewById(R.id.layout_calculator_items);
        textViewTempResult = (AppCompatTextView)rootView.findViewById(R.id.textview_temp_result);
        textViewResult = (AutoResizeTextView)rootView.findViewById(R.id.text_view_result);
        layoutTempResult = (FrameLayout)rootView.findViewById(R.id.layout_temp_result);

        Helper.setBackgroundWithTheme(getContext(), currentKeyboardTheme, layoutCalculatorItems);

        // The saved mode must be loaded before addCalculator, which uses it to size and hide the
        // items.
        calculatorMode = AppPreferences.defaultPreferences().getInt(KEY_CALCULATOR_MODE, 1);
        // The order of these two calls matters: the handlers below use getChildAt(0) and
        // getChildAt(1) and expect them to match the items' own indexes 0 and 1.
        addCalculator(0);
        addCalculator(1);
    }

    private final void addCalculator(int itemIndex) {
        // Example with viewSize 1080x600: in mode 1, item 0 gets 1080x600 and item 1 gets 540x600
        // but is hidden; in mode 2, both get 540x600. Item 1 is always built at half width, so it
        // is already sized when split mode is switched on.
        Size baseSize = new Size(viewSize.getWidth(), viewSize.getHeight());
        if (calculatorMode == 2 || itemIndex == 1) {
            baseSize = new Size(viewSize.getWidth() / 2, viewSize.getHeight());
        }
        CalculatorWidgetItem calculatorWidgetItem = new CalculatorWidgetItem(getContext(), baseSize, currentKeyboardTheme, calculatorMode, itemIndex);
        calculatorWidgetItem.listener = this;
        if (calculatorMode == 1 && itemIndex == 1) {
            calculatorWidgetItem.setVisibility(GONE);
        }
        layoutCalculatorItems.addView(calculatorWidgetItem);
    }

    @Override
    public void buttonCalculatorClicked() {
        // Toggles the mode. Going to 1 hides the right item and gives the left one the full size;
        // going to 2 shows the right item and halves the left. The right item's size is never
        // changed here because it was built at half width.
        CalculatorWidgetItem calculatorWidgetItemLeft = (CalculatorWidgetItem) layoutCalculatorItems.getChildAt(0);
        CalculatorWidgetItem calculatorWidgetItemRight = (CalculatorWidgetItem) layoutCalculatorItems.getChildAt(1);
        if (calculatorMode == 2) {
            calculatorMode = 1;
            Size viewSize = new Size(this.viewSize.getWidth(), this.viewSize.getHeight());
            calculatorWidgetItemLeft.setCalculatorViewSize(this.viewSize);
            calculatorWidgetItemRight.setVisibility(GONE);
            calculatorWidgetItemLeft.setCalculatorViewSize(viewSize);
        } else {
            calculatorMode = 2;
            Size viewSize = new Size(this.viewSize.getWidth() / 2, this.viewSize.getHeight());
            calculatorWidgetItemRight.setVisibility(VISIBLE);
            calculatorWidgetItemLeft.setCalculatorViewSize(viewSize);
        }

        // Both items are told the new mode, and the mode is persisted so the next panel opens in
        // the same layout.
        calculatorWidgetItemLeft.setupCalculatorMode(calculatorMode);
        calculatorWidgetItemRight.setupCalculatorMode(calculatorMode);
        AppPreferences.defaultPreferences().setInt(KEY_CALCULATOR_MODE, calculatorMode);
    }

    @Override
    public void resultTouchDown(int itemIndex, CalculatorWidgetItem calculatorWidgetItem, PointF pointF) {
        // Drag-to-copy exists only in mode 2. On touch down the floating text gets the source's
        // number and text colour; its container is made visible on the first drag event.
        if (calculatorMode == 2) {
            String currentDisplayNumber = calculatorWidgetItem.getCurrentDisplayNumber();
            if (currentDisplayNumber != null) {
                textViewTempResult.setText(currentDisplayNumber);
                textViewTempResult.setTextColor(calculatorWidgetItem.textViewResult.getCurrentTextColor());
            }
        }
    }

    @Override
    public void resultTouchDrag(int itemIndex, CalculatorWidgetItem calculatorWidgetItem, PointF pointF) {
        if (calculatorMode == 2) {
            if (layoutTempResult.getVisibility() == GONE) {
                layoutTempResult.setVisibility(VISIBLE);
            }
            // The touch point arrives in the source item's textViewResult coordinates. It is
            // converted into layoutTempResult's coordinates so the floating text can be placed
            // under the finger across both items.
            PointF pointResult = Utils.convertPointF(pointF, calculatorWidgetItem.textViewResult, layoutTempResult);
            textViewTempResult.setX(pointResult.x);
            textViewTempResult.setY(pointResult.y);
        }
    }

    /**
     * fromView holds the other item, the possible drop target; any index other than 0 or 1 yields
     * false. The point is converted into that item's coordinates, shifted by its on-screen
     * location and tested against its on-screen bounds. Example: a target at screen (540,100)
     * sized 540x600 gives the rect (540,100)-(1080,700), so a local point (20,30) becomes
     * (560,130) and counts as inside.
     */
    private final boolean checkViewContainPoint(CalculatorWidgetItem calculatorWidgetItem, PointF pointF) {
        CalculatorWidgetItem fromView = null;
        if (calculatorWidgetItem.getItemIndex() == 0) {
            fromView = (CalculatorWidgetItem)layoutCalculatorItems.getChildAt(1);
        } else if (calculatorWidgetItem.getItemIndex() == 1) {
            fromView = (CalculatorWidgetItem)layoutCalculatorItems.getChildAt(0);
        }

        if (fromView != null) {
            PointF pointResult = Utils.convertPointF(pointF, calculatorWidgetItem.textViewResult,fromView);

            int[] fromItemLocation = new int[2];
            fromView.getLocationOnScreen(fromItemLocation);
            Rect fromItemRect = new Rect(fromItemLocation[0], fromItemLocation[1], fromItemLocation[0] + fromView.getWidth(), fromItemLocation[1] + fromView.getHeight());
            pointResult.x = pointResult.x + fromItemRect.left;
            pointResult.y = pointResult.y + fromItemRect.top;
            if (fromItemRect.contains((int) pointResult.x, (int) pointResult.y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void resultTouchUp(int itemIndex, CalculatorWidgetItem calculatorWidgetItem, PointF pointF) {
        if (calculatorMode == 2) {
            // The floating copy is hidden on every release in mode 2. The number is then dropped
            // into the other item only when the release point lies inside it and the source has a
            // non-null number.
            layoutTempResult.setVisibility(GONE);
            boolean isDropView = checkViewContainPoint(calculatorWidgetItem, pointF);
            if (isDropView) {
                String currentDisplayNumber = calculatorWidgetItem.getCurrentDisplayNumber();
                if (currentDisplayNumber != null) {
                    CalculatorWidgetItem fromItem = null;
                    if (calculatorWidgetItem.getItemIndex() == 0) {
                        fromItem = (CalculatorWidgetItem)layoutCalculatorItems.getChildAt(1);
                    } else if (calculatorWidgetItem.getItemIndex() == 1) {
                        fromItem = (CalculatorWidgetItem)layoutCalculatorItems.getChildAt(0);
                    }
                    fromItem.dropNumberFromAnotherCalculator(currentDisplayNumber);
                }
            }
        }
    }

    @Override
    public void resultClicked(CalculatorWidgetItem calculatorWidgetItem) {
        // Works in both modes: it hides any floating copy and passes the item's current display
        // number to the keyboard listener.
        layoutTempResult.setVisibility(GONE);
        String currentDisplayNumber = calculatorWidgetItem.getCurrentDisplayNumber();
        keyboardListener.keyboardAppSelectedText(currentDisplayNumber);
    }
}
