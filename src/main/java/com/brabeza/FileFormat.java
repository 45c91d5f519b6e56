/*
 * Project file formats; view information and task updates are available only for formats whose
 * ProjectTypeIndexMap entry is 1 or 2.
 */
package com.brabeza;

public enum FileFormat {
    NONE, MPP, SPP, MSPDI, SXLS;

    public boolean containsViewInformation() {
        switch (ProjectTypeIndexMap.projectFormatIndex[ordinal()]) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    public boolean canSendTaskUpdate() {
        return containsViewInformation();
    }
}
