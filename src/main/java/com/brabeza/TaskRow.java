/*
 * Wraps one MPXJ Task as a table row: the Task constructor copies scheduling values into
 * DurationValue, enum, date and text fields and keeps the Task itself, and valueAt maps fixed
 * integer column IDs either to those cached fields or to live Task getters. A ProjectLoader drives
 * the later steps: addLink collects assignments, setPendingChildren and loadChildren turn child
 * Tasks into child rows, and computeSplitDates takes its calendar from the first link added before
 * it runs. The match methods record the column IDs of hits in matches, which getMatches hands
 * back. The static sharedFlag, outlineLevelPool and ProjectLoader.debugMode are shared by every
 * row and switch branches in several methods.
 */
package com.brabeza;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Vector;

import net.sf.mpxj.AccrueType;
import net.sf.mpxj.ConstraintType;
import net.sf.mpxj.DateRange;
import net.sf.mpxj.Duration;
import net.sf.mpxj.SubProject;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskType;
import net.sf.mpxj.TimeUnit;

/**
 * A row of task data built from an MPXJ {@link Task}. Values are exposed by
 * column ID through {@link #valueAt(int)}, and the row can be searched by
 * keywords and dates.
 */
public class TaskRow implements ResourceLike {

    /**
     * The DurationValue fields are built only by the Task constructor from the Task's values and
     * the loader; the no-arg constructor leaves them null, so valueAt returns null for their
     * columns.
     */
    private DurationValue actualDuration;
    private DurationValue actualOvertimeWork;
    private DurationValue actualWork;
    private DurationValue baselineDuration;
    private DurationValue baselineWork;
    /**
     * Stays null until loadChildren runs with a pending list; getChildren returns null for rows
     * that never had children resolved.
     */
    private LinkedList<TaskRow> children;
    private ConstraintType constraintType;
    /**
     * Not read from the Task: it stays null until setCost is called, and valueAt column 27 returns
     * whatever was set.
     */
    private Double cost;
    private DurationValue duration;
    /**
     * duration1 to duration10 back valueAt columns 50 to 59 in that order.
     */
    private DurationValue duration1;
    private DurationValue duration2;
    private DurationValue duration3;
    private DurationValue duration4;
    private DurationValue duration5;
    private DurationValue duration6;
    private DurationValue duration7;
    private DurationValue duration8;
    private DurationValue duration9;
    private DurationValue duration10;
    private Date finish;
    private AccrualMode fixedCostAccrual;
    private Integer id;
    private DurationValue levelingDelay;
    private String name;
    private TaskNotes notes;
    /**
     * Copied from the Task, later replaced by assignOutlineLevel, which unboxes it in an addition
     * and so needs it non-null.
     */
    private Integer outlineLevel;
    /**
     * After the Task constructor this is never null: a missing outline number becomes an empty
     * string.
     */
    private String outlineNumber;
    /**
     * Set only through setParent; both constructors leave it null.
     */
    private TaskRow parent;              //          Back pointer
    private TaskRelations predecessors;
    private Priority priority;
    private DurationValue remainingDuration;
    private DurationValue remainingOvertimeWork;
    private DurationValue remainingWork;
    /**
     * getLinks returns null until the first addLink call creates the list.
     */
    private LinkedList<Assignment> links; // lazily created
    private Date start;
    /**
     * Created on the first non-null addRelatedId and kept free of duplicates; valueAt column 188
     * returns this list itself.
     */
    private LinkedList<Integer> relatedIds;
    private TaskType taskType;
    private Integer uniqueId;
    private String wbs;

    private DurationValue work;

    /**
     * The four slack values back valueAt columns 192 to 195.
     */
    private DurationValue totalSlack;
    private DurationValue freeSlack;
    private DurationValue finishSlack;
    private DurationValue startSlack;
    /**
     * Thirty slots, one per Task text field: slot i holds Text(i+1), which matchTextFields reports
     * as column 150 + i.
     */
    private String[] texts;
    /**
     * Null until computeSplitDates; then either the shared emptyDates list or a new list starting
     * with the task start.
     */
    private List<Date> splitDates;
    /**
     * The raw split ranges from the Task, read later by computeSplitDates.
     */
    private List<DateRange> splits;
    /**
     * computeSplitDates replaces this with a new empty list on every call.
     */
    private List<DurationValue> splitDurations;
    /**
     * Filled by computeSplitDates from the first assignment's resource or, failing that, the
     * loader's calendar lookup.
     */
    private CalendarWrapper calendar;
    /**
     * Child Tasks waiting to be resolved into rows; setPendingChildren stores the caller's list
     * and loadChildren clears it and drops the reference.
     */
    private List<Task> pendingChildren;
    /**
     * Only the Task constructor creates this vector; the match methods, clearMatches and
     * getMatches all dereference it.
     */
    private Vector<Integer> matches; // column IDs of the last match
    /**
     * Static, so one pool is shared by every row; the static initializer creates it and
     * assignOutlineLevel fills it.
     */
    private static LinkedList<Integer> outlineLevelPool;
    /**
     * The position passed by the loader to the Task constructor; the no-arg constructor leaves it
     * at 0.
     */
    private int index;

    /**
     * Source of every valueAt column not cached in a field; null for rows made by the no-arg
     * constructor.
     */
    private Task task;
    private SubProject subProject;
    /**
     * One list returned for every row with fewer than three splits, so a change through
     * getSplitDates on one such row would show on all of them.
     */
    private static final List<Date> emptyDates = new LinkedList<Date>();
    /**
     * Read at entry by the constructors and most methods to pick between two branch sets, so its
     * value at call time matters.
     */
    public static boolean sharedFlag;


