/*
 * Runs a calculator keypad's state machine: digit, operator, percent, assign, equals, clear and
 * reset presses update a base value, a right operand and a pending operator, and Operation objects
 * from OperationFactory compute the results. Changes made through setValue and setFormula reach
 * the Calculator callback before the fields are stored. lastKey and mPreviousKey record the last
 * two key kinds and decide when an operator press settles the pending calculation. mResetValue
 * makes the next digit start a new number.
 */
package com.veldaro.pastelcalculator.helpers;

import android.content.Context;

import com.veldaro.pastelcalculator.operation.OperationFactory;
import com.veldaro.pastelcalculator.operation.base.Operation;

public class CalculatorImpl {
    private final Context context;
    /**
     * Pending operator id given to OperationFactory, or empty when none is pending.
     */
    private String lastOperation;
    /**
     * Operator that was pending before the latest operation or assign key; when non-empty, percent
     * and assign treat the display as a second operand.
     */
    private String mFirstOperation;
    private double mBaseValue;
    /**
     * Right operand; it survives equals, so another equals reapplies it to the new result.
     */
    private double mSecondValue;
    private String displayedNumber;
    private String displayedFormula;
    private String lastKey;
    private boolean mResetValue;
    private boolean mIsFirstOperation;
    private String mPreviousKey;
    private Calculator mCallback;

    /**
     * resetValues empties the display fields, so these calls push a zero and an empty formula to
     * the host.
     */
    public CalculatorImpl(Calculator callback, Context context){
        this.context = context;
        this.mCallback = callback;
        resetValues();
        setValue("0");
        setFormula("");
    }

    public final String getDisplayedNumber() {
        return displayedNumber;
    }

    public final void setDisplayedNumber(String displayedNumber) {
        this.displayedNumber = displayedNumber;
    }

    public final String getDisplayedFormula() {
        return displayedFormula;
    }

    public final void setDisplayedFormula(String displayedFormula) {
        this.displayedFormula = displayedFormula;
    }

    public final String getLastKey() {
        return lastKey;
    }

    public final void setLastKey(String lastKey) {
        this.lastKey = lastKey;
    }

    public final String getLastOperation() {
        return lastOperation;
    }

    public final void setLastOperation(String lastOperation) {
        this.lastOperation = lastOperation;
    }

    private final void resetValueIfNeeded(){
        if (mResetValue)
            displayedNumber = "0";
        mResetValue = false;
    }

    private final void resetValues(){
        mBaseValue = 0.0;
        mSecondValue = 0.0;
        mResetValue = false;
        lastOperation = "";
        mFirstOperation = "";
        displayedNumber = "";
        displayedFormula = "";

        mIsFirstOperation = true;
        lastKey = "";
        mPreviousKey = "";
    }

    public final void setValue(String newValue) {
        mCallback.setValue(newValue, context);
        displayedNumber = newValue;
    }

    public final void switchClearButton(String mode){
        mCallback.switchClearButton(mode);
    }

    private final void setFormula(String newValue) {
        mCallback.setFormula(newValue, context);
        displayedFormula = newValue;
    }

    /**
     * Example: "0" plus 7 gives "07", which is reformatted to "7"; text with a point is kept as
     * typed.
     */
    public final void addDigit(int digit){
        String displayedNumber = formatString(this.displayedNumber + digit);
        setValue(displayedNumber);
    }

    /**
     * Values of nine or more digits are ignored; accepted ones count as a digit entry, so the next
     * operator settles the pending calculation with them.
     */
    public final void setDefaultValue(String firstValue){
        if (checkMaxLength(firstValue))
            return;
        lastKey = "digit";
        setValue(firstValue);
    }

    /**
     * Acts only while plus, minus, multiply or divide is the last key: the text becomes the right
     * operand, the result is computed, and the state is left as after equals. Returns false
     * otherwise, or on an error result.
     */
    public final boolean putValueFromAnother(String secondValue){
        if(lastKey.equals("plus") || lastKey.equals("divide")
                || lastKey.equals("multiply") || lastKey.equals("minus")) {
            mSecondValue = Formatter.stringToDouble(secondValue);
            if(!calculateResult())
                return false;
            mPreviousKey = "digit";
            lastKey = "equals";
            mResetValue = true;
            return true;
        }

        return false;
    }

    /**
     * Reformatting would drop a trailing point or trailing zeros, so text such as "2." or "2.50"
     * is returned unchanged.
     */
    private final String formatString(String formatMe){
        if(formatMe.contains("."))
            return formatMe;

        double number = Formatter.stringToDouble(formatMe);
        return Formatter.doubleToString(number);
    }

