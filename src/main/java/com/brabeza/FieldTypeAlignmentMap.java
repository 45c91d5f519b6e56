/*
 * Builds two lookup tables that turn ColumnType and Alignment ordinals into small case numbers for
 * switch use. In fieldTypeIndex, TASK, DATE, RESOURCE_NAMES and HYPERLINK get 1 to 4. In
 * alignmentIndex, LEFT, CENTER and RIGHT get 1 to 3. Any other constant, or one whose lookup
 * throws NoSuchFieldError, keeps the array default 0.
 */
package com.brabeza;

// Precomputed switch mappings over ColumnType and Alignment ordinals
class FieldTypeAlignmentMap {
    /**
     * Sized from ColumnType.values(), so every ordinal has a slot.
     */
    static final int[] fieldTypeIndex;
    static final int[] alignmentIndex;

    static {
        fieldTypeIndex = new int[ColumnType.values().length];
        try {
            fieldTypeIndex[ColumnType.TASK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            fieldTypeIndex[ColumnType.DATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            fieldTypeIndex[ColumnType.RESOURCE_NAMES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            fieldTypeIndex[ColumnType.HYPERLINK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        alignmentIndex = new int[Alignment.values().length];
        try {
            alignmentIndex[Alignment.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            alignmentIndex[Alignment.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            alignmentIndex[Alignment.RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
