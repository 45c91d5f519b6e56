/*
 * Loads the sample project and checks filter results on four of its tasks. The cases are a single
 * Text1 test, two tests joined by AND, a named filter joined by OR, and a filter name that does
 * not exist.
 */
package com.brabeza;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.LinkedList;

import net.sf.mpxj.TestOperator;
import org.junit.jupiter.api.Test;

class FilterTest {

    @Test
    void filtersTestRowsByTheirCriteria() throws Exception {
        ProjectLoader loader = new ProjectLoader().load(ProjectLoaderTest.SAMPLE, false);
        TaskRow design = loader.getTask(1), spec = loader.getTask(2), build = loader.getTask(3), launch = loader.getTask(4);

        // Column 150 is TEXT1; the returned name is what hasField and isFieldSet take.
        String text = loader.addFilter(new FilterCriterion(150, TestOperator.CONTAINS, "alpha", null, 220, true));
        assertTrue(loader.hasField(text));
        assertTrue(loader.isFieldSet(spec, text));
        assertFalse(loader.isFieldSet(build, text));
        assertTrue(loader.isFieldSet(design, text));

        String and = loader.createFilter(new LinkedList<>(Arrays.asList(
                new FilterCriterion(1, TestOperator.CONTAINS, "i", null, 220, true),
                new FilterCriterion(150, TestOperator.CONTAINS, "alpha", null, 220, true))));
        assertTrue(loader.isFieldSet(spec, and));
        assertFalse(loader.isFieldSet(build, and));

        String or = loader.createNamedFilter("prototype or milestone", new LinkedList<>(Arrays.asList(
                new FilterCriterion(1, TestOperator.CONTAINS, "prototype", null, 220, true),
                new FilterCriterion(11, TestOperator.EQUALS, Boolean.TRUE, null, 220, false))));
        assertEquals("prototype or milestone", or);
        assertTrue(loader.isFieldSet(build, or));
        assertTrue(loader.isFieldSet(launch, or));
        assertFalse(loader.isFieldSet(spec, or));

        assertFalse(loader.hasField("no such filter"));
        // An unknown filter name is not a field, yet it still reports the row as set.
        assertTrue(loader.isFieldSet(build, "no such filter"));
    }
}
