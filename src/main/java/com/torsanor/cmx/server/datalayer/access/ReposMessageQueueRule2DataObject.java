/*
 * Declares what a message-queue rule record exposes: its row ID and audit fields, the owning
 * table, rule name, description and message package row ID, a set of trigger indicators, an
 * any-column indicator and a message queue row ID. Every value except the create date, last update
 * date and updated-by has both a getter and a setter.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 *	The interface that corresponds to ReposMessageQueueRule2 data objects.  This contains a set of methods that all 
 *	ReposMessageQueueRule2 objects must contain.
 */
public interface ReposMessageQueueRule2DataObject extends DataObject
{
	/**
	 *	Sets the primary key in the data object to the value provided.
	 */
	public void setPrimaryKey(String pk);
	
	// The row ID:
	public String getRowId();
	public void setRowId(String value);
	
	// Create Date:
	public Timestamp getCreateDate();
	
	// Create UserId:
	public String getCreator();
	/**
	 * Creator can be set, but the create date, last update date and updater below can only be read
	 * through this interface.
	 */
	public void setCreator(String value);
	
	// Last Update Date:
	public Timestamp getLastUpdateDate();
	
	// Last Update UserId:
	public String getUpdatedBy();
	
	public String getOwningTableRowId();
	public void setOwningTableRowId(String value);
	
	public String getRuleName();
	public void setRuleName(String value);
	
	public String getDescription();
	public void setDescription(String value);
	
	public String getMessagePackageRowId();
	public void setMessagePackageRowId(String value);
	
	/**
	 * The trigger and any-column indicators are boxed Integers, so null is a possible value and
	 * callers must check for it before unboxing.
	 */
	public Integer getTriggerOnInsertIndicator();
	public void setTriggerOnInsertIndicator(Integer value);
	
	public Integer getTriggerOnUpdateIndicator();
	public void setTriggerOnUpdateIndicator(Integer value);
	
	public Integer getTriggerOnDeleteIndicator();
	public void setTriggerOnDeleteIndicator(Integer value);
	
	public Integer getTriggerOnMergeIndicator();
	public void setTriggerOnMergeIndicator(Integer value);
	
	public Integer getTriggerOnUniqueIndicator();
	public void setTriggerOnUniqueIndicator(Integer value);
	
	public Integer getTriggerOnUpdateXrefIndicator();
	public void setTriggerOnUpdateXrefIndicator(Integer value);
	
	public Integer getTriggerOnMergeUpdateIndicator();
	public void setTriggerOnMergeUpdateIndicator(Integer value);
	
	public Integer getTriggerOnUnMergeIndicator();
	public void setTriggerOnUnMergeIndicator(Integer value);
	
	public Integer getTriggerOnNoActionIndicator();
	public void setTriggerOnNoActionIndicator(Integer value);
	
	public Integer getTriggerOnBODeleteIndicator();
	public void setTriggerOnBODeleteIndicator(Integer value);
	
	public Integer getTriggerOnXrefDeleteIndicator();
	public void setTriggerOnXrefDeleteIndicator(Integer value);
	
	public Integer getTriggerOnPendingInsertIndicator();
	public void setTriggerOnPendingInsertIndicator(Integer value);
	
	public Integer getTriggerOnPendingUpdateIndicator();
	public void setTriggerOnPendingUpdateIndicator(Integer value);
	
	public Integer getTriggerOnPendingUpdateXrefIndicator();
	public void setTriggerOnPendingUpdateXrefIndicator(Integer value);
	
	public Integer getTriggerOnBOStateDeleteIndicator();
	public void setTriggerOnBOStateDeleteIndicator(Integer value);
	
	public Integer getTriggerOnXrefStateDeleteIndicator();
	public void setTriggerOnXrefStateDeleteIndicator(Integer value);
	
	public Integer getAnyColumnIndicator();
	public void setAnyColumnIndicator(Integer value);
	
	public String getMessageQueueRowId();
	public void setMessageQueueRowId(String value);
	
}
