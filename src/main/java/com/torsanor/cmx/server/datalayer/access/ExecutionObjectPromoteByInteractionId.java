/*
 * Declares an execution object that takes a base object rowid, a put column list, an int
 * interaction id, a username, a flag-only indicator and a rowid, and that reports temp tables, an
 * error message and a return code.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectPromoteByInteractionId extends DataAccessExecutionObject {

	public abstract void setBaseObjectRowid(String baseObjectRowid);

	public abstract void setPutColumnList(String putColumnList);

	public abstract void setInteractionId(int interactionId);

	public abstract void setUsername(String username);

	public abstract void setFlagOnlyInd(int flagOnlyInd);

	public abstract void setRowid(String rowid);

	public abstract String getTempTables();
	
	public abstract String getErrorMessage();

	public abstract int getReturnCode();
}