    private final void updateResult(double result) {
        String newValue = Formatter.doubleToString(result);
        setValue(newValue);
        mBaseValue = result;
    }

    /**
     * Counts the digits of the formatted result, fraction included. Above 15, all state is
     * cleared, "Error" is shown and the host is told to reset; mResetValue is set afterwards so
     * the next digit replaces the error text.
     */
    private final boolean checkError(double myResult){
        String result = Formatter.doubleToString(myResult);
        int len = 0;
        String digStr = result;

        for (char ch : digStr.toCharArray()) {
            if (Character.isDigit(ch))
                len++;
        }

        if (len > 15) {
            resetValues();
            setValue("Error");
            mCallback.resetValue();
            mResetValue = true;
            return true;
        }

        return false;
    }

    /**
     * Only digits count: "12,345,678" has 8 and passes, while "123,456,789" has 9 and returns
     * true; null returns false.
     */
    private final boolean checkMaxLength(String stringNumber){

        if(stringNumber != null) {
            int len = 0;
            String digStr = stringNumber;
            for (char ch : digStr.toCharArray()) {

                if (Character.isDigit(ch))
                    len++;
            }
            if (len >= 9)
                return true;
        }
        return false;
    }

    private final double getDisplayedNumberAsDouble() {
        return Formatter.stringToDouble(displayedNumber);
    }

    /**
     * The base is re-read from the display, so it holds the rounded formatted result rather than
     * the raw double. Returns false only when checkError rejected the result.
     */
    public final boolean handleResult() {
        mSecondValue = getDisplayedNumberAsDouble();
        if(!calculateResult())
            return false;

        mBaseValue = getDisplayedNumberAsDouble();
        return true;
    }

    /**
     * With an earlier operator pending, the display is the second operand and the base is kept;
     * otherwise the display becomes the base and the second operand is zero.
     */
    private final void handlePercent(){

        double mSecondNumber = 0;
        if(mFirstOperation != null && !mFirstOperation.equals("")) {
            mSecondNumber = getDisplayedNumberAsDouble();
        } else{
            mBaseValue = getDisplayedNumberAsDouble();
        }
        calculatePercentResult(mSecondNumber);

    }
    /**
     * After an earlier operator, the result becomes the right operand and that operator is pending
     * again, so a later equals applies it to the kept base; otherwise the result becomes the base.
     * A null operation still returns true.
     */
    private final boolean calculatePercentResult(double secondNumber){
        Operation operation = OperationFactory.forId(lastOperation, mBaseValue, secondNumber, this.mFirstOperation);
        if(operation != null) {
            double result = operation.getResult();
            if (checkError(result))
                return false;
            setValue(Formatter.doubleToString(result));
            if (mFirstOperation != null && !mFirstOperation.equals("")) {
                mSecondValue = result;
                lastOperation = mFirstOperation;
            } else{
                mBaseValue = result;
            }
        }

        mIsFirstOperation = false;
        return true;
    }
    private final boolean calculateResult() {
        Operation operation = OperationFactory.forId(lastOperation, mBaseValue, mSecondValue, this.mFirstOperation);
        if(operation != null) {
            if (checkError(operation.getResult()))
                return false;
            updateResult(operation.getResult());
        }

        mIsFirstOperation = false;
        return true;
    }

    /**
     * Two operator keys in a row only replace the pending operator. Root and percent never settle
     * the pending calculation, and an error from handleResult drops the key.
     */
    public final void handleOperation(String key) {
        // A pending result is calculated first only after a digit (or a percent following a digit inside an operation)
        if(!lastKey.equals("digit") && (!lastKey.equals("percent") || !mPreviousKey.equals("digit") || mFirstOperation.equals(""))
                || key.equals("root") || key.equals("percent") || handleResult()) {
            mResetValue = true;
            mPreviousKey = lastKey;
            lastKey = key;
            // Example: base 5, plus pending, 3 typed, then multiply: the plus operation runs on 5
            // and 3, its result becomes the base, multiply becomes pending and plus moves here.
            mFirstOperation = this.lastOperation;
            lastOperation = key;
            // After root, the next digit extends the displayed number instead of replacing it.
            if(key.equals("root"))
                mResetValue = false;
            else if(key.equals("percent")) {
                handlePercent();
            }
        }
    }

