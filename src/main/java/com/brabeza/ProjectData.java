/*
 * Wraps a loaded MPXJ ProjectFile and copies its tasks, resources and resource assignments into
 * local lists once, in the constructor. Before a task is kept, its resource-names text is set from
 * a map built from the file's assignments, and unnamed tasks with no start date are left out.
 * Later calls filter by setting visibility flags in the owner's task list, set up the owner's
 * currency format from the project header, and pass through to the ProjectFile for calendars,
 * views, filters, aliases and MSPDI writing.
 */
package com.brabeza;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.mpxj.Filter;
import net.sf.mpxj.GenericCriteria;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectHeader;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.SubProject;
import net.sf.mpxj.Task;
import net.sf.mpxj.ViewState;
import net.sf.mpxj.mspdi.MSPDIWriter;

class ProjectData
{
    private static final String[] messages;
    private ProjectFile project;
    private LinkedList<Resource> resources;
    private LinkedList<ResourceAssignment> assignments;
    private LinkedList<Task> tasks;
    final ProjectLoader owner;
    
    /**
     * The resource-name map is built first so each task gets its names as it is copied. A file
     * with no tasks throws LoadException with messages[0] before any list is created.
     */
    ProjectData(final ProjectLoader owner, final ProjectFile project) throws LoadException {
        final boolean sharedFlag = TaskRow.sharedFlag;
        this.owner = owner;
        this.project = project;
        final HashMap<Integer, String> resourceNames = this.buildResourceNames();
        if (project.getAllTasks().size() == 0) {
            throw new LoadException(new Exception(), ProjectData.messages[0]);
        }
        this.tasks = new LinkedList<Task>();
        final Iterator<Task> iterator = project.getAllTasks().iterator();
        while (iterator.hasNext()) {
            final Task task = iterator.next();
            final String name = task.getName();
            if (sharedFlag) {
                break;
            }
            // A null name becomes empty text, so the empty-name check below also catches such
            // tasks.
            if (null == name) {
                task.setName("");
            }
            // Tasks with no assignment get empty resource names instead of null.
            String taskResourceNames = resourceNames.get(task.getUniqueID());
            if (taskResourceNames == null) {
                taskResourceNames = "";
            }
            task.setResourceNames(taskResourceNames);
            // A task is skipped only when its name is empty and it has no start date. For example,
            // a blank row with no start is dropped, while a blank row that has a start date is
            // kept.
            if (task.getName() == null || task.getName().length() == 0) {
                if (null == task.getStart()) {
                    continue;
                }
            }
            this.tasks.add(task);
            if (sharedFlag) {
                break;
            }
        }
        // Resources are copied in file order with no duplicate check, unlike assignments below.
        this.resources = new LinkedList<Resource>();
        final Iterator<Resource> resourceIterator = project.getAllResources().iterator();
        while (resourceIterator.hasNext()) {
            final Resource r = resourceIterator.next();
            this.resources.add(r);
            if (sharedFlag) {
                break;
            }
        }
        this.assignments = new LinkedList<ResourceAssignment>();
        final Iterator<ResourceAssignment> assignmentIterator = project.getAllResourceAssignments().iterator();
        while (assignmentIterator.hasNext()) {
            final ResourceAssignment assignment = assignmentIterator.next();
            // Duplicates, judged by equals, are stored once, keeping the order of first
            // appearance.
            if (!this.assignments.contains(assignment)) {
                this.assignments.add(assignment);
            }
            if (sharedFlag) {
                break;
            }
        }
    }
    
    final LinkedList<Task> getTasks() {
        return this.tasks;
    }
    
    /**
     * Maps each task's unique ID to the names of its assigned resources. The first assignment for
     * a task sets the value, and later ones with a non-empty resource name append to it. Every
     * assignment must have a task, or getUniqueID fails.
     */
    private HashMap<Integer, String> buildResourceNames() {
        final boolean flag = TaskRow.sharedFlag;
        final HashMap<Integer, String> names = new HashMap<Integer, String>();
        for (final ResourceAssignment assignment : this.project.getAllResourceAssignments()) {
            String value = "";
            final Integer id = assignment.getTask().getUniqueID();
            final String resName = assignment.getResource() == null ? null : assignment.getResource().getName();
            if (flag) {
                return names;
            }
            if (names.get(id) != null) {
                value = names.get(id);
                if (resName != null && resName.length() > 0) {
                    value = value + "" + resName;
                    if (flag) {
                        value = resName;
                    }
                }
            }
            else {
                // This is the first assignment for the task, or one that follows a stored null, so
                // the value is the resource name itself. For example, if the first assignment has
                // no resource, null is stored, and the next assignment starts afresh with its own
                // name because names.get returns null.
                value = resName;
            }
            // Even a null name is stored, so every task that has an assignment gets an entry.
            names.put(id, value);
            if (flag) {
                break;
            }
        }
        return names;
    }
    