    /**
     * Builds an empty row with no Task: only the 30-slot text array and NORMAL priority are set,
     * and every Task-backed valueAt column yields null through the NullPointerException catch.
     */
    public TaskRow() {
        super();
        // The flag is captured before any work so the inversion below is based on its value at
        // entry.
        boolean useModes = sharedFlag;
        actualDuration = null;
        actualOvertimeWork = null;
        actualWork = null;
        baselineDuration = null;
        baselineWork = null;
        constraintType = null;
        cost = null;
        duration = null;
        duration1 = null;
        duration2 = null;
        duration3 = null;
        duration4 = null;
        duration5 = null;
        duration6 = null;
        duration7 = null;
        duration8 = null;
        duration9 = null;
        duration10 = null;
        matches = null;
        outlineNumber = null;
        totalSlack = null;
        freeSlack = null;
        startSlack = null;
        finishSlack = null;
        remainingDuration = null;
        remainingOvertimeWork = null;
        remainingWork = null;
        texts = new String[30];
        finish = null;
        fixedCostAccrual = null;
        id = null;
        links = null;
        levelingDelay = null;
        name = null;
        notes = null;
        outlineLevel = null;
        parent = null; //  back pointer
        predecessors = null;
        priority = Priority.NORMAL;
        relatedIds = null;
        start = null;
        taskType = null;
        uniqueId = null;
        wbs = null;
        work = null;
        children = null;
        splitDates = null;
        splits = null;
        splitDurations = null;
        calendar = null;
        pendingChildren = null;
        index = 0;
        task = null;
        subProject = null;
        // With the loader's debug mode on, each construction flips sharedFlag, so rows built in
        // sequence see it alternate.
        if (ProjectLoader.debugMode) {
            //reverse sharedFlag
            sharedFlag = !useModes;
        }
    }

    /**
     * Resets every field as the no-arg constructor does, then copies values from the Task; loader
     * supplies the duration conversion context and the locale for the accrual mode.
     */
    public TaskRow(Task task, int index, ProjectLoader loader) {
        super();
        // The flag value at entry later decides whether a suffixed outline number is kept or
        // emptied.
        boolean useModes = sharedFlag;
        actualDuration = null;
        actualOvertimeWork = null;
        actualWork = null;
        baselineDuration = null;
        baselineWork = null;
        constraintType = null;
        cost = null;
        duration = null;
        duration1 = null;
        duration2 = null;
        duration3 = null;
        duration4 = null;
        duration5 = null;
        duration6 = null;
        duration7 = null;
        duration8 = null;
        duration9 = null;
        duration10 = null;
        matches = null;
        outlineNumber = null;
        totalSlack = null;
        freeSlack = null;
        startSlack = null;
        finishSlack = null;
        remainingDuration = null;
        remainingOvertimeWork = null;
        remainingWork = null;
        texts = new String[30];
        finish = null;
        fixedCostAccrual = null;
        id = null;
        links = null;
        levelingDelay = null;
        name = null;
        notes = null;
        outlineLevel = null;
        parent = null; //  back pointer
        predecessors = null;
        priority = Priority.NORMAL;
        relatedIds = null;
        start = null;
        taskType = null;
        uniqueId = null;
        wbs = null;
        work = null;
        children = null;
        splitDates = null;
        splits = null;
        splitDurations = null;
        calendar = null;
        pendingChildren = null;
        this.index = 0;
        this.task = null;
        subProject = null;
        //
        // Move the parameter Task object to the private field.
        //
        this.task = task;

        // Each DurationValue wraps the Task's duration together with the loader, so later reads of
        // the row do not go back to the Task for these columns.
        this.actualDuration = new DurationValue(task.getActualDuration(), loader);

        this.actualOvertimeWork = new DurationValue(task.getActualOvertimeWork(), loader);

        this.actualWork = new DurationValue(task.getActualWork(), loader);

        this.baselineDuration = new DurationValue(task.getBaselineDuration(), loader);

        this.baselineWork = new DurationValue(task.getBaselineWork(), loader);

        // Rebuilt from the numeric value of the Task's constraint type rather than storing the
        // Task's instance.
        this.constraintType = ConstraintType.getInstance(task
                .getConstraintType().getValue());

        this.duration = new DurationValue(task.getDuration(), loader);

        this.duration1 = new DurationValue(task.getDuration1(), loader);

        this.duration2 = new DurationValue(task.getDuration2(), loader);

        this.duration3 = new DurationValue(task.getDuration3(), loader);

        this.duration4 = new DurationValue(task.getDuration4(), loader);

        this.duration5 = new DurationValue(task.getDuration5(), loader);

        this.duration6 = new DurationValue(task.getDuration6(), loader);

        this.duration7 = new DurationValue(task.getDuration7(), loader);

        this.duration8 = new DurationValue(task.getDuration8(), loader);

        this.duration9 = new DurationValue(task.getDuration9(), loader);

        this.duration10 = new DurationValue(task.getDuration10(), loader);

        this.finish = task.getFinish();

        // A missing accrual type falls back to the PRORATED value, so fixedCostAccrual is built
        // from a value in both cases.
        final AccrueType accrueType = task.getFixedCostAccrual();

        this.fixedCostAccrual = AccrualMode.forValue(
                null != accrueType ? accrueType.getValue() : AccrualMode.PRORATED.getValue(),
                loader.getLocale());

        this.levelingDelay = new DurationValue(task.getLevelingDelay(), loader);

        this.name = task.getName();

        // Wrapping happens even when the Task has no notes; matchNotes and valueAt column 184 read
        // the wrapper's text.
        this.notes = new TaskNotes(task.getNotes());

        this.outlineLevel = task.getOutlineLevel();

        // A local copy shadows the field so the suffix can be trimmed before the field is set.
        String outlineNumber = task.getOutlineNumber();

        if (null != outlineNumber) {

            // Exactly one trailing copy of the stored suffix is removed; a number without it is
            // kept as is.
            if (outlineNumber.endsWith(stringTable[2])) {

                outlineNumber = outlineNumber.substring(0,
                        outlineNumber.length() - stringTable[2].length());

                // When sharedFlag was set at entry, removing the suffix also flips the loader's
                // static debug mode and empties the outline number.
                if (useModes) {
                    //
                    // Toggle the loader's debug flag and drop the outline number.
                    //
                    ProjectLoader.debugMode = !ProjectLoader.debugMode;
                    outlineNumber = "";
                }

            }

        } else {
            // Null becomes an empty string so the field and the Task never carry a null outline
            // number after this point.
            outlineNumber = "";
        }
        this.outlineNumber = outlineNumber;
        //
        // Augment the Task with the parsed value
        //
        task.setOutlineNumber(this.outlineNumber);

        // Children and parent links are set afterwards by setParent and loadChildren.
        this.parent = null; //  Back pointer.
        //
        // Set the priority.
        //
        this.priority = Priority
                .forValue(task.getPriority().getValue());

        // Remaining duration and work back valueAt columns 134, 136 and 137.
        this.remainingDuration = new DurationValue(task.getRemainingDuration(), loader);

        this.remainingOvertimeWork = new DurationValue(task.getRemainingOvertimeWork(), loader);

        this.remainingWork = new DurationValue(task.getRemainingWork(), loader);

        this.start = task.getStart();

        // Rebuilt from the numeric value of the Task's type, like the constraint type above.
        this.taskType = TaskType.getInstance(task.getType()
                .getValue());

        // id drives equals, and uniqueId appears in toString.
        this.id = task.getID();

        this.uniqueId = task.getUniqueID();

        this.wbs = task.getWBS();

        this.work = new DurationValue(task.getWork(), loader);

        // Slack values are wrapped the same way as the other durations.
        this.totalSlack = new DurationValue(task.getTotalSlack(), loader);

        this.freeSlack = new DurationValue(task.getFreeSlack(), loader);

        this.finishSlack = new DurationValue(task.getFinishSlack(), loader);

        this.startSlack = new DurationValue(task.getStartSlack(), loader);

        //
        // A task without duration finishes where it starts.
        //
        if (this.duration.getValue() == 0 && this.start != null && !this.start.equals(this.finish)) {
            this.finish = this.start;
        }

        // Stored only after the other fields so a failing Task getter leaves it at 0.
        this.index = index;

        //
        // Keep the raw splits; the dates are computed later.
        //
        this.splits = task.getSplits();

        // Text1 lands in slot 0 and Text30 in slot 29; this ordering is what gives the 150 + i
        // column IDs in matchTextFields.
        this.texts[0] = task.getText1();
        this.texts[1] = task.getText2();
        this.texts[2] = task.getText3();
        this.texts[3] = task.getText4();
        this.texts[4] = task.getText5();
        this.texts[5] = task.getText6();
        this.texts[6] = task.getText7();
        this.texts[7] = task.getText8();
        this.texts[8] = task.getText9();
        this.texts[9] = task.getText10();
        this.texts[10] = task.getText11();
        this.texts[11] = task.getText12();
        this.texts[12] = task.getText13();
        this.texts[13] = task.getText14();
        this.texts[14] = task.getText15();
        this.texts[15] = task.getText16();
        this.texts[16] = task.getText17();
        this.texts[17] = task.getText18();
        this.texts[18] = task.getText19();
        this.texts[19] = task.getText20();
        this.texts[20] = task.getText21();
        this.texts[21] = task.getText22();
        this.texts[22] = task.getText23();
        this.texts[23] = task.getText24();
        this.texts[24] = task.getText25();
        this.texts[25] = task.getText26();
        this.texts[26] = task.getText27();
        this.texts[27] = task.getText28();
        this.texts[28] = task.getText29();
        this.texts[29] = task.getText30();

        // Created here so the match methods can record hits on rows built from a Task.
        this.matches = new Vector<Integer>();

    }

