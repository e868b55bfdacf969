/*
 * Declares the three row-id inputs and six outputs of the delta maintenance call; the getters are
 * meaningful only after execution.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectStartDeltaMaintenance extends DataAccessExecutionObject
{
	void setJobRowId(String parameterJobRowId);
	void setLandingTableRowId(String parameterLandingTableRowId);
	void setStagingTableRowId(String parameterStagingTableRowId);
	String getDeltaTableName();
	String getCleanseTableName();
	int getLandingCount();
	int getDeltaCount();
	String getErrorMessage();
	int getReturnCode();
}
