/*
 * Reads a project schedule from disk, either through MPXJ's MPP or MSPDI readers or from a
 * spreadsheet source, and wraps its tasks, resources, assignments, calendars, filters and views in
 * the program's own row and manager objects. A call to load resets per-load state and the static
 * fields shared by every loader, then loadFile picks a path by file suffix. readFile or
 * importSpreadsheet builds the rows, after which linking passes wire assignments to rows and
 * resources, record successors and roll costs up the outline. Subprojects are merged later through
 * mergeSubproject, which reads each file into a separate loader and splices its rows in after the
 * owning row. Filters are built from criterion lists and registered under fresh numeric ids.
 */
package com.brabeza;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.mpxj.AccrueType;
import net.sf.mpxj.ConstraintType;
import net.sf.mpxj.DateOrder;
import net.sf.mpxj.Day;
import net.sf.mpxj.Duration;
import net.sf.mpxj.Filter;
import net.sf.mpxj.GenericCriteria;
import net.sf.mpxj.Priority;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectDateFormat;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectHeader;
import net.sf.mpxj.Rate;
import net.sf.mpxj.Relation;
import net.sf.mpxj.RelationType;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.SubProject;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskField;
import net.sf.mpxj.TaskType;
import net.sf.mpxj.TestOperator;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.View;
import net.sf.mpxj.ViewState;
import net.sf.mpxj.WorkContour;
import net.sf.mpxj.mpp.GanttChartView;
import net.sf.mpxj.mpp.MPPReader;
import net.sf.mpxj.mpp.SplitView9;
import net.sf.mpxj.mspdi.MSPDIReader;
import net.sf.mpxj.reader.AbstractProjectReader;

/**
 * Loads a project file into memory.
 */
public class ProjectLoader
{
    /**
     * Writes the loaded data through the ProjectData wrapper. Any Throwable from the write, errors
     * included, is reported as a LoadException carrying a fixed message instead of the cause.
     */
    public void writeFile(String path)  throws LoadException { 
    	if (!canWrite()) throw new LoadException(new Exception(encodedStrings[18]));
    	try {
    		fileData.writeFile(path);
    	} catch (Throwable e) {
    		throw new LoadException(new Exception(encodedStrings[19]));
    	}
    }
    
	/**
	 * Always true, so the guard in writeFile never rejects a call.
	 */
	public boolean canWrite() {
		return true;
	}

	/**
	 * Entry point for a fresh top-level load. It clears what a previous load left behind,
	 * including static fields shared by every loader, then delegates with an empty subproject id
	 * so readFile treats the file as the root project.
	 */
	public ProjectLoader load(
        String name, boolean includeSubprojects)
        throws LoadException
    {
    	renumberOutline = false;
    	// Keeps the directory with its trailing separator, e.g. "/work/plans/main" gives
    	// "/work/plans/"; a name with no separator gives an empty string because lastIndexOf
    	// returns -1. The field is static, so subproject loads made later through loadFile still
    	// see the root project's directory.
    	projectDir = name.substring(0, name.lastIndexOf(File.separator) + 1);
    	
        if (null != documentProperties) { documentProperties.clear(); }
        
        // The filter id counter is static, so resetting it here restarts numbering for all
        // loaders; nextFilterId then skips ids already taken by filters in the file.
        filterIdCounter = 61440;
        filterCriteria = new LinkedList<>();
        filterCriteria.add(FilterCriterion.DEFAULT);
        uniqueIds.clear();
         filtered = false;
         
        sppLoaded = false;

        subprojectTasks.clear();

        views.clear();

        isMerged = false;

        return loadFile(name, "", includeSubprojects);
    }

    /**
     * Loads a project file of a supported type.
     */
    private ProjectLoader loadFile(
        String name, String strSubprojectTaskID,
        boolean includeSubprojects)
        throws LoadException
    {

    	// TaskRow.sharedFlag is read once per method throughout this class; while it is set, most
    	// loops stop after their first element and loadFile goes on to the later suffix checks
    	// instead of returning.
    	boolean isTest = TaskRow.sharedFlag;
    	// Fresh managers are made per file, so a loader used for a subproject gets its own task,
    	// resource and filter lists.
    	taskList = new TaskManager(this);
    	resourceList = new ResourceManager(this);
    	filters = new FilterManager(this);

    	String path = name.toLowerCase();
    	fileName = name;

    	// The three suffixes here go through an MPXJ reader; they are compared against the
    	// lower-cased name, so matching ignores case.
    	if (path.endsWith(encodedStrings[10]) ||
    			path.endsWith(encodedStrings[8]) ||
    			path.endsWith(encodedStrings[7]))
    	{
    		readFile(name, strSubprojectTaskID, includeSubprojects);
    		if (!isTest) {
    			System.gc();
    			return this;
    		}
    	}


    	// This suffix builds the project in memory from a spreadsheet source instead of reading it
    	// with MPXJ.
    	if (path.endsWith(encodedStrings[17]))
    	{
    		importSpreadsheet(name);
    		if(!isTest) {
    			System.gc();
    			return this;
    		} 
    	}



    	// Reached for any unsupported suffix, so an unknown file type ends in a LoadException.
    	throw new LoadException(
    			new Exception(), encodedStrings[9]);
    }


