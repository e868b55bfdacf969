/*
 * Declares the arguments of the set_hub_state call; the interaction id is a Long so it can be
 * null, and getTempTables, getErrorMessage and getReturnCode read the results after execution.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectSetHubState extends DataAccessExecutionObject
{
	void setTableRowId(String parameterTableRowId);
	void setKeyType(String parameterKeyType);
	void setRecordKey(String parameterRecordKey);
	void setSystemRowId(String parameterSystemRowId);
	void setColumnRowIdList(String parameterColumnRowIdList);
	void setUsername(String parameterUsername);
	void setNewState(int parameterNewState);
	String getTempTables();
	String getErrorMessage();
	int getReturnCode();
	void setInteractionId(Long parameterInteractionId);
}
