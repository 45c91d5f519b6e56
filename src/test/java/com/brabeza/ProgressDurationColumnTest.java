/*
 * Checks three things against the shared sample project. It checks how a task row turns its
 * percent complete into a progress date over working time, and how duration values convert and
 * compare. It also checks how column definitions are built from a numeric id or from a library
 * Column. Each test builds its own loader, so percentages changed here reach no other test.
 */
package com.brabeza;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.sf.mpxj.Column;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.TaskField;
import org.junit.jupiter.api.Test;

class ProgressDurationColumnTest {

    @Test
    void progressDateWalksWorkingDaysOfSummaries() throws Exception {
        ProjectLoader loader = new ProjectLoader().load(ProjectLoaderTest.SAMPLE, false);
        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
        TaskRow design = loader.getTask(1);
        // 50% of ten working days from Monday 5 January: past the weekend, on the 6th working day
        assertEquals("01-12 08:00", f.format(design.computeFinishDate()));
        // At 100% the date is the close of the tenth working day, 17:00 on the second Friday; at
        // 0% it falls back to the start at 08:00.
        design.getTask().setPercentageComplete(100.0);
        assertEquals("01-16 17:00", f.format(design.computeFinishDate()));
        design.getTask().setPercentageComplete(0.0);
        assertEquals("01-05 08:00", f.format(design.computeFinishDate()));
        // Task 2 ends at the close of the first week, and task 3 begins at 08:00 on the next
        // Monday.
        assertEquals("01-09 17:00", f.format(loader.getTask(2).computeFinishDate()));
        assertEquals("01-12 08:00", f.format(loader.getTask(3).computeFinishDate()));
    }

    @Test
    void durationsConvertCompareAndFormat() throws Exception {
        ProjectLoader loader = new ProjectLoader().load(ProjectLoaderTest.SAMPLE, false);
        DurationValue hours = new DurationValue(16, DurationUnit.HOURS, loader);
        // 16 hours give 2 days and 0.4 weeks, so conversion works on 8 hours a day and 40 a week.
        assertEquals(2.0, hours.convertTo(DurationUnit.DAYS).getValue(), 1e-9);
        assertEquals(0.4, hours.convertTo(DurationUnit.WEEKS).getValue(), 1e-9);
        // The test expects compare to give 1 when this value is shorter than the argument (1 day
        // against 16 hours) and -1 when it is longer (1 week).
        assertEquals(0, new DurationValue(2, DurationUnit.DAYS, loader).compare(hours));
        assertEquals(1, new DurationValue(1, DurationUnit.DAYS, loader).compare(hours));
        assertEquals(-1, new DurationValue(1, DurationUnit.WEEKS, loader).compare(hours));
        assertEquals("2.0d", hours.convertTo(DurationUnit.DAYS).format(new DurationFormatter("0.0", '.', ','), Locale.ENGLISH));
    }

    @Test
    void columnDefinitionsDescribeTableColumns() {
        ColumnDefinition text1 = new ColumnDefinition(150, Alignment.LEFT, 10);
        assertEquals("Text1", text1.getTitle());
        assertEquals(ColumnType.TEXT.ordinal(), text1.getTypeCode());

        Column column = new Column(new ProjectFile());
        column.setFieldType(TaskField.COST);
        column.setTitle("Money");
        column.setWidth(10);
        column.setAlignData(Column.ALIGN_RIGHT);
        ColumnDefinition cost = new ColumnDefinition(TaskField.COST, column);
        assertEquals("Money", cost.getTitle());
        assertEquals(ColumnType.COST.ordinal(), cost.getTypeCode());
        assertEquals(Alignment.RIGHT, cost.getAlignment());
        // The library width of 10 is not taken as-is: the definition reports 61.
        assertEquals(61, cost.getWidth());
        assertTrue(ColumnDefinition.isSupportedType(ColumnType.COST));
        assertFalse(ColumnDefinition.isSupportedType(ColumnType.FLAG));

        assertThrows(IllegalArgumentException.class, () -> new ColumnDefinition(TaskField.BCWP, column));
    }
}
