/*
 * Converts between MPXJ accrual values and these constants by matching constant names; forValue
 * does not read its locale argument.
 */
package com.brabeza;

import java.util.Locale;

import net.sf.mpxj.AccrueType;

// Mirrors MPXJ's AccrueType, constant for constant.
public enum AccrualMode {
    START, END, PRORATED;

    public static AccrualMode forValue(int value, Locale locale) {
        return valueOf(AccrueType.getInstance(value).name());
    }

    public int getValue() {
        return AccrueType.valueOf(name()).getValue();
    }
}