    /**
     * Reads one file with MPXJ and builds rows for it. With an empty strSubprojectTaskID it is a
     * root load and also runs the linking, cost roll-up, filter, view and date-format passes; with
     * a non-empty id it is a subproject load whose rows are built afterwards by mergeSubproject.
     */
    private void readFile(
        String name, String strSubprojectTaskID,
        boolean includeSubprojects)
        throws LoadException
    {
    	

    	boolean isTest = TaskRow.sharedFlag;
    	AbstractProjectReader reader;
    	File file;

    	file = new File(name);

    	if (!file.exists())
    	{
    		// a missing subproject is looked up in the directory of the main project
    		if (strSubprojectTaskID.length() > 0) {
    			// For a subproject, only the file name part is kept and joined to the root
    			// project's directory, e.g. a stored path ending in "sub" under a root in
    			// "/work/plans/" becomes "/work/plans/sub".
    			int offset = name.lastIndexOf(File.separator) + 1;
    			name = projectDir + name.substring(offset);
    		}

    		// A missing root file fails at once; a missing subproject goes on with the rebuilt
    		// path, and any read error is reported below with that path appended.
    		if ((strSubprojectTaskID.length() == 0) || isTest) {
    			throw new LoadException(new Exception(encodedStrings[9]));
    		}
    	} 

    	try
    	{
    		// The suffix in slot 8 selects the MSPDI reader; every other accepted suffix uses the
    		// MPP reader with note formatting preserved.
    		if (name.toLowerCase().endsWith(encodedStrings[8]) && !isTest) {
    			reader = new MSPDIReader();
    		} else {
    			MPPReader r = new MPPReader();
    			r.setPreserveNoteFormatting(true);
    			reader = r;
    		}

    		// ProjectData wraps the MPXJ ProjectFile; tasks, resources, calendars and filters are
    		// read through it from here on.
    		fileData = new ProjectData(this, reader.read(new File(name)));

    		projectHeader = fileData.getProjectHeader();
           String s = name.toLowerCase();
    		// Slots 10 and 7 mark MPP-family files; only these have their document summary
    		// information read for properties and the subproject check below.
    		if (s.endsWith(encodedStrings[10]) ||
    				s.endsWith(encodedStrings[7])) {
    			fileFormat = FileFormat.MPP;

    			if (null != projectHeader)
    			{
    				Map<Integer, Object> summaryInfo = projectHeader.getDocumentSummaryInformation();

    				if (strSubprojectTaskID.length() == 0) {  // hasn't been merged yet
    					// this is the first load including subprojects.
    					// get the document properties from the root file
    					documentProperties = mapProperties(summaryInfo);

    					Day day = projectHeader.getWeekStartDay();
    					// MPXJ Day values start at 1, as the loop over days 1 to 7 in
    					// importSpreadsheet also uses, so subtracting one makes the index
    					// zero-based; a Day value of 2 becomes 1.
    					if (null != day) weekStartDay = day.getValue() - 1;
    				}

    				// A non-empty property in slot 14 marks a file that holds subprojects. It is
    				// accepted only when subprojects are requested, and then the file's stored
    				// filter is applied and the static sppLoaded flag is raised for later
    				// subproject loads.
    				if (getPropertyString(encodedStrings[14]).length() > 0) {
    					if (includeSubprojects)
    					{
    						fileFormat = FileFormat.SPP;

    						applyFilter();

    						sppLoaded = true;
    					} else {
    						throw new LoadException(
    								new Exception(
    										encodedStrings[12]));
    					}
    				}


    				if (isTest && s.endsWith(encodedStrings[8])) {
    					fileFormat = FileFormat.MSPDI;
    				}
    			}
    		}
    		else if (s.endsWith(encodedStrings[8])) fileFormat = FileFormat.MSPDI;

    	} catch (LoadException le) {
    		// LoadExceptions raised above pass through unchanged so their message is not replaced
    		// by the generic handling below.
    		throw le;
    	} catch (Exception ioe) {
    		// Other failures keep the cause; a subproject failure adds the path to the message,
    		// while a root failure also resets the format to NONE.
    		if (strSubprojectTaskID.length() > 0) {
    			throw new LoadException(ioe, encodedStrings[13] + name);
    		} else {
    			fileFormat = FileFormat.NONE;
    			throw new LoadException(ioe);
    		}
    	}

    	// create a container to hold ResourceAssignment wrappers
    	assignments = new LinkedList<>();

    	// Calendars are wrapped in file order; getCalendar later searches them by name.
    	calendars = new LinkedList<>();

    	for (ProjectCalendar c : fileData.getBaseCalendars()) {
    		CalendarWrapper w = new CalendarWrapper(c, this);

    		calendars.add(w);

    		if (isTest) {
    			break;
    		}
    	} 

        // Only top-level tasks of the root file get rows here. Tasks that carry a subproject task
        // id, and every task during a subproject load, leave row null and are skipped, because
        // mergeSubproject builds those rows itself.
        for (Task task : fileData.getTasks())
        {
            boolean hasSubprojectTaskID = true;
            // For tasks that reach the subproject block below, safeToAdd is true only when the
            // task references a subproject.
            boolean safeToAdd = (task.getSubProject() != null);

            Integer subprojectTaskID = task.getSubprojectTaskUniqueID();

            hasSubprojectTaskID = !((null == subprojectTaskID) || (subprojectTaskID == 0));

            TaskRow row = null;

            if ((!hasSubprojectTaskID) &&
                (strSubprojectTaskID.length() == 0))
            {  // now we check if they really want the task in the tree-view, which may
                // depend on the view settings.

                if (!TaskManager.isTaskVisible(taskList, task.getUniqueID())) {
                    continue;
                }

                // Rows read from the root file start with a uid offset of zero; only merged
                // subproject rows use a non-zero offset.
                row = new TaskRow(task, 0, this);

                taskList.addTask(row);

                if (isTest) { safeToAdd = true; row = null; }
            } else {
                safeToAdd = true;
            }

            if (null == row) continue;

            // Children are only queued on the row here; the loop after this one calls loadChildren
            // once the whole top level has been added.
            addChildTasks(task, row);

            Task parentTask = task.getParentTask();

            if (null != parentTask)
            {
                // The parent is looked up by unique id in the task manager, so a parent skipped as
                // invisible leaves the row without a parent.
                TaskRow parentRow = getTask(parentTask.getUniqueID());

                if (null != parentRow) row.setParent(parentRow);
            }

            // this block handles nested subprojects.
            // keep this close to the top-level subproject handler code.
            if (safeToAdd)
            {
                subprojectTaskID = task.getSubprojectTaskUniqueID();

                if ((null == subprojectTaskID) || (subprojectTaskID == 0))
                {
                    if ((strSubprojectTaskID.length() == 0) &&
                        (fileFormat != FileFormat.SPP))
                    {
                        SubProject subproj = task.getSubProject();

                        if (subproj != null)
                        {
                            // A subproject reference is kept only when all four of its name and
                            // path fields are non-empty; otherwise the row stays in the list but
                            // the rest of this iteration is skipped.
                            if ((null == subproj.getFileName()) || (subproj.getFileName().length() == 0) ||
                                (subproj.getFullPath().length() == 0) ||
                                (subproj.getDosFullPath().length() == 0) ||
                                (subproj.getDosFileName().length() == 0))
                            {
                                continue;
                            }

                            row.setSubProject(subproj);

                            // subprojectTasks is static, so it collects subproject rows across
                            // loads until load clears it.
                            subprojectTasks.add(row);
                        }
                    }
                }
            }

            // For MSPDI files the earliest start and latest finish over the rows are tracked; a
            // null row date never replaces a date already set.
            if (fileFormat == FileFormat.MSPDI)
            {
                if ((null == startDate) ||
                    (null != row.getStart() && row.getStart().before(startDate)))
                {
                    startDate = row.getStart();
                }

                if ((null == finishDate) ||
                    (null != row.getFinish() && row.getFinish().after(finishDate)))
                {
                    finishDate = row.getFinish();
                }
            }


            if (isTest) break;
        } 

        LinkedList<TaskRow> taskListRef = taskList.getTasks();
        
        for (TaskRow row : taskListRef)
        {
            // Turns each row's queued children into rows, after every top-level row exists.
            row.loadChildren(this);

            if (isTest) { break; }
        } 

        fileData.configureFormat();

        for (Resource resource : fileData.getResources())
        {
            ProjectResource r = new ProjectResource(resource, this);

            if (isTest) return;

            // Resources with an empty name are wrapped but not kept.
            if (r.getName().length() > 0) resourceList.add(r);

            if (isTest) break;
        } 

        // The remaining passes run only for the root file. Assignments are linked before costs are
        // rolled up and before resource work is summed, because both read the linked assignments.
        if (strSubprojectTaskID.length() == 0)
        {
            if (renumberOutline) renumberOutline(taskListRef);

            linkAssignments();
            rollUpCosts();
            
            for (Iterator<ProjectResource> it = resourceList.getResources().iterator(); it.hasNext(); )
            {
                ProjectResource projectResource = it.next();

                if (isTest) break;

                // A resource with zero work gets the sum of its assignments' work, each converted
                // to the resource's own unit; e.g. assignments of 8 and 4 hours on an hour-based
                // resource give 12 hours.
                if (projectResource.getWork().getValue() == 0)
                {
                    for (Iterator<Assignment> it2 = projectResource.getAssignments().iterator(); it2.hasNext(); )
                    {
                        Assignment assignment = it2.next();

                        projectResource.getWork().add(assignment.getWork().getValueIn(projectResource.getWork().getUnit()));

                        if (isTest) break;
                    } 
                }

                if (isTest) break;
            } 

            // Successors are linked after assignments; split dates are then computed, and the
            // file's task field aliases are applied globally through ProjectConstants.
            linkSuccessors();
            processSubtasks();

            ProjectConstants.applyAliases(
                  fileData.getTaskFieldAliasMap());

            // The file's own task filters are added to the filter manager.
            filters.addAll(fileData.getTaskFilters());

            // loadViews returns at once for formats without view information.
            loadViews();

            // initDateFormat reads projectHeader, which readFile has already set from the file.
            initDateFormat();
        }

        // The header's dates become the loader's range at the end of every read; mergeSubproject
        // later widens this range with each subproject's dates.
        startDate = fileData.getProjectHeader().getStartDate();
        finishDate = fileData.getProjectHeader().getFinishDate();

        onLoaded();
    }

