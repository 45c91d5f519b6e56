package com.brabeza;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.mpxj.ProjectDateFormat;

/**
 * Formats dates as the project's date format says, with its date separator and day-month order.
 */
public class DateFormatter {
    /**
     * A shared instance, so its separator and order setters change it for every user.
     */
    public static final DateFormatter DD_MM_YY = new DateFormatter(ProjectDateFormat.DD_MM_YY);

    private final ProjectDateFormat format;
    /**
     * By default the day comes first, with slashes as separators.
     */
    private boolean monthsFirst = false;
    private String dateSeparator = "/";

    private DateFormatter(ProjectDateFormat format) {
        this.format = format;
    }

    /**
     * value is an MPXJ ProjectDateFormat value.
     */
    public static DateFormatter getInstance(int value) {
        return new DateFormatter(ProjectDateFormat.getInstance(value));
    }

    public int getValue() {
        return format.getValue();
    }

    public void setMonthsFirst(boolean monthsFirst) {
        this.monthsFirst = monthsFirst;
    }

    public void setDateSeparator(String dateSeparator) {
        this.dateSeparator = dateSeparator;
    }

    // The pattern is read off the format's name, for example DD_MMM_YY_HH_MM gives dd/MMM/yy HH:mm.
    public String format(Date date) {
        String pattern = format.name().replace("_HH_MM", " HH:mm").replace("HH_MM", "HH:mm").replace("EEE_", "EEE ")
                .replace("MMMMM", "MMMM").replace("DD", "dd").replace("Y", "y").replace("WWW", "'W'ww");
        if (monthsFirst) {
            // Moves the month field ahead of the first day field, so dd_MM_yy becomes MM_dd_yy.
            pattern = pattern.replaceFirst("dd_(M+)", "$1_dd");
        }
        // Underscores turn into the separator only here, after the day-month swap has matched
        // them.
        return new SimpleDateFormat(pattern.replace("_", dateSeparator)).format(date);
    }
}
