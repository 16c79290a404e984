/*
 * Holds the two operands for the arithmetic operations; it does not implement Operation itself, so
 * each subclass declares that interface and reads the values through these protected final
 * accessors.
 */
package com.veldaro.pastelcalculator.operation.base;

public class BinaryOperation {
    private double baseValue;
    private double secondValue;

    protected final double getBaseValue() {
        return this.baseValue;
    }

    protected final void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    protected final double getSecondValue() {
        return this.secondValue;
    }

    protected final void setSecondValue(double secondValue) {
        this.secondValue = secondValue;
    }


    protected BinaryOperation(double baseValue, double secondValue) {
        this.baseValue = baseValue;
        this.secondValue = secondValue;
    }
}
