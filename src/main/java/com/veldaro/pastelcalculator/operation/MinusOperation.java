/*
 * Subtracts the second operand from the base operand, e.g. 9 and 4 give 5.0; OperationFactory
 * creates it for the minus key.
 */
package com.veldaro.pastelcalculator.operation;

import com.veldaro.pastelcalculator.operation.base.BinaryOperation;
import com.veldaro.pastelcalculator.operation.base.Operation;

final class MinusOperation extends BinaryOperation implements Operation {
    @Override
    public double getResult() {
        return getBaseValue() - getSecondValue();
    }

    public MinusOperation(double baseValue, double secondValue) {
        super(baseValue, secondValue);
    }
}
