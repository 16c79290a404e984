/*
 * Maps a string operation key to a new Operation holding the given operands, so callers pick an
 * operation by key and then call getResult on it. PercentOperation and AssignOperation also
 * compare lastOperationKey against these key constants to choose their formula.
 */
package com.veldaro.pastelcalculator.operation;

import com.veldaro.pastelcalculator.operation.base.Operation;

public final class OperationFactory {
    public static final String PLUS = "plus";
    public static final String MINUS = "minus";
    public static final String MULTIPLY = "multiply";
    public static final String DIVIDE = "divide";
    public static final String POWER = "power";
    public static final String ROOT = "root";
    public static final String PERCENT = "percent";
    public static final String ASSIGN = "assign";

    public static final Operation forId(String id, double baseValue, double secondValue, String lastOperationKey) {
        Operation operation = (Operation) null;

        // A null id throws NullPointerException in the string switch; an id that matches no
        // constant leaves operation null, and null is returned.
        switch (id) {
            case PLUS:
                operation = new PlusOperation(baseValue, secondValue);
                break;
            case MINUS:
                operation = new MinusOperation(baseValue, secondValue);
                break;
            case MULTIPLY:
                operation = new MultiplyOperation(baseValue, secondValue);
                break;
            case DIVIDE:
                operation = new DivideOperation(baseValue, secondValue);
                break;
            case POWER:
                operation = new PowerOperation(baseValue, secondValue);
                break;
            // Root reads only baseValue, so secondValue and lastOperationKey are dropped;
            // lastOperationKey reaches only the percent and assign operations.
            case ROOT:
                operation = new RootOperation(baseValue);
                break;
            case PERCENT:
                operation = new PercentOperation(baseValue, secondValue, lastOperationKey);
                break;
            case ASSIGN:
                operation = new AssignOperation(baseValue, secondValue, lastOperationKey);
                break;
        }
        return operation;
    }


}
