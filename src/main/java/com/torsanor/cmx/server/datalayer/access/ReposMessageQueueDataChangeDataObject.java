/*
 * Declares what a message-queue data-change record exposes. It covers row IDs tying the record to
 * a rule, table, object, target system, originating system and job, and the source and originating
 * keys. It also covers the sent state, change type, status message, interaction ID and audit
 * fields.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposMessageQueueDataChangeDataObject extends DataObject
{
	public void setPrimaryKey(String pk);
	
	public String getRowId();
	public void setRowId(String value);
	
	public String getMessageQueueRuleRowId();
	public void setMessageQueueRuleRowId(String value);
	
	public String getTableRowId();
	public void setTableRowId(String value);
	
	public String getObjectRowId();
	public void setObjectRowId(String value);
	
	public String getTargetSystemRowId();
	public void setTargetSystemRowId(String value);
	
	public String getSourceObjectPrimaryKey();
	public void setSourceObjectPrimaryKey(String value);
	
	public String getRelatedSourceObjectPrimaryKey();
	public void setRelatedSourceObjectPrimaryKey(String value);
	
	public String getOriginatingSystemRowId();
	public void setOriginatingSystemRowId(String value);
	
	public String getOriginatingSourceObjectPrimaryKey();
	public void setOriginatingSourceObjectPrimaryKey(String value);
	
	public String getOriginatingRelatedSourceObjectPrimaryKey();
	public void setOriginatingRelatedSourceObjectPrimaryKey(String value);
	
	/**
	 * Sent state, change type and interaction ID are boxed Integers, so a getter may return null,
	 * and unboxing that value without a check throws NullPointerException.
	 */
	public Integer getSentStateId();
	public void setSentStateId(Integer value);
	
	public Integer getChangeType();
	public void setChangeType(Integer value);
	
	public String getStatusMessage();
	public void setStatusMessage(String value);
	
	public String getMergeSourceRowIdObject();
	public void setMergeSourceRowIdObject(String value);
	
	public String getJobRowId();
	public void setJobRowId(String value);
	
	/**
	 * Create date, last update date and updated-by have getters only, so this interface gives
	 * callers no way to set them.
	 */
	public Timestamp getCreateDate();
	
	public String getCreator();
	public void setCreator(String value);
	
	public Timestamp getLastUpdateDate();
	
	public String getUpdatedBy();
	
	public Integer getInteractionId();
	public void setInteractionId(Integer value);
	
}
