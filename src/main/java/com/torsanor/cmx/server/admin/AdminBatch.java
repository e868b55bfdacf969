package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

/**
 * Interface to an EJB that supports the admin batch module in the UI.
 */
public interface AdminBatch {

	/**
	 * Get a Result instance whose data object is a number representing the
	 * count of JobItems stored in the database, and whose paging request
	 * has been updated accordingly.
	 */
	Result getJobItemsCount(ConnectionData conn)
			throws RemoteException, ReposException, AccessException;
	
	/**
	 * Get a Result instance whose data objects are a list of JobItem
	 * data objects, one for each job item in the database. 
	 */
	Result getJobItems(ConnectionData conn) 
			throws RemoteException, ReposException, AccessException;
	
	/**
	 * Get a Result instance whose data objects are a list of JobItem
	 * data objects, one for each job item associated with the given
	 * table object. 
	 */
	Result getJobItemsForTableObject(ConnectionData conn,
			ReposTableObject tableObject) 
			throws RemoteException, ReposException, AccessException;
	
	/**
	 * Delete the specified job item from the database; additionally, if
	 * the job status is ERROR, then copy the table object's raw table to
	 * a backup table. Return null.
	 */
	ConnectionData deleteJobItem(ConnectionData conn,
			ReposJobItem jobItem) 
			throws RemoteException, ReposException, AccessException;
	
	/**
	 * Delete all job items that were run prior to the given date. Return
	 * null. 
	 */
	ConnectionData deleteJobItems(ConnectionData conn, Date beforeDate)
			throws RemoteException, ReposException, AccessException;
	
	/**
	 * Delete all job records for the given table object but maintain the
	 * stages that are associated with it. Return null;
	 */
	ConnectionData deleteJobItems(ConnectionData conn,
			ReposTableObject tableObject) 
			throws RemoteException, ReposException, AccessException;

	/**
	 * Set the row state for the raw table associated with this job to "I"
	 * (incomplete). Return a Result instance containing the rowid at most
	 * in a LoadParameter data object.
	 */
	Result markJobItemAsIncomplete(ConnectionData conn, ReposJobItem jobItem) 
			throws RemoteException, ReposException, AccessException;
	
	/**
	 * For the given table object, set all job items for that table object
	 * with row state "D" (new) to "I" (incomplete). Return a Result instance
	 * containing the rowid at most.
	 */
	Result markTableObjectAsIncomplete(ConnectionData conn,
			ReposTableObject tableObject)
			throws RemoteException, ReposException, AccessException;
	
	/**
	 * Refresh the details for the work item. This is used to update, among
	 * other things, the comments. Return a Result instance containing
	 * the refreshed work item.
	 */
	Result refreshJobItemDetails(ConnectionData conn, ReposJobItem item) 
			throws RemoteException, ReposException, AccessException;
	
	/**
	 * Obtain a paged result set containing reject records associated with
	 * the work item. The ID of the job item is specified within the paging
	 * instance supplied as the input parameter. Return a result instance
	 * containing the list of rejected objects, which are either dictionary
	 * objects or base objects.
	 */
	Result getRejectRecords(ConnectionData conn, ReposJobItem item, Paging request)
			throws RemoteException, ReposException, AccessException;
	
	/**
	 * Return a result whose data object is a list of VersionableType
	 * instances, representing all of the object types in the hub, in
	 * BO Lineage obtained by traversing the model tree in depth-first
	 * fashion (i.e., parent-children).
	 */
	Result getObjectTypes(ConnectionData conn)
			throws RemoteException, ReposException, AccessException;
	
	/**
	 * Return a result instance whose data objects are the list of
	 * all stored procedures associated with the repository. Return
	 * a Result instance whose data object is a Collection of
	 * ReposStoredProc instances, the number of such instances in the
	 * list are stored in the result as the "matches" count.
	 */
	Result getProcedures(ConnectionData conn) 
			throws RemoteException, ReposException, AccessException;
	
	/**
	 * Unlike the other methods, this returns a plain List rather than a Result, and it reports
	 * data-layer failures as DataAccessException instead of ReposException or AccessException.
	 * Callers handling errors for the whole interface must catch this exception type separately.
	 */
	List getUserStoredProcs(ConnectionData conn) 
			throws RemoteException, DataAccessException;
	
	/**
	 * Execute the specified stored procedure. Return a Result which will
	 * be filled with an object array, the first item of which is a boolean
	 * indicating the success of the operation, and the second of which is
	 * a String representing the error message obtained.
	 */
	Result executeProcedure(ConnectionData conn,
			ReposTableObject storedProc) 
			throws RemoteException, ReposException, AccessException;

	/**
	 * Obtain the table information for the reject table associated with
	 * the cleanse job. The job is determined from the specified rowid
	 * of the work item. Return a result whose data object is an instance
	 * of ReposTable.
	 */
	Result getRejectTableName(ConnectionData conn, ReposJobItem jobItem)
			throws RemoteException, ReposException, AccessException;
	
	/**
	 * Load table information from the repository using the specified
	 * rowid of the table. Return a result containing the dataobject
	 * (ReposTable instance).
	 */
	Result getStagingTable(ConnectionData conn, String rowidTable)
			throws RemoteException, ReposException, AccessException;
	
	/**
	 * Get a list of match rule sets for both merge integration and
	 * cleanse integration based on the specified rowid of the table.
	 */
	List getMatchRuleSets(ConnectionData conn, String rowidTable)
			throws RemoteException, ReposException, AccessException;

}
