/*
 * Callback that receives the shown number, formula, clear-button mode and reset notices that
 * CalculatorImpl pushes to its host.
 */
package com.veldaro.pastelcalculator.helpers;

import android.content.Context;

public interface Calculator {
    public void setValue(String value, Context context);
    public void setValueDouble(double value);

    public void switchClearButton(String action);
    public void setFormula(String formula, Context context);

    public void resetValue();
}