    /**
     * With a null filter, every task is marked visible. Otherwise, matching tasks are marked
     * visible, and so are all their ancestors when getShowRelatedSummaryRows is set. Non-matching
     * tasks are marked hidden only if they are not already visible, so visibility set by an
     * earlier call is kept.
     */
    void applyFilter(final Filter filter) {
        final boolean flag = TaskRow.sharedFlag;
        for (final Task task : this.tasks) {
            if (filter != null) {
                if (filter.evaluate(task, null)) {
                    TaskManager.setTaskVisible(ProjectLoader.getTaskList(this.owner), task.getUniqueID(), true);
                    // Walks up the parent links so the summary rows above a match stay visible.
                    if (filter.getShowRelatedSummaryRows()) {
                        Task parent = task.getParentTask();
                        while (parent != null) {
                            TaskManager.setTaskVisible(ProjectLoader.getTaskList(this.owner), parent.getUniqueID(), true);
                            parent = parent.getParentTask();
                            if (flag) {
                                break;
                            }
                        }
                    }
                }
                else if (!TaskManager.isTaskVisible(ProjectLoader.getTaskList(this.owner), task.getUniqueID())) {
                    TaskManager.setTaskVisible(ProjectLoader.getTaskList(this.owner), task.getUniqueID(), false);
                    if (flag) {
                        TaskManager.setTaskVisible(ProjectLoader.getTaskList(this.owner), task.getUniqueID(), true);
                    }
                }
            }
            else {
                TaskManager.setTaskVisible(ProjectLoader.getTaskList(this.owner), task.getUniqueID(), true);
            }
            if (flag) {
                break;
            }
        }
    }
    
    /**
     * Sets the owner's locale to English. It then builds a DecimalFormat pattern from the header's
     * currency symbol, thousands separator and decimal separator, joined with messages[2] and
     * messages[1].
     */
    void configureFormat() {
        ProjectLoader.setLocale(this.owner, Locale.ENGLISH);
        char dec = '.';
        char comma = ',';
        String sym = "";
        if (null != this.project) {
            dec = this.getProjectHeader().getDecimalSeparator();
            comma = this.getProjectHeader().getThousandsSeparator();
            // Dots in the currency symbol become spaces before the symbol goes into the pattern.
            sym = this.getProjectHeader().getCurrencySymbol().replace('.', ' ');
        }
        // Any exception here is swallowed, such as a bad pattern in DecimalFormat or
        // Currency.getInstance on a locale with no country. If the pattern fails, the owner's
        // currency format is not replaced.
        try {
            ProjectLoader.setCurrencyFormat(this.owner, new DecimalFormat(sym + "" + comma + ProjectData.messages[2] + dec + ProjectData.messages[1]));
            ProjectLoader.currencyFormatOf(this.owner).setCurrency(Currency.getInstance(ProjectLoader.localeOf(this.owner)));
        }
        catch (Exception ex) {}
    }
    
    /**
     * Merges extra assignments, skipping any already present by equals.
     */
    void addAssignments(final LinkedList<ResourceAssignment> assignments) {
        final boolean flag = TaskRow.sharedFlag;
        for (final ResourceAssignment assignment : assignments) {
            if (!this.assignments.contains(assignment)) {
                this.assignments.add(assignment);
            }
            if (flag) {
                break;
            }
        }
    }
    
    ProjectHeader getProjectHeader() {
        return this.project.getProjectHeader();
    }
    
    List<ProjectCalendar> getBaseCalendars() {
        return this.project.getBaseCalendars();
    }
    
    LinkedList<Resource> getResources() {
        return this.resources;
    }
    
    LinkedList<ResourceAssignment> getAssignments() {
        return this.assignments;
    }
    
    Map getTaskFieldAliasMap() {
        return this.project.getTaskFieldAliasMap();
    }
    
    List<Filter> getTaskFilters() {
        return this.project.getAllTaskFilters();
    }
    
    Filter getFilterByName(final String name) {
        return this.project.getFilterByName(name);
    }
    
    List getViews() {
        return this.project.getViews();
    }
    
    ViewState getViewState() {
        return this.project.getViewState();
    }
    
    GenericCriteria newFilterCriteria() {
        return new GenericCriteria(this.project);
    }
    
    /**
     * Registers the filter both in the ProjectFile and in the owner's FilterManager, so name
     * lookups in FilterManager.passes find it.
     */
    void addFilter(final Filter filter) {
        this.project.addFilter(filter);
        ProjectLoader.filtersOf(this.owner).add(filter);
    }
    
    /**
     * Writes the whole ProjectFile as MSPDI XML to path, not the local filtered lists.
     */
    void writeFile(final String path) throws IOException {
        new MSPDIWriter().write(this.project, path);
    }
    
    SubProject getResourceSubProject() {
        return this.project.getResourceSubProject();
    }
    
    void setResourceSubProject(final SubProject subProject) {
        // The subproject is set only when the owner is not merged and none is set yet, so the
        // first one set stays.
        if (!ProjectLoader.isMergedOf(this.owner) && this.getResourceSubProject() == null) {
            this.project.setResourceSubProject(subProject);
        }
    }
    
    static {
        // messages[0] is the load-error text; messages[1] and messages[2] feed the currency
        // pattern in configureFormat.
        final String[] msg = new String[3];
        // Each message is XOR-decoded with a five-value rolling key
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            final int key = (i % 5 == 0) ? 95 : (i % 5 == 1) ? 70 : (i % 5 == 2) ? 121 : (i % 5 == 3) ? 21 : 118;
            chars[i] = (char) (chars[i] ^ key);
            ++i;
        }
        msg[0] = new String(chars).intern();
        chars = "".toCharArray();
        i = 0;
        while (i < chars.length) {
            final int key = (i % 5 == 0) ? 95 : (i % 5 == 1) ? 70 : (i % 5 == 2) ? 121 : (i % 5 == 3) ? 21 : 118;
            chars[i] = (char) (chars[i] ^ key);
            ++i;
        }
        msg[1] = new String(chars).intern();
        chars = "".toCharArray();
        i = 0;
        while (i < chars.length) {
            final int key = (i % 5 == 0) ? 95 : (i % 5 == 1) ? 70 : (i % 5 == 2) ? 121 : (i % 5 == 3) ? 21 : 118;
            chars[i] = (char) (chars[i] ^ key);
            ++i;
        }
        msg[2] = new String(chars).intern();
        messages = msg;
    }
}
