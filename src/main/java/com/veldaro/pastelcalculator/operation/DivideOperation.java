package com.veldaro.pastelcalculator.operation;

import com.veldaro.pastelcalculator.operation.base.BinaryOperation;
import com.veldaro.pastelcalculator.operation.base.Operation;

/**
 * Divides the base value by the second value. For 12 and 4 the result is 3.
 */
final class DivideOperation extends BinaryOperation implements Operation {
    @Override
    public double getResult() {
        return getBaseValue() / getSecondValue();
    }

    public DivideOperation(double baseValue, double secondValue) {
        super(baseValue, secondValue);
    }
}
