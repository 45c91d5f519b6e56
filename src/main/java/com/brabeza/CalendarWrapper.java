/*
 * Wraps an MPXJ calendar to report its name and whether a given day is a working day, or builds a
 * fresh default base calendar when none is supplied.
 */
package com.brabeza;

import net.sf.mpxj.Day;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectFile;

public class CalendarWrapper {
    private final ProjectCalendar calendar;

    public CalendarWrapper(ProjectCalendar calendar, ProjectLoader loader) {
        // The loader argument is not kept.
        this.calendar = calendar;
    }

    // MPXJ's default base calendar: Monday to Friday, 8 hours a day.
    public CalendarWrapper(ProjectLoader loader) {
        this(new ProjectFile().addDefaultBaseCalendar(), loader);
    }

    public String getName() {
        return calendar.getName();
    }

    public boolean isWorkingDay(int day) {
        return calendar.isWorkingDay(Day.getInstance(day));
    }
}
