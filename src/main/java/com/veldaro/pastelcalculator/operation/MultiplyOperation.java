/*
 * Multiplies the base operand by the second operand, e.g. 2.5 and 4 give 10.0; OperationFactory
 * creates it for the multiply key.
 */
package com.veldaro.pastelcalculator.operation;

import com.veldaro.pastelcalculator.operation.base.BinaryOperation;
import com.veldaro.pastelcalculator.operation.base.Operation;

final class MultiplyOperation extends BinaryOperation implements Operation {
    @Override
    public double getResult() {
        return getBaseValue() * getSecondValue();
    }

    public MultiplyOperation(double baseValue, double secondValue) {
        super(baseValue, secondValue);
    }
}