    /**
     * Starts the cost roll-up at each row whose column 8 equals 1; rollUpCost then recurses
     * through the children.
     */
    private void rollUpCosts()
    {
    	boolean isTest = TaskRow.sharedFlag;
        for (TaskRow row : taskList.getTasks())
        {
            if (row.valueAt(8).equals(1)) rollUpCost(row);
            if (isTest) break;
        }
    }

    /**
     * Sets a row's cost bottom-up. A row with children gets the sum of each child's column 27
     * after that child is rolled up, plus the cost of each assignment linked to the row; e.g.
     * children at 10 and 20 plus one assignment at 5 give 35. A row without children takes the
     * cost of its MPXJ task.
     */
    private void rollUpCost(TaskRow row)
    {
    	boolean isTest = TaskRow.sharedFlag;
        LinkedList<TaskRow> children = row.getChildren();

        if ((children != null) &&
            (children.size() > 0))
        {
            double cost = 0;

            for (TaskRow r : children)
            {
                rollUpCost(r);

                // Each child is rolled up before its column 27 is added to the total.
                cost += ((Double)r.valueAt(27)).doubleValue();
                
                if (isTest) return;

                if (isTest) break;
            } 

            costBlock : {
                if (row.getLinks() != null)
                {
                    for (Iterator<Assignment> it = row.getLinks().iterator(); it.hasNext(); )
                    {
                        cost += it.next().getCost();

                        if (isTest) break costBlock;
                    } 
                }

                row.setCost(Double.valueOf(cost));
            }

            if (!isTest) return;
        }

        row.setCost(Double.valueOf(row.getTask().getCost().doubleValue()));
    }


  
    /**
     * Builds an MPXJ ProjectFile in memory from a ProjectSource in five passes: tasks, predecessor
     * links, resources, assignments, then parent and child wiring. Task and resource ids and
     * unique ids are all copied from the source ids, so later lookups by unique id match the
     * source's references.
     */
    private void importSpreadsheet(final String name)
        throws LoadException
    {
    	boolean isTest = TaskRow.sharedFlag;

    	ProjectSource workbook = null;

        try
        {
            // Any failure opening the source is rethrown with its own message.
            workbook = new ProjectSource(name);
        } catch (Exception e) {
            throw new LoadException(e, e.getMessage());
        }

        ProjectFile file = new ProjectFile();

        // The currency pattern is taken from slot 21 and paired with the currency of the default
        // locale; Currency.getInstance throws IllegalArgumentException when that locale has no
        // country.
        currencyFormat = new DecimalFormat(encodedStrings[21]);
        currencyFormat.setCurrency(
            Currency.getInstance(Locale.getDefault()));

        // One base calendar with unique id 1 is created from a default CalendarWrapper; every
        // resource below uses it.
        ProjectCalendar calendar = file.addBaseCalendar();

        CalendarWrapper cw = new CalendarWrapper(this);

        calendar.setName(cw.getName());
        calendar.setUniqueID(1);

        // Day numbers 1 to 7 cover the whole week; each is set working or not as the wrapper
        // reports.
        for (int n = 1; n <= 7; ++n)
        {
            calendar.setWorkingDay(Day.getInstance(n), cw.isWorkingDay(n));

            if (isTest) break;
        }

        calendars = new LinkedList<>();
        calendars.add(cw);

        // table maps each source task to the MPXJ task made from it, for the link and child
        // passes; taskMap maps rows back to their source tasks.
        Map<SourceTask, Task> table = new HashMap<>();
        Map<TaskRow, SourceTask> taskMap = new HashMap<>();
        // The locale is fixed to English for spreadsheet imports.
        locale = Locale.ENGLISH;

        // taskList is rebuilt, replacing the one loadFile created just before.
        taskList = new TaskManager(this);

        startDate = null;
        finishDate = null;

        Iterator<SourceTask> iterator = workbook.getTasks().iterator();
        while (iterator.hasNext()) 
        {

            SourceTask sourceTask = iterator.next();

            Task currentTask = file.addTask();

            copyTaskFields(sourceTask, currentTask);

            table.put(sourceTask, currentTask);

            TaskRow row = new TaskRow(currentTask, 0, this);

            taskMap.put(row, sourceTask);

            taskList.addTask(row);

            if (isTest) break;

            // The project range is the earliest row start and the latest row finish; a null row
            // date never displaces a set one.
            if ((null == startDate) ||
                (null != row.getStart() && row.getStart().before(startDate))) startDate = row.getStart();

            if ((null == finishDate) ||
                (null != row.getFinish() && row.getFinish().after(finishDate))) finishDate = row.getFinish();
        } 

        file.getProjectHeader().setStartDate(startDate);
        file.getProjectHeader().setFinishDate(finishDate);

        // Predecessors need every task to exist, so links are added in a second pass; getTaskByID
        // resolves the source link's id, and its type number becomes an MPXJ RelationType, with no
        // lag.
        iterator = workbook.getTasks().iterator();
        linkSpreadSheet : while (iterator.hasNext()) 
        {
            SourceTask sourceTask = iterator.next();
            SourceLinks links = sourceTask.getLinks();
            Task currentTask = table.get(sourceTask);

            if (null != links)
            {
                for (Iterator<SourceLink> it = links.getLinks().iterator(); it.hasNext(); )
                {
                    SourceLink sourceLink = it.next();
                    currentTask.addPredecessor(file.getTaskByID(sourceLink.getId()), RelationType.getInstance(sourceLink.getType()), null);

                    if (isTest) continue linkSpreadSheet;
                }
            }
        }

        // Every imported resource shares these zero-valued work, rate and prorated accrual
        // settings.
        Duration duration = Duration.getInstance(0.0, TimeUnit.HOURS);
        Rate rate = new Rate(0.0, TimeUnit.HOURS);
        AccrueType accrueType = AccrueType.PRORATED;

        for (Iterator<SourceResource> it = workbook.getResources().iterator(); it.hasNext(); )
        {
            SourceResource sourceResource = it.next();

            Resource resource = file.addResource();
            resource.setID(sourceResource.getId());
            resource.setUniqueID(sourceResource.getId());
            resource.setName(sourceResource.getName());
            // Initials are the first character of the name, so an empty resource name makes
            // substring throw.
            resource.setInitials(sourceResource.getName().substring(0, 1));
            resource.setGroup("");
            resource.setMaxUnits(0);
            resource.setStandardRate(rate);
            resource.setOvertimeRate(rate);
            resource.setCostPerUse(0);
            resource.setAccrueAt(accrueType);
            resource.setWork(duration);
            resource.setCode("");
            resource.setNotes("");
            resource.setResourceCalendar(calendar);

            ProjectResource b = new ProjectResource(resource, this);

            resourceList.add(b);

            if (isTest) break;
        } 

        // The list is filled by linkAssignments once fileData is set below.
        assignments = new LinkedList<>();

        for (SourceAssignment sourceAssignment : workbook.getAssignments())
        {
            // The task is looked up by unique id using the source task id, which copyTaskFields
            // stored as both id and unique id.
            TaskRow row = getTask(sourceAssignment.getTaskRef().getId());
            
            if (isTest) break;

            if (null != row)
            {
                Task task = row.getTask();

                if (null != task)
                {
                    // Each assignment takes the task's dates and work at 100 units with a flat
                    // contour and zero cost; a task at 100 percent complete also gets its work as
                    // actual work.
                    ResourceAssignment assignment = task.addResourceAssignment();
                    assignment.setResourceUniqueID(sourceAssignment.getResourceRef().getId());
                    assignment.setStart(task.getStart());
                    assignment.setFinish(task.getFinish());
                    assignment.setUnits(100.0);
                    assignment.setWork(task.getWork());
                    assignment.setWorkContour(WorkContour.FLAT);
                    assignment.setCost(0.0);

                    if (task.getPercentageComplete().equals(100))
                    {
                        assignment.setActualWork(task.getWork());
                    }
                }
            }
        } 

        // The wrapper is made only now, after every task, resource and assignment has been added
        // to the file.
        fileData = new ProjectData(this, file);

        linkAssignments();
        linkSuccessors();

        List<Task> childList = new LinkedList<>();

        // For each row the resource names in column 6 are copied back onto the task, then the
        // source task's children are found through table, given this row as parent and queued
        // before loadChildren runs.
        for (TaskRow row : taskList.getTasks())
        {
            row.getTask().setResourceNames((String)row.valueAt(6));

            childList.clear();

            SourceTask sourceTask = taskMap.get(row);

            if (isTest) return;

            if (null != sourceTask)
            {
                for (Iterator<SourceTask> it2 = sourceTask.getChildren().iterator(); it2.hasNext(); )
                {
                    Task child = table.get(it2.next());

                    if (null != child)
                    {
                        TaskRow r = findTask(child);

                        if (null != r) r.setParent(row);

                        childList.add(child);
                    }
                }
            }

            row.setPendingChildren(childList);
            row.loadChildren(this);
        } 

        // The format is set last, after every pass has run.
        fileFormat = FileFormat.SXLS;
    }

