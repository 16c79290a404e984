/*
 * Computes a percentage whose meaning depends on the preceding operation key that OperationFactory
 * passes in.
 */
package com.veldaro.pastelcalculator.operation;

import com.veldaro.pastelcalculator.operation.base.Operation;

final class PercentOperation implements Operation {
    private double baseValue;
    private double secondValue;

    private String lastOperationKey;

    @Override
    public double getResult() {
        // For multiply or divide, the second value becomes a fraction, e.g. 50 gives 0.5;
        // lastOperationKey must be non-null.
        if (lastOperationKey.equals(OperationFactory.DIVIDE) || lastOperationKey.equals(OperationFactory.MULTIPLY)) {
            secondValue = secondValue / 100;
        } else if (lastOperationKey.equals(OperationFactory.PLUS) || lastOperationKey.equals(OperationFactory.MINUS)) {
            // For plus or minus, it becomes that percent of the base, e.g. base 200 and second 10
            // give 20.0; both branches store the result back into secondValue, which
            // getSecondValue then returns.
            secondValue = (baseValue * secondValue) / 100;
        } else {
            // Any other key ignores secondValue and returns base/100, e.g. 45 gives 0.45.
            return baseValue / 100;
        }
        return secondValue;
    }

    public final double getBaseValue() {
        return this.baseValue;
    }

    public final void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public final double getSecondValue() {
        return this.secondValue;
    }

    public final void setSecondValue(double secondValue) {
        this.secondValue = secondValue;
    }

    public final String getLastOperationKey() {
        return this.lastOperationKey;
    }

    public final void setLastOperationKey(String lastOperationKey) {
        this.lastOperationKey = lastOperationKey;
    }

    public PercentOperation(double baseValue, double secondValue, String lastOperationKey) {
        this.baseValue = baseValue;
        this.secondValue = secondValue;
        this.lastOperationKey = lastOperationKey;
    }
}