    /**
     * Builds splitDates from the task start plus the end of each split range, using a calendar
     * taken from the first assignment or the loader; it reads links, so assignments must be added
     * through addLink before the call for their calendar to be used.
     */
    protected void computeSplitDates(ProjectLoader loader) {
        //
        // Split dates are only computed when there are at least three split entries.
        //
        boolean useModes = sharedFlag;
        // Reset on each call, so repeated calls start from an empty list.
        this.splitDurations = new LinkedList<DurationValue>();
        // Example: a task with two split ranges gets the shared emptyDates list; with sharedFlag
        // clear it returns here, otherwise it goes on and builds a new list.
        if (null == this.splits || this.splits.size() < 3) {
            this.splitDates = emptyDates;
            if (!useModes) {
                return;
            }
        }

        // Replaces the shared empty list so the additions below touch only this row.
        this.splitDates = new LinkedList<Date>();

        //
        // Grab the calendar object from the first assignment.
        //
        if (null != links) {
            // Only the first assignment counts; later resources' calendars are ignored even if
            // they differ.
            final ListIterator<Assignment> itr = links.listIterator();

            if (null != itr && itr.hasNext()) {
                final Assignment assignment = itr.next();
                this.calendar = assignment.getResource().getCalendar();
            }
        }

        //
        // Failed to find one from the Resource assignments?
        // We look for a Default Calendar
        //
        if (null == this.calendar) {
            // If the lookup by the stored name also yields null, splitDates stays an empty new
            // list.
            this.calendar = loader.getCalendar(stringTable[3]); // default Calendar
        }

        // Counts the ranges visited.
        int ii = 0;

        //
        // Process the splits.
        //
        if (null != this.calendar) {
            // Dates are appended in split order: the task start first, then each range's end.
            final ListIterator<DateRange> sitr = splits.listIterator();
            Date nextDate = start;

            DateRange nextDuration;

            // Example: three non-null ranges give four dates, the start followed by three ends; a
            // null range adds nothing but still counts.
            this.splitDates.add(nextDate);

            while (sitr.hasNext()) {

                nextDuration = sitr.next();
                ii++;

                if (null != nextDuration) {

                    final Date splitDate = nextDuration.getEnd();

                    this.splitDates.add(splitDate);

                }
                // With sharedFlag set only the first range is visited, giving at most two dates.
                if (useModes) {
                    break;
                }
            }
        }
    }

    /**
     * Null until computeSplitDates has run.
     */
    public CalendarWrapper getCalendar() {
        return calendar;
    }

    /**
     * Needs a Task-backed row; when the Task has no predecessor list the field stays null and
     * valueAt column 9 returns null.
     */
    void loadPredecessors(final ProjectLoader loader) {

        if (null != task.getPredecessors()) {
            this.predecessors = new TaskRelations(task.getPredecessors(), loader);
        }
    }

