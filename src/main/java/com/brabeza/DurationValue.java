/*
 * Holds a duration as a number plus a DurationUnit, and converts it between units using the
 * working-time lengths of the owning ProjectLoader. Values are built either from an MPXJ Duration
 * or from raw parts. Every conversion goes through convertWith, which hands the work to
 * Duration.convertUnits with minutes-per-day and minutes-per-week figures and returns a new
 * instance. The static initializer builds the messages array before defaultFormat, because the
 * formatter's pattern comes from messages[1]. toString formats with that default and the JVM's
 * default locale.
 */
package com.brabeza;

import java.util.Locale;

import net.sf.mpxj.Duration;
import net.sf.mpxj.TimeUnit;

public class DurationValue {
    private static final String[] messages;
    ProjectLoader project;
    private static final DurationFormatter defaultFormat;
    private double value;
    private DurationUnit unit;

    /**
     * A null Duration gives 0 hours, not a null unit, so convertWith and format still have a unit
     * to read.
     */
    public DurationValue(Duration value, ProjectLoader project) {
        this.value = 0.0;
        this.unit = null;
        if (value != null) {
            this.value = value.getDuration();
            this.unit = DurationUnit.getInstance(value.getUnits());
            if (TaskRow.sharedFlag) {
                this.value = 0.0;
                this.unit = DurationUnit.HOURS;
            }
        } else {
            this.value = 0.0;
            this.unit = DurationUnit.HOURS;
        }
        this.project = project;
    }

    public DurationValue(double value, DurationUnit unit, ProjectLoader project) {
        this.value = value;
        this.unit = unit;
        this.project = project;
    }

    public double getValue() {
        return this.value;
    }

    public DurationUnit getUnit() {
        return this.unit;
    }

    /**
     * Returns the stored value when the units already match; otherwise it converts a copy, so this
     * instance keeps its own value and unit.
     */
    double getValueIn(DurationUnit unit) {
        if (unit == getUnit()) {
            return this.value;
        }
        return new DurationValue(getValue(), getUnit(), this.project).convertTo(unit).getValue();
    }

    void add(double value) {
        this.value += value;
    }

    /**
     * Converts other into this instance's unit, then returns 1 if other is longer, -1 if shorter
     * and 0 if equal. For example, with a project of 480 minutes per day, this = 1 day and other =
     * 10 hours gives other = 1.25 days, so the result is 1. A null argument throws
     * NullPointerException with messages[0].
     */
    int compare(DurationValue other) throws NullPointerException {
        if (null != other) {
            double otherValue = other.convertTo(getUnit()).getValue();
            double myValue = getValue();
            if (otherValue > myValue) {
                return 1;
            }
            return otherValue < myValue ? -1 : 0;
        }
        throw new NullPointerException(messages[0]);
    }

    public DurationValue convertTo(DurationUnit unit) {
        return convertWith(unit, this.project, true);
    }

    public DurationValue convertWith(DurationUnit unit, ProjectLoader project, boolean considerCalendar) {
        // Without the calendar a day is 24 hours and a week 7 days (1440 and 10080 minutes). With
        // it, the defaults are 8-hour days and 5-day weeks (480 and 2400 minutes), which the
        // project's own figures replace when a project is given.
        double minutesPerDay = 60 * (considerCalendar ? 8 : 24);
        double minutesPerWeek = minutesPerDay * (considerCalendar ? 5 : 7);
        if (null != project && considerCalendar) {
            minutesPerDay = project.getMinutesPerDay();
            minutesPerWeek = project.getMinutesPerWeek();
        }
        // Units reach MPXJ TimeUnit through their integer values, so each DurationUnit value must
        // match a TimeUnit constant. The result carries the project passed in, not this instance's
        // project.
        return new DurationValue(Duration.convertUnits(this.value, TimeUnit.getInstance(this.unit.getValue()), TimeUnit.getInstance(unit.getValue()), minutesPerDay, minutesPerWeek), project);
    }

    @Override
    public String toString() {
        return format(defaultFormat, Locale.getDefault());
    }

    String format(DurationFormatter formatter, Locale locale) {
        // The unit label is appended straight after the formatted number.
        return formatter.format(this.value) + DurationUnit.getLabel(this.unit, locale);
    }

    static {
        String[] decoded = new String[2];
        // Each message is XOR-decoded with a five-value rolling key
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key = i % 5 == 0 ? 16 : i % 5 == 1 ? 89 : i % 5 == 2 ? 27 : i % 5 == 3 ? 16 : 20;
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        i = 0;
        while (i < chars.length) {
            int key = i % 5 == 0 ? 16 : i % 5 == 1 ? 89 : i % 5 == 2 ? 27 : i % 5 == 3 ? 16 : 20;
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        decoded[1] = new String(chars).intern();
        messages = decoded;
        // Uses messages[1] as the number pattern, with '.' for decimals and ',' for grouping, so
        // it must run after the loops above fill messages.
        defaultFormat = new DurationFormatter(messages[1], '.', ',');
    }
}
