/*
 * Produces the sign-flipped value of one of two stored operands, choosing which one by the key of
 * the preceding operation; OperationFactory builds it for its assign key, and callers read
 * getResult.
 */
package com.veldaro.pastelcalculator.operation;

import com.veldaro.pastelcalculator.operation.base.Operation;

public final class AssignOperation implements Operation {
    private double baseValue;
    private double secondValue;

    private String lastOperationKey;

    @Override
    public double getResult() {
        // lastOperationKey must be non-null, since equals is called on it. For plus, minus,
        // multiply or divide the base value is negated, e.g. base 5 with key plus gives -5.0; any
        // other key negates secondValue instead.
        if (lastOperationKey.equals(OperationFactory.DIVIDE) || lastOperationKey.equals(OperationFactory.MULTIPLY) || lastOperationKey.equals(OperationFactory.PLUS) || lastOperationKey.equals(OperationFactory.MINUS)) {
            return baseValue * -1f;
        } else {
            return secondValue * -1f;
        }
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

    public AssignOperation(double baseValue, double secondValue, String lastOperationKey) {
        this.baseValue = baseValue;
        this.secondValue = secondValue;
        this.lastOperationKey = lastOperationKey;
    }
}
