package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This is the interface for JobGroupControl data objects.
 *
 */

public interface ReposJobGroupControlDataObject
						extends DataObject {
							
	/**
	 * Sets the key that identifies this object.
	 */
	void setPrimaryKey(String aPrimaryKey);
	
	String getRowid();

	/**
	 * Sets the rowid field to the given value.
	 * The rowid is the primary key for the table.
	 */
	void setRowid(String aRowid);
	
	String getRowidJobGroup();

	/**
	 * Sets the rowidJobGroup field to the given value.
	 */
	void setRowidJobGroup(String aRowidJobGroup);
	
	Timestamp getStartRunDate();

	/**
	 * Sets the startRunDate field to the given value.
	 */
	void setStartRunDate(Timestamp aStartRunDate);
	
	Timestamp getEndRunDate();

	/**
	 * Sets the endRunDate field to the given value.
	 */
	void setEndRunDate(Timestamp aEndRunDate);

	/**
	 * Boxed, so a missing status can be null.
	 */
	Integer getRunStatus();

	/**
	 * Sets the runStatus field to the given value.
	 */
	void setRunStatus(Integer aRunStatus);	
	
	String getStatusMessage();

	/**
	 * Sets the statusMessage field to the given value.
	 */
	void setStatusMessage(String aStatusMessage);		
	
	/**
	 * Create date has a getter but no setter here.
	 */
	Timestamp getCreateDate();
	String getCreator();
	/**
	 * Sets the creator field to the given value.
	 */
	void setCreator(String aCreator);
	
	/**
	 * Last update date and updatedBy are read-only through this interface.
	 */
	Timestamp getLastUpdateDate();
	String getUpdatedBy();	
	
}
