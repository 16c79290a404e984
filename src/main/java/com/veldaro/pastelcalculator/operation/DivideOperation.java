package com.veldaro.pastelcalculator.operation;

import com.veldaro.pastelcalculator.operation.base.BinaryOperation;
import com.veldaro.pastelcalculator.operation.base.Operation;

/**
 * Divides the base value by the second value. For 12 and 4 the result is 3. A zero divisor gives
 * NaN, the value CalculatorImpl.handleClear resets from.
 */
final class DivideOperation extends BinaryOperation implements Operation {
    @Override
    public double getResult() {
        return getSecondValue() == 0 ? Double.NaN : getBaseValue() / getSecondValue();
    }

    public DivideOperation(double baseValue, double secondValue) {
        super(baseValue, secondValue);
    }
}
