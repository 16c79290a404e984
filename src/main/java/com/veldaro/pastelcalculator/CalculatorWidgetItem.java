/*
 * A ConstraintLayout view that shows a calculator keypad and result display, handing the
 * arithmetic to a CalculatorImpl and serving as that object's display through the Calculator
 * callbacks. The constructor inflates the layout, wires each button to a calc call, tints
 * backgrounds and text from the KeyboardThemeColor, applies the mode, and restores the last number
 * saved for its item index (0 or 1) from AppPreferences. Operator buttons are highlighted through
 * their selected flag: setSelectOperation sets the flags and updateButtonOperationState re-tints
 * from them. Touches on the result text are passed to the listener as down, drag, up or click, and
 * a number can be received through dropNumberFromAnotherCalculator. When the view is detached, its
 * displayed number is written back into its slot of the two-entry saved list.
 */
package com.veldaro.pastelcalculator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.veldaro.component.AutoResizeTextView;
import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelcalculator.helpers.Calculator;
import com.veldaro.pastelcalculator.helpers.CalculatorImpl;
import com.veldaro.pastelcalculator.helpers.Formatter;
import com.veldaro.pastelkeyboard.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CalculatorWidgetItem extends ConstraintLayout implements Calculator, View.OnTouchListener {

    /**
     * Preference key for a list of strings, where slot 0 holds item 0's last displayed number and
     * slot 1 holds item 1's; read in the constructor and written in onDetachedFromWindow.
     */
    public static final String KEY_CALCULATOR_LASTEST_VALUE = "key_setting_calculator_lastest_value";
    public static final String TAG = "CalculatorWidgetItem";
    /**
     * Mode values for setupCalculatorMode: DUO gives the calculator button a 21dp width and caps
     * the result text at 23dp, and any other value gives 38dp and 30dp.
     */
    public static final int CALCULATOR_MODE_SINGLE = 1;
    public static final int CALCULATOR_MODE_DUO = 2;
    public AutoResizeTextView textViewResult;
    /**
     * Largest movement, in event coordinates, allowed on each axis between down and up for a touch
     * to count as a click; down at (5,5) and up at (15,5) moves 10 and is a click, while up at
     * (16,5) moves 11 and is treated as a drag end.
     */
    private final int CLICK_ACTION_THRESHOLD = 10;
    /**
     * Set on ACTION_DOWN and compared on ACTION_UP by isAClick.
     */
    private float clickStartX, clickStartY;
    private Size viewSize = new Size(0, 0);
    private ImageButton buttonCalculator;
    private ConstraintLayout layoutDisplayDigit;
    private AppCompatButton buttonDot, button1, button2, button3, button4, button5, button6, button7, button8, button9, button0;
    private AppCompatImageButton buttonPlus, buttonMinus, buttonMultiply, buttonDivide;
    private AppCompatButton buttonClear;
    private AppCompatButton buttonPercent;
    private AppCompatImageButton buttonAssign, buttonEqual;
    /**
     * Replaced by the constructor argument; every tinting step reads colours from it.
     */
    private KeyboardThemeColor currentKeyboardTheme = new KeyboardThemeColor();
    private CalculatorImpl calc;
    /**
     * Only 0 and 1 are acted on: the index picks the saved-value slot, index 1 gets a left margin,
     * and the calculator button is shown only for index 0.
     */
    private int itemIndex;
    private int calculatorMode = CALCULATOR_MODE_SINGLE;
    /**
     * Called with no null check from the calculator button and every result touch, so it must be
     * assigned before the user can interact with the view.
     */
    public CalculatorItemListener listener;

    public interface CalculatorItemListener {
        void buttonCalculatorClicked();

        /**
         * The touch callbacks receive the index, this view, and the event point in the result text
         * view's own coordinates.
         */
        void resultTouchDown(int index, CalculatorWidgetItem self, PointF touchPoint);

        void resultTouchDrag(int index, CalculatorWidgetItem self, PointF touchPoint);

        void resultTouchUp(int index, CalculatorWidgetItem self, PointF touchPoint);

        void resultClicked(CalculatorWidgetItem self);
    }

    /**
     * Digit and dot buttons; the constructor gives each a click listener that passes the button's
     * tag to numpadClicked.
     */
    private AppCompatButton[] getButtonIds() {
        return new AppCompatButton[]{
                buttonDot, button0, button1, button2,
                button3, button4, button5, button6,
                button7, button8, button9
        };
    }

    /**
     * Keypad order used for cycling the theme colour list; the null slot still uses up a colour
     * but is skipped when styling. With three colours, clear gets colour 0, the null slot 1,
     * percent 2, button7 0 again, and so on.
     */
    private AppCompatButton[] getNormalButtonIds() {
        return new AppCompatButton[]{
                buttonClear, null, buttonPercent,
                button7, button8, button9,
                button4, button5, button6,
                button1, button2, button3,
                button0, buttonDot
        };

    }

    /**
     * Operator buttons whose icon and background tints follow their selected flag; equal is
     * included but setSelectOperation never selects it.
     */
    private AppCompatImageButton[] getButtonOperationIds() {
        return new AppCompatImageButton[]{
                buttonPlus, buttonMultiply,
                buttonDivide, buttonMinus,
                buttonEqual
        };
    }

    /**
     * itemIndex must be assigned before setCalculatorViewSize and setupCalculatorMode run, because
     * both branch on it.
     */
    public CalculatorWidgetItem(Context context, Size size, KeyboardThemeColor keyboardTheme, int calculatorMode, int index) {
        super(context);
        currentKeyboardTheme = keyboardTheme;
        itemIndex = index;
        this.calculatorMode = calculatorMode;
        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // are found through v.
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.layout_calculator_widget_item, this, true);
        buttonCalculator = v.findViewById(R.id.button_calculator);
        textViewResult = v.findViewById(R.id.text_view_result);
        buttonPlus = v.findViewById(R.id.button_plus);
        buttonMinus = v.findViewById(R.id.button_minus);
        buttonMultiply = v.findViewById(R.id.button_multiply);
        buttonDivide = v.findViewById(R.id.button_divide);
        buttonPercent = v.findViewById(R.id.button_percent);
        buttonClear = v.findViewById(R.id.button_clear);
        buttonAssign = v.findViewById(R.id.button_assign);
        buttonEqual = v.findViewById(R.id.button_equal);
        layoutDisplayDigit = v.findViewById(R.id.layout_display_digit);
        buttonDot = v.findViewById(R.id.button_dot);
        button1 = v.findViewById(R.id.button_1);
        button2 = v.findViewById(R.id.button_2);
        button3 = v.findViewById(R.id.button_3);
        button4 = v.findViewById(R.id.button_4);
        button5 = v.findViewById(R.id.button_5);
        button6 = v.findViewById(R.id.button_6);
        button7 = v.findViewById(R.id.button_7);
        button8 = v.findViewById(R.id.button_8);
        button9 = v.findViewById(R.id.button_9);
        button0 = v.findViewById(R.id.button_0);
        // Runs after itemIndex is set, so item 1 gets its 1dp margin and narrower width here.
        setCalculatorViewSize(size);
        textViewResult.setOnTouchListener(this);

        // Passes this as the Calculator, so the engine reports results back through setValue,
        // switchClearButton and resetValue.
        calc = new CalculatorImpl(this, getContext());
        buttonPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The operation name is sent to the engine first, then the same name is
                // highlighted.
                calc.handleOperation("plus");
                setSelectOperation("plus");
            }
        });
        buttonMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                calc.handleOperation("minus");
                setSelectOperation("minus");
            }
        });
        buttonMultiply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                calc.handleOperation("multiply");
                setSelectOperation("multiply");
            }
        });
        buttonDivide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                calc.handleOperation("divide");
                setSelectOperation("divide");
            }
        });
        buttonPercent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setSelectOperation has no "percent" case, so the current highlight is kept and
                // only the tints are refreshed.
                calc.handleOperation("percent");
                setSelectOperation("percent");
            }
        });
        buttonClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is "C" only after switchClearButton received "clear" in any letter
                // case; with any other label, such as "AC", the whole calculator is reset.
                if (buttonClear.getText().equals("C")) {
                    calc.handleClear();
                } else {
                    calc.handleReset();
                }
            }
        });
        buttonAssign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                calc.handleAssignValue();
            }
        });
        buttonEqual.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The operator highlight is cleared once the result has been computed.
                calc.handleEquals();
                setSelectOperation(null);
            }
        });

        buttonCalculator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.buttonCalculatorClicked();
            }
        });
        // The display background uses the first entry of the theme's colour list when the list has
        // entries, otherwise the RGB button colour when that flag is set, otherwise the default
        // colour; the text colour is chosen the same way.
        int backgroundColorCount = currentKeyboardTheme.getButtonBackgroundColorList().size();
        ColorDrawable colorDrawableBackground = currentKeyboardTheme.getDefaultColorDrawable();
        ColorDrawable colorDrawableText = currentKeyboardTheme.getDefaultTextColorDrawable();
        if (backgroundColorCount > 0) {
            colorDrawableBackground = currentKeyboardTheme.getButtonBackgroundColorDrawableList().get(0);
            colorDrawableText = currentKeyboardTheme.getButtonTextColorDrawable();
        } else {
            if (currentKeyboardTheme.isButtonRgbBackground()) {
                colorDrawableBackground = currentKeyboardTheme.getButtonBackgroundColorDrawable();
                colorDrawableText = currentKeyboardTheme.getButtonTextColorDrawable();
            } else {
                colorDrawableBackground = currentKeyboardTheme.getDefaultColorDrawable();
                colorDrawableText = currentKeyboardTheme.getDefaultTextColorDrawable();
            }
        }
        layoutDisplayDigit.setBackground(colorDrawableBackground);
        textViewResult.setTextColor(colorDrawableText.getColor());
        // NUMBER BUTTON
        for (AppCompatButton button : getButtonIds()) {
            // The enhanced-for variable is effectively final, so each listener captures its own
            // button and reads that button's tag at click time.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag must be a String set on the button, or the cast throws when the
                    // button is tapped.
                    calc.numpadClicked((String) button.getTag());
                }
            });
        }
        // Adjust text size
        boolean isTablet = Utils.isTablet(context);
        boolean is7Tablet = getContext().getResources().getBoolean(R.bool.is_7_tablet);

        // BACKGROUND
        int colorCount = 0;
        for (AppCompatButton normalButton : getNormalButtonIds()) {
            ColorDrawable buttonColor = currentKeyboardTheme.getDefaultColorDrawable();
            if (backgroundColorCount > 0) {
                buttonColor = currentKeyboardTheme.getButtonBackgroundColorDrawableList().get(colorCount);
                colorCount++;
                if (colorCount == backgroundColorCount) {
                    colorCount = 0;
                }
            } else {
                if (currentKeyboardTheme.isButtonRgbBackground()) {
                    buttonColor = currentKeyboardTheme.getButtonBackgroundColorDrawable();
                } else {
                    buttonColor = currentKeyboardTheme.getDefaultColorDrawable();
                }
            }
            if (normalButton != null) {
                // Each keypad button background must be a StateListDrawable whose first child is a
                // LayerDrawable with a layer_background layer, or these casts fail.
                StateListDrawable stateListDrawable = (StateListDrawable) normalButton.getBackground();
                DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
                LayerDrawable layerDrawable = (LayerDrawable) drawableContainerState.getChildren()[0];
                Drawable background = layerDrawable.findDrawableByLayerId(R.id.layer_background);

                ColorDrawable colorDrawable = currentKeyboardTheme.getDefaultColorDrawable();
                ColorDrawable colorDrawablePressed = currentKeyboardTheme.getDefaultTextColorDrawable();
                // Text colour comes from the RGB button text colour when that flag is set,
                // otherwise from the default text colour; the pressed state uses the same colour.
                if (currentKeyboardTheme.isButtonRgbBackground()) {
                    colorDrawable = currentKeyboardTheme.getButtonTextColorDrawable();
                    colorDrawablePressed = currentKeyboardTheme.getButtonTextColorDrawable();
                } else {
                    colorDrawable = currentKeyboardTheme.getDefaultTextColorDrawable();
                    colorDrawablePressed = currentKeyboardTheme.getDefaultTextColorDrawable();
                }
                // Lowers the pressed text colour's alpha to 100 out of 255, so pressed digits look
                // faded.
                colorDrawablePressed.setAlpha(100);
                // Neither entry matches a checked state; the two entries split on pressed alone.
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_pressed, -android.R.attr.state_checked}  // pressed
                };
                int colors[] = new int[]{
                        colorDrawable.getColor(), colorDrawablePressed.getColor()
                };
                ColorStateList colorStateList = new ColorStateList(states, colors);
                normalButton.setTextColor(colorStateList);

                // Size in sp: 12 in landscape on phones, 19 on 7-inch tablets and 35 on other
                // tablets; in portrait 18, 23 and 25.
                float textSize;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    textSize = 12;
                    if (isTablet) {
                        if (is7Tablet) {
                            textSize = 19;
                        } else {
                            textSize = 35;
                        }
                    }
                } else {
                    textSize = 18;
                    if (isTablet) {
                        if (is7Tablet) {
                            textSize = 23;
                        } else {
                            textSize = 25;
                        }
                    }
                }
                normalButton.setTextSize(textSize);
                // The layer is tinted with the colour cycled for this slot, not with the text
                // colour chosen above.
                background.setTint(buttonColor.getColor());
            }
        }

        // Operator, assign and mode styling are applied after the keypad loop; the saved value is
        // then loaded into the engine.
        updateButtonOperationState();
        setupAssignButton();
        setupCalculatorMode(calculatorMode);
        AppPreferences appPreferences = AppPreferences.defaultPreferences();
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        List<String> calculatorValues = (List<String>) appPreferences.getObject(KEY_CALCULATOR_LASTEST_VALUE, listType);
        if (calculatorValues != null && !calculatorValues.isEmpty()) {
            // Item 0 reads slot 0, and item 1 reads slot 1 only when the list has at least two
            // entries; other indexes load nothing.
            if (index == 0) {
                calc.setDefaultValue(calculatorValues.get(0));
            } else if (index == 1 && calculatorValues.size() > 1) {
                calc.setDefaultValue(calculatorValues.get(1));
            }
        }
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    /**
     * Item 1 gets a 1dp left margin and a width 1 pixel smaller (540 becomes 539); the params are
     * LinearLayout params, so the parent is expected to be a LinearLayout.
     */
    public void setCalculatorViewSize(Size viewSize) {
        this.viewSize = viewSize;
        int width = viewSize.getWidth();
        int margin = 0;
        if (this.itemIndex == 1) {
            margin = Utils.dpToPixel(getContext(), 1);
            width -= 1;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, viewSize.getHeight());
        layoutParams.setMargins(margin, 0, 0, 0);

        this.setLayoutParams(layoutParams);
    }

    /**
     * Sets the calculator button size and icon, the result text size range and the icon tint; the
     * icon shown is the other mode's icon (single in DUO, duo otherwise). Item 0 has the button
     * pinned inside the display, and other items hide it.
     */
    public void setupCalculatorMode(int mode) {
        int buttonHeight = Utils.dpToPixel(getContext(), 38);
        calculatorMode = mode;
        int buttonWidth;
        if (calculatorMode == CALCULATOR_MODE_DUO) {
            buttonCalculator.setImageDrawable(getResources().getDrawable(R.drawable.ic_calculator_single));
            buttonWidth = Utils.dpToPixel(getContext(), 21);
            LayoutParams layoutParams = new LayoutParams(buttonWidth, buttonHeight);
            buttonCalculator.setLayoutParams(layoutParams);
            textViewResult.setMaxTextSize(Utils.dpToPixel(getContext(), 23));
        } else {
            buttonWidth = Utils.dpToPixel(getContext(), 38);
            LayoutParams layoutParams = new LayoutParams(buttonWidth, buttonHeight);
            buttonCalculator.setLayoutParams(layoutParams);
            buttonCalculator.setImageDrawable(getResources().getDrawable(R.drawable.ic_calculator_duo));
            textViewResult.setMaxTextSize(Utils.dpToPixel(getContext(), 30));
        }
        ColorDrawable colorDrawableText = currentKeyboardTheme.getButtonTextColorDrawable();
        // The icon uses the button text colour only when the RGB background flag is set, otherwise
        // the default text colour.
        if (!currentKeyboardTheme.isButtonRgbBackground()) {
            colorDrawableText = currentKeyboardTheme.getDefaultTextColorDrawable();
        }
        buttonCalculator.getDrawable().setTint(colorDrawableText.getColor());

        textViewResult.setMinTextSize(Utils.dpToPixel(getContext(), 10));

        if (itemIndex == 0) {
            // A new set that centres the button vertically in the display, places it 5 pixels from
            // the display's left edge and fixes its size, then applies it to the display layout.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.centerVertically(R.id.button_calculator, R.id.layout_display_digit);
            constraintSet.connect(R.id.button_calculator, ConstraintSet.BOTTOM, R.id.layout_display_digit, ConstraintSet.BOTTOM, 0);
            constraintSet.connect(R.id.button_calculator, ConstraintSet.LEFT, R.id.layout_display_digit, ConstraintSet.LEFT, 5);
            constraintSet.connect(R.id.button_calculator, ConstraintSet.TOP, R.id.layout_display_digit, ConstraintSet.TOP, 0);

            constraintSet.constrainWidth(R.id.button_calculator, buttonWidth);
            constraintSet.constrainHeight(R.id.button_calculator, buttonHeight);
            layoutDisplayDigit.setConstraintSet(constraintSet);
        } else {
            buttonCalculator.setVisibility(View.GONE);
        }
    }

    /**
     * For each operator, unselected buttons use the shift background colour for the background and
     * the shift icon colour for the icon; selected buttons swap the two. The default colours are
     * swapped the same way when the shift RGB flag is off.
     */
    private void updateButtonOperationState() {
        for (AppCompatImageButton button : getButtonOperationIds()) {
            StateListDrawable stateListDrawable = (StateListDrawable) button.getBackground();
            DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
            LayerDrawable layerDrawable = (LayerDrawable) drawableContainerState.getChildren()[0];
            Drawable background = layerDrawable.findDrawableByLayerId(R.id.layer_background);

            ColorDrawable colorDrawable = currentKeyboardTheme.getDefaultTextColorDrawable();
            ColorDrawable colorDrawablePressed = currentKeyboardTheme.getDefaultColorDrawable();
            ColorDrawable colorDrawableShiftText = currentKeyboardTheme.getDefaultColorDrawable();
            if (currentKeyboardTheme.isButtonShiftRgbBackground()) {
                colorDrawable = currentKeyboardTheme.getButtonShiftBackgroundColorDrawable();
                colorDrawablePressed = currentKeyboardTheme.getButtonShiftIconColorDrawable();
                colorDrawableShiftText = currentKeyboardTheme.getButtonShiftIconColorDrawable();
            } else {
                colorDrawable = currentKeyboardTheme.getDefaultTextColorDrawable();
                colorDrawablePressed = currentKeyboardTheme.getDefaultColorDrawable();
                colorDrawableShiftText = currentKeyboardTheme.getDefaultColorDrawable();
            }
            if (button.isSelected()) {
                if (currentKeyboardTheme.isButtonShiftRgbBackground()) {
                    colorDrawable = currentKeyboardTheme.getButtonShiftIconColorDrawable();
                    colorDrawablePressed = currentKeyboardTheme.getButtonShiftBackgroundColorDrawable();
                    colorDrawableShiftText = currentKeyboardTheme.getButtonShiftBackgroundColorDrawable();
                } else {
                    colorDrawable = currentKeyboardTheme.getDefaultColorDrawable();
                    colorDrawablePressed = currentKeyboardTheme.getDefaultTextColorDrawable();
                    colorDrawableShiftText = currentKeyboardTheme.getDefaultTextColorDrawable();
                }
            }
            // The pressed icon colour has its alpha lowered to 100 out of 255.
            colorDrawableShiftText.setAlpha(100);
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_pressed}, // unchecked
                    new int[]{android.R.attr.state_pressed}  // pressed
            };
            int colors[] = new int[]{
                    colorDrawablePressed.getColor(), colorDrawableShiftText.getColor()
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            // The state list tints the icon drawable, while the background layer gets one fixed
            // colour.
            button.getDrawable().setTintList(colorStateList);
            background.setTint(colorDrawable.getColor());
        }
    }

    /**
     * When the theme has a colour list, the assign button takes its second entry, or its only
     * entry when the list has just one.
     */
    private void setupAssignButton() {
        StateListDrawable stateListDrawable = (StateListDrawable) buttonAssign.getBackground();
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
        LayerDrawable layerDrawable = (LayerDrawable) drawableContainerState.getChildren()[0];
        Drawable background = layerDrawable.findDrawableByLayerId(R.id.layer_background);

        ColorDrawable colorDrawableBackground = currentKeyboardTheme.getDefaultColorDrawable();
        ColorDrawable colorDrawableText = currentKeyboardTheme.getDefaultTextColorDrawable();
        ColorDrawable colorDrawableTextPress = currentKeyboardTheme.getDefaultTextColorDrawable();
        if (currentKeyboardTheme.getButtonBackgroundColorList().size() > 0) {
            colorDrawableBackground = currentKeyboardTheme.getButtonBackgroundColorDrawableList().get(1 % currentKeyboardTheme.getButtonBackgroundColorDrawableList().size());
            colorDrawableText = currentKeyboardTheme.getButtonTextColorDrawable();
            colorDrawableTextPress = currentKeyboardTheme.getButtonTextColorDrawable();
        } else {
            if (currentKeyboardTheme.isButtonRgbBackground()) {
                colorDrawableBackground = currentKeyboardTheme.getButtonBackgroundColorDrawable();
                colorDrawableText = currentKeyboardTheme.getButtonTextColorDrawable();
                colorDrawableTextPress = currentKeyboardTheme.getButtonTextColorDrawable();
            } else {
                colorDrawableBackground = currentKeyboardTheme.getDefaultColorDrawable();
                colorDrawableText = currentKeyboardTheme.getDefaultTextColorDrawable();
                colorDrawableTextPress = currentKeyboardTheme.getDefaultTextColorDrawable();
            }
        }
        // The pressed colour has its alpha lowered to 100 out of 255, as on the keypad buttons.
        colorDrawableTextPress.setAlpha(100);
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_pressed, -android.R.attr.state_checked}  // pressed
        };
        int colors[] = new int[]{
                colorDrawableText.getColor(), colorDrawableTextPress.getColor()
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        buttonAssign.getDrawable().setTintList(colorStateList);
        background.setTint(colorDrawableBackground.getColor());

    }

    /**
     * A null operation clears all four operator highlights; "plus", "minus", "multiply" and
     * "divide" select only that button; any other name, such as "percent", leaves the flags
     * unchanged. The tints are refreshed in every case.
     */
    private void setSelectOperation(String operation) {
        if (operation == null) {
            buttonMinus.setSelected(false);
            buttonPlus.setSelected(false);
            buttonDivide.setSelected(false);
            buttonMultiply.setSelected(false);
        } else {
            switch (operation) {
                case "plus":
                    buttonMinus.setSelected(false);
                    buttonPlus.setSelected(true);
                    buttonDivide.setSelected(false);
                    buttonMultiply.setSelected(false);
                    break;
                case "minus":
                    buttonMinus.setSelected(true);
                    buttonPlus.setSelected(false);
                    buttonDivide.setSelected(false);
                    buttonMultiply.setSelected(false);
                    break;
                case "multiply":
                    buttonMinus.setSelected(false);
                    buttonPlus.setSelected(false);
                    buttonDivide.setSelected(false);
                    buttonMultiply.setSelected(true);
                    break;
                case "divide":
                    buttonMinus.setSelected(false);
                    buttonPlus.setSelected(false);
                    buttonDivide.setSelected(true);
                    buttonMultiply.setSelected(false);
                    break;
            }
        }
        updateButtonOperationState();
    }

    public String getCurrentDisplayNumber() {
        return calc.getDisplayedNumber();
    }

    /**
     * The engine takes the received number, and any pending operator highlight is cleared.
     */
    public void dropNumberFromAnotherCalculator(String number) {
        calc.putValueFromAnother(number);
        setSelectOperation(null);
    }

    /**
     * Returns true for every event, so this view keeps receiving the move and up events of a
     * gesture it started.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        PointF touchPoint = new PointF(motionEvent.getX(), motionEvent.getY());
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickStartX = motionEvent.getX();
                clickStartY = motionEvent.getY();
                listener.resultTouchDown(itemIndex, this, touchPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                listener.resultTouchDrag(itemIndex, this, touchPoint);
                break;
            case MotionEvent.ACTION_UP:
                float clickEndX = motionEvent.getX();
                float clickEndY = motionEvent.getY();
                // A short release is reported as a click, and a longer movement as the end of a
                // drag.
                if (isAClick(clickStartX, clickEndX, clickStartY, clickEndY)) {
                    listener.resultClicked(this);
                } else {
                    listener.resultTouchUp(itemIndex, this, touchPoint);
                }
                break;
            // A cancelled gesture is reported as touch-up without the click check.
            case MotionEvent.ACTION_CANCEL:
                listener.resultTouchUp(itemIndex, this, touchPoint);
                break;
        }
        return true;
    }

    /**
     * The threshold is inclusive: a movement of exactly 10 on both axes still counts as a click.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD) {
            return false;
        }
        return true;
    }

    /*************************
     *          CALCULATOR IMPL
     *************************/
    @Override
    public void setFormula(String s, Context cntx) {
        // Don't use
    }

    /**
     * The engine's display callback; it clears the operator highlight once a digit has been typed
     * after an operator, but not after equals. calc is still null if this is called during
     * CalculatorImpl's constructor, before the field is assigned.
     */
    @Override
    public void setValue(String s, Context cntx) {
        textViewResult.setText(s);
        if (calc != null && calc.getLastKey().equals("digit") && !calc.getLastOperation().equals("equals")) {
            setSelectOperation(null);
        }
    }

    /**
     * The number is formatted and set as the engine's value, and the last key is marked as a
     * digit.
     */
    @Override
    public void setValueDouble(double num) {
        calc.setValue(Formatter.doubleToString(num));
        calc.setLastKey("digit");
    }

    @Override
    public void switchClearButton(String s) {
        // The comparison ignores case, so "Clear" or "CLEAR" gives "C", and any other string gives
        // "AC".
        if (s.toLowerCase().equals("clear".toLowerCase())) {
            buttonClear.setText("C");
        } else {
            buttonClear.setText("AC");
        }
    }

    @Override
    public void resetValue() {
        setSelectOperation(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing is saved when the engine has no displayed number.
        if (calc.getDisplayedNumber() == null) {
            return;
        }
        String value = calc.getDisplayedNumber();
        AppPreferences appPreferences = AppPreferences.defaultPreferences();

        Type listType = new TypeToken<List<String>>() {
        }.getType();
        List<String> calculatorValues = (List<String>) appPreferences.getObject(KEY_CALCULATOR_LASTEST_VALUE, listType);
        // When nothing has been saved yet, a two-entry list of "0" is created so both slots exist.
        if (calculatorValues == null) {
            calculatorValues = new ArrayList<>();
            calculatorValues.add("0");
            calculatorValues.add("0");
        }

        // Item 1 writes its slot only when the list has at least two entries; the whole list is
        // then written back, keeping the other item's value.
        if (itemIndex == 0) {
            calculatorValues.set(0, value);
        } else if (itemIndex == 1 && calculatorValues.size() > 1) {
            calculatorValues.set(1, value);
        }
        appPreferences.setObject(KEY_CALCULATOR_LASTEST_VALUE, calculatorValues, listType);
    }
}
