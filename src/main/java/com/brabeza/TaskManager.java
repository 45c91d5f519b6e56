/*
 * Keeps TaskRow objects in display order, indexes them by unique ID and by MPXJ Task, and holds a
 * visibility flag per ID. addTask appends a row at the end, while addTasksAfter inserts a block
 * right after an existing row. Visibility matters only for SPP files: in any other format every ID
 * reads as visible, while in SPP an ID is visible only once it is set true. The static helpers let
 * ProjectData reach the private list and visibility methods.
 */
package com.brabeza;

import java.util.HashMap;
import java.util.LinkedList;

import net.sf.mpxj.Task;

import org.jetbrains.annotations.NotNull;

class TaskManager
{
    private HashMap<Integer, TaskRow> tasksById;
    private HashMap<Task, TaskRow> tasksByTask;
    private LinkedList<TaskRow> tasks;
    private HashMap<Integer, Boolean> visibility;
    final ProjectLoader project;
    
    public TaskManager(ProjectLoader project) {
        this.tasks = null;
        this.tasksById = null;
        this.tasksByTask = null;
        this.visibility = null;
        this.project = project;
        this.tasks = new LinkedList<TaskRow>();
        this.tasksById = new HashMap<Integer, TaskRow>();
        this.tasksByTask = new HashMap<Task, TaskRow>();
        this.visibility = new HashMap<Integer, Boolean>();
    }
    
    void addTask(final TaskRow task) {
        this.tasks.add(task);
        // A later row with the same unique ID replaces the earlier one in the map, but both stay
        // in the list.
        this.tasksById.put(task.getUniqueId(), task);
        this.tasksByTask.put(task.getTask(), task);
    }
    
    void addTasksAfter(final TaskRow after, final LinkedList<TaskRow> tasks) {
        final boolean flag = TaskRow.sharedFlag;
        if (after != null) {
            // Does nothing when after is null. If after is not in the list, indexOf returns -1, so
            // the block is inserted at index 0.
            this.tasks.addAll(this.tasks.indexOf(after) + 1, tasks);
            for (final TaskRow task : tasks) {
                this.tasksById.put(task.getUniqueId(), task);
                this.tasksByTask.put(task.getTask(), task);
                if (flag) {
                    break;
                }
            }
        }
    }
    
    TaskRow findTask(final Task task) {
        // Rows are keyed by Task equals and hashCode, so a Task that was never added returns null.
        if (this.tasksByTask.containsKey(task)) {
            return this.tasksByTask.get(task);
        }
        return null;
    }
    
    LinkedList<TaskRow> getTasks() {
        return this.tasks;
    }
    
    TaskRow getTaskById(final Integer id) {
        return this.tasksById.get(id);
    }
    
    private boolean isVisible(@NotNull final Integer uniqueId) {
        final Boolean isVisible = this.visibility.get(uniqueId);
        // For SPP, an ID that was never set, or was set false, is hidden. For example, after
        // setVisible(7, true) only ID 7 reads as visible.
        if (ProjectLoader.getFormat(this.project) == FileFormat.SPP) {
            return isVisible != null && isVisible;
        }
        return true;
    }
    
    private void setVisible(@NotNull final Integer uniqueId,final boolean visible) {
        this.visibility.put(uniqueId, visible);
    }
    
    static boolean isTaskVisible(final TaskManager mgr, final Integer uniqueId) {
        return mgr.isVisible(uniqueId);
    }
    
    static LinkedList<TaskRow> getTaskList(final TaskManager mgr) {
        return mgr.tasks;
    }
    
    static void setTaskVisible(final TaskManager mgr, final Integer uniqueId, final boolean visible) {
        mgr.setVisible(uniqueId, visible);
    }
}
