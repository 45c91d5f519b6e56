/*
 * Keeps the project's MPXJ filters indexed by ID and by name, and tests task rows against a named
 * filter. Filters come in through addAll or add. passes then finds a filter by name and evaluates
 * it on the row's underlying Task.
 */
package com.brabeza;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.mpxj.Filter;
import net.sf.mpxj.TestOperator;

public class FilterManager {
    private HashMap<String, Filter> filtersByName;
    private HashMap<Integer, Filter> filtersById;
    final ProjectLoader project;

    public FilterManager(ProjectLoader project) {
        this.project = project;
        this.filtersById = new HashMap<>();
        this.filtersByName = new HashMap<>();
    }

    void addAll(List<Filter> filters) {
        boolean flag = TaskRow.sharedFlag;
        Iterator<Filter> iterator = filters.iterator();
        while (iterator.hasNext()) {
            Filter f = iterator.next();
            add(f);
            if (flag) {
                return;
            }
        }
    }

    /**
     * A later filter with the same ID or name replaces the earlier one in that map.
     */
    void add(Filter f) {
        this.filtersById.put(f.getID(), f);
        this.filtersByName.put(f.getName(), f);
    }

    /**
     * Returns true in three cases: no filter has that name, the criteria's operator is
     * IS_ANY_VALUE, or evaluation throws NullPointerException or IndexOutOfBoundsException. In
     * each of these cases the row counts as passing.
     */
    public boolean passes(TaskRow taskRow, String filterName) {
        Filter filter = this.filtersByName.get(filterName);
        if (null == filter) {
            return true;
        }
        try {
            return (filter.getCriteria().getOperator().getValue() == TestOperator.IS_ANY_VALUE.getValue()) ? true : filter.evaluate(taskRow.getTask(), null);
        } catch (NullPointerException e) {
            return true;
        } catch (IndexOutOfBoundsException e2) {
            return true;
        }
    }

    boolean hasFilter(String filterName) {
        return this.filtersByName.containsKey(filterName);
    }
}
