package com.brabeza;

// MPXJ's Priority levels, 100 (LOWEST) to 1000 (DO_NOT_LEVEL) in steps of 100; NORMAL is 500.
public enum Priority {
    LOWEST, VERY_LOW, LOWER, LOW, NORMAL, HIGH, HIGHER, VERY_HIGH, HIGHEST, DO_NOT_LEVEL;

    // A value between two levels gets the lower one.
    public static Priority forValue(int value) {
        // Clamped at both ends: values under 200 give LOWEST, and 1000 or more give DO_NOT_LEVEL.
        return values()[Math.max(0, Math.min(9, value / 100 - 1))];
    }
}
