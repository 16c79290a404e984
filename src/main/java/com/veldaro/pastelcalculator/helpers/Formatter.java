/*
 * Converts between doubles and display text. Output uses a dot decimal point and comma grouping,
 * with fewer fraction digits as the integer part grows, and parsing strips the commas first.
 */
package com.veldaro.pastelcalculator.helpers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class Formatter {

    public static String doubleToString(double x) {

        String value;

        // Fixed symbols keep the output parseable by stringToDouble whatever the device locale is.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(',');

        // The larger the integer part, the fewer fraction digits are shown
        int integerPart = (int) x;
        int numberOfDecimalPlaces = 0;

        // Each later test narrows the range and overrides the one before, so integer plus fraction
        // digits stay within nine. For example, 12.3456789012 gets 7 places and shows 12.3456789;
        // integer parts beyond 99,999,999 get none.
        if(integerPart <= 99999999 && integerPart >= -99999999)
            numberOfDecimalPlaces = 1;
        if(integerPart <= 9999999 && integerPart >= -9999999)
            numberOfDecimalPlaces = 2;
        if(integerPart <= 999999 && integerPart >= -999999)
            numberOfDecimalPlaces = 3;
        if(integerPart <= 99999 && integerPart >= -99999)
            numberOfDecimalPlaces = 4;
        if(integerPart <= 9999 && integerPart >= -9999)
            numberOfDecimalPlaces = 5;
        if(integerPart <= 999 && integerPart >= -999)
            numberOfDecimalPlaces = 6;
        if(integerPart <= 99 && integerPart >= -99)
            numberOfDecimalPlaces = 7;
        if(integerPart <= 9 && integerPart >= -9)
            numberOfDecimalPlaces = 8;

        DecimalFormat formatting = new DecimalFormat();
        formatting.setMaximumFractionDigits(numberOfDecimalPlaces);
        formatting.setDecimalFormatSymbols(otherSymbols);
        formatting.setGroupingUsed(true);

        value = formatting.format(x);
        return value;
    }

    /**
     * Text that is still not a number after the commas are stripped makes Double.parseDouble throw
     * NumberFormatException.
     */
    public static double stringToDouble(String format){
        return Double.parseDouble(format.replace(",", ""));
    }
}
