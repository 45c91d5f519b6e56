package com.brabeza;

import net.sf.mpxj.TestOperator;

/**
 * One test of a filter: the column fieldNumber compared by operator with value1 (and value2), or with
 * the column valueFieldNumber when no value is given (220: none); logicalAnd joins it to the test before.
 */
public class FilterCriterion {
    /**
     * Accepts any value in column 0, with no value and no compared column.
     */
    public static final FilterCriterion DEFAULT = new FilterCriterion(0, TestOperator.IS_ANY_VALUE, null, null, 220, true);

    int fieldNumber;
    TestOperator operator;
    Object value1;
    Object value2;
    int valueFieldNumber;
    /**
     * The fields are package-private and not final, so package code can change a criterion after
     * it is built.
     */
    boolean logicalAnd;

    public FilterCriterion(int fieldNumber, TestOperator operator, Object value1, Object value2,
                           int valueFieldNumber, boolean logicalAnd) {
        this.fieldNumber = fieldNumber;
        this.operator = operator;
        this.value1 = value1;
        this.value2 = value2;
        this.valueFieldNumber = valueFieldNumber;
        this.logicalAnd = logicalAnd;
    }
}
