/*
 * Wraps an MPXJ Resource as a ResourceLike by copying its fields once, at construction, into local
 * values converted through the ProjectLoader (calendar, rates, accrual mode, work duration), and
 * keeps the source Resource for later access. Assignments are gathered afterwards through
 * addAssignment, which skips any already held. Searches test only the name against parsed filter
 * keywords. Equality rests on name and initials rather than identity, so wrappers of two resources
 * sharing both compare equal.
 */
package com.brabeza;

import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Vector;

import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.Resource;

import org.jetbrains.annotations.NotNull;

public class ProjectResource implements ResourceLike {

    private String name = null;
    private Integer id = null;
    private CalendarWrapper calendar = null;
    private String initials = null;
    private String group = null;
    private Number maxUnits = null;
    private RateValue standardRate = null;
    private RateValue overtimeRate = null;
    private Number costPerUse = null;
    private AccrualMode accrueAt = null;
    private String code = null;
    private DurationValue work = null;
    private String notes = null;
    private Integer uniqueId = null;
    private Resource resource = null;
    private LinkedList<Assignment> assignments = new LinkedList<Assignment>();
    private NumberFormat numberFormat = null;


    public ProjectResource(Resource r, ProjectLoader loader) {
        // A missing name becomes an empty string, so the name is never null after construction and
        // name-based matching never sees null.
        name = (r.getName() == null ? "" : r.getName());
        id = r.getID();

        ProjectCalendar rescal = r.getResourceCalendar();
        // A resource without its own calendar gets a CalendarWrapper built from the loader alone.
        if (null != rescal) {
            calendar = new CalendarWrapper(rescal, loader);
        } else {
            calendar = new CalendarWrapper(loader);
        }

        initials = r.getInitials();
        group = r.getGroup();
        maxUnits = r.getMaxUnits();

        // The field is still null at this point, so the loader's currency format is always taken
        // and shared by both rates.
        if (null == numberFormat) {
            numberFormat = loader.getCurrencyFormat();
        }

        standardRate = RateValue.of(r.getStandardRate(), numberFormat, loader);
        overtimeRate = RateValue.of(r.getOvertimeRate(), numberFormat, loader);

        costPerUse = r.getCostPerUse();
        // A resource with no accrual setting falls back to prorated, and the value is resolved
        // with the loader's locale.
        accrueAt = AccrualMode.forValue(null != r.getAccrueAt() ? r.getAccrueAt().getValue() : AccrualMode.PRORATED.getValue(), loader.getLocale());
        code = r.getCode();
        work = new DurationValue(r.getWork(), loader);
        notes = r.getNotes();
        uniqueId = r.getUniqueID();

        resource = r;
    }

    public String getName() {
        return name;
    }

    public Integer getId() {
        return id;
    }

    public CalendarWrapper getCalendar() {
        return calendar;
    }

    public String getInitials() {
        return initials;
    }

    public String getGroup() {
        return group;
    }

    public Number getMaxUnits() {
        return maxUnits;
    }

    public RateValue getStandardRate() {
        return standardRate;
    }

    public RateValue getOvertimeRate() {
        return overtimeRate;
    }

    public Number getCostPerUse() {
        return costPerUse;
    }

    public AccrualMode getAccrueAt() {
        return accrueAt;
    }

    public String getCode() {
        return code;
    }

    public DurationValue getWork() {
        return work;
    }

    public Integer getUniqueId() {
        return uniqueId;
    }

    /**
     * Changes only this wrapper's id; the stored Resource is left as it was.
     */
    public void setUniqueId(Integer i) {
        uniqueId = i;
    }

    /**
     * Only the name is tested against the filter keywords; initials, group and code are not
     * searched.
     */
    public boolean matchesAny(final Vector filter) throws IllegalArgumentException {
        return FilterMatcher.matchesKeywords(filter, name);
    }

    public String getDisplayName() {
        return name;
    }

    public int getAssignmentCount() {
        return assignments.size();
    }

    void addAssignment(@NotNull Assignment a) {
        // contains relies on Assignment.equals, so an equal assignment added twice is stored once
        // and counted once by getAssignmentCount.
        if (!assignments.contains(a)) assignments.add(a);
    }

    /**
     * Returns the live list, so a caller that modifies it changes this resource's assignments.
     */
    LinkedList<Assignment> getAssignments() {
        return assignments;
    }

    public Resource getResource() {
        return resource;
    }
    //---------------------------------------------------------------
    // Two resources are equal when both name and initials match.
    //---------------------------------------------------------------

    @Override
    public boolean equals(final Object oth) {
        if (oth instanceof ProjectResource) {
            ProjectResource pr = (ProjectResource) oth;
            try {
                // Initials may be null on either side, and Objects.equals treats two nulls as
                // equal.
                return (name.equals(pr.name) && Objects.equals(initials, pr.initials));
            } catch (NullPointerException eNpe) {
                return false;
            }
        }

        return false;
    }
}// End of ProjectResource class