    /**
     * Copies one source task onto an MPXJ task. Percent complete is capped at 100, so 120 becomes
     * 100, and used for both percent fields; any value above 0 sets the actual start and exactly
     * 100 also sets the actual finish. When the source has no WBS, the outline number is used
     * instead.
     */
    private void copyTaskFields(SourceTask source, Task target)
    {
    	boolean isTest = TaskRow.sharedFlag;
        target.setName(source.getName());
        target.setID(source.getId());
        target.setUniqueID(source.getId());
        target.setStart(source.getStart());
        target.setFinish(source.getFinish());

        int n = source.getPercentComplete();

        n = Math.min(n, 100);

        target.setPercentageComplete(n);
        target.setPercentageWorkComplete(n);
        target.setSummary(source.isSummary());
        target.setOutlineNumber(source.getOutlineNumber());

        String wbs = source.getWbs();

        if ((null == wbs) || (wbs.length() == 0))
        {
            target.setWBS(source.getOutlineNumber());

            if (isTest) target.setWBS(wbs);
        } else target.setWBS(wbs);

        target.setOutlineLevel(source.getOutlineLevel());

        if (n > 0)
        {
            target.setActualStart(source.getStart());

            if (n == 100) target.setActualFinish(source.getFinish());
        }
        
        // The source duration value is taken as days and used for both duration and work, so 3
        // becomes 3 days of each.
        Duration duration = Duration.getInstance(
            source.getDuration().getValue(),
            TimeUnit.DAYS);
        
        target.setDuration(duration);
        target.setWork(duration);
        target.setMilestone(source.isMilestone());
        target.setNotes(source.getNotes());
        
        target.setPriority(Priority.getInstance(Priority.MEDIUM));
        target.setType(TaskType.FIXED_UNITS);

        target.setCritical(source.isCritical());

        // Custom fields 0 to 29 map to project field numbers 150 to 179, e.g. field 4 is stored
        // under number 154 through that constant's field name; null values are left unset.
        for (int i = 0; i < 30; ++i)
        {
            String value = source.getCustomField(i);

            if (value != null)
            {
                ProjectConstants projectField = ProjectConstants.getByNumber(150 + i);

                target.set(TaskField.valueOf(projectField.getFieldName()), value);
            }

            if (isTest) break;
        }
    }

    /**
     * Applies the filter named in the file's document properties. When the property in slot 2
     * equals slot 1 ignoring case, the loader is marked filtered and collects the number of every
     * field whose type maps to column type index 1. The filter name then comes from slot 3; if the
     * file has no filter by that name, a preset of that name is turned into a new named filter and
     * the lookup is repeated.
     */
    private void applyFilter()
    {
    	boolean isTest = TaskRow.sharedFlag;
        ProjectHeader h = fileData.getProjectHeader();

        if (h != null)
        {
            HashMap<Object, Object> props = mapProperties(h.getDocumentSummaryInformation());
            String custFilter = (String)props.get(encodedStrings[2]);

            if ((custFilter != null) &&
                custFilter.toLowerCase().equals(encodedStrings[1]))
            {
                filtered = true;

                for (Iterator<ProjectConstants> it = ProjectConstants.values().iterator(); it.hasNext(); )
                {
                    ProjectConstants fieldConst = it.next();

                    if (isTest) break;

                    switch (ProjectTypeIndexMap.columnTypeIndex[fieldConst.getType().ordinal()])
                    {
                        case 1:

                            uniqueIds.add(
                                Integer.valueOf(fieldConst.getNumber()));

                            break;
                    }
                } 

                custFilter = (String)props.get(encodedStrings[3]);
            } else custFilter = (String)props.get(encodedStrings[3]);

            Filter f = fileData.getFilterByName(custFilter);

            if (f == null)
            {
                FilterPreset[] presets = FilterPreset.values();

                filterBlock : for (int n = 0, cnt = presets.length; n < cnt; ++n)
                {
                    FilterPreset preset = presets[n];

                    if (isTest) break;

                    if (preset.getName().equals(custFilter))
                    {
                        // createNamedFilter registers the filter under the preset's name, so the
                        // second lookup below finds it.
                        custFilter = createNamedFilter(
                            custFilter, preset.getListFilterCriteria());

                        if (!isTest) break filterBlock;
                    }

                    if (isTest) break;
                } 

                f = fileData.getFilterByName(custFilter);
            }

            fileData.applyFilter(f);
        } 
    }

