/*
 * Kinds of task column; ProjectConstants.getTypeCode returns the ordinal, so reordering these
 * changes the codes.
 */
package com.brabeza;

public enum ColumnType {
    TASK, TEXT, DATE, DURATION, COST, NUMERIC, FLAG, RESOURCE_NAMES, HYPERLINK
}