    /**
     * A "NaN" display forces a full reset. Otherwise only the entry is zeroed; the base survives
     * while an operator is pending, so the right operand can be retyped.
     */
    public final void handleClear() {

        if(displayedNumber.equals("NaN")){
            handleReset();
        } else {
            setValue(formatString("0"));
            if (lastOperation.equals(""))
                mBaseValue = 0.0;

            switchClearButton("reset");
        }
    }

    public final void handleReset() {
        resetValues();
        setValue("0");
        setFormula("");
        mCallback.resetValue();
    }


    /**
     * With an operator pending, the display is the second operand only right after a digit, and
     * zero otherwise; the result then becomes the right operand with that operator still pending.
     * Without one, the display is the base, the result replaces it and operator state is cleared.
     * Following digits extend the shown result.
     */
    public final void handleAssignValue() {

        mPreviousKey = lastKey;
        mFirstOperation = lastOperation;
        mResetValue = false;
        double mSecondNumber = 0;

        if(mFirstOperation != null && !mFirstOperation.equals("")) {
            if (mPreviousKey.equals("digit")) {
                mSecondNumber = getDisplayedNumberAsDouble();
            }
        } else{
            mBaseValue = getDisplayedNumberAsDouble();
        }

        Operation operation = OperationFactory.forId("assign", mBaseValue, mSecondNumber, this.mFirstOperation);
        if(operation != null) {
            double result = operation.getResult();

            String newValue = Formatter.doubleToString(result);
            setValue(newValue);

            if (mFirstOperation != null && !mFirstOperation.equals("")) {
                mSecondValue = result;
                lastOperation = mFirstOperation;
            } else{
                mFirstOperation = "";
                lastOperation = "";
                mBaseValue = result;
            }
        }

        mIsFirstOperation = false;
    }

    /**
     * Repeated equals reruns the operator with the kept right operand on the new base. Otherwise
     * the right operand comes from the display after a digit and stays as computed after percent.
     * After any other key it copies the base, so after an operator key the base serves as both
     * operands.
     */
    public final void handleEquals() {

        if(lastKey.equals("equals")) {
            if(!calculateResult())
                return;
        } else {

            if(!lastKey.equals("percent")) {
                if(!lastKey.equals("digit")) {
                    mSecondValue = mBaseValue;
                } else {
                    mSecondValue = getDisplayedNumberAsDouble();
                }
            }

            if(!calculateResult())
                return;

            mPreviousKey = lastKey;
            lastKey = "equals";
        }

        mResetValue = true;
    }

    /**
     * Skips formatString so that "12." stays visible while the fraction is typed.
     */
    private final void decimalClicked() {
        String oldText = displayedNumber;
        if (!displayedNumber.contains("."))
            oldText += ".";
        setValue(oldText);
    }

    /**
     * A lone "0" takes no further zero, but "0." does.
     */
    private final void zeroClicked() {
        if (!displayedNumber.equals("0"))
            addDigit(0);
    }

    /**
     * The key counts as a digit even when the entry is full or the name is unknown. The reset runs
     * before the length check, so a long previous result does not block a new entry.
     */
    public final void numpadClicked(String key) {
        mPreviousKey = lastKey;
        lastKey = "digit";
        resetValueIfNeeded();

        if(!checkMaxLength(displayedNumber)) {
            // Names map to 0 through 9, with 10 for the point; any other name leaves -1, which
            // adds nothing but still switches the clear button.
            int id = -1;
            switch (key) {
                case "button_0":
                    id = 0;
                    break;
                case "button_1":
                    id = 1;
                    break;
                case "button_2":
                    id = 2;
                    break;
                case "button_3":
                    id = 3;
                    break;
                case "button_4":
                    id = 4;
                    break;
                case "button_5":
                    id = 5;
                    break;
                case "button_6":
                    id = 6;
                    break;
                case "button_7":
                    id = 7;
                    break;
                case "button_8":
                    id = 8;
                    break;
                case "button_9":
                    id = 9;
                    break;
                case "button_dot":
                    id = 10;
                    break;
            }

            switch (id) {

                case 0:
                    zeroClicked();
                    break;
                case 1:
                    addDigit(1);
                    break;
                case 2:
                    addDigit(2);
                    break;
                case 3:
                    addDigit(3);
                    break;
                case 4:
                    addDigit(4);
                    break;
                case 5:
                    addDigit(5);
                    break;
                case 6:
                    addDigit(6);
                    break;
                case 7:
                    addDigit(7);
                    break;
                case 8:
                    addDigit(8);
                    break;
                case 9:
                    addDigit(9);
                    break;
                case 10:
                    decimalClicked();
                    break;
            }

            switchClearButton("clear");
        }
    }

    public final Context getContext() {
        return context;
    }

}
