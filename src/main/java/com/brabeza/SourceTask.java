/*
 * Reads each value from its spreadsheet row only when asked, converting cells to text, numbers,
 * dates or flags. A blank or missing cell gives null, 0 or false. ProjectSource sets the outline
 * number and links after construction and fills the children list, from which summary status
 * follows.
 */
package com.brabeza;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;

// One spreadsheet row read as a task; its cells are found by the MPXJ field name of their column.
public class SourceTask {
    private final int id;
    private final Row row;
    private final Map<String, Integer> columns;
    private final List<SourceTask> children = new ArrayList<>();
    String outlineNumber;
    SourceLinks links;

    SourceTask(int id, Row row, Map<String, Integer> columns) {
        this.id = id;
        this.row = row;
        this.columns = columns;
    }

    private Cell cell(String field) {
        Integer column = columns.get(field);
        // Null when the sheet has no such column or the row has no cell there.
        return column == null ? null : row.getCell(column);
    }

    String text(String field) {
        Cell cell = cell(field);
        // DataFormatter gives the cell as displayed, and blank text becomes null, so callers need
        // to test only for null.
        String text = cell == null ? "" : new DataFormatter().formatCellValue(cell).trim();
        return text.length() == 0 ? null : text;
    }

    private double number(String field) {
        Cell cell = cell(field);
        if (cell != null && cell.getCellType() == CellType.NUMERIC) {
            return cell.getNumericCellValue();
        }
        String text = text(field);
        try {
            // The percent sign is stripped, so "75%" gives 75.0; text that still fails to parse
            // gives 0.
            return text == null ? 0 : Double.parseDouble(text.replace("%", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Date date(String field) {
        Cell cell = cell(field);
        // Only numeric cells hold spreadsheet dates, so a date typed as text gives null.
        return cell != null && cell.getCellType() == CellType.NUMERIC ? cell.getDateCellValue() : null;
    }

    private boolean flag(String field) {
        String text = text(field);
        // Only "yes" or "true", in any case, counts as set.
        return text != null && (text.equalsIgnoreCase("yes") || text.equalsIgnoreCase("true"));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return text("NAME");
    }

    public Date getStart() {
        return date("START");
    }

    public Date getFinish() {
        return date("FINISH");
    }

    public DurationValue getDuration() {
        // Duration cells are read as a number of days.
        return new DurationValue(number("DURATION"), DurationUnit.DAYS, null);
    }

    public int getPercentComplete() {
        return (int) number("PERCENT_COMPLETE");
    }

    public Integer getOutlineLevel() {
        // At least 1, with fractions cut off: a blank cell gives 1 and 2.7 gives 2.
        return Math.max(1, (int) number("OUTLINE_LEVEL"));
    }

    public String getOutlineNumber() {
        return outlineNumber;
    }

    public String getWbs() {
        return text("WBS");
    }

    public boolean isMilestone() {
        return flag("MILESTONE");
    }

    public boolean isCritical() {
        return flag("CRITICAL");
    }

    public boolean isSummary() {
        return !children.isEmpty();
    }

    public String getNotes() {
        return text("NOTES");
    }

    // Text1 to Text30, by index 0 to 29
    public String getCustomField(int index) {
        return text("TEXT" + (index + 1));
    }

    public SourceLinks getLinks() {
        return links;
    }

    public List<SourceTask> getChildren() {
        return children;
    }
}
