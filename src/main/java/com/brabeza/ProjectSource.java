/*
 * Reads a spreadsheet once, in the constructor, into tasks, resources and assignments; afterwards
 * the class only hands out the lists. Header titles are matched to catalogue columns, and each
 * data row becomes a task placed in an outline by its outline level. Each row's predecessors and
 * resource names cells are parsed as the row is read. The workbook is closed when the constructor
 * ends.
 */
package com.brabeza;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * The tasks, resources and assignments of a spreadsheet: the first row of its first sheet holds column
 * titles, each later row one task whose id is its row number.
 */
public class ProjectSource {
    /**
     * A task id, optionally followed by a link type, matched against the whole trimmed entry.
     */
    private static final Pattern LINK = Pattern.compile("(\\d+)\\s*(FF|FS|SF|SS)?");

    private final List<SourceTask> tasks = new ArrayList<>();
    private final List<SourceResource> resources = new ArrayList<>();
    private final List<SourceAssignment> assignments = new ArrayList<>();

    public ProjectSource(String path) throws IOException {
        try (Workbook workbook = WorkbookFactory.create(new File(path))) {
            Sheet sheet = workbook.getSheetAt(0);
            Map<String, Integer> columns = new HashMap<>();
            for (Cell cell : sheet.getRow(0)) {
                String title = cell.toString().trim();
                for (ProjectConstants c : ProjectConstants.values()) {
                    // A title matches a column's display name or its MPXJ field name, ignoring
                    // case; a later header that matches the same column wins.
                    if (title.equalsIgnoreCase(c.getName()) || title.equalsIgnoreCase(c.getFieldName())) {
                        columns.put(c.getFieldName(), cell.getColumnIndex());
                    }
                }
            }
            List<SourceTask> parents = new ArrayList<>();
            List<SourceTask> topLevel = new ArrayList<>();
            Map<String, SourceResource> resourcesByName = new LinkedHashMap<>();
            // The row index is the task id, so the first data row is 1 and missing rows leave gaps
            // in the ids.
            for (int r = 1; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                if (row == null) {
                    continue;
                }
                SourceTask task = new SourceTask(r, row, columns);
                // parents holds the open chain of ancestors, so outline levels 1, 2, 2, 1 give
                // outline numbers 1, 1.1, 1.2 and 2.
                while (parents.size() >= task.getOutlineLevel()) {
                    parents.remove(parents.size() - 1);
                }
                SourceTask parent = parents.isEmpty() ? null : parents.get(parents.size() - 1);
                List<SourceTask> siblings = parent == null ? topLevel : parent.getChildren();
                siblings.add(task);
                task.outlineNumber = (parent == null ? "" : parent.getOutlineNumber() + ".") + siblings.size();
                parents.add(task);
                tasks.add(task);

                String predecessors = task.text("PREDECESSORS");
                if (predecessors != null) {
                    task.links = new SourceLinks();
                    for (String link : predecessors.split(",")) {
                        Matcher m = LINK.matcher(link.trim());
                        if (m.matches()) {
                            String type = m.group(2) == null ? "FS" : m.group(2);
                            // The type's position in the string, divided by 3, gives FF 0, FS 1,
                            // SF 2 and SS 3. "12SS" links to task 12 with type 3, while an entry
                            // carrying a lag such as "4FS+2d" fails the match and is dropped.
                            task.links.getLinks().add(new SourceLink(Integer.parseInt(m.group(1)), "FF FS SF SS".indexOf(type) / 3));
                        }
                    }
                }
                String names = task.text("RESOURCE_NAMES");
                if (names != null) {
                    for (String name : names.split(",")) {
                        if (name.trim().length() > 0) {
                            SourceResource resource = resourcesByName.computeIfAbsent(name.trim(),
                                    n -> new SourceResource(resourcesByName.size() + 1, n));
                            assignments.add(new SourceAssignment(task, resource));
                        }
                    }
                }
            }
            resources.addAll(resourcesByName.values());
        }
    }

    public List<SourceTask> getTasks() {
        return tasks;
    }

    public List<SourceResource> getResources() {
        return resources;
    }

    public List<SourceAssignment> getAssignments() {
        return assignments;
    }
}
