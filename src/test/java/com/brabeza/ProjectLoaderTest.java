package com.brabeza;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProjectLoaderTest {
    static final String SAMPLE = "examples/sample.xml";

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

        TaskRelation link = ((TaskRelations) build.valueAt(9)).getRelations().getFirst();
        assertSame(spec, link.getRow());
        assertEquals(Collections.singletonList(3), spec.valueAt(188));
        assertEquals(3280.0, design.valueAt(27));

        assertEquals(Arrays.asList("Alice Smith", "Bob Jones"), names(loader.getResources()));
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
        assertThrows(LoadException.class, () -> new ProjectLoader().load("pom.xml", false));
    }
}
