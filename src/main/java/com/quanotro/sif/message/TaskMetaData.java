/*
 * Bean of task fields, each null until set and read or written only through its getter and setter.
 * Status and priority are stored in plain forms, a name string and an Integer. getStatusEnum and
 * getPriorityEnum turn them into the workflow types on each call, so the typed views always follow
 * the last setStatus or setPriority.
 */
package com.quanotro.sif.message;

import com.quanotro.mrm.workflow.TaskPriority;
import com.quanotro.mrm.workflow.TaskStatusEnum;

import java.io.Serializable;
import java.util.Date;

/**
 * The description of a task: its id, type, title, subject area, owners, status, priority, dates
 * and workflow. GetTasks also uses it as the filter of the tasks to return.
 */
public class TaskMetaData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String taskId;
    private String interactionId;
    private String taskType;
    private String title;
    private String subjectAreaUid;
    private String ownerUid;
    private String previousOwnerUid;
    private String previousTaskId;
    private String workflowProcessId;
    /**
     * The status name; null when not set.
     */
    private String status;
    /**
     * The priority value; null when not set.
     */
    private Integer priority;
    /**
     * Dates are held as the Date objects passed in and returned as they are, so changing a
     * returned Date changes the value held by this task.
     */
    private Date dueDate;
    private Date createDate;
    private String creator;
    private Date lastUpdateDate;
    private String lastUpdatedBy;

    // default constructor
    public TaskMetaData() {

    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubjectAreaUid() {
        return subjectAreaUid;
    }

    public void setSubjectAreaUid(String subjectAreaUid) {
        this.subjectAreaUid = subjectAreaUid;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public String getPreviousOwnerUid() {
        return previousOwnerUid;
    }

    public void setPreviousOwnerUid(String previousOwnerUid) {
        this.previousOwnerUid = previousOwnerUid;
    }

    public String getPreviousTaskId() {
        return previousTaskId;
    }

    public void setPreviousTaskId(String previousTaskId) {
        this.previousTaskId = previousTaskId;
    }

    public String getWorkflowProcessId() {
        return workflowProcessId;
    }

    public void setWorkflowProcessId(String workflowProcessId) {
        this.workflowProcessId = workflowProcessId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the status, or null when not set
     */
    public TaskStatusEnum getStatusEnum() {
        // The name is not checked in setStatus; it reaches TaskStatusEnum only here, on each call,
        // so whatever that lookup does with a name it does not know happens when the status is
        // read, not when it is stored.
        return status == null ? null : TaskStatusEnum.valueOf(status);
    }

    public Integer getPriority() {
        return priority;
    }

    /**
     * Takes an Integer rather than an int so that null can mean no priority, which getPriorityEnum
     * passes on as null.
     */
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    /**
     * @return the priority, or null when not set
     */
    public TaskPriority getPriorityEnum() {
        // The null check must come first because intValue on a null priority would throw
        // NullPointerException. Example: after setPriority(Integer.valueOf(2)), each
        // getPriorityEnum() call passes 2 to TaskPriority.valueOf.
        return priority == null ? null : TaskPriority.valueOf(priority.intValue());
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(String lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }
}
