/*
 * Formats numbers with a DecimalFormat pattern, using decimal and grouping separators chosen by
 * the caller.
 */
package com.brabeza;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class DurationFormatter {
    private final DecimalFormat format;

    public DurationFormatter(String pattern, char decimalSeparator, char groupingSeparator) {
        // Starts from the default locale's symbols, so every other symbol, such as the minus sign,
        // still follows that locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(decimalSeparator);
        symbols.setGroupingSeparator(groupingSeparator);
        format = new DecimalFormat(pattern, symbols);
    }

    public String format(double value) {
        return format.format(value);
    }
}