    public LinkedList<Assignment> getLinks() {
        return this.links;
    }

    public String getOutlineNumber() {
        return outlineNumber;
    }

    /**
     * Column IDs are fixed numbers shared with matchTextFields, matchNotes and matchDate; cached
     * fields are returned as stored and the rest are read from the Task on each call.
     */
    public Object valueAt(int columnHeaderPosition) {
        Object returnObject = null;
        // Any NullPointerException inside, such as from a row with no Task or a null percentage,
        // yields null instead of failing the caller.
        try {
            switch (columnHeaderPosition) {
                case 0:
                    return this.id;

                case 1:
                    return this.name;

                case 2:
                    return this.start;

                case 3:
                    return this.finish;

                case 4:
                    return this.duration;

                case 5:
                    // Percentages are reduced to whole numbers by intValue, so 62.7 becomes 62.
                    return this.task.getPercentageComplete().intValue();

                case 6:
                    return task.getResourceNames();

                case 7:
                    // A row linked to a subproject counts as summary even when the Task says it is
                    // not.
                    return isSubProject() || task.getSummary();

                case 8:
                    return this.outlineLevel;

                case 9:
                    return this.predecessors;

                case 10:
                    return outlineNumber;

                case 11:
                    return task.getMilestone();

                case 12:
                    return task.getActualCost();

                case 13:
                    return this.actualDuration;

                case 14:
                    return task.getActualFinish();

                case 15:
                    return task.getActualOvertimeCost();

                case 16:
                    return this.actualOvertimeWork;

                case 17:
                    return task.getActualStart();

                case 18:
                    return this.actualWork;

                case 19:
                    return task.getBaselineCost();

                case 20:
                    return this.baselineDuration;

                case 21:
                    return task.getBaselineFinish();

                case 22:
                    return task.getBaselineStart();

                case 23:
                    return this.baselineWork;

                case 24:
                    return task.getConstraintDate();

                case 25:
                    return constraintType;

                case 26:
                    return task.getContact();

                case 27:
                    return this.cost;

                case 28:
                    return task.getCost1();

                case 29:
                    return task.getCost2();

                case 30:
                    return task.getCost3();

                case 31:
                    return task.getCost4();

                case 32:
                    return task.getCost5();

                case 33:
                    return task.getCost6();

                case 34:
                    return task.getCost7();

                case 35:
                    return task.getCost8();

                case 36:
                    return task.getCost9();

                case 37:
                    return task.getCost10();

                case 38:
                    return task.getCreateDate();

                case 39:
                    return task.getDate1();

                case 40:
                    return task.getDate2();

                case 41:
                    return task.getDate3();

                case 42:
                    return task.getDate4();

                case 43:
                    return task.getDate5();

                case 44:
                    return task.getDate6();

                case 45:
                    return task.getDate7();

                case 46:
                    return task.getDate8();

                case 47:
                    return task.getDate9();

                case 48:
                    return task.getDate10();

                case 49:
                    return task.getDeadline();

                case 50:
                    return this.duration1;

                case 51:
                    return this.duration2;

                case 52:
                    return this.duration3;

                case 53:
                    return this.duration4;

                case 54:
                    return this.duration5;

                case 55:
                    return this.duration6;

                case 56:
                    return this.duration7;

                case 57:
                    return this.duration8;

                case 58:
                    return this.duration9;

                case 59:
                    return this.duration10;

                case 60:
                    return task.getEffortDriven();

                case 61:
                    return task.getEstimated();

                case 62:
                    return task.getFinish1();

                case 63:
                    return task.getFinish2();

                case 64:
                    return task.getFinish3();

                case 65:
                    return task.getFinish4();

                case 66:
                    return task.getFinish5();

                case 67:
                    return task.getFinish6();

                case 68:
                    return task.getFinish7();

                case 69:
                    return task.getFinish8();

                case 70:
                    return task.getFinish9();

                case 71:
                    return task.getFinish10();

                case 72:
                    return task.getFixedCost();

                case 73:
                    return this.fixedCostAccrual;

                case 74:
                    // Flag columns 74 to 93 are boxed as Boolean.TRUE or Boolean.FALSE.
                    return task.getFlag1() ? Boolean.TRUE : Boolean.FALSE;

                case 75:
                    return task.getFlag2() ? Boolean.TRUE : Boolean.FALSE;

                case 76:
                    return task.getFlag3() ? Boolean.TRUE : Boolean.FALSE;

                case 77:
                    return task.getFlag4() ? Boolean.TRUE : Boolean.FALSE;

                case 78:
                    return task.getFlag5() ? Boolean.TRUE : Boolean.FALSE;

                case 79:
                    return task.getFlag6() ? Boolean.TRUE : Boolean.FALSE;

                case 80:
                    return task.getFlag7() ? Boolean.TRUE : Boolean.FALSE;

                case 81:
                    return task.getFlag8() ? Boolean.TRUE : Boolean.FALSE;

                case 82:
                    return task.getFlag9() ? Boolean.TRUE : Boolean.FALSE;

                case 83:
                    return task.getFlag10() ? Boolean.TRUE : Boolean.FALSE;

                case 84:
                    return task.getFlag11() ? Boolean.TRUE : Boolean.FALSE;

                case 85:
                    return task.getFlag12() ? Boolean.TRUE : Boolean.FALSE;

                case 86:
                    return task.getFlag13() ? Boolean.TRUE : Boolean.FALSE;

                case 87:
                    return task.getFlag14() ? Boolean.TRUE : Boolean.FALSE;

                case 88:
                    return task.getFlag15() ? Boolean.TRUE : Boolean.FALSE;

                case 89:
                    return task.getFlag16() ? Boolean.TRUE : Boolean.FALSE;

                case 90:
                    return task.getFlag17() ? Boolean.TRUE : Boolean.FALSE;

                case 91:
                    return task.getFlag18() ? Boolean.TRUE : Boolean.FALSE;

                case 92:
                    return task.getFlag19() ? Boolean.TRUE : Boolean.FALSE;

                case 93:
                    return task.getFlag20() ? Boolean.TRUE : Boolean.FALSE;

                case 94:
                    return task.getHideBar();

                case 95:
                    return task.getLevelAssignments();

                case 96:
                    return task.getLevelingCanSplit();

                case 97:
                    return this.levelingDelay;

                case 98:
                    return task.getNumber1();

                case 99:
                    return task.getNumber2();

                case 100:
                    return task.getNumber3();

                case 101:
                    return task.getNumber4();

                case 102:
                    return task.getNumber5();

                case 103:
                    return task.getNumber6();

                case 104:
                    return task.getNumber7();

                case 105:
                    return task.getNumber8();

                case 106:
                    return task.getNumber9();

                case 107:
                    return task.getNumber10();

                case 108:
                    return task.getNumber11();

                case 109:
                    return task.getNumber12();

                case 110:
                    return task.getNumber13();

                case 111:
                    return task.getNumber14();

                case 112:
                    return task.getNumber15();

                case 113:
                    return task.getNumber16();

                case 114:
                    return task.getNumber17();

                case 115:
                    return task.getNumber18();

                case 116:
                    return task.getNumber19();

                case 117:
                    return task.getNumber20();

                case 118:
                    return task.getOutlineCode1();

                case 119:
                    return task.getOutlineCode2();

                case 120:
                    return task.getOutlineCode3();

                case 121:
                    return task.getOutlineCode4();

                case 122:
                    return task.getOutlineCode5();

                case 123:
                    return task.getOutlineCode6();

                case 124:
                    return task.getOutlineCode7();

                case 125:
                    return task.getOutlineCode8();

                case 126:
                    return task.getOutlineCode9();

                case 127:
                    return task.getOutlineCode10();

                case 128:
                    return task.getOvertimeCost();

                case 129:
                    return task.getPercentageWorkComplete().intValue();

                case 130:
                    return task.getPreleveledFinish();

                case 131:
                    return task.getPreleveledStart();

                case 132:
                    return this.priority;

                case 133:
                    return task.getRemainingCost();

                case 134:
                    return this.remainingDuration;

                case 135:
                    return task.getRemainingOvertimeCost();

                case 136:
                    return this.remainingOvertimeWork;

                case 137:
                    return this.remainingWork;

                case 138:
                    return task.getResume();

                case 139:
                    return task.getRollup();

                case 140:
                    return task.getStart1();

                case 141:
                    return task.getStart2();

                case 142:
                    return task.getStart3();

                case 143:
                    return task.getStart4();

                case 144:
                    return task.getStart5();

                case 145:
                    return task.getStart6();

                case 146:
                    return task.getStart7();

                case 147:
                    return task.getStart8();

                case 148:
                    return task.getStart9();

                case 149:
                    return task.getStart10();

                case 150:
                    return task.getText1();

                case 151:
                    return task.getText2();

                case 152:
                    return task.getText3();

                case 153:
                    return task.getText4();

                case 154:
                    return task.getText5();

                case 155:
                    return task.getText6();

                case 156:
                    return task.getText7();

                case 157:
                    return task.getText8();

                case 158:
                    return task.getText9();

                case 159:
                    return task.getText10();

                case 160:
                    return task.getText11();

                case 161:
                    return task.getText12();

                case 162:
                    return task.getText13();

                case 163:
                    return task.getText14();

                case 164:
                    return task.getText15();

                case 165:
                    return task.getText16();

                case 166:
                    return task.getText17();

                case 167:
                    return task.getText18();

                case 168:
                    return task.getText19();

                case 169:
                    return task.getText20();

                case 170:
                    return task.getText21();

                case 171:
                    return task.getText22();

                case 172:
                    return task.getText23();

                case 173:
                    return task.getText24();

                case 174:
                    return task.getText25();

                case 175:
                    return task.getText26();

                case 176:
                    return task.getText27();

                case 177:
                    return task.getText28();

                case 178:
                    return task.getText29();

                case 179:
                    return task.getText30();

                case 180:
                    return this.taskType;

                case 181:
                    return this.uniqueId;

                case 182:
                    return this.wbs;

                case 183:
                    return this.work;

                case 184:
                    return notes.getText();

                case 185:
                    final String hyperlink = task.getHyperlink();

                    if (null != hyperlink && hyperlink.length() < 1) {
                        // An empty hyperlink text falls back to the address in column 186; a null
                        // one is returned as null.
                        return valueAt(186); // fall back to the hyperlink address
                    } else {
                        return hyperlink;
                    }

                case 186:
                    return task.getHyperlinkAddress();

                case 187:
                    return task.getHyperlinkSubAddress();

                case 188:
                    return this.relatedIds;

                case 189:
                    return task.getCritical();

                // Column 190 always yields null.
                case 190:
                    return null;

                case 191:
                    return task.getMarked();

                case 192:
                    return this.totalSlack;

                case 193:
                    return this.freeSlack;

                case 194:
                    // Unlike the earlier cases these set returnObject and leave through the return
                    // after the switch, with the same result.
                    returnObject = this.startSlack;

                    break;

                case 195:
                    returnObject = this.finishSlack;

                    break;

                case 200:
                case 201:
                case 202:
                case 203:
                case 204:
                case 205:
                case 206:
                case 207:
                case 208:
                case 209:
                    //
                    // Baseline start by index
                    //
                    returnObject = task.getBaselineStart(columnHeaderPosition - 200 + 1);
                    break;

                case 210:
                case 211:
                case 212:
                case 213:
                case 214:
                case 215:
                case 216:
                case 217:
                case 218:
                case 219:
                    //
                    // Baseline finish by index
                    //
                    returnObject = task.getBaselineFinish(columnHeaderPosition - 210 + 1);
                    break;

                default:
                    // Unknown IDs, including 196 to 199 and anything above 219, give null.
                    returnObject = null;
            }
        } catch (NullPointerException e) {
            return null;
        }

        return returnObject;
    }

