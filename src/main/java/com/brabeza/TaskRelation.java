/*
 * Pairs an MPXJ relation with a task row given by the caller, passing through the relation's type
 * and lag.
 */
package com.brabeza;

import net.sf.mpxj.Duration;
import net.sf.mpxj.Relation;
import net.sf.mpxj.RelationType;

public class TaskRelation {
    private final Relation relation;
    private final TaskRow row;

    public TaskRelation(Relation relation, TaskRow row) {
        this.relation = relation;
        this.row = row;
    }

    public TaskRow getRow() {
        return row;
    }

    public RelationType getType() {
        return relation.getType();
    }

    public Duration getLag() {
        return relation.getLag();
    }
}
