package com.torsanor.cmx.server.async;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;

/**
 * A unit of work that AsyncProcessManager runs on its own thread, tracked by a job control row.
 */
public interface AsyncProcess {

	/**
	 * @return the name written to the job control entry and the log
	 */
	String getProcessName();

	/**
	 * @return the process type code written to the job control entry
	 */
	String getProcessTypeCode();

	/**
	 * @return the table the process works on; its application lock is held while the process runs
	 */
	ReposTable getAffectedTable();

	/**
	 * Does the work of the process.
	 */
	void execute(OrsAccessEjb accessEjb, ConnectionData connectionData, AsyncProcessToken asyncToken) throws AsyncProcessException;
}