    public LinkedList<TaskRow> getChildren() {
        return children;
    }

    public TaskRow getParent() {
        return parent;
    }


    /**
     * Appends an assignment, skipping one already present by equals; on the very first call with
     * sharedFlag clear the new list takes the assignment directly, since there is nothing to
     * compare against.
     */
    public void addLink(Assignment a) {
        if (null == links) {
            links = new LinkedList<Assignment>();
            if (!sharedFlag) {
                links.add(a);
                return;
            }
        }

        //
        // Do not append the link to the list if it is already present.
        //
        if (links.contains(a)) {
            // A repeated assignment leaves the list unchanged.
            return;
        }

        links.add(a);
    }

    /**
     * The row does not add itself to the parent's children; loadChildren builds that list
     * separately.
     */
    public void setParent(TaskRow p) {
        this.parent = p;
    }

    /**
     * Turns the stored child Tasks into rows through the loader, so every child row must already
     * be known to the loader; after one full pass pendingChildren is null and later calls return
     * at once.
     */
    public void loadChildren(ProjectLoader loader) {
        //
        // Resolve the pending MPXJ tasks into child rows and clear the temporary list.
        //
        boolean shared = sharedFlag;
        // Nothing to resolve, either because setPendingChildren never stored a list or because an
        // earlier call finished.
        if (null == pendingChildren) {
            return;
        }

        // An existing children list is kept as is; the pending list is then just discarded.
        if (null == children) {

            children = new LinkedList<TaskRow>();
            final Iterator<Task> itr = pendingChildren.iterator();
            while (itr.hasNext()) {
                // A Task the loader cannot map to a row gives null and is left out of children.
                TaskRow child = loader.findTask(itr.next());
                // With sharedFlag set, the method stops after the first child, clearing that
                // child's pending list and leaving this row's pending list in place.
                if (shared) {
                    child.pendingChildren = null;
                    return;
                }
                //
                // Accumulate the List of child Nodes onto the private store
                //
                if (child != null) {
                    children.add(child);
                }
            }
        }

        //
        // Clear the temporary list of MPXJ Tasks
        //
        pendingChildren.clear();
        pendingChildren = null;
    }

