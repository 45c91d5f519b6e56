package com.brabeza;

// Precomputed switch mappings over ColumnType and Alignment ordinals
class FieldTypeAlignmentMap {
    static final int[] fieldTypeIndex;
    static final int[] alignmentIndex;

    static {
        fieldTypeIndex = new int[ColumnType.values().length];
        try {
            fieldTypeIndex[ColumnType.TASK.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {
        }
        try {
            fieldTypeIndex[ColumnType.DATE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            fieldTypeIndex[ColumnType.RESOURCE_NAMES.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            fieldTypeIndex[ColumnType.HYPERLINK.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        alignmentIndex = new int[Alignment.values().length];
        try {
            alignmentIndex[Alignment.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e5) {
        }
        try {
            alignmentIndex[Alignment.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e6) {
        }
        try {
            alignmentIndex[Alignment.RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e7) {
        }
    }
}
