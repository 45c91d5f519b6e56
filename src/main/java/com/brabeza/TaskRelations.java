/*
 * Turns MPXJ Relations into TaskRelations by resolving each target task, through its unique id, to
 * the loader's TaskRow; relations whose target is absent or unknown to the loader are dropped.
 */
package com.brabeza;

import java.util.LinkedList;
import java.util.List;

import net.sf.mpxj.Relation;
import net.sf.mpxj.Task;

public class TaskRelations {
    LinkedList<TaskRelation> relations = null;

    public TaskRelations(List<Relation> list, ProjectLoader pl) {
        relations = new LinkedList<TaskRelation>();
        for (Relation r : list) {
            Task task = r.getTargetTask();
            if (task != null) {
                TaskRow tr = pl.getTask(task.getUniqueID());
                if (tr != null) {
                    relations.add(new TaskRelation(r, tr));
                }
            }
            // Once the shared flag is set, the scan stops and the list stays partial.
            if (TaskRow.sharedFlag) break;
        }
    }

    public LinkedList<TaskRelation> getRelations() {
        return relations;
    }
}
