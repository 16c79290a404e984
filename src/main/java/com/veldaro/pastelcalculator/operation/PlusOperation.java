/*
 * Adds the base and second operands, e.g. 1.5 and 2 give 3.5; OperationFactory creates it for the
 * plus key, and BinaryOperation stores both values.
 */
package com.veldaro.pastelcalculator.operation;

import com.veldaro.pastelcalculator.operation.base.BinaryOperation;
import com.veldaro.pastelcalculator.operation.base.Operation;

final class PlusOperation extends BinaryOperation implements Operation {
    @Override
    public double getResult() {
        return getBaseValue() + getSecondValue();
    }

    public PlusOperation(double baseValue, double secondValue) {
        super(baseValue, secondValue);
    }
}
