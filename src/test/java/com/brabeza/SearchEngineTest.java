/*
 * Runs text and date searches over the sample project and checks each hit's type, item and field
 * numbers. It then checks the search history and the strict date parser.
 */
package com.brabeza;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class SearchEngineTest {

    /**
     * Flattens hits into "type name field field2;" text, so a whole result list compares as one
     * string.
     */
    static String describe(Vector<SearchResult> results) {
        StringBuilder sb = new StringBuilder();
        for (SearchResult r : results) {
            sb.append(r.getType()).append(' ').append(r.getItem().getName()).append(' ').append(r.getField())
                    .append(' ').append(r.getField2()).append(';');
        }
        return sb.toString();
    }

    @Test
    void findsNamesTextsResourcesNotesAndDates() throws Exception {
        ProjectLoader loader = new ProjectLoader().load(ProjectLoaderTest.SAMPLE, false);
        SearchEngine engine = loader.getSettings();
        assertEquals("0 Build prototype 1 -1;", describe(engine.search("Prototype", 1, true, loader)));
        assertEquals("0 Write specification 150 -1;", describe(engine.search("alpha", 0, true, loader)));
        assertEquals("0 Bob Jones " + ProjectConstants.RESOURCE_NAME.getNumber() + " -1;",
                describe(engine.search("bob", 2, true, loader)));
        assertEquals("0 Write specification 184 -1;", describe(engine.search("finance", 3, true, loader)));
        // The same day, month-first with slashes or day-first with dashes and a two-digit year,
        // finds the same three rows. The boolean picks the order.
        assertEquals("2 Sample project 2 3;2 Design phase 2 3;2 Build prototype 2 3;",
                describe(engine.search("1/13/2026", 4, true, loader)));
        assertEquals("2 Sample project 2 3;2 Design phase 2 3;2 Build prototype 2 3;",
                describe(engine.search("13-1-26", 0, false, loader)));

        // An empty query gives no hits and no history entry. A repeated "alpha" moves to the front
        // rather than appearing twice, and only the five newest queries remain, so "Prototype" is
        // gone.
        assertTrue(engine.search("", 0, true, loader).isEmpty());
        engine.search("alpha", 0, true, loader);
        assertEquals(Arrays.asList("alpha", "13-1-26", "1/13/2026", "finance", "bob"), engine.getHistory());
    }

    @Test
    void parseDateRefusesDaysPastTheMonthsEnd() {
        // A thirtieth of February, or a twenty-ninth in a non-leap year, gives null, while a
        // leap-year twenty-ninth parses.
        assertNull(SearchEngine.parseDate("2/30/2024", true));
        assertNull(SearchEngine.parseDate("29/2/2023", false));
        assertNotNull(SearchEngine.parseDate("2/29/2024", true));
        assertNull(SearchEngine.parseDate("today", true));
    }
}
