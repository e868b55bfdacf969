package com.torsanor.cmx.server.masterejb;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**************************************************************************
 * A set of messages/commands for accessing the ORS from the server. These
 * messages are fielded on the same machine as the instance to which the 
 * client is connected.
 * 
 * This EJB should be instantiated by doing a lookup by reference from a
 * master EJB on the same server, instead of doing a normal lookup.
 *
 */
public interface OrsAccessEjb
	extends EJBObject {

	/**********************************************************************
	 * Validate against the minimum ORS version for this release.
	 *
	 * @param database - database to validate
	 * @throws AccessException if we can't write to the database to record the fact that we've validated. This will be the normal exception to indicate incorrct ORS version.
	 * @throws RemoteException
	 */
	public void validateAgainstMinimumVersion(ReposDatabase database) throws AccessException, RemoteException;

	/**********************************************************************
	 * This method verifies rights to access objects in this database for this user.
	 * @param connectionData - the connection data.
	 * @param user - the ReposUser with which to check access.
	 * @throws AccessException
	 * @throws DataAccessException
	 * @throws RemoteException
	 */
	public void checkUserAccess(ConnectionData connectionData, ReposUser user) throws AccessException, DataAccessException, RemoteException;


	/**********************************************************************
	 * Record an object version in the job control tables
	 *
	 * @param connectionData
	 * @param baseObject - the table object to record.
	 * @param action - the action performed on the table object
	 * @param detailsTypeCode - the type of detail record to associate with _JOB_CONTROL.
	 * @param functionTypeCode - the function type code associated with the table object. Passed in for performance reasons.
	 * @throws DataAccessException
	 * @throws RemoteException
	 */
	public void addTableObjectRecord(ConnectionData connectionData, ReposBaseObject baseObject, String action, String detailsTypeCode, String functionTypeCode) throws DataAccessException, RemoteException;


	/**********************************************************************
	 * Write the starting record for an EJB to start in the SIF_JOB_CONTROL table. This EJB is intended to be
	 * called in a separate transaction, so that we can unconditionally commit the record's creation.
	 *
	 * @param connectionData - access to the database
	 * @param affectedTable - table on which the EJB is operating.
	 * @param objectName - name of the object on which the EJB is operating. Will be null when updating a table.
	 * @param objectTypeCode - type code for the object: USERDEFINED, SYSTEM, TABLE
	 * @param objectFunctionTypeCode - function type code for the object.
	 * @return new job control ID
	 * @throws ReposException if we get one registering the job
	 * @throws DataAccessException if we get one registering the job
	 * @throws ProcessLockedException 
	 * @throws RemoteException
	 */
	public String writeStartingJobControlEntry(ConnectionData connectionData, ReposTable affectedTable, String objectName, String objectTypeCode, String objectFunctionTypeCode)
		throws ReposException, DataAccessException, RemoteException, ProcessLockedException;

	/**********************************************************************
	 * Write the completed record for an EJB in the SIF_JOB_CONTROL table. This EJB is intended to be
	 * called in a separate transaction, so that we can unconditionally commit the record's creation.
	 *
	 * @param connectionData - access to the database
	 * @param jobControlId - job control ID to update.
	 * @param jobRunStatus - job run status
	 * @param returnCode - output return code from the JOB_CONTROL record.
	 * @param message - job message to write into the job control record.
	 * @throws DataAccessException if we get one registering the job
	 * @throws RemoteException
	 */
	public void writeCompletedJobControlEntry(ConnectionData connectionData, String jobControlId, JobRunStatus jobRunStatus, int returnCode, String message)
		throws DataAccessException, RemoteException;

	/**********************************************************************
	 * Clean up an existing job control entry. Executes an unconditional 
	 * rollback of the job control entry. If the entry is not there, takes
	 * no action.
	 *
	 * @param connectionData
	 * @param jobControlId
	 * @throws DataAccessException
	 * @throws RemoteException
	 */

	public void cleanupJobControlEntry(ConnectionData connectionData, String jobControlId) throws DataAccessException, RemoteException;

	/**********************************************************************
	 * Unmerge the data by calling back into OrsAccessEjb and using the data
	 * tables/unmerge procedure in the target reposDatabase.
	 *
	 * @param orsAccessEjb
	 * @param connectionData
	 * @param baseObject
	 * @param xrefRecordRowId
	 * @param jobControlId
	 * @param treeUnmerge - true to unmerge an entire tree of components and all child records as well, false to unmerge just this component
	 * @return java.lang.String unmerge debug info
	 * @exception RemoteException
	 * @exception DataAccessException
	 */
	public String unmergeData(OrsAccessEjb orsAccessEjb, ConnectionData connectionData, ReposBaseObject baseObject, String xrefRecordRowId, String jobControlId, boolean treeUnmerge)
		throws RemoteException, DataAccessException;

	/**********************************************************************
	 * Register search results tables to drop. This method should be called
	 * once a search has been run, and an iterator has been returned, to set
	 * up a thread to watch the iterator and drop the results tables when the
	 * iterator expires.
	 *
	 * @param connectionData
	 * @param tablesToDrop - list of tables to drop
	 * @throws DataAccessException
	 * @throws RemoteException
	 */
	public void registerTablesToDrop(ConnectionData connectionData, String[] tablesToDrop) throws DataAccessException, RemoteException;

}