    /**
     * An empty list is ignored; a non-empty one is stored by reference and marks the Task as
     * summary, which valueAt column 7 and computeFinishDate read.
     */
    public void setPendingChildren(List<Task> pendingChildren) {
        if (pendingChildren.size() > 0) {
            this.pendingChildren = pendingChildren;
            task.setSummary(true);
        }
    }

    /**
     * Clears earlier hits, then records column 1 for the name and 150 + i for text slot i; for
     * example a hit in Text3 adds 152. With sharedFlag set it returns the result for Text1 alone.
     */
    public boolean matchTextFields(final Vector keywords) throws IllegalArgumentException {
        final boolean shared = sharedFlag;

        // Name (1) and Text1..Text30 (150..179)
        clearMatches();
        if (FilterMatcher.matchesKeywords(keywords, this.name)) {
            matches.add(1);
        }
        int i = 0;
        for (String text : texts) {
            boolean matched = FilterMatcher.matchesKeywords(keywords, text);
            if (shared) {
                return matched;
            }
            if (matched) {
                matches.add(150 + i);
            }
            i++;
        }
        // True when the name or any text field matched.
        return matches.size() > 0;
    }

    /**
     * Clears earlier hits and records only column 184 on a match.
     */
    public boolean matchNotes(final Vector keywords) throws IllegalArgumentException {
        clearMatches();
        if (FilterMatcher.matchesKeywords(keywords, this.notes.getText())) {
            matches.add(184);
            return true;
        }
        return false;
    }

