package com.brabeza;

import java.util.Date;

/**
 * An example of the library's use: loads an MSPDI project file, prints its tasks and resources, searches
 * it for a word and writes a copy of it.
 * Arguments: the project file, then optionally a word to search for and a path to write the copy to.
 */
public class Example {
    public static void main(String[] args) {
        try {
            // args[0] must be given; the word to search for and the output path are optional.
            ProjectLoader loader = new ProjectLoader().load(args[0], false);
            DateFormatter dates = loader.getDateFormat();
            System.out.println(loader.getProjectName());
            for (TaskRow row : loader.getTasks()) {
                StringBuilder predecessors = new StringBuilder();
                // Column 9 holds the predecessors as TaskRelations, or null when there are none.
                if (row.valueAt(9) != null) {
                    for (TaskRelation relation : ((TaskRelations) row.valueAt(9)).getRelations()) {
                        // Each predecessor is listed by its ID from column 0, separated by commas.
                        predecessors.append(predecessors.length() > 0 ? "," : "").append(relation.getRow().valueAt(0));
                    }
                }
                // Columns 2 and 3 are start and finish, 4 is the duration and 6 the resource
                // names, as in ProjectConstants.
                System.out.println(row.valueAt(0) + "\t" + row.getOutlineNumber() + "\t" + row.getName() + "\t"
                        + dates.format((Date) row.valueAt(2)) + "\t" + dates.format((Date) row.valueAt(3)) + "\t"
                        + row.valueAt(4) + "\t" + row.valueAt(6) + "\t" + predecessors);
            }
            for (ProjectResource resource : loader.getResources()) {
                System.out.println(resource.getName() + "\t" + resource.getGroup() + "\t" + resource.getStandardRate());
            }
            if (args.length > 1) {
                for (SearchResult result : loader.getSettings().search(args[1], 0, true, loader)) {
                    // A hit on a resource has no task column, so it is shown under the resource
                    // name column.
                    ProjectConstants field = result.getItem() instanceof TaskRow
                            ? ProjectConstants.getByNumber(result.getField()) : ProjectConstants.RESOURCE_NAME;
                    System.out.println("found: " + result.getItem().getName() + "\t" + field.getName());
                }
            }
            if (args.length > 2) {
                loader.writeFile(args[2]);
                System.out.println("written: " + args[2]);
            }
        } catch (LoadException e) {
            System.out.println("not loaded: " + args[0] + ": " + e.getCause());
        }
    }
}
