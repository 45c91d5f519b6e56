/*
 * Builds the task column catalogue once, when the class loads, by expanding a space-separated list
 * of MPXJ field names into numbered entries. The entries are indexed both by column number and by
 * MPXJ field value. A column's type comes from a few fixed column numbers first, then from the
 * field's data type. applyAliases renames the entries in place, so any name read afterwards
 * reflects the project's aliases.
 */
package com.brabeza;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.mpxj.DataType;
import net.sf.mpxj.ResourceField;
import net.sf.mpxj.TaskField;

/**
 * The catalogue of task columns: one entry for each column number that TaskRow.valueAt serves, with
 * its MPXJ field, title and type.
 */
public class ProjectConstants {
    // The MPXJ fields of columns 0 to 195 in order; NAME#N stands for NAME1 to NAMEN.
    private static final String COLUMNS = "ID NAME START FINISH DURATION PERCENT_COMPLETE RESOURCE_NAMES SUMMARY"
            + " OUTLINE_LEVEL PREDECESSORS OUTLINE_NUMBER MILESTONE ACTUAL_COST ACTUAL_DURATION ACTUAL_FINISH"
            + " ACTUAL_OVERTIME_COST ACTUAL_OVERTIME_WORK ACTUAL_START ACTUAL_WORK BASELINE_COST BASELINE_DURATION"
            + " BASELINE_FINISH BASELINE_START BASELINE_WORK CONSTRAINT_DATE CONSTRAINT_TYPE CONTACT COST COST#10"
            + " CREATED DATE#10 DEADLINE DURATION#10 EFFORT_DRIVEN ESTIMATED FINISH#10 FIXED_COST FIXED_COST_ACCRUAL"
            + " FLAG#20 HIDEBAR LEVEL_ASSIGNMENTS LEVELING_CAN_SPLIT LEVELING_DELAY NUMBER#20 OUTLINE_CODE#10"
            + " OVERTIME_COST PERCENT_WORK_COMPLETE PRELEVELED_FINISH PRELEVELED_START PRIORITY REMAINING_COST"
            + " REMAINING_DURATION REMAINING_OVERTIME_COST REMAINING_OVERTIME_WORK REMAINING_WORK RESUME ROLLUP"
            + " START#10 TEXT#30 TYPE UNIQUE_ID WBS WORK NOTES HYPERLINK HYPERLINK_ADDRESS HYPERLINK_SUBADDRESS"
            + " UNIQUE_ID_SUCCESSORS CRITICAL INDICATORS MARKED TOTAL_SLACK FREE_SLACK START_SLACK FINISH_SLACK";

    private static final List<ProjectConstants> all = new ArrayList<>();
    private static final Map<Integer, ProjectConstants> byNumber = new HashMap<>();
    private static final Map<Integer, ProjectConstants> byFieldValue = new HashMap<>();

    /**
     * RESOURCE_NAME is not added to the maps or the list, so getByNumber(196) returns null and
     * applyAliases leaves its name alone.
     */
    public static final ProjectConstants RESOURCE_NAME =
            new ProjectConstants(196, null, ResourceField.NAME.getName(), ColumnType.TEXT);

    private final int number;
    private final TaskField field;
    private final ColumnType type;
    /**
     * Not final because applyAliases overwrites it.
     */
    private String name;

    private ProjectConstants(int number, TaskField field, String name, ColumnType type) {
        this.number = number;
        this.field = field;
        this.name = name;
        this.type = type;
    }

    static {
        // Numbers run on through the expanded families: COST#10 gives COST1 to COST10 as columns
        // 28 to 37, which puts TEXT1 at 150 and CRITICAL at 189.
        int number = 0;
        for (String column : COLUMNS.split(" ")) {
            String[] family = column.split("#");
            if (family.length == 1) {
                // TaskField.valueOf throws on an unknown name, so a misspelt entry fails class
                // initialisation.
                add(number++, column);
            } else {
                for (int i = 1; i <= Integer.parseInt(family[1]); i++) {
                    add(number++, family[0] + i);
                }
            }
        }
        // Baseline columns keep fixed numbers: BASELINEn_START is 199 + n and BASELINEn_FINISH is
        // 209 + n, so BASELINE3_FINISH is 212.
        for (int i = 1; i <= 10; i++) {
            add(199 + i, "BASELINE" + i + "_START");
            add(209 + i, "BASELINE" + i + "_FINISH");
        }
    }

    private static void add(int number, String fieldName) {
        TaskField field = TaskField.valueOf(fieldName);
        ProjectConstants c = new ProjectConstants(number, field, field.getName(), typeOf(number, field));
        all.add(c);
        byNumber.put(number, c);
        byFieldValue.put(field.getValue(), c);
    }

    /**
     * A few columns get a fixed type by number, with ID as numeric and NAME as the task column.
     * The rest follow the field's data type through DataTypeIndexMap, then boolean, numeric or
     * percentage checks, and anything else is text.
     */
    private static ColumnType typeOf(int number, TaskField field) {
        switch (number) {
            case 0:
                return ColumnType.NUMERIC;
            case 1:
                return ColumnType.TASK;
            case 6:
                return ColumnType.RESOURCE_NAMES;
            case 185:
                return ColumnType.HYPERLINK;
        }
        DataType dataType = field.getDataType();
        switch (DataTypeIndexMap.dataTypeIndex[dataType.ordinal()]) {
            case 1:
                return ColumnType.DATE;
            case 2:
                return ColumnType.DURATION;
            case 3:
                return ColumnType.COST;
        }
        if (dataType == DataType.BOOLEAN) {
            return ColumnType.FLAG;
        }
        return dataType == DataType.NUMERIC || dataType == DataType.PERCENTAGE ? ColumnType.NUMERIC : ColumnType.TEXT;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public ColumnType getType() {
        return type;
    }

    /**
     * The ColumnType ordinal, for example 2 for DATE.
     */
    public int getTypeCode() {
        return type.ordinal();
    }

    public String getFieldName() {
        return field.name();
    }

    public static ProjectConstants getByNumber(int number) {
        return byNumber.get(number);
    }

    public static ProjectConstants forFieldValue(int value) {
        return byFieldValue.get(value);
    }

    /**
     * Returns the catalogue list itself, so any change a caller makes reaches every later lookup
     * through values().
     */
    public static List<ProjectConstants> values() {
        return all;
    }

    // Each column takes the project's alias of its field, or else the field's own name.
    static void applyAliases(Map<TaskField, String> aliases) {
        for (ProjectConstants c : all) {
            String alias = aliases.get(c.field);
            // A missing alias restores the field's own name, so a second call fully replaces the
            // names set by the first.
            c.name = alias != null ? alias : c.field.getName();
        }
    }
}
