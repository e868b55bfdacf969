/*
 * Declares a table name and a column list as inputs, with an error message and a return code as
 * outputs.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectTestUnique extends DataAccessExecutionObject
{
	void setTableName(String parameterTableName);
	void setColumnList(String parameterColumnList);
	String getErrorMessage();
	int getReturnCode();
}
