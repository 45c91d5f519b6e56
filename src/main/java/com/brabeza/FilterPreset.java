/*
 * Each preset yields a fresh one-criterion list in which the column must equal the value, with no
 * column to compare against.
 */
package com.brabeza;

import java.util.LinkedList;

import net.sf.mpxj.TestOperator;

// Standard task filters, each one test of a column (by its number) for a value.
public enum FilterPreset {
    CRITICAL("Critical", 189, Boolean.TRUE),
    MILESTONES("Milestones", 11, Boolean.TRUE),
    SUMMARY_TASKS("Summary Tasks", 7, Boolean.TRUE),
    /**
     * Column 5 is PERCENT_COMPLETE in the catalogue and 189 is CRITICAL; a task counts as
     * completed at a value of 100.0.
     */
    COMPLETED_TASKS("Completed Tasks", 5, 100.0);

    private final String name;
    private final int fieldNumber;
    private final Object value;

    FilterPreset(String name, int fieldNumber, Object value) {
        this.name = name;
        this.fieldNumber = fieldNumber;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * A new list is built on each call, so callers may change it without touching the preset.
     */
    public LinkedList<FilterCriterion> getListFilterCriteria() {
        LinkedList<FilterCriterion> criteria = new LinkedList<>();
        criteria.add(new FilterCriterion(fieldNumber, TestOperator.EQUALS, value, null, 220, true));
        return criteria;
    }
}
