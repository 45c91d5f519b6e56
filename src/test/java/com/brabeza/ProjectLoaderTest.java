/*
 * Loads the sample project and checks what ProjectLoader builds from it. The checks cover the row
 * list and tree, values read by column number, links, resources with their assignments, and split
 * dates. Other cases expect LoadException for unreadable input. They also check that resources
 * with duplicate or empty names survive a write and reload through the library's XML writer.
 * SAMPLE and names are shared with the other test classes.
 */
package com.brabeza;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Resource;
import net.sf.mpxj.mspdi.MSPDIReader;
import net.sf.mpxj.mspdi.MSPDIWriter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectLoaderTest {
    /**
     * A relative path, so the tests must run from the project's root directory.
     */
    static final String SAMPLE = "examples/sample.xml";

    @TempDir
    Path dir;

    /**
     * Reduces tasks or resources to their names, so whole lists compare in order with one
     * assertEquals.
     */
    static List<String> names(List<? extends ResourceLike> items) {
        List<String> names = new ArrayList<>();
        for (ResourceLike item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    void loadsRowsTreeLinksCostsResourcesAndSplits() throws Exception {
        ProjectLoader loader = new ProjectLoader().load(SAMPLE, false);
        assertEquals(Arrays.asList("Sample project", "Design phase", "Write specification", "Build prototype", "Launch"),
                names(loader.getTasks()));

        TaskRow design = loader.getTask(1), spec = loader.getTask(2), build = loader.getTask(3);
        assertEquals(Arrays.asList("Write specification", "Build prototype"), names(design.getChildren()));
        assertSame(design, build.getParent());
        assertEquals("1.2", build.valueAt(10));
        assertEquals("alpha review", spec.valueAt(150));
        assertEquals("Check the budget with finance", spec.getNotes().getText());

        // Column 9 holds a TaskRelations object, and the build row's first relation points at the
        // very same spec row instance.
        TaskRelation link = ((TaskRelations) build.valueAt(9)).getRelations().getFirst();
        assertSame(spec, link.getRow());
        // The spec row's column 188 lists 3, the number getTask uses for the build row.
        assertEquals(Collections.singletonList(3), spec.valueAt(188));
        assertEquals(3280.0, design.valueAt(27));

        assertEquals(Arrays.asList("Alice Smith", "Bob Jones"), names(loader.getResources()));
        // Both resources share one name in getResourceNames, and getResourcesNamed returns them in
        // load order.
        assertEquals(Collections.singleton("Engineering"), loader.getResourceNames());
        assertEquals(Arrays.asList("Alice Smith", "Bob Jones"), names(loader.getResourcesNamed("Engineering")));
        assertEquals(2, loader.getAssignments().size());
        assertEquals(32.0, loader.getResources().get(1).getWork().getValue());

        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
        List<String> splits = new ArrayList<>();
        for (Object d : build.getSplitDates()) {
            splits.add(f.format(d));
        }
        assertEquals(Arrays.asList("01-12 08:00", "01-13 17:00", "01-14 17:00", "01-16 17:00"), splits);
    }

    @Test
    void missingOrForeignFileGivesLoadException() {
        assertThrows(LoadException.class, () -> new ProjectLoader().load("examples/missing.xml", false));
        // An existing file that is not a project file must fail the same way as a missing one.
        assertThrows(LoadException.class, () -> new ProjectLoader().load("pom.xml", false));
    }

    @Test
    void sameNamedAndUnnamedResourcesKeepAssignmentsAndNames() throws Exception {
        // Alice without initials, a second Alice and a resource with an empty name
        ProjectFile file = new MSPDIReader().read(SAMPLE);
        file.getResourceByUniqueID(1).setInitials(null);
        Resource twin = file.addResource(), blank = file.addResource();
        twin.setUniqueID(3);
        twin.setName("Alice Smith");
        blank.setUniqueID(4);
        blank.setName("");
        file.getTaskByUniqueID(4).addResourceAssignment(twin);
        file.getTaskByUniqueID(3).addResourceAssignment(blank);
        String path = dir.resolve("names.xml").toString();
        new MSPDIWriter().write(file, path);

        ProjectLoader loader = new ProjectLoader().load(path, false);
        // With a second "Alice Smith" assigned to another task, the first resource counts two
        // assignments. The empty-named resource adds no name to column 6 of task 3.
        assertEquals(2, loader.getResources().get(0).getAssignmentCount());
        assertEquals("Bob Jones", loader.getTask(3).valueAt(6));

        // an assignment without a resource
        file.getTaskByUniqueID(2).addResourceAssignment();
        // Building ProjectData over a file holding an assignment without a resource must not
        // throw, and task 2 keeps "Alice Smith".
        new ProjectData(loader, file);
        assertEquals("Alice Smith", file.getTaskByUniqueID(2).getResourceNames());
    }
}