    /**
     * Rewrites outline numbers from each row's predecessor in the list, taking column 8 as the
     * outline level. A row at the same level takes the earlier number with its last segment raised
     * by one; a shallower row takes the earlier number cut back by truncateOutline and then
     * raised; a deeper row takes the earlier number with the suffix from slot 0 appended. A number
     * that does not parse is reported through printStackTrace and the row keeps its old number.
     */
    private void renumberOutline(LinkedList<TaskRow> list)
    {
    	boolean isTest = TaskRow.sharedFlag;
        // The request flag is cleared first, so one request renumbers once.
        renumberOutline = false;

        TaskRow lastRow = null;

        for (TaskRow thisRow : list)
        {
            rowBlock : {
                if (null != lastRow) {
                    Integer lastOutlineLevel = (Integer)lastRow.valueAt(8);
                    Integer thisOutlineLevel = (Integer)thisRow.valueAt(8);
                    String lastOutlineNumber = lastRow.getOutlineNumber();

                    numberBlock : try
                    {
                        if (lastOutlineLevel.equals(thisOutlineLevel))
                        {  // increment this number
                            int n = lastOutlineNumber.lastIndexOf(
                                "");

                            if (n > -1)
                            {
                                int num = Integer.parseInt(
                                        lastOutlineNumber.substring(n + 1)) + 1;

                                String s = lastOutlineNumber.substring(0, n + 1);

                                thisRow.setOutlineNumber(s + String.valueOf(num));

                                if (isTest) thisRow.setOutlineNumber(String.valueOf(Integer.parseInt(lastOutlineNumber) + 1));
                            } else {
                                thisRow.setOutlineNumber(
                                    String.valueOf(Integer.parseInt(lastOutlineNumber) + 1));
                            }

                            if (!isTest) break numberBlock;
                        }

                        if (lastOutlineLevel.intValue() > thisOutlineLevel.intValue())
                        {  // pop the outline out
                            String outline = truncateOutline(
                                    lastOutlineNumber, thisOutlineLevel);

                            int n = outline.lastIndexOf(
                                "");

                            if (n > -1)
                            {
                                int num = Integer.parseInt(
                                        outline.substring(n + 1)) + 1;

                                StringBuffer buffer = new StringBuffer(outline);

                                buffer.replace(n + 1, buffer.length(), String.valueOf(num));

                                outline = buffer.toString();

                                thisRow.setOutlineNumber(outline);

                                if (isTest) thisRow.setOutlineNumber(String.valueOf(Integer.parseInt(outline) + 1));
                            } else {
                                thisRow.setOutlineNumber(
                                    String.valueOf(Integer.parseInt(outline) + 1));
                            }

                            if (!isTest) break numberBlock;
                        }

                        thisRow.setOutlineNumber(
                            lastOutlineNumber + encodedStrings[0]);
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }

                    if (!isTest) break rowBlock;
                }

                // leading top-level rows keep their outline number
                if (((Integer)thisRow.valueAt(8)).intValue() == 0) continue;

                // The first row below the top level has its number cleared and becomes the
                // reference for the rows after it.
                thisRow.setOutlineNumber("");
            }

            lastRow = thisRow;

            if (isTest) break;
        } 
    }

    /**
     * Returns the outline number cut just before the separator that ends the given level, counting
     * '.' characters; e.g. "1.2.3" at level 1 gives "1" and at level 2 gives "1.2". When the level
     * is never reached, the result is empty.
     */
    private String truncateOutline(String outlineNumber, Integer outlineLevel)
    {
    	boolean isTest = TaskRow.sharedFlag;
        int n = 0;

        int level = 0;

        while (n < outlineNumber.length())
        {
            if (level == outlineLevel.intValue()) {
                return outlineNumber.substring(0, n - 1);
            }

            if (outlineNumber.charAt(n) == '.') ++level;

            ++n;

            if (isTest) break;
        }

        return "";
    }

    /**
     * Clears the loader's assignment list and refills it from the file. An MPXJ assignment is
     * wrapped only when both its task row and its resource are found, and then it is linked to
     * each of them and they to it.
     */
    private void linkAssignments()
    {
    	boolean isTest = TaskRow.sharedFlag;
        assignments.clear();

        for (ResourceAssignment ra : fileData.getAssignments())
        {
            TaskRow row = taskList.findTask(ra.getTask());
            ProjectResource resource = resourceList.find(ra.getResource());

            if ((null != row) && (null != resource))
            {
                Assignment assignment = new Assignment(ra, this);

                row.addLink(assignment);

                assignment.setTask(row);

                resource.addAssignment(assignment);
                assignment.setResource(resource);

                assignments.add(assignment);
            }

            if (isTest) break;
        } 
    }

    /**
     * For each row, loads its predecessors into column 9, then records this row's unique id on
     * every predecessor row, so predecessors also know their successors. Relations whose row
     * cannot be read are skipped.
     */
    private void linkSuccessors()
    {
    	boolean isTest = TaskRow.sharedFlag;
        for (Iterator<TaskRow> it = taskList.getTasks().iterator(); it.hasNext(); )
        {
            TaskRow row = it.next();

            row.loadPredecessors(this);

            // add this uid to the predecessors list...
            TaskRelations relations = (TaskRelations)row.valueAt(9);

            if (null != relations)
            {
                for (Iterator<TaskRelation> it2 = relations.getRelations().iterator();
                     it2.hasNext(); )
                {
                    TaskRelation relation = it2.next();

                    try
                    {
                        TaskRow prev = relation.getRow();

                        if (isTest) break;

                        if (prev != null) prev.addRelatedId(row.getUniqueId());
                    } catch (Exception e) {
                        // relations that cannot be linked are skipped
                    }
                }
            }

            if (isTest) break;
        } 
    }

    public LinkedList<ProjectResource> getResources() { return resourceList.getResources(); }
    public LinkedList<TaskRow> getTasks() { return taskList.getTasks(); }
    public LinkedList<Assignment> getAssignments() { return assignments; }
    public Set<String> getResourceNames() { return resourceList.getGroupNames(); }
    public LinkedList<ProjectResource> getResourcesNamed(String name) { return resourceList.getResourcesByGroup(name); }

    public LinkedList<CalendarWrapper> getCalendars() { return calendars; }

    /**
     * A null name is replaced by the default name in slot 20; the first calendar with an equal
     * name is returned, and null when none matches.
     */
    public CalendarWrapper getCalendar(String name)
    {
    	boolean isTest = TaskRow.sharedFlag;
        if (null == name) name = encodedStrings[20];

        for (CalendarWrapper cal : calendars)
        {
            if (name.equals(cal.getName())) return cal;

            if (isTest) break;
        }

        return null;
    }

    public NumberFormat getCurrencyFormat() { return currencyFormat; }

    public Locale getLocale() { return locale; }

    public TaskRow getTask(Integer uid) { return taskList.getTaskById(uid); }

    TaskRow findTask(Task task) { return taskList.findTask(task); }

    public SearchEngine getSettings() { return settings; }

    public Date getFinishDate() { return finishDate; }

    public Date getStartDate() { return startDate; }
    
    private ProjectData fileData;
    /**
     * Static: shared by every loader and reset by load.
     */
    private static int filterIdCounter = 61440;

