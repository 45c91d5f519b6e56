/*
 * Links a spreadsheet task to one resource named in its resource names cell; ProjectSource makes
 * one for each nonblank name.
 */
package com.brabeza;

public class SourceAssignment {
    private final SourceTask task;
    private final SourceResource resource;

    SourceAssignment(SourceTask task, SourceResource resource) {
        this.task = task;
        this.resource = resource;
    }

    public SourceTask getTaskRef() {
        return task;
    }

    public SourceResource getResourceRef() {
        return resource;
    }
}
