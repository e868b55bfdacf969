/*
 * Declares the child and parent table and column inputs of the foreign-key test call, plus its
 * message and return code outputs.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectTestFK extends DataAccessExecutionObject
{
	void setChildTableName(String parameterChildTableName);
	void setChildColumnList(String parameterChildColumnList);
	void setParentTableName(String parameterParentTableName);
	void setParentColumnList(String parameterParentColumnList);
	String getErrorMessage();
	int getReturnCode();
}
