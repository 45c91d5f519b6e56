package com.brabeza;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.sf.mpxj.Column;
import net.sf.mpxj.TaskField;
import net.sf.mpxj.View;
import net.sf.mpxj.mpp.GanttChartView;

// A Gantt chart view of the project: its name, its table's columns and the unique ids it shows.
public class ViewWrapper {
    private final String name;
    private final LinkedList<ColumnDefinition> columns = new LinkedList<>();
    private final List<Integer> uniqueIds;

    /**
     * Holds uniqueIds as passed, so later changes to that list show through.
     */
    public ViewWrapper(GanttChartView view, List<Integer> uniqueIds, ProjectLoader loader) {
        this.name = view.getName();
        this.uniqueIds = uniqueIds;
        // Only task field columns are kept, in table order.
        for (Column column : view.getTable().getColumns()) {
            try {
                if (column.getFieldType() instanceof TaskField) {
                    columns.add(new ColumnDefinition((TaskField) column.getFieldType(), column));
                }
            } catch (IllegalArgumentException e) {
                // a column of a field without a catalogue entry is left out
            }
        }
    }

    /**
     * Views that share a name leave only the last one in the map.
     */
    static HashMap<String, View> indexByName(List<View> views) {
        HashMap<String, View> map = new HashMap<>();
        for (View view : views) {
            map.put(view.getName(), view);
        }
        return map;
    }

    public String getName() {
        return name;
    }

    public LinkedList<ColumnDefinition> getColumns() {
        return columns;
    }

    public List<Integer> getUniqueIds() {
        return uniqueIds;
    }
}
