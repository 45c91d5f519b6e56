/*
 * Wraps one MPXJ resource assignment and reads work and cost from it on each call. The task and
 * resource it joins are attached afterwards through package-private setters.
 */
package com.brabeza;

import net.sf.mpxj.ResourceAssignment;

public class Assignment {
    private final ResourceAssignment assignment;
    private final ProjectLoader loader;
    /**
     * Null until setTask or setResource is called from this package.
     */
    private TaskRow task;
    private ProjectResource resource;

    public Assignment(ResourceAssignment assignment, ProjectLoader loader) {
        this.assignment = assignment;
        this.loader = loader;
    }

    public TaskRow getTask() {
        return task;
    }

    void setTask(TaskRow task) {
        this.task = task;
    }

    public ProjectResource getResource() {
        return resource;
    }

    void setResource(ProjectResource resource) {
        this.resource = resource;
    }

    public DurationValue getWork() {
        return new DurationValue(assignment.getWork(), loader);
    }

    public double getCost() {
        // A missing cost reads as 0.
        return assignment.getCost() == null ? 0 : assignment.getCost().doubleValue();
    }

    @Override
    public boolean equals(Object other) {
        // Two wrappers are equal only when they hold the very same MPXJ object, and hashCode uses
        // that object's identity hash so the two methods agree.
        return other instanceof Assignment && ((Assignment) other).assignment == assignment;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(assignment);
    }
}
