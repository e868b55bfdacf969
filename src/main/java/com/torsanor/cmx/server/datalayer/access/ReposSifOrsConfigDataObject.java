/*
 * Declares the accessors for one config row: row id, creation and update audit values, logical,
 * Java and previous Java names, and generation date, flag and object type. Row id, create date,
 * last update date and updated-by have getters only.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposSifOrsConfigDataObject extends DataObject
{

	void setPrimaryKey(String primaryKey);

	String getRowId();

	Timestamp getCreateDate();

	String getCreator();
	void setCreator(String value);

	Timestamp getLastUpdateDate();

	String getUpdatedBy();

	String getLogicalName();
	void setLogicalName(String value);

	String getJavaName();
	void setJavaName(String value);

	String getPreviousJavaName();
	void setPreviousJavaName(String value);

	Timestamp getGeneratedDate();
	void setGeneratedDate(Timestamp value);

	Boolean getGeneratedIndicator();
	void setGeneratedIndicator(Boolean value);

	String getGeneratedObjectType();
	void setGeneratedObjectType(String value);

}
