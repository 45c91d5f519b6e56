/*
 * Writes the loaded sample back out and reloads it to check the rows, split dates and a summary
 * value survive. It then merges a second project, whose resources reuse the sample's IDs, and
 * checks that resources and assignments stay apart.
 */
package com.brabeza;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Resource;
import net.sf.mpxj.mspdi.MSPDIReader;
import net.sf.mpxj.mspdi.MSPDIWriter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WriteMergeTest {
    @TempDir
    Path dir;

    @Test
    void writtenFileLoadsWithTheSameRows() throws Exception {
        ProjectLoader loader = new ProjectLoader().load(ProjectLoaderTest.SAMPLE, false);
        String copy = dir.resolve("copy.xml").toString();
        loader.writeFile(copy);
        ProjectLoader again = new ProjectLoader().load(copy, false);
        assertEquals(ProjectLoaderTest.names(loader.getTasks()), ProjectLoaderTest.names(again.getTasks()));
        assertEquals(loader.getTask(3).getSplitDates(), again.getTask(3).getSplitDates());
        assertEquals(3280.0, again.getTask(1).valueAt(27));
        // A path in a missing directory ends in LoadException, not an unchecked I/O error.
        assertThrows(LoadException.class, () -> loader.writeFile(dir.resolve("no/such/dir/x.xml").toString()));
    }

    @Test
    void mergedResourcesKeepTheirOwnAssignments() throws Exception {
        // another file whose resources reuse this one's IDs, one of them without initials
        ProjectFile other = new MSPDIReader().read(ProjectLoaderTest.SAMPLE);
        // Only resources with an ID above 0 are renamed. They keep the sample's IDs, and ID 1 also
        // loses its initials.
        for (Resource r : other.getAllResources()) {
            if (r.getID() > 0) {
                r.setName(r.getID() == 1 ? "Carol White" : "Dan Brown");
                r.setInitials(r.getID() == 1 ? null : "D");
            }
        }
        File merged = dir.resolve("other.xml").toFile();
        new MSPDIWriter().write(other, merged);

        ProjectLoader loader = new ProjectLoader().load(ProjectLoaderTest.SAMPLE, false);
        loader.mergeSubproject(null, merged.getPath());
        loader.mergeSubproject(null, merged.getPath());
        // Merging the same file twice still leaves four resources, and each keeps one assignment,
        // so the clashing IDs neither move assignments nor double them.
        assertEquals(4, loader.getResources().size());
        for (ProjectResource r : loader.getResources()) {
            assertEquals(1, r.getAssignmentCount(), r.getName());
        }

        // Merging into an existing task row is refused, unlike the null target above.
        assertThrows(LoadException.class, () -> loader.mergeSubproject(loader.getTask(1), merged.getPath()));
    }
}
