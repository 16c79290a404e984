/*
 * Raises the base operand to the power of the second operand and maps any result that is not
 * finite to zero.
 */
package com.veldaro.pastelcalculator.operation;

import com.veldaro.pastelcalculator.operation.base.BinaryOperation;
import com.veldaro.pastelcalculator.operation.base.Operation;

final class PowerOperation extends BinaryOperation implements Operation {
    @Override
    public double getResult() {
        double number = Math.pow(getBaseValue(), getSecondValue());
        // E.g. pow(-8, 0.5) is NaN and pow(10, 400) overflows to infinity; both return 0.
        if (Double.isInfinite(number) || Double.isNaN(number)) {
            return 0;
        }
        return number;
    }

    public PowerOperation(double baseValue, double secondValue) {
        super(baseValue, secondValue);
    }
}
