package com.brabeza;

import java.util.Locale;

import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mpx.LocaleData;

// Declared in the order of MPXJ's time unit labels; each constant bears the name of its MPXJ TimeUnit.
public enum DurationUnit {
    MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS, PERCENT,
    ELAPSED_MINUTES, ELAPSED_HOURS, ELAPSED_DAYS, ELAPSED_WEEKS, ELAPSED_MONTHS, ELAPSED_YEARS, ELAPSED_PERCENT;

    public int getValue() {
        return TimeUnit.valueOf(name()).getValue();
    }

    /**
     * Throws IllegalArgumentException for a TimeUnit that has no constant of the same name.
     */
    public static DurationUnit getInstance(TimeUnit unit) {
        return valueOf(unit.name());
    }

    public static String getLabel(DurationUnit unit, Locale locale) {
        // Depends on the declaration order matching MPXJ's time unit label array; the first entry
        // of each row is the label.
        return LocaleData.getStringArrays(locale, LocaleData.TIME_UNITS_ARRAY)[unit.ordinal()][0];
    }
}