    /**
     * filterType 1 to 4 test the date against one start/finish pair and record both columns; any
     * other value tests the date against each single date field, and several fields can match at
     * once.
     */
    public boolean matchDate(final Date d, final int filterType) {
        clearMatches();
        //
        // Match the start and finish dates.
        //
        if (1 == filterType) {
            // Start column 2 is recorded before finish column 3.
            if (FilterMatcher.matchesRange(d, this.start, this.finish)) {
                matches.add(2);
                matches.add(3);
                return true;
            } else {
                return false;
            }
        }
        //
        // Match the actual finish and actual start
        //
        else if (2 == filterType) {
            // Actual start column 17 is recorded before actual finish column 14.
            if (FilterMatcher.matchesRange(d, this.task.getActualStart(), this.task.getActualFinish())) {
                matches.add(17);
                matches.add(14);
                return true;
            } else {
                return false;
            }
        }
        if (null != task) {
            //
            // Match the baseline start and baseline finish dates.
            //
            if (3 == filterType) {
                // Baseline start column 22 then baseline finish column 21.
                if (FilterMatcher.matchesRange(d, this.task.getBaselineStart(), this.task.getBaselineFinish())) {
                    matches.add(22);
                    matches.add(21);
                    return true;
                } else {
                    return false;
                }
            }
            //
            // Match the Pre-Leveled start and Pre-Leveled finish
            //
            else if (4 == filterType) {
                // Preleveled start column 131 then preleveled finish column 130.
                if (FilterMatcher.matchesRange(d, this.task.getPreleveledStart(), this.task.getPreleveledFinish())) {
                    matches.add(131);
                    matches.add(130);
                    return true;
                } else {
                    return false;
                }
            }

            // Example: filterType 0 with a date equal to both the deadline and Date1 records
            // columns 49 and 39 and returns true.
            if (FilterMatcher.matchesDate(d, this.task.getConstraintDate())) {
                matches.add(24);
            }

            if (FilterMatcher.matchesDate(d, this.task.getCreateDate())) {
                matches.add(38);
            }

            if (FilterMatcher.matchesDate(d, this.task.getDeadline())) {
                matches.add(49);
            }

            if (FilterMatcher.matchesDate(d, this.task.getResume())) {
                matches.add(138);
            }

            if (FilterMatcher.matchesDate(d, this.task.getDate1())) {
                matches.add(39);
            }

            if (FilterMatcher.matchesDate(d, this.task.getDate2())) {
                matches.add(40);
            }

            if (FilterMatcher.matchesDate(d, this.task.getDate3())) {
                matches.add(41);
            }

            if (FilterMatcher.matchesDate(d, this.task.getDate4())) {
                matches.add(42);
            }

            if (FilterMatcher.matchesDate(d, this.task.getDate5())) {
                matches.add(43);
            }

            if (FilterMatcher.matchesDate(d, this.task.getDate6())) {
                matches.add(44);
            }

            if (FilterMatcher.matchesDate(d, this.task.getDate7())) {
                matches.add(45);
            }

            if (FilterMatcher.matchesDate(d, this.task.getDate8())) {
                matches.add(46);
            }

            if (FilterMatcher.matchesDate(d, this.task.getDate9())) {
                matches.add(47);
            }

            if (FilterMatcher.matchesDate(d, this.task.getDate10())) {
                matches.add(48);
            }

            if (FilterMatcher.matchesDate(d, this.task.getStart1())) {
                matches.add(140);
            }

            if (FilterMatcher.matchesDate(d, this.task.getStart2())) {
                matches.add(141);
            }

            if (FilterMatcher.matchesDate(d, this.task.getStart3())) {
                matches.add(142);
            }

            if (FilterMatcher.matchesDate(d, this.task.getStart4())) {
                matches.add(143);
            }

            if (FilterMatcher.matchesDate(d, this.task.getStart5())) {
                matches.add(144);
            }

            if (FilterMatcher.matchesDate(d, this.task.getStart6())) {
                matches.add(145);
            }

            if (FilterMatcher.matchesDate(d, this.task.getStart7())) {
                matches.add(146);
            }

            if (FilterMatcher.matchesDate(d, this.task.getStart8())) {
                matches.add(147);
            }

            if (FilterMatcher.matchesDate(d, this.task.getStart9())) {
                matches.add(148);
            }

            if (FilterMatcher.matchesDate(d, this.task.getStart10())) {
                matches.add(149);
            }

            if (FilterMatcher.matchesDate(d, this.task.getFinish1())) {
                matches.add(62);
            }

            if (FilterMatcher.matchesDate(d, this.task.getFinish2())) {
                matches.add(63);
            }

            if (FilterMatcher.matchesDate(d, this.task.getFinish3())) {
                matches.add(64);
            }

            if (FilterMatcher.matchesDate(d, this.task.getFinish4())) {
                matches.add(65);
            }

            if (FilterMatcher.matchesDate(d, this.task.getFinish5())) {
                matches.add(66);
            }

            if (FilterMatcher.matchesDate(d, this.task.getFinish6())) {
                matches.add(67);
            }

            if (FilterMatcher.matchesDate(d, this.task.getFinish7())) {
                matches.add(68);
            }

            if (FilterMatcher.matchesDate(d, this.task.getFinish8())) {
                matches.add(69);
            }

            if (FilterMatcher.matchesDate(d, this.task.getFinish9())) {
                matches.add(70);
            }

            if (FilterMatcher.matchesDate(d, this.task.getFinish10())) {
                matches.add(71);
            }
        }
        return matches.size() > 0;
    }

    /**
     * Goes through valueAt, so it returns the name field set from the Task.
     */
    public String getName() {
        return (String) valueAt(1);
    }

    /**
     * Throws instead of returning an empty vector when nothing matched, so callers should check
     * the boolean from a match method first; a non-empty result is the live vector, which the next
     * match call clears.
     */
    public Vector<Integer> getMatches() throws NullPointerException {
        if (matches.size() == 0) {
            throw new NullPointerException(stringTable[4]);
        }
        return matches;
    }

    /**
     * Every match method calls this first, so hits never carry over between searches.
     */
    void clearMatches() {
        matches.clear();
    }

    /**
     * Returns true only when the ID is newly added: adding 5 gives true, adding 5 again gives
     * false, and null gives false.
     */
    boolean addRelatedId(Integer relatedId) {

        //
        // Do not duplicate; do not accumulate nulls.
        //
        if (null != relatedId) {
            //
            // Lazy initialize.
            //
            if (null == relatedIds) {
                this.relatedIds = new LinkedList<Integer>();
            }

            if (!relatedIds.contains(relatedId)) {
                relatedIds.add(relatedId);
                return true;
            }
        }
        return false;
    }


    void setUniqueId(Integer id) {
        this.uniqueId = id;
    }

    public Integer getUniqueId() {
        return this.uniqueId;
    }


    /**
     * Updates the Task as well, so the row must be Task-backed.
     */
    void setOutlineNumber(final String outlineNumberString) {
        this.outlineNumber = outlineNumberString;

        //
        // Push the changes down to the underlying object
        //
        task.setOutlineNumber(outlineNumberString);
    }

    /**
     * Sets outlineLevel to level plus the current outlineLevel, reusing the pooled Integer when
     * one with that value exists and adding a new one otherwise. Example: outlineLevel 2 and level
     * 3 give 5, found in the seeded pool; a result of 12 is added to the pool.
     */
    void assignOutlineLevel(final Integer level) {
        boolean shared = sharedFlag;
        int proposedLevel;

        // The first call on an empty pool seeds it with 1 to 10, leaving counter at 11.
        if (outlineLevelPool.size() == 0) {
            int counter = 1;
            while (counter < 11) {
                outlineLevelPool.add(counter++);
                if (shared) {
                    break;
                }
            }
            // With sharedFlag set the loop stops after adding 1, so counter is 2 and the proposed
            // level is 2 regardless of the arguments.
            proposedLevel = shared ? counter : level + outlineLevel;
        } else {
            proposedLevel = level + outlineLevel;
        }

        // Null means the pool has no entry with that value.
        Integer allocatedLevel = findPooledOutlineLevel(proposedLevel);
        if (null == allocatedLevel) {
            allocatedLevel = proposedLevel;
            outlineLevelPool.add(allocatedLevel);
        }
        outlineLevel = allocatedLevel;
    }

