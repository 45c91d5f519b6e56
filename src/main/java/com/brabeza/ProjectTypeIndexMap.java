/*
 * Builds lookup tables from ColumnType and FileFormat ordinals to case numbers: COST maps to 1 in
 * columnTypeIndex, and MPP to 1 and SPP to 2 in projectFormatIndex. Every other constant, or one
 * whose lookup throws NoSuchFieldError, stays 0.
 */
package com.brabeza;

// Precomputed switch mappings over ColumnType and FileFormat ordinals
class ProjectTypeIndexMap {
    static final int[] columnTypeIndex;
    static final int[] projectFormatIndex;

    static {
        columnTypeIndex = new int[ColumnType.values().length];
        try {
            columnTypeIndex[ColumnType.COST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        projectFormatIndex = new int[FileFormat.values().length];
        try {
            projectFormatIndex[FileFormat.MPP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            projectFormatIndex[FileFormat.SPP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
