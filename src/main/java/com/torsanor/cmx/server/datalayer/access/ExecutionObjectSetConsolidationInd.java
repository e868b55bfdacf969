/*
 * Declares the inputs and outputs of the set_consolidation_ind call: setters fill the arguments
 * before execution, and getters read the results afterwards.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectSetConsolidationInd extends DataAccessExecutionObject
{
	void setRowIdTable(String parameterRowIdTable);
	void setRowIdObject(String parameterRowIdObject);
	void setConsolidationIndicator(int parameterConsolidationIndicator);
	void setUserName(String parameterUserName);
	String getOutErrorMessage();
	int getRc();
	String getOutRecordCount();
	void setActionTable(String parameterActionTable);
}
