/*
 * Splits a search query into lower-case words and matches text that contains any one of them.
 * Dates are compared by calendar day in the default time zone, ignoring the time of day.
 */
package com.brabeza;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

// Matching of search keywords and dates against task and resource values.
class FilterMatcher {

    static Vector<String> parseFilter(String query) {
        Vector<String> words = new Vector<>();
        for (String word : query.toLowerCase().trim().split("\\s+")) {
            // A blank query splits into one empty string, which this skips, so the result is then
            // empty.
            if (word.length() > 0) {
                words.add(word);
            }
        }
        return words;
    }

    /**
     * One keyword is enough for a match, and case is ignored on both sides; null text or an empty
     * keyword list gives false.
     */
    static boolean matchesKeywords(Vector keywords, String text) {
        if (text == null) {
            return false;
        }
        String lower = text.toLowerCase();
        for (Object keyword : keywords) {
            if (lower.contains(keyword.toString().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    static boolean matchesDate(Date date, Date value) {
        return date != null && value != null && dayOf(date) == dayOf(value);
    }

    static boolean matchesRange(Date date, Date from, Date to) {
        // Both bounds count as inside the range, and a null in any argument gives false.
        return date != null && from != null && to != null && dayOf(date) >= dayOf(from) && dayOf(date) <= dayOf(to);
    }

    // The calendar day as one comparable number: year, then day of the year.
    private static int dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Day 33 of a year gives year * 1000 + 33; the day of the year never exceeds 366, so
        // ordering these numbers orders the days.
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }
}