    private FileFormat fileFormat = FileFormat.NONE;

    private TaskManager taskList = null;
    private ResourceManager resourceList = null;

    private FilterManager filters = null;
    private LinkedList<Assignment> assignments = null;
    private LinkedList<CalendarWrapper> calendars = null;

    private NumberFormat currencyFormat = null;
    private Locale locale = null;
    private SearchEngine settings = null;
    /**
     * Static: set by load and read by readFile to find subprojects beside the root file.
     */
    private static String projectDir = null;

    private Date startDate = null;
    private Date finishDate = null;

    private LinkedList<ViewWrapper> views = null;

    private boolean renumberOutline = false;
    /**
     * Static path shared by all loaders, changed only through setCurrentPath.
     */
    private static String currentPath = decodeChars(toXorChars(""));

    /**
     * A new loader has search settings and an empty view list; every other field waits for load or
     * loadFile.
     */
    public ProjectLoader()
    {
        settings = new SearchEngine();
        views = new LinkedList<>();
    }


    /**
     * Wraps the file's Gantt chart views that have a table, and only for formats with view
     * information. When the saved view state names a view, that view's wrapper gets the state's
     * unique id list; other views get null.
     */
    private void loadViews()
    {
    	boolean isTest = TaskRow.sharedFlag;
        if (!fileFormat.containsViewInformation()) return;

        List<View> viewList = fileData.getViews();
        HashMap<String, View> map = ViewWrapper.indexByName(viewList);

        ViewState vs = fileData.getViewState();

        for (View view : viewList)
        {
            // Views absent from the name index are skipped.
            if (!map.containsKey(view.getName())) continue;

            if (view instanceof SplitView9) {
            }

            if (view instanceof GanttChartView)
            {
                GanttChartView gcv = (GanttChartView)view;

                if (null == gcv.getTable()) continue;

                List<Integer> filtered = null;

                boolean isFiltered = false;

                if (null != vs)
                {
                    String stateName = vs.getViewName();

                    if ((stateName != null) && stateName.equals(gcv.getName()))
                    {
                        filtered = vs.getUniqueIdList();

                        isFiltered = true;
                    }
                }

                ViewWrapper vw = new ViewWrapper(gcv, filtered, this);

                views.add(vw);

                if (isTest) break;
            }

            if (isTest) break;
        } 

    }
    public LinkedList<ViewWrapper> getViews() { return views; }
    public static void setCurrentPath(String path) { currentPath = path; }
    public static String getCurrentPath() { return currentPath; }

    /**
     * Prefers the header's name, then its title; without a header, the file name after the last
     * separator is used, e.g. "/work/plans/main" gives "main".
     */
    public String getProjectName()
    {
        String name = fileName;

        if (null != projectHeader)
        {
            name = projectHeader.getName();

            if ((null == name) || (name.length() == 0))
            {
                name = projectHeader.getProjectTitle();
            }

            return name;
        }

        int offset = fileName.lastIndexOf(File.separator) + 1;

        return fileName.substring(offset);
    }

    public String getAuthor()
    {
        // Reads the property in slot 5, which is an empty string when absent.
        try { return getPropertyString(encodedStrings[5]); }
        catch (ClassCastException e) { return ""; }
    }

    public String getSendTarget()
    {
        try
        {
            // Only formats that can send task updates have a target; others get an empty string.
            if (!fileFormat.canSendTaskUpdate()) return "";

            return getPropertyString(encodedStrings[6]);
        } catch (ClassCastException e) { return ""; }
    }

    /**
     * Updates are allowed for formats that cannot send task updates, and otherwise only when the
     * property in slot 16 equals slot 15 ignoring case.
     */
    public boolean isUpdateAllowed()
    {
        try
        {
            if (!fileFormat.canSendTaskUpdate()) return true;

            String val = getPropertyString(encodedStrings[16]);

            return ((null == val) || val.equalsIgnoreCase(encodedStrings[15]));
        } catch (ClassCastException e) { return true; }
    }

    /**
     * Returns an empty string instead of null for a missing key or before any properties were
     * loaded, so getPropertyString can call toString on the result.
     */
    public Object getProperty(String key)
    {
        if ((null != documentProperties) &&
            documentProperties.containsKey(key))
        {
            return documentProperties.get(key);
        }

        return "";
    }

    public String getPropertyString(String key) {
        return getProperty(key).toString();
    }

    /**
     * Turns MPXJ's document summary map into name to value pairs. Entry 200 holds a map from
     * property number to property name; each number n is looked up as 200 + n in the outer map for
     * its value, e.g. the name under 5 pairs with the value under 205. Pairs with a null name or
     * value are dropped, and a missing entry 200 gives an empty map.
     */
    private HashMap<Object, Object> mapProperties(Map<Integer, Object> propertyMap)
    {
    	boolean isTest = TaskRow.sharedFlag;
        
    	HashMap<Object, Object> propertyTree = new HashMap<>();
        
    	Map<Long, Object> map = (null == propertyMap) ? null : (HashMap<Long, Object>)propertyMap.get(200);

        if (null == map) return propertyTree;

        for (Long propNumLong : map.keySet())
        {
            Integer propNum = 200 + (int)propNumLong.longValue();

            Object key = map.get(propNumLong);
            Object value = propertyMap.get(propNum);

            if ((null != key) && (null != value)) propertyTree.put(key, value);
            
            if (isTest) break;
        } 

        return propertyTree;
    }

    /**
     * Computes split dates for every row of the list TaskManager builds from this loader's task
     * manager.
     */
    private void processSubtasks()
    {
        LinkedList<TaskRow> list = TaskManager.getTaskList(taskList);

        processTaskList(list);
    }


    private void processTaskList(LinkedList<TaskRow> list)
    {
    	boolean isTest = TaskRow.sharedFlag;
        for (Iterator<TaskRow> it = list.iterator(); it.hasNext(); )
        {
            it.next().computeSplitDates(this);

            if (isTest) break;
        }
    }

    public String getFileName() { return fileName; }

    /**
     * Zero-based week start set from the root file; it is 1 until a file sets it.
     */
    public int getWeekStartDay()
    {
        return weekStartDay;
    } private int weekStartDay = 1;

    /**
     * Falls back to DD_MM_YY when the header has no date format; months come first only for MDY
     * order, and the header's separator character becomes a one-character string.
     */
    private void initDateFormat()
    {
        ProjectDateFormat dateFormat = projectHeader.getDateFormat();

        this.dateFormat = DateFormatter.getInstance(
            (dateFormat == null) ? DateFormatter.DD_MM_YY.getValue() : dateFormat.getValue());

        this.dateFormat.setMonthsFirst((projectHeader.getDateOrder().getValue() == DateOrder.MDY.getValue()));

        this.dateFormat.setDateSeparator(String.valueOf(projectHeader.getDateSeparator()));
    }

    public DateFormatter getDateFormat() { return dateFormat; }

    /**
     * Without a header a day is 480 minutes, eight hours.
     */
    double getMinutesPerDay()
    {
        return ((projectHeader != null) ?
                projectHeader.getMinutesPerDay().doubleValue() : 480);
    }

