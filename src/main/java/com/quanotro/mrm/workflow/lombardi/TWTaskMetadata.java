package com.quanotro.mrm.workflow.lombardi;

/**
 * The data of a Teamworks task: its id, title, comments, dates, owner, priority, status,
 * subject area and the keys of the records it is about.
 */
public class TWTaskMetadata 
{
	private String taskId;
	private String title;
	private String comments;
	private java.util.Date dueDate;
	private String interactionId;
	private String ownerUID;
	private int priority;
	private String status;
	private String subjectAreaUID;
	private java.util.Date createDate;
	private String creator;
	private java.util.Date lastUpdateDate;
	private String updatedBy;
	private TWRecordKeys recordKeys;

	/**
	 * @return the taskId
	 */
	public String getTaskId() {
		return taskId;
	}

	/**
	 * @param taskId the taskId to set
	 */
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the comments
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * @param comments the comments to set
	 */
	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * @return the dueDate
	 */
	public java.util.Date getDueDate() {
		return dueDate;
	}

	/**
	 * @param dueDate the dueDate to set
	 */
	public void setDueDate(java.util.Date dueDate) {
		this.dueDate = dueDate;
	}

	/**
	 * @return the interactionId
	 */
	public String getInteractionId() {
		return interactionId;
	}

	/**
	 * @param interactionId the interactionId to set
	 */
	public void setInteractionId(String interactionId) {
		this.interactionId = interactionId;
	}

	/**
	 * @return the ownerUID
	 */
	public String getOwnerUID() {
		return ownerUID;
	}

	/**
	 * @param ownerUID the ownerUID to set
	 */
	public void setOwnerUID(String ownerUID) {
		this.ownerUID = ownerUID;
	}

	/**
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the subjectAreaUID
	 */
	public String getSubjectAreaUID() {
		return subjectAreaUID;
	}

	/**
	 * @param subjectAreaUID the subjectAreaUID to set
	 */
	public void setSubjectAreaUID(String subjectAreaUID) {
		this.subjectAreaUID = subjectAreaUID;
	}

	/**
	 * @return the createDate
	 */
	public java.util.Date getCreateDate() {
		return createDate;
	}

	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(java.util.Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * @return the creator
	 */
	public String getCreator() {
		return creator;
	}

	/**
	 * @param creator the creator to set
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * @return the lastUpdateDate
	 */
	public java.util.Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	/**
	 * @param lastUpdateDate the lastUpdateDate to set
	 */
	public void setLastUpdateDate(java.util.Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	/**
	 * @return the updatedBy
	 */
	public String getUpdatedBy() {
		return updatedBy;
	}

	/**
	 * @param updatedBy the updatedBy to set
	 */
	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	/**
	 * @return the recordKeys
	 */
	public TWRecordKeys getRecordKeys() {
		return recordKeys;
	}

	/**
	 * @param recordKeys the recordKeys to set
	 */
	public void setRecordKeys(TWRecordKeys recordKeys) {
		this.recordKeys = recordKeys;
	}
}
