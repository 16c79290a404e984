/*
 * Returns the square root of its single operand; a negative operand yields NaN, which, unlike in
 * PowerOperation, is returned unchanged.
 */
package com.veldaro.pastelcalculator.operation;

import com.veldaro.pastelcalculator.operation.base.Operation;
import com.veldaro.pastelcalculator.operation.base.UnaryOperation;

final class RootOperation extends UnaryOperation implements Operation {
    @Override
    public double getResult() {
        return Math.sqrt(getValue());
    }

    public RootOperation(double value) {
        super(value);
    }
}