    /**
     * Without a header a week is 2400 minutes, five days of 480.
     */
    double getMinutesPerWeek()
    {
        return ((projectHeader != null) ?
                projectHeader.getMinutesPerWeek().doubleValue() : 2400);
    }

    /**
     * Field numbers collected by applyFilter when the file is marked filtered.
     */
    public ArrayList<Integer> getUniqueIds() { return uniqueIds; }

    public boolean isFiltered() { return filtered; }

    public boolean isSpp() { return fileFormat == FileFormat.SPP; }

    private DateFormatter dateFormat = null;
    
    /**
     * Name to value map from mapProperties, set only from the root MPP-family file.
     */
    private HashMap<Object, Object> documentProperties = null;
    
    private Vector<Warning> warnings = new Vector<>();

    private String fileName = null;
    
    private LinkedList<FilterCriterion> filterCriteria = null;
    private ArrayList<Integer> uniqueIds = new ArrayList<>();

     private boolean filtered = false;
     public static boolean debugMode = false;
     /**
      * Static flags and lists shared by all loaders; load resets them, while subproject loads made
      * through loadFile leave them as they are.
      */
     private static boolean sppLoaded = false;
     private static LinkedList<TaskRow> subprojectTasks = new LinkedList<>();
     private ProjectHeader projectHeader = null;
     /**
      * Set once a null-row merge has run; after that, merges no longer take over the loaded file's
      * resource subproject.
      */
     private boolean isMerged;
     
     
     /**
      * Message, suffix and property-name strings used by index throughout the class; each entry is
      * decoded once when the class loads.
      */
     private static final String[] encodedStrings = new String[]{
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars("")),
    	 decodeChars(toXorChars(""))

    };
    
    private void onLoaded() { }  

    /**
     * Hands out the next id from the static counter, skipping any id whose decimal string already
     * names a filter in the file; e.g. if 61440 is taken the result is 61441.
     */
    private int nextFilterId()
    {
    	boolean isTest = TaskRow.sharedFlag;
        int filterId = filterIdCounter++;

        String filterName = Integer.toString(filterId);

        while (true)
        {
            Filter filter = fileData.getFilterByName(filterName);

            if (filter != null)
            {
                filterId = filterIdCounter++;

                if (isTest) break;

                filterName = Integer.toString(filterId);
            } else { break; }
        }

        return filterId;
    }


    /**
     * Merges another project file into this loader and returns the loader that read it. With a
     * null row, the file is read on its own and only its new resources and its assignments are
     * taken. With a row, the file is that row's subproject: its tasks are wrapped with the row's
     * uid offset, spliced in after the row and hung under it, and its resources, dates and
     * assignments are added.
     */
    public ProjectLoader mergeSubproject(TaskRow row, String path)
        throws LoadException
    {
    	boolean isTest = TaskRow.sharedFlag;
        if (row == null) {
            ProjectLoader l = new ProjectLoader().loadFile(path, "", false);

            for (Iterator<ProjectResource> it = l.resourceList.getResources().iterator(); it.hasNext(); )
            {
                ProjectResource r = it.next();

                if (isTest) return this;

                // Resources already present, or with id 0, are not copied.
                if (!resourceList.getResources().contains(r))
                {
                    if (r.getId() != 0) { resourceList.add(r); }
                }

                if (isTest) break;
            }

            fileData.addAssignments(l.fileData.getAssignments());

            linkAssignments();

            isMerged = true;

            return l;
        }

        Task task = row.getTask();

        SubProject subproj = row.getSubProject();

        // check to see if it's OK to merge here
        if (null == subproj) {
            throw new LoadException(
                new Exception(), encodedStrings[4]);
        }

        // don't merge the subproject twice
        Integer subprojectTaskUID = task.getSubprojectTaskUniqueID();

        if ((null != subprojectTaskUID) && (subprojectTaskUID != 0)) {
            return null;
        }

        // The uid offset is passed as a non-empty string, which makes loadFile treat this as a
        // subproject load, so readFile builds no rows and skips the root-only passes.
        String strUID = String.valueOf(
            task.getSubprojectTasksUniqueIDOffset());

        // sppLoaded tells the subproject load whether files with their own subprojects are
        // accepted.
        ProjectLoader l = new ProjectLoader().loadFile(path, strUID, sppLoaded);

        // take over the resource subproject of the loaded file
        if (!isMerged) {
            SubProject sp = l.fileData.getResourceSubProject();

            if (sp != null) fileData.setResourceSubProject(sp);
        }

        // wrap the subproject's tasks and collect its top-level tasks
        int uidOffset = task.getSubprojectTasksUniqueIDOffset();

        LinkedList<Task> tasks = null;

        if (l.fileFormat != FileFormat.NONE)
        {
            tasks = new LinkedList<>();

            for (Iterator<Task> it = l.fileData.getTasks().iterator(); it.hasNext(); )
            {
                Task t = it.next();

                Integer u = t.getSubprojectTaskUniqueID();

                if (isTest) break;

                // Only tasks under a positive offset, with a non-zero id and no subproject task id
                // of their own, are wrapped.
                if ((uidOffset > 0) &&
                    (t.getID() != 0) && ((null == u) || (u == 0)))
                {
                    TaskRow r = new TaskRow(t, uidOffset, this);

                    String outlineNumber = (String)r.valueAt(10);

                    r.assignOutlineLevel((Integer)row.valueAt(8));

                    // Adds the offset to the id the row reports, e.g. 5 with offset 1000 becomes
                    // 1005.
                    r.setUniqueId(Integer.valueOf(uidOffset + r.getUniqueId().intValue()));

                    if (TaskManager.isTaskVisible(l.taskList, t.getUniqueID())) {
                        l.taskList.addTask(r);
                    }

                    addChildTasks(t, r);

                    // A task judged top level by its outline number, or one with no parent row
                    // yet, is queued under the owning row and given it as parent.
                    if ((outlineNumber.indexOf("") == -1) || (null == r.getParent()))
                    {
                        tasks.add(r.getTask());
                        r.setParent(row);
                    }

                    // The owning row's outline number becomes a prefix of the merged row's number.
                    r.setOutlineNumber(row.getOutlineNumber() + "" + r.getOutlineNumber());
                }
            } 
        }

        // Top-level subproject tasks become children of the owning row, resolved through the
        // subproject's loader.
        if ((null != tasks) && (tasks.size() > 0)) {
        	row.setPendingChildren(tasks);
        	row.loadChildren(l);
        }

        // Then each merged row turns its own queued children into rows.
        for (Iterator<TaskRow> it = l.taskList.getTasks().iterator(); it.hasNext(); )
        {
            it.next().loadChildren(l);

            if (isTest) break;
        }

        // Rows whose MPXJ parent is absent or has unique id 0 hang under the owning row; the
        // others hang under the row of their MPXJ parent.
        for (Iterator<TaskRow> it = l.taskList.getTasks().iterator(); it.hasNext(); )
        {
            TaskRow r = it.next();

            Task t = r.getTask().getParentTask();

            if (isTest) break;

            if ((t == null) || t.getUniqueID().equals(0))
            {
                r.setParent(row);
                if (isTest) r.setParent(l.taskList.findTask(t));
            } else { r.setParent(l.taskList.findTask(t)); }
        }

        // The subproject's rows are inserted right after the owning row.
        taskList.addTasksAfter(row, l.taskList.getTasks());

        for (Iterator<ProjectResource> it = l.resourceList.getResources().iterator(); it.hasNext(); )
        {
            ProjectResource r = it.next();

            int rID = r.getId();

            if (isTest) break;

            // Only resources with a positive id are taken, their unique id shifted by the same
            // offset as the tasks when it is positive.
            if (rID > 0)
            {
                if (uidOffset > 0) {
                    r.setUniqueId(Integer.valueOf(uidOffset + r.getUniqueId().intValue()));
                }

                resourceList.add(r);
            }
        } 

        // update the start date if it's earlier
        if (l.startDate.before(startDate)) startDate = l.startDate;

        // update the finish date if it's later
        if (l.finishDate.after(finishDate)) finishDate = l.finishDate;

        // Assignments are appended to the root file, then both link passes run again over the
        // whole project.
        fileData.addAssignments(l.fileData.getAssignments());

        linkAssignments();

        linkSuccessors();

        return l;
    }

    /**
     * Queues a copy of the task's MPXJ children on the row; nothing is set when there are none,
     * and rows are made from them only when loadChildren runs.
     */
    private void addChildTasks(Task task, TaskRow row)
    {
    	boolean isTest = TaskRow.sharedFlag;
        List<Task> children = task.getChildTasks();

        List<Task> tasks = new LinkedList<>();

        if ((null != children) && (children.size() > 0))
        {
            for (Iterator<Task> it = children.iterator(); it.hasNext(); )
            {
                tasks.add(it.next());

                if (isTest) return;

                if (isTest) break;
            }

            if (tasks.size() > 0) row.setPendingChildren(tasks);
        }
    }

    /**
     * Both field checks delegate to the filter manager by field name.
     */
    public boolean hasField(String fieldName)
    {
        return filters.hasFilter(fieldName);
    }

    /**
     * Wraps one criterion in a list and registers it as a filter named after its new id.
     */
    public String addFilter(FilterCriterion c)
    {
        LinkedList<FilterCriterion> criteria = new LinkedList<>();

        criteria.add(c);

        return createFilter(criteria);
    }

    /**
     * The filter's name is the decimal form of its id, e.g. "61440".
     */
    public String createFilter(LinkedList<FilterCriterion> criteria)
    {
        Integer filterId = nextFilterId();

        return buildFilter(filterId, filterId.toString(), criteria);
    }

    /**
     * Uses the caller's name but still takes a fresh id.
     */
    public String createNamedFilter(
        String name, LinkedList<FilterCriterion> criteria)
    {
        Integer filterId = nextFilterId();

        return buildFilter(filterId, name, criteria);
    }

    /**
     * Builds an MPXJ filter from the criteria, adds it to the file and returns its name. Each
     * criterion tests its field against value1 and value2 with its operator; each later criterion
     * is joined to the tree so far by AND or OR from its own logicalAnd flag, so A, then B with
     * AND, then C with OR gives ((A AND B) OR C). The criterion objects passed in are changed in
     * place when values are filled in.
     */
    private String buildFilter(
            Integer filterID,
            String filterName,
            LinkedList<FilterCriterion> criteria)
    {
    	boolean isTest = TaskRow.sharedFlag;
        Filter filter = new Filter();
        filter.setID(filterID);
        filter.setName(filterName);

        // filterCriteria is shared loader state, cleared and refilled on each call.
        filterCriteria.clear();
        filterCriteria.addAll(criteria);

        GenericCriteria root = null;

        for (Iterator<FilterCriterion> it = filterCriteria.iterator(); it.hasNext(); )
        {
            FilterCriterion criterion = it.next();

            GenericCriteria f = fileData.newFilterCriteria();

            String n = ProjectConstants.getByNumber(
                criterion.fieldNumber).getFieldName();
            TaskField field = TaskField.valueOf(n);

            f.setLeftValue(field);

            if (isTest) return filterName;

            // without explicit values the criterion compares against another field
            if ((criterion.value1 == null) && (criterion.value2 == null) &&
                        (criterion.valueFieldNumber != 220))
            {
                n = ProjectConstants.getByNumber(criterion.valueFieldNumber).getFieldName();

                criterion.value1 = TaskField.valueOf(n);
            }

            // Constraint types are stored by their numeric value.
            if (criterion.value1 instanceof ConstraintType)
                criterion.value1 = ((ConstraintType)criterion.value1).getValue();

            f.setRightValue(0, criterion.value1);
            f.setRightValue(1, criterion.value2);

            f.setOperator(criterion.operator);

            // join each criterion with those before it, left to right
            if (null != root)
            {
                GenericCriteria joined = fileData.newFilterCriteria();
                joined.setOperator(criterion.logicalAnd ? TestOperator.AND : TestOperator.OR);
                joined.addCriteria(root);
                joined.addCriteria(f);
                f = joined;
            }

            root = f;

            if (isTest) break;
        } 

        // Related summary rows are shown for every filter built here.
        filter.setCriteria(root);
        filter.setShowRelatedSummaryRows(true);

        fileData.addFilter(filter);

        return filterName;
    }

    public boolean isFieldSet(TaskRow row, String fieldName)
    {
        return filters.passes(row, fieldName);
    }

    /**
     * Returns the file name of the resource subproject, or null when the file has none.
     */
    public String getSubprojectFileName() {
        SubProject sp = fileData.getResourceSubProject();

        if (sp != null) {
            return sp.getFileName();
        }

        return null;
    }

    /**
     * True only while a resource subproject exists and no null-row merge has happened.
     */
    public boolean hasSubproject() {
        return (!isMerged && (fileData.getResourceSubProject() != null));
    }

    /**
     * Package-level static accessors give other classes in the package access to a loader's
     * private state.
     */
    static FileFormat getFormat(ProjectLoader p) { return p.fileFormat; }
    static ResourceManager getResourceList(ProjectLoader p) { return p.resourceList; }

    /**
     * Both setters return the value they stored.
     */
    static Locale setLocale(ProjectLoader p, Locale l) { return p.locale = l; }
    static NumberFormat setCurrencyFormat(ProjectLoader p, NumberFormat f) {
        return p.currencyFormat = f;
    }

    static Locale localeOf(ProjectLoader p) { return p.locale; }
    static NumberFormat currencyFormatOf(ProjectLoader p) { return p.currencyFormat; }
    static FilterManager filtersOf(ProjectLoader p) { return p.filters; }

    static boolean isMergedOf(ProjectLoader p) { return p.isMerged; }
    static TaskManager getTaskList(ProjectLoader p) { return p.taskList; }
    
    /**
     * XORs a single-character input with 0x14; any other input comes back unchanged as a char
     * array.
     */
    private static char[] toXorChars(String str) {
    	char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x14;
		}
		return chars;
	}
    
    /**
     * XORs each character in place with a key picked by its position modulo 5, cycling 90, 70, 5,
     * 32 and 20, and returns the interned string.
     */
    private static String decodeChars(char[] str) {
		for (int i = 0; i < str.length; i++) {
			char c = str[i];
			int key;
			switch(i % 5) {
				case 0: key = 90; break;
				case 1: key = 70; break;
				case 2: key = 5; break;
				case 3: key = 32; break;
				default: key = 20;
			}
			str[i] = (char) (c ^ key);
		}		
		return new String(str).intern();
    }
}
