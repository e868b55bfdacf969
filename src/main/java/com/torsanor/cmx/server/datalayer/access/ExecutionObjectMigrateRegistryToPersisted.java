package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution Object for migrate_registry_to_persisted procedure
 */
public interface ExecutionObjectMigrateRegistryToPersisted extends DataAccessExecutionObject {

	/**
	 * @param parameterRowidTable The parameterRowidTable to set.
	 */
    public void setRowidTable(String parameterRowidTable);

	/**
	 * @param parameterUsername The parameterUsername to set.
	 */
    public void setUsername(String parameterUsername);

    /**
	 * @return Returns the parameterErrorMessage.
	 */
    public String getErrorMessage();

	/**
	 * @return Returns the parameterReturnCode.
	 */
    public int getReturnCode();
}
