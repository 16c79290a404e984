/*
 * Contract for calculator operations: getResult computes the value from stored operands.
 */
package com.veldaro.pastelcalculator.operation.base;

public interface Operation {

    double getResult();
}
