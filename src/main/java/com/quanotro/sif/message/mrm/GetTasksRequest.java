/*
 * Holds the filters and paging settings of a task search as fields set through setters and read
 * through getters. The task metadata list gives the criteria, the search token refers to a stored
 * search, and firstRecord with recordsToReturn pick the page; the boolean flags all start false.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the tasks that match the task metadata given, one page at a time.
 */
public class GetTasksRequest extends QuanotroRequest {
    private static final long serialVersionUID = 1L;

    private String dsiName;
    /**
     * Starts as an empty raw list, and getTaskMetaData hands out that same list, so callers can
     * add criteria to it in place.
     */
    private List taskMetaData = new ArrayList();
    /**
     * Null until set; GetTasksResponse carries a token of the same kind back.
     */
    private String searchToken;
    /**
     * Defaults to 1 rather than the int default of 0, so a request left untouched starts from
     * record 1.
     */
    private int firstRecord = 1;
    /**
     * Stays 0 unless set; neither it nor firstRecord is checked here for zero or negative values.
     */
    private int recordsToReturn;
    private boolean returnTotal;
    private String sortCriteria;
    /**
     * Like the other flags below, defaults to false; the class enforces no rule on how the flags
     * combine with each other or with the paging fields.
     */
    private boolean disablePaging;
    private boolean overdueOnly;
    private boolean summaryOnly;
    private boolean unassigned;
    private boolean canBeAssignedToUser;

    public GetTasksRequest() {

    }

    public String getDsiName() {
        return dsiName;
    }

    public void setDsiName(String dsiName) {
        this.dsiName = dsiName;
    }

    public List getTaskMetaData() {
        return taskMetaData;
    }

    public void setTaskMetaData(List taskMetaData) {
        this.taskMetaData = taskMetaData;
    }

    public String getSearchToken() {
        return searchToken;
    }

    public void setSearchToken(String searchToken) {
        this.searchToken = searchToken;
    }

    public int getFirstRecord() {
        return firstRecord;
    }

    public void setFirstRecord(int firstRecord) {
        this.firstRecord = firstRecord;
    }

    public int getRecordsToReturn() {
        return recordsToReturn;
    }

    public void setRecordsToReturn(int recordsToReturn) {
        this.recordsToReturn = recordsToReturn;
    }

    public boolean getReturnTotal() {
        return returnTotal;
    }

    public void setReturnTotal(boolean returnTotal) {
        this.returnTotal = returnTotal;
    }

    public String getSortCriteria() {
        return sortCriteria;
    }

    public void setSortCriteria(String sortCriteria) {
        this.sortCriteria = sortCriteria;
    }

    public boolean getDisablePaging() {
        return disablePaging;
    }

    public void setDisablePaging(boolean disablePaging) {
        this.disablePaging = disablePaging;
    }

    public boolean getOverdueOnly() {
        return overdueOnly;
    }

    public void setOverdueOnly(boolean overdueOnly) {
        this.overdueOnly = overdueOnly;
    }

    public boolean getSummaryOnly() {
        return summaryOnly;
    }

    public void setSummaryOnly(boolean summaryOnly) {
        this.summaryOnly = summaryOnly;
    }

    public boolean getUnassigned() {
        return unassigned;
    }

    public void setUnassigned(boolean unassigned) {
        this.unassigned = unassigned;
    }

    public boolean getCanBeAssignedToUser() {
        return canBeAssignedToUser;
    }

    public void setCanBeAssignedToUser(boolean canBeAssignedToUser) {
        this.canBeAssignedToUser = canBeAssignedToUser;
    }
}
