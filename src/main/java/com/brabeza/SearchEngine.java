package com.brabeza;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

public class SearchEngine {

    //---------------------------------------------------------
    // This Vector will contain the last parsed search value.
    //---------------------------------------------------------
    private Vector parsedValue = null;
    /**
     * The most recent query comes first, and the list never holds more than five entries.
     */
    private LinkedList<String> history = new LinkedList<>();

    protected SearchEngine() {
        history = new LinkedList<>();
    }

    /**
     * Function will search for a specified string in the tasks and resources of the loader.
     *
     * @param query String expresion to search for
     * @param mask Search mask: 0 everything, 1 tasks, 2 resources, 3 notes, 4 dates
     * @param monthFirst Setting for date format association
     * @return Vector of SearchResult objects matching the search expression
     */
    public Vector<SearchResult> search(final String query, final int mask,
                                       final boolean monthFirst, final ProjectLoader pl) {
        Vector<SearchResult> searchResults = new Vector<>();
        if (query == null || query.length() < 1) {
            return searchResults;
        }
        LinkedList<TaskRow> workingSet = pl.getTasks();
        LinkedList <ProjectResource> resources = pl.getResources();
        //-----------------------------------------------------------
        // Parse the query in an attempt to find some dates there...
        //-----------------------------------------------------------
        boolean anyDate = false;
        // A query that parses as a date skips all text matching and goes straight to the date
        // search below.
        Date parsedDate = parseDate(query, monthFirst);
        if (parsedDate == null) {
            //-------------------------------------------------------
            // Parse the value to be searched and build a Vector of
            // valid values from the query.
            //-------------------------------------------------------
            parsedValue = FilterMatcher.parseFilter(query);
            //---------------------------------------------
            // Now seach the set of TaskRow object for the
            // current search query or mask if one exists.
            //---------------------------------------------
            boolean anyTasks = false;
            // TaskRow.sharedFlag is checked both before and after results are added, so a scan can
            // end part way through a row's results.
            if ((mask == 0 || mask == 1)
                    && parsedValue != null) {
                for (TaskRow current : workingSet) {
                    // One SearchResult is added for each field index that the row reports in
                    // getMatches().
                    anyTasks = current.matchTextFields(parsedValue);
                    if (TaskRow.sharedFlag) break;
                    if (anyTasks) {
                        Vector<Integer> matches = current.getMatches();
                        for (int j = 0; j < matches.size(); j++) {
                            searchResults.add(new SearchResult(0, current,
                                    matches.elementAt(j), -1, parsedValue));
                        }
                    }
                    if (TaskRow.sharedFlag) break;
                }
            }
            boolean anyResources = false;
            if ((mask == 0 || mask == 2)
                    && parsedValue != null) {
                for (ProjectResource curRes : resources) {
                    anyResources = curRes.matchesAny(parsedValue);
                    if (TaskRow.sharedFlag) break;
                    if (anyResources) {
                        searchResults.add(new SearchResult(0, curRes,
                                ProjectConstants.RESOURCE_NAME.getNumber(), -1, parsedValue));
                    }
                    if (TaskRow.sharedFlag) break;
                }
            }

            boolean anyNotes = false;
            if ((mask == 0 || mask == 3)
                    && parsedValue != null) {
                for (TaskRow current : workingSet) {
                    // Only the first match index is used, so each task gives at most one notes
                    // result.
                    anyNotes = current.matchNotes(parsedValue);
                    // Ending here returns what has been found so far, skips the date search, and
                    // does not record history.
                    if (TaskRow.sharedFlag) return searchResults;
                    if (anyNotes) {
                        Vector<Integer> matches = current.getMatches();
                        Integer mv = matches.elementAt(0);
                        SearchResult sr = new SearchResult(0, current,
                                mv, -1, parsedValue);
                        searchResults.add(sr);
                    }
                    if (TaskRow.sharedFlag) break;
                }
            }
            //----------------------------------------
            // A query that is not a date never goes
            // on to the date search.
            //----------------------------------------
            if (!TaskRow.sharedFlag) {
                recordHistory(query);
                return searchResults;
            }
        }
        //---------------------------------------------------
        // Rebuild the parsedValue Vector to contain the date
        //---------------------------------------------------
        parsedValue = new Vector<>(1);
        parsedValue.add(parsedDate);
        //-----------------------------------------------------
        // See if the parsed date is anywhere in any TaskRow object.
        //-----------------------------------------------------
        if (mask == 0 || mask == 4) {
            for (TaskRow current : workingSet) {
                // Modes 1 to 4 each report a pair of indices (elements 0 and 1) and give a type 2
                // result. Mode 0 reports a list of single indices, and each one gives a type 1
                // result. The same task can therefore appear several times.
                anyDate = current.matchDate(parsedDate, 1);
                // Ending here returns early without recording the query in history.
                if (TaskRow.sharedFlag) return searchResults;
                if (anyDate) {
                    Vector<Integer> matches = current.getMatches();
                    SearchResult sr = new SearchResult(2, current,
                            matches.elementAt(0),
                            matches.elementAt(1),
                            parsedValue);
                    searchResults.add(sr);
                }
                anyDate = current.matchDate(parsedDate, 2);
                if (anyDate) {
                    Vector<Integer> matches = current.getMatches();
                    SearchResult sr = new SearchResult(2, current,
                            matches.elementAt(0),
                            matches.elementAt(1),
                            parsedValue);
                    searchResults.add(sr);
                }
                anyDate = current.matchDate(parsedDate, 3);
                if (anyDate) {
                    Vector<Integer> matches = current.getMatches();
                    SearchResult sr = new SearchResult(2, current,
                            matches.elementAt(0),
                            matches.elementAt(1),
                            parsedValue);
                    searchResults.add(sr);
                }
                anyDate = current.matchDate(parsedDate, 4);
                if (anyDate) {
                    Vector<Integer> matches = current.getMatches();
                    SearchResult sr = new SearchResult(2, current,
                            matches.elementAt(0),
                            matches.elementAt(1),
                            parsedValue);
                    searchResults.add(sr);
                }
                anyDate = current.matchDate(parsedDate, 0);
                if (anyDate) {
                    Vector<Integer> matches = current.getMatches();
                    for (int j = 0; j < matches.size(); j++) {
                        searchResults.add(new SearchResult(1, current,
                                matches.elementAt(j), -1, parsedValue));
                    }
                }
                if (TaskRow.sharedFlag) break;
            }
        }
        recordHistory(query);
        return searchResults;
    }


