package com.torsanor.cmx.server.masterejb;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.batch.JobControl;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.sif.server.SearchResultManager;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

public class OrsAccessEjbBean
	implements SessionBean {

	private static final Logger log = Logger.getLogger(OrsAccessEjbBean.class);
	private static final long serialVersionUID = 1L;

	private SessionContext context = null;

	/* Make a duplicate of the ConnectionData*/
	private ConnectionData getCD(ConnectionData connectionData) {
		// make a copy of the connection data object with useDBTx set to false, because we don't want these operations participating in a transaction
		ConnectionData cd = connectionData.duplicate();
		cd.setUseDBTx(false);
		return cd;
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.masterejb.OrsAccessEjb#validateAgainstMinimumVersion(com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)
	 */
	public void validateAgainstMinimumVersion(ReposDatabase database) throws AccessException {
		database.validateDatabaseAgainstMinimumVersion();
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.masterejb.OrsAccessEjb#checkUserAccess(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.security.ReposUser)
	 */
	public void checkUserAccess(ConnectionData connectionData, ReposUser user) throws AccessException, DataAccessException {
		DataAccessManager dam = new DataAccessManager(getCD(connectionData));
		ReposUserInDatabaseDataObject userDobj = (ReposUserInDatabaseDataObject) dam.loadDataObject(DataObjectType.USER_IN_DATABASE, new QueryCriteriaUserRecord(user.getUserName()));
		if (userDobj == null) {
			throw new AccessException(AccessStatus.CANNOT_ACCESS_DATABASE, log);
		}
	}

	/**********************************************************************
	 * Write a starting record for a job in SIF_JOB_CONTROL. The starting
	 * record is NOT part of the transaction for any job, since a
	 * non-transactional copy of the connection data is used.
	 *
	 * @param connectionData
	 * @param affectedTable
	 * @param objectName - name of the object on which the EJB is operating. Will be null when updating a table.
	 * @param objectTypeCode - type code for the object: USERDEFINED, SYSTEM, TABLE
	 * @param objectFunctionTypeCode - function type code for the object being run.
	 * @throws ReposException
	 * @throws DataAccessException
	 * @throws ProcessLockedException 
	 */
	public String writeStartingJobControlEntry(
		ConnectionData connectionData,
		ReposTable affectedTable,
		String objectName,
		String objectTypeCode,
		String objectFunctionTypeCode)
		throws ReposException, DataAccessException, ProcessLockedException {
		// since we're committing the job record separately from the job itself, make sure to use a non-transactional 
		// version of the connection data by copying the data in connectionData and resetting the useDBTx flag.
		// Note that this version of the connection data is ONLY used for job management, everything else should
		// use the passed-in connection data to properly reflect whether DB transactions should be used or not
		return JobControl.writeStartingJobControlEntry(getCD(connectionData), affectedTable, objectName, objectTypeCode, objectFunctionTypeCode, false);
	}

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
	 */
	public void writeCompletedJobControlEntry(ConnectionData connectionData, String jobControlId, JobRunStatus jobRunStatus, int returnCode, String message)
		throws DataAccessException {
		JobControl.writeCompletedJobControlEntry(getCD(connectionData), jobControlId, jobRunStatus, returnCode, message, false);
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.masterejb.OrsAccessEjb#cleanupJobControlEntry(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String)
	 */
	public void cleanupJobControlEntry(ConnectionData connectionData, String jobControlId) throws DataAccessException {
		JobControl.cleanupJobControlEntry(connectionData, jobControlId);
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.masterejb.OrsAccessEjb#addTableObjectRecord(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void addTableObjectRecord(
		ConnectionData connectionData,
		ReposBaseObject baseObject,
		String action,
		String detailsTypeCode,
		String functionTypeCode)
		throws DataAccessException {
		JobControl.addTableObjectRecord(getCD(connectionData), baseObject, action, detailsTypeCode, functionTypeCode);
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.masterejb.OrsAccessEjb#unmergeData(com.torsanor.cmx.server.masterejb.OrsAccessEjb, com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject, java.lang.String, java.lang.String, boolean)
	 */
	public String unmergeData(OrsAccessEjb orsAccessEjb, ConnectionData connectionData, ReposBaseObject baseObject, String xrefRecordRowId, String jobControlId, boolean treeUnmerge)
		throws RemoteException, DataAccessException {
		try {
			return Merge.unmergeData(orsAccessEjb, getCD(connectionData), baseObject, xrefRecordRowId, jobControlId, treeUnmerge);
		}
		catch (DataAccessException ex) {
			// this is an update transaction: if there is any sort of error, we're definitely going to need to 
			// roll back the transaction
			context.setRollbackOnly();
			throw ex;
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.masterejb.OrsAccessEjb#registerTablesToDrop(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String[])
	 */
	public void registerTablesToDrop(ConnectionData connectionData, String[] tablesToDrop) throws DataAccessException {
		SearchResultManager.getInstance().registerTablesToDrop(connectionData, tablesToDrop);
	}

	/**********************************************************************
	 *  Stores the session context, which is used to mark the transaction
	 *  for rollback when an unmerge fails.
	 *
	 * @param sc
	 */
	public void setSessionContext(SessionContext sc) throws EJBException, RemoteException {
		context = sc;
	}

	/**********************************************************************
	 *  This method is required by the EJB Specification and is left empty.
	 * @exception CreateException
	 * @exception RemoteException
	 */
	public void ejbCreate() throws CreateException, RemoteException {
	}

	/**********************************************************************
	 *  This method is required by the EJB Specification and is left empty.
	 * @exception EJBException
	 * @exception RemoteException
	 */
	public void ejbRemove() throws EJBException, RemoteException {
	}

	/**********************************************************************
	 *  This method is required by the EJB Specification and is left empty.
	 * @exception EJBException
	 * @exception RemoteException
	 */
	public void ejbActivate() throws EJBException, RemoteException {
	}

	/**********************************************************************
	 *  This method is required by the EJB Specification and is left empty.
	 * @exception EJBException
	 * @exception RemoteException
	 */
	public void ejbPassivate() throws EJBException, RemoteException {
	}

}
