/*
 * Holds the single operand for one-input operations such as RootOperation, exposed to subclasses
 * through protected final accessors.
 */
package com.veldaro.pastelcalculator.operation.base;

public class UnaryOperation {
    private double value;

    protected final double getValue() {
        return this.value;
    }

    protected final void setValue(double value) {
        this.value = value;
    }

    protected UnaryOperation(double value) {
        this.value = value;
    }
}