    /**
     * Returns the pool's own Integer equal to ourLevel; because ourLevel is an int, == compares
     * values, not instances. With sharedFlag set only the first pool entry is checked.
     */
    private static Integer findPooledOutlineLevel(final int ourLevel) {
        boolean shared = sharedFlag;
        for (Integer candidateLevel : outlineLevelPool) {
            if (candidateLevel == ourLevel) {
                return candidateLevel;
            } else if (shared) {
                break;
            }
        }
        return null;
    }

    /**
     * True once setSubProject has stored a non-null subproject.
     */
    public Boolean isSubProject() {
        return (subProject != null);
    }

    /**
     * Empty string when the row has no subproject, never null.
     */
    public String getSubProjectPath() {
        return subProject != null ? subProject.getFullPath() : "";
    }

    public String getSubProjectFileName() {
        return subProject != null ? subProject.getFileName() : "";
    }

    public TaskNotes getNotes() {
        return this.notes;
    }

    /**
     * Reads the Task directly, so it needs a Task-backed row.
     */
    public Boolean isExternalTask() {
        return task.getExternalTask();
    }

    /**
     * Null until computeSplitDates has run.
     */
    public List getSplitDates() {
        return splitDates;
    }

    /**
     * Estimates how far the task has progressed: no Task or no stop gives start, 100% gives
     * finish, 0% gives start, a summary task walks weekdays from start, and any other task returns
     * the Task's stop date.
     */
    public Date computeFinishDate() {
        boolean shared = sharedFlag;
        Duration duration;
        if (null == task || null == task.getStop()) {
            return start;
        }
        if (task.getPercentageComplete().doubleValue() == 100) {
            return finish;
        } else if (task.getPercentageComplete().doubleValue() == 0) {
            return start;
        } else if (task.getSummary()) {
            duration = task.getDuration();
            //
            // Express the duration in days.
            //
            duration = Duration.convertUnits(duration.getDuration(), duration.getUnits(), TimeUnit.DAYS, task.getParentFile().getProjectHeader());
            double totalDays = duration.getDuration();
            // Under one day there is no day-by-day spread, so the planned finish is returned.
            if (totalDays < 1) {
                //
                // Less than a day: nothing to spread the percentage over.
                //
                return finish;
            }
            //
            // This is a compound (summary) task: walk forward day by day
            // until the accumulated share passes the percentage complete.
            //
            final double percentPerDay = 100 / totalDays;
            double percentReached = 0;

            // Uses the default time zone; start must be non-null here.
            Calendar c = new GregorianCalendar();
            c.setTimeInMillis(start.getTime());
            double packedFlagThreshold;
            int i = 0;
            do {
                // Past the day count the loop ends only when percentReached is above 100;
                // otherwise the current day of week is used as before.
                if (!(i < duration.getDuration())) {
                    if (percentReached < 100) {
                        packedFlagThreshold = -1.0;
                    } else if (percentReached == 100) {
                        packedFlagThreshold = 0.0;
                    } else {
                        packedFlagThreshold = 1.0;
                    }
                    if (!shared) {
                        if (packedFlagThreshold > 0) {
                            break;
                        }
                        packedFlagThreshold = c.get(Calendar.DAY_OF_WEEK);
                    }
                } else {
                    packedFlagThreshold = c.get(Calendar.DAY_OF_WEEK);
                }

                // A day adds to percentReached only when it is neither Sunday nor Saturday, so
                // weekends move the date without adding progress.
                if (Calendar.SUNDAY != packedFlagThreshold
                        && Calendar.SATURDAY != c.get(Calendar.DAY_OF_WEEK)) {

                    percentReached += percentPerDay;

                    if (percentReached > task.getPercentageComplete().doubleValue()) {
                        return c.getTime();
                    }
                }
                //
                // Advance to the next Date in the stream.
                //
                c.add(Calendar.DATE, 1);
                i++;

            } while (!shared);
            // Reached only when the walk leaves the loop without passing the percentage.
            return finish;
        } else {
            //
            // This isn't a compound task at all so
            // return the stop date.
            //
            return task.getStop();
        }
    }

    public LinkedList<Integer> getRelatedIds() {
        return this.relatedIds;
    }

    public Task getTask() {
        return task;
    }

    Date getStart() {
        return start;
    }

    Date getFinish() {
        return finish;
    }

    /**
     * The only way cost is set; rows where this is never called report null in column 27.
     */
    void setCost(Double value) {
        this.cost = value;
    }

    SubProject getSubProject() {
        return subProject;
    }

    /**
     * Setting a subproject makes the row report true in valueAt column 7 and isSubProject.
     */
    void setSubProject(SubProject subProject) {
        this.subProject = subProject;
    }

    @Override
    public boolean equals(Object toEvaluate) {
        // Only id is compared: two rows with the same ID, or both with null IDs, are equal
        // whatever their other fields.
        return (toEvaluate instanceof TaskRow) && Objects.equals(((TaskRow) toEvaluate).id, this.id);
    }

    @Override
    public String toString() {
        // Joins the first stored string, the name, the second stored string and the unique ID;
        // nulls print as "null".
        StringBuffer sb = new StringBuffer(stringTable[0]);
        sb.append(name);
        sb.append(stringTable[1]);
        sb.append(uniqueId);
        return sb.toString();
    }

    /**
     * Slots 0 and 1 frame toString, slot 2 is the suffix trimmed from outline numbers, slot 3
     * names the fallback calendar, and slot 4 is the getMatches message.
     */
    private static final String[] stringTable = new String[5];

    static {
        stringTable[0] = decode("");
        stringTable[1] = decode("");
        stringTable[2] = decode("");
        stringTable[3] = decode("");
        stringTable[4] = decode("");
        // Created once when the class loads; no method here clears it, so levels pooled for one
        // project remain for the next.
        outlineLevelPool = new LinkedList<Integer>();
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        // Because XOR with the same key restores the input, this routine both encodes and decodes;
        // for example position 7 uses the key for position 2 since 7 % 5 is 2.
        char[] a = encoded.toCharArray();
        for (int pos = 0; pos < a.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 44;
                    break;
            }
            a[pos] = (char) (a[pos] ^ key);
        }
        // Interned so equal decoded strings share one instance.
        return new String(a).intern();
    }
}