    /**
     * Puts the query at the front. A repeated query moves to the front and returns false. A new
     * query returns true and first drops the oldest entry when five are already stored, e.g. a
     * sixth distinct query removes the first one entered.
     */
    private boolean recordHistory(final String query) {
        int index = history.indexOf(query);
        if (-1 == index) {
            if (history.size() >= 5) {
                history.removeLast();
            }
            history.addFirst(query);
            return true;
        }
        history.remove(index);
        history.addFirst(query);
        return false;
    }

    /**
     * Returns the live list, so changes made by callers affect the stored history.
     */
    public LinkedList<String> getHistory() {
        return history;
    }

    /**
     * Attempts to parse an expression for a date
     * @param query String to parse
     * @param monthFirst Indicates if month is listed first
     * @return Date value represented by the expression or null.
     */
    public static Date parseDate(final String query, final boolean monthFirst) {
        String filter = query.replace('\\', '/');
        //--------------------------------------------------------------
        // Format mm/dd/yy can have hypens instead of slashes as well...
        //--------------------------------------------------------------
        filter = filter.replace('-', '/');
        //-----------------------------------------------------------
        // Need to trim the filter value in order to insure that the
        // first char check below will be correct.
        //-----------------------------------------------------------
        filter = filter.trim();
        //--------------------------------------------------------
        // If the first char is not a digit then the expression
        // will contain other non-date information, so return.
        //--------------------------------------------------------
        if (!filter.startsWith("1") &&
                !filter.startsWith("2") &&
                !filter.startsWith("3") &&
                !filter.startsWith("4") &&
                !filter.startsWith("5") &&
                !filter.startsWith("6") &&
                !filter.startsWith("7") &&
                !filter.startsWith("8") &&
                !filter.startsWith("9") &&
                !filter.startsWith("0")) return null;
        int day = 0;
        int month = 0;
        int year = 0;
        //-----------------------------------------
        // Attempt to parse the value into a date.
        //-----------------------------------------
        try {
            int index = filter.indexOf('/');
            if (index == -1) return null;
            month = Integer.parseInt(filter.substring(0, index));
            filter = filter.substring(index + 1);
            index = filter.indexOf('/');
            if (index == -1) return null;
            day = Integer.parseInt(filter.substring(0, index));
            filter = filter.substring(index + 1);
            // All text after the second separator must be a number, so "1/2/2020 x" returns null.
            year = Integer.parseInt(filter.substring(0));
        } catch (NumberFormatException e) {
            return null;
        }
        // Two-digit years: 0 to 69 become 2000 to 2069, and 70 to 99 become 1970 to 1999, e.g. 05
        // gives 2005 and 85 gives 1985. Years of 100 and above are used as written.
        if (year < 70) {
            year += 2000;
        }
        if (year < 100) {
            year += 1900;
        }
        //---------------------------------------------
        // I need the month to start at zero if January
        // and 11 if December.
        //---------------------------------------------
        if (monthFirst) {
            month--;
        } else {
            //-------------------------------
            // Handle the month/day reversal
            //-------------------------------
            int temp = month;
            month = day - 1;
            day = temp;
        }
        //--------------------------------------------------
        // Now verify that the date is in a defined range...
        //--------------------------------------------------
        Calendar cal = Calendar.getInstance();
        // The lenient calendar rolls a day past the month's end into the next month, e.g. 2/30/2024
        // into March, so its own day then differs from the day given.
        cal.set(year, month, day, 0, 0, 0);
        // The time is midnight in the default time zone. Year 0 cannot reach this check, because
        // the year adjustments above raise it to 2000.
        if (month < 0 || month > 11
                || day < 1
                || day != cal.get(Calendar.DATE)
                || year < 0
                || year > 2100)
            return null;
        //--------------------------------------------
        // Return the date value if all the above
        // seems to be okay else return null
        //--------------------------------------------
        return new Date(cal.getTimeInMillis());
    }
}// End of SearchEngine class
