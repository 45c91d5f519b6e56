/*
 * Holds a rate amount and its time unit, taken from an MPXJ Rate, and prints them as the amount, a
 * slash and the unit's label in the default locale.
 */
package com.brabeza;

import java.text.NumberFormat;
import java.util.Locale;

import net.sf.mpxj.Rate;

public class RateValue {
    private final double amount;
    private final DurationUnit unit;
    private final NumberFormat format;

    private RateValue(double amount, DurationUnit unit, NumberFormat format) {
        this.amount = amount;
        this.unit = unit;
        this.format = format;
    }

    static RateValue of(Rate rate, NumberFormat format, ProjectLoader loader) {
        // A missing rate becomes 0 per hour.
        if (rate == null) {
            return new RateValue(0, DurationUnit.HOURS, format);
        }
        return new RateValue(rate.getAmount(), DurationUnit.getInstance(rate.getUnits()), format);
    }

    public double getAmount() {
        return amount;
    }

    public DurationUnit getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        // Without a NumberFormat the amount prints as a plain double, such as 50.0, before the
        // slash.
        return (format != null ? format.format(amount) : String.valueOf(amount)) + "/" + DurationUnit.getLabel(unit, Locale.getDefault());
    }
}
