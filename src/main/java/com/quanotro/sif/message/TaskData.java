package com.quanotro.sif.message;

import java.util.ArrayList;

/**
 * A task with its comment and the records it is about. For a merge task the first record is the
 * target of the merge.
 */
public class TaskData extends TaskMetaData {
    private static final long serialVersionUID = 1L;

    private String comment;
    /**
     * There is no setter; the list fills only through addTaskRecord.
     */
    private ArrayList taskRecords = new ArrayList();

    // default constructor
    public TaskData() {

    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ArrayList getTaskRecords() {
        return taskRecords;
    }

    public void addTaskRecord(TaskRecord taskRecord) {
        taskRecords.add(taskRecord);
    }
}
