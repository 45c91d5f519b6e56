/*
 * Describes one table column as a project field constant, a display title, a width and an
 * alignment. It is built either from a field number or TaskField with an explicit alignment and
 * width, or from an MPXJ TaskField and Column, whose title, width and alignment code are
 * converted. Only the width can be changed after construction.
 */
package com.brabeza;

import net.sf.mpxj.Column;
import net.sf.mpxj.TaskField;

public class ColumnDefinition {
    private ProjectConstants type;
    String title = null;
    private int width = 10;
    private Alignment alignment;

    public ColumnDefinition(int field, Alignment a, int width) {
        this.type = ProjectConstants.getByNumber(field);
        this.title = this.type.getName();
        this.width = width;
        this.alignment = a;
    }

    ColumnDefinition(TaskField taskField, Alignment a, int width) {
        this.type = ProjectConstants.forFieldValue(taskField.getValue());
        this.title = this.type.getName();
        this.width = width;
        this.alignment = a;
    }

    /**
     * Throws IllegalArgumentException when the field value maps to no ProjectConstants entry; a
     * Column width of 10 becomes 61, since the cast truncates.
     */
    ColumnDefinition(TaskField field, Column column) throws IllegalArgumentException {
        this.type = ProjectConstants.forFieldValue(field.getValue());
        if (this.type == null)
            throw new IllegalArgumentException(errorMessage);
        this.title = column.getTitle();
        // the column's width is scaled by a fixed factor
        this.width = (int) (6.1 * column.getWidth());
        int dataAlignment = column.getAlignData();
        // Codes 0, 1 and any unrecognised value give LEFT, 2 gives CENTER and 3 gives RIGHT.
        switch (dataAlignment) {
            case 0:
            case 1:
                this.alignment = Alignment.LEFT;
                break;
            case 2:
                this.alignment = Alignment.CENTER;
                break;
            case 3:
                this.alignment = Alignment.RIGHT;
                break;
            default:
                this.alignment = Alignment.LEFT;
                break;
        }
    }

    private static final String errorMessage = "";

    public int getTypeCode() {
        return this.type.getTypeCode();
    }

    public String getTitle() {
        // A null or empty title, possibly from the Column, falls back to the field constant's
        // name.
        if ((null == this.title) || (this.title.length() < 1))
            return this.type.getName();
        else
            return title;
    }

    public Alignment getAlignment() {
        return this.alignment;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int newWidth) {
        width = newWidth;
    }

    /**
     * Only COST, TEXT, DATE and NUMERIC are reported as supported.
     */
    public static boolean isSupportedType(ColumnType type) {
        boolean result = false;
        switch (type) {
            case COST:
            case TEXT:
            case DATE:
            case NUMERIC:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }
}
