package com.brabeza;

// Precomputed switch mappings over ColumnType and FileFormat ordinals
class ProjectTypeIndexMap {
    static final int[] costIndex;
    static final int[] projectFormatIndex;

    static {
        costIndex = new int[ColumnType.values().length];
        try {
            costIndex[ColumnType.COST.ordinal()] = 1;
        } catch (NoSuchFieldError e31) {
        }
        projectFormatIndex = new int[FileFormat.values().length];
        try {
            projectFormatIndex[FileFormat.MPP.ordinal()] = 1;
        } catch (NoSuchFieldError e32) {
        }
        try {
            projectFormatIndex[FileFormat.SPP.ordinal()] = 2;
        } catch (NoSuchFieldError e33) {
        }
    }
}
