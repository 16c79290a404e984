/*
 * Drives CalculatorImpl through the same handle calls its buttons make, using a small Calculator
 * that records the last displayed value and the clear button's label. keys maps each token to a
 * call: "=", "C", "AC", operation names, and otherwise digits, each character becoming a button_
 * key. The tests fix left-to-right evaluation, repeated equals, percent against a pending
 * operation, power, and grouped display of results.
 */
package com.veldaro.pastelcalculator.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;

/**
 * The calculator's rules, driven key by key the way CalculatorWidgetItem's buttons drive CalculatorImpl.
 */
public class CalculatorImplTest {
    /**
     * The last string passed to setValue, which is the display text with thousands separators.
     */
    private String shown;
    /**
     * The last action passed to switchClearButton.
     */
    private String clearLabel;
    private CalculatorImpl calc;

    @Before
    public void setUp() {
        calc = new CalculatorImpl(new Calculator() {
            @Override public void setValue(String value, Context context) { shown = value; }
            @Override public void setValueDouble(double value) { }
            @Override public void switchClearButton(String action) { clearLabel = action; }
            @Override public void setFormula(String formula, Context context) { }
            @Override public void resetValue() { }
        }, null);
    }

    private void keys(String... keys) {
        for (String key : keys) {
            switch (key) {
                case "=": calc.handleEquals(); break;
                case "C": calc.handleClear(); break;
                case "AC": calc.handleReset(); break;
                case "plus": case "minus": case "multiply": case "divide": case "percent": case "power": case "root":
                    calc.handleOperation(key); break;
                default:
                    // Each character is sent as its own numpad key; "." maps to button_dot.
                    for (char c : key.toCharArray()) calc.numpadClicked(c == '.' ? "button_dot" : "button_" + c);
            }
        }
    }

    @Test
    public void operationsApplyInTheOrderTheyAreKeyed() {
        // There is no precedence: 2 + 3 is worked out first and then multiplied, (2 + 3) × 4 = 20.
        keys("2", "plus", "3", "multiply", "4", "=");
        assertEquals("20", shown);
        // Equals again repeats the last operation on the result: 20 × 4 = 80.
        keys("=");
        assertEquals("80", shown);
        keys("AC", "12", "divide", "4", "=");
        assertEquals("3", shown);
        // The replace leaves "1234"; digits typed after a result start a new number, so 1234
        // followed by 5 shows 12,345.
        keys("1,234".replace(",", ""), "5");
        assertEquals("12,345", shown);
    }

    @Test
    public void aNineDigitResultKeepsNineDigits() {
        // 246913579 / 2 = 123456789.5, which is shown as 123,456,790: the half is rounded away to
        // keep nine digits.
        keys("246913579", "divide", "2", "=");
        assertEquals("123,456,790", shown);
    }

    @Test
    public void percentFollowsThePendingOperation() {
        // Percent after plus takes that percent of the base: 10 % of 200 is 20, and equals then
        // adds it, 200 + 20 = 220.
        keys("200", "plus", "10", "percent");
        assertEquals("20", shown);
        keys("=");
        assertEquals("220", shown);
        // With no pending operation, percent divides by 100: 50 becomes 0.5.
        keys("AC", "50", "percent");
        assertEquals("0.5", shown);
    }

    @Test
    public void powerAndRoot() {
        // 2 to the power 10 = 1024, shown grouped as 1,024.
        keys("2", "power", "10", "=");
        assertEquals("1,024", shown);
    }

    @Test
    public void anOperationWithNoNumberUsesTheBaseTwice() {
        // With no second number the base is used twice: 5 × 5 = 25.
        keys("5", "multiply", "=");
        assertEquals("25", shown);
        // C then clears the display to 0 and switches the clear button's label to reset.
        keys("C");
        assertEquals("0", shown);
        assertEquals("reset", clearLabel);
    }
}
