package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.async.AsyncProcess;
import com.torsanor.cmx.server.async.AsyncProcessException;
import com.torsanor.cmx.server.async.AsyncProcessManager;
import com.torsanor.cmx.server.async.AsyncProcessToken;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.batch.JobControl;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.torsanor.cmx.server.datalayer.merge.MergeInfo;
import com.torsanor.cmx.server.datalayer.originalMatch.OriginalMatch;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;
import com.torsanor.cmx.server.masterejb.OrsAccessEjbHome;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.server.SifTable;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * Administrative merge operations.
 * <p>To perform a merge:
 * <ol>
 * <li>{@link #getMergeReadySystems(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)}
 *
 * <li>{@link #assignUnmergedRecords(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposPackage, int, String)}
 *
 * <li>{@link #mergeData(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.merge.MergeInfo, com.torsanor.cmx.server.datalayer.merge.MergeInfo[])}
 *
 *
 * </ol>
 */
public class AdminMergeImpl implements AdminMerge {

        /**
         * Every public method follows one pattern. Known checked exceptions are logged and
         * rethrown unchanged. Any RuntimeException is logged and wrapped, as the cause, in one of
         * the method's declared checked exceptions. Each failure is logged here with an empty
         * message, so a caller that logs it too records it twice.
         */
        private static Logger log = Logger.getLogger(AdminMergeImpl.class);

        /**
         * get all based objects that have a match definition
         *
         * @param connectionData an object containing connection information for the session
         * @return the result object also contains package objects that
         * have a parent table that has a matching table.
         */
        public Result getMatchEnabledBasedObjectsAndPackages(ConnectionData connectionData) throws MergeException,
                        AccessException {
                try {

                        // Result pairs the session's ConnectionData with the payload.
                        return (new Result(connectionData, Merge.getMatchEnabledBasedObjectsAndPackages(connectionData)));

                } catch (AccessException accessException) {
                        log.error("", accessException);
                        throw accessException;
                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get match-enabled based objects "
                                        + "due to unknown error.");
                }

        }


        /**
         * get the packages
         *
         * @param connectionData an object containing connection information for the session
         * @return the result object containing the packages
         */
        public Result getPackages(ConnectionData connectionData) throws MergeException,
                        AccessException {
                try {

                        return (new Result(connectionData, Merge.getPackages(connectionData)));

                } catch (AccessException accessException) {
                        log.error("", accessException);
                        throw accessException;
                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get match-enabled based objects "
                                        + "due to unknown error.");
                }

        }

        /**
         * get the ids of all the systems that are capable of performing a merge
         *
         * @param connectionData  an object containing connection information for the session
         * @param packageForBasedObject the based object whose records will be merged
         * @return the systems that contain based records and can perform a merge.
         */
        public Result getMergeReadySystems(ConnectionData connectionData, ReposBaseObject packageForBasedObject)
                        throws MergeException, AccessException {
                try {

                        return (new Result(connectionData, Merge.getMergeReadySystems(connectionData, packageForBasedObject)));

                } catch (AccessException accessException) {
                        log.error("", accessException);
                        throw accessException;
                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get merge-ready systems "
                                        + "due to unknown error.");
                }

        }

        /**
         * assigns a specific number of unmerged records to the user and package.
         *
         *
         * @param connectionData an object containing connection information for the session
         * @param packageForBasedObject the package that the unmerged records will be merged into
         * @param numberOfRecordsToAssign the number of records to assign
         * @param recordsToAssignWhereClause the where clause to determine which records to assign
         * @return the connection data object
         */
        public ConnectionData assignUnmergedRecords(ConnectionData connectionData, ReposPackage packageForBasedObject,
                        int numberOfRecordsToAssign, String recordsToAssignWhereClause) throws RemoteException,
                        MergeException, AccessException {

                try {

                        // Records are always assigned with HubStateIndicator.PENDING, and the
                        // caller cannot choose another state. The where clause and the record
                        // count are passed on as given.
                        Merge.assignUnmergedRecords(connectionData, packageForBasedObject, numberOfRecordsToAssign,
                                        recordsToAssignWhereClause, HubStateIndicator.PENDING);

                        // Returns the same ConnectionData instance the method was given.
                        return connectionData;

                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't assign unmerged records to user "
                                        + "due to unknown error.");
                }

        }

        /**
         * clear unmerged records that had been assigned to the user, but not yet merged
         *
         *
         * @param connectionData an object containing connection information for the session
         * @param packageForBasedObject the based object whose assigned unmerged records are cleared
         * @return the connection data object
         */
        public ConnectionData clearAssignedUnmergedRecords(ConnectionData connectionData, ReposBaseObject packageForBasedObject)
                        throws RemoteException, MergeException, AccessException {

                try {

                        Merge.clearAssignedUnmergedRecords(connectionData, packageForBasedObject);

                        return connectionData;

                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't unassign unmerged records for user "
                                        + "due to unknown error.");
                }

        }

        /**
         * get the unmerged records assigned to the session user
         *
         * @param connectionData an object containing connection information for the session
         * @param packageForBasedObject the package that the unmerged records were assigned to
         * @return the assigned unmerged records
         */
        public QueryResult getUnmergedRecords(ConnectionData connectionData, ReposPackage packageForBasedObject,
                        int startPosition, int numberOfRows, boolean includeRowCount) throws MergeException, AccessException {

                try {

                        return Merge.getAssignedUnmergedRecords(connectionData, packageForBasedObject, startPosition, numberOfRows, includeRowCount, null);

                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get unmerged records "
                                        + "due to unknown error.");
                }

        }

        /**
         * get the count of unmerged and newly loaded records for the based object
         *
         * @param connectionData an object containing connection information for the session
         * @param packageForBasedObject the based object whose records will be counted
         * @return the count of unmerged and newly loaded records in the based object.
         */
        public long getUnmergedRecordCount(ConnectionData connectionData, ReposBaseObject packageForBasedObject)
                        throws RemoteException, MergeException, AccessException {

                try {

                        // Counts UNMERGED and NEWLY_LOADED records together, so a freshly loaded
                        // record is counted as unmerged here.
                        return Merge.getUnmergedRecordCount(connectionData, packageForBasedObject,
                                        new ConsolidationId[]{ConsolidationId.UNMERGED, ConsolidationId.NEWLY_LOADED}, false);

                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get unmerged records "
                                        + "due to unknown error.");
                }

        }

        /**
         * get the count of all records assigned to the session user for the  package
         *
         * @param connectionData an object containing connection information for the session
         * @param packageForBasedObject the package whose records will be counted
         * @return the result object containing the count of assigned unmerged records.
         */
        public Result getAssignedUnmergedRecordsCount(ConnectionData connectionData, ReposPackage packageForBasedObject)
                        throws RemoteException, MergeException, AccessException {

                try {

                        // The int count is boxed because Result carries an object payload.
                        return (new Result(connectionData,
                                        new Integer(Merge.getAssignedUnmergedRecordsCount(connectionData, packageForBasedObject))));

                } catch (AccessException accessException) {
                        log.error("", accessException);
                        throw accessException;
                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get unmerged records count "
                                        + "due to unknown error.");
                }

        }

        /**
         * get the records matched to an unmerged record of a based object.
         *
         *
         * @param connectionData an object containing connection information for the session
         * @param packageForBasedObject the package that the unmerged records were assigned to
         * @param unmergedRowId the row id of the unmerged record whose matches are to be retrieved
         * @return the matched records
         */
        public QueryResult getMatchedRecords(ConnectionData connectionData, ReposPackage packageForBasedObject,
                        String unmergedRowId, int startPosition, int numberOfRows, boolean includeRowCount)
                        throws MergeException, AccessException {

                try {

                        // This overload wraps the package with SifTable.wrap. The overload below,
                        // which takes extra where clauses, passes the package unwrapped.
                        return Merge.getMatchedRecords(connectionData, SifTable.wrap(connectionData, packageForBasedObject),
                                        unmergedRowId, startPosition, numberOfRows, includeRowCount);

                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get matched records "
                                        + "due to unknown error.");
                }

        }

        /**
         * get the records matched to an unmerged record of a based object, filtered by the given statement.
         *
         *
         * @param connectionData an object containing connection information for the session
         * @param packageForBasedObject the package that the unmerged records were assigned to
         * @param extraWhereClauses the select statement used to filter the matched records
         * @param unmergedRowId the row id of the unmerged record whose matches are to be retrieved
         * @return the matched records
         */
        public QueryResult getMatchedRecords(ConnectionData connectionData, ReposPackage packageForBasedObject,
                        SelectStatementBuilder extraWhereClauses, String unmergedRowId, int startPosition, int numberOfRows, boolean includeRowCount)
                        throws MergeException, AccessException {

                try {

                        return Merge.getMatchedRecords(connectionData, packageForBasedObject, extraWhereClauses,
                                        unmergedRowId, startPosition, numberOfRows, includeRowCount);

                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get matched records "
                                        + "due to unknown error.");
                }

        }

        /**
         * get the records matched to a matched record of a based object.
         *
         *
         * @param connectionData an object containing connection information for the session
         * @param packageForBasedObject the package that the unmerged records were assigned to
         * @param matchedRowId the row id of the matched record whose matches are to be retrieved
         * @return the matched records
         */
        public QueryResult getMatchedRecordsForMatchedRecord(ConnectionData connectionData, ReposPackage packageForBasedObject,
                        String matchedRowId, int startPosition, int numberOfRows, boolean includeRowCount)
                        throws RemoteException, MergeException, AccessException {

                try {

                        return Merge.getMatchedRecordsForMatchedRecord(connectionData, packageForBasedObject,
                                        matchedRowId, startPosition, numberOfRows, includeRowCount);

                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get matched records "
                                        + "due to unknown error.");
                }

        }

        /**
         * get the unmerged records data that were put on hold
         *
         *
         * @param connectionData an object containing connection information for the session
         * @param packageForBasedObject the package whose on hold records are retrieved
         * @return the on hold records
         */
        public QueryResult getOnHoldRecords(ConnectionData connectionData, ReposPackage packageForBasedObject,
                        int startPosition, int numberOfRows, boolean includeRowCount) throws MergeException, AccessException {

                try {

                        return Merge.getOnHoldRecords(connectionData, packageForBasedObject,
                                        startPosition, numberOfRows, includeRowCount, null);

                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get on hold records "
                                        + "due to unknown error.");
                }

        }

        /**
         * get the data to be merged
         *
         *
         * @param connectionData an object containing connection information for the session
         * @param packageForBasedObject the package whose based record is to be merged
         * @param unmergedRowId the row id of the unmerged record to merge
         * @param matchedRowId the row id of the matched record to merge
         * @return the result object containing the merge info
         */
        public Result getMergeInfo(ConnectionData connectionData, ReposPackage packageForBasedObject,
                        String unmergedRowId, String matchedRowId) throws RemoteException, MergeException, AccessException {

                try {

                        return (new Result(connectionData, Merge.getMergeInfo(connectionData, packageForBasedObject,
                                        unmergedRowId, matchedRowId)));

                } catch (AccessException accessException) {
                        log.error("", accessException);
                        throw accessException;
                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get merge info "
                                        + "due to unknown error.");
                }

        }

        /**
         * merge data asynchronously
         *
         *
         * @param mergeInfo everything needed to merge the data
         * @return the result
         */
        public Result mergeDataAsync(ConnectionData connectionData, MergeInfo mergeInfo) throws RemoteException,
                        MergeException, DataAccessException, AccessException, ProcessLockedException {

                try {

          			// The package's parent table is cast to a base object. If it is another table
          			// type, the ClassCastException is caught below as a RuntimeException and
          			// reported as a MergeException.
          			ReposBaseObject baseObject = (ReposBaseObject)mergeInfo.getPackage().getParentTable();
          			// The job-control record is written before the async process starts. Its last
          			// code, "Y", is the one MergeDataAsyncProcess.getProcessTypeCode returns, so
          			// change the two together. ProcessLockedException has no catch in this method,
          			// so it reaches the caller without being logged.
          			JobControl.addTableObjectRecord( connectionData, baseObject, "Manual Merge", "P", "Y" );

                       AsyncProcessToken asyncProcessToken = null;
                       try {
                       		// The start either returns a token or throws, so the token put in the
                       		// Result is never null. A failure to start becomes a MergeException,
                       		// and the job record written above stays in place.
                       		asyncProcessToken = AsyncProcessManager.startAsynchronousProcess(getOrsAccessEjb(), connectionData, new MergeDataAsyncProcess(mergeInfo));
                       } catch (AsyncProcessException asyncException) {
                               throw new MergeException ( asyncException, "Unable to start async process to merge data.");
                       }
                       
                       return (new Result(connectionData, asyncProcessToken));

                } catch (AccessException accessException) {
                        log.error("", accessException);
                        throw accessException;
                } catch (DataAccessException dataAccessException) {
                        log.error("", dataAccessException);
                        throw dataAccessException;
              } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't merge data "
                                        + "due to unknown error.");
                }

        }

        /**
         * merge data
         *
         *
         * @param connectionData an object containing connection information for the session
         * @param targetMergeInfo the merge info of the record to merge into
         * @param multiMergeInfo the merge info of the records to merge
         * @return the connection data object
         */
        public ConnectionData mergeData(ConnectionData connectionData, MergeInfo targetMergeInfo,
                        MergeInfo[] multiMergeInfo) throws RemoteException, MergeException, AccessException {

                try {

                        // Runs the merge in the caller's thread and writes no job-control record,
                        // unlike mergeDataAsync.
                        Merge.mergeData(connectionData, targetMergeInfo, multiMergeInfo);

                        return connectionData;

                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get merge data "
                                        + "due to unknown error.");
                }

        }

        /**
         * @param connectionData an object containing connection information for the session
         * @param baseObject the based object containing the unmerged record
         * @param unmergedRecordRowIds the row ids of the unmerged records to accept
         * @return the connection data object
         */
        public ConnectionData acceptUnmergedRecord(ConnectionData connectionData, ReposBaseObject baseObject,
                        String[] unmergedRecordRowIds) throws MergeException, AccessException {

                try {

                        Merge.acceptUnmergedRecord(connectionData, baseObject, unmergedRecordRowIds);

                        return connectionData;

                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get accept unmerged record "
                                        + "due to unknown error.");
                }

        }

		/**
		 * accept all unmerged records as unique in an asynchronous process
		 * @param connectionData an object containing connection information for the session
		 * @param baseObject the based object containing the unmerged record
		 * @return the result object
		 */		
    	public Result acceptAllUnmergedRecords(ConnectionData connectionData, ReposBaseObject baseObject)
            	    throws MergeException, AccessException, ProcessLockedException, RemoteException, DataAccessException {

	        try {
              // The code "U" matches AcceptAllUnmergedAsyncProcess.getProcessTypeCode.
              // acceptAssignedUnmergedRecords writes the same label and code, so the job record
              // alone does not tell the two runs apart.
              JobControl.addTableObjectRecord( connectionData, baseObject, "Accept Non-Match rec(s) as unique", "P", "U" );
			  AsyncProcessToken asyncProcessToken = null;
			  try {
              	  // As in mergeDataAsync, the token is never null on return, and a failure to
              	  // start is rewrapped as a MergeException.
              	  asyncProcessToken = AsyncProcessManager.startAsynchronousProcess(getOrsAccessEjb(), connectionData, new AcceptAllUnmergedAsyncProcess(baseObject));
			  } catch (AsyncProcessException asyncException) {
                      throw new MergeException ( asyncException, "Unable to start async process to accept all unmerged as unique.");
              }
              
              return (new Result(connectionData, asyncProcessToken));

	        } catch (AccessException accessException) {
	            log.error("", accessException);
	            throw accessException;
            } catch (DataAccessException dataAccessException) {
            log.error("", dataAccessException);
            throw dataAccessException;
	        } catch (MergeException mergeException) {
	            log.error("", mergeException);
	            throw mergeException;
	        } catch (RuntimeException runtimeException) {
	            log.error("", runtimeException);
	            throw new MergeException(runtimeException, "Couldn't get accept all records "
	                                                       + "due to unknown error.");
	        }

	    }
        
    	/**
    	 * accept the unmerged records assigned to the user as unique in an asynchronous process
    	 * 
         * @param connectionData an object containing connection information for the session
         * @param baseObject the based object containing the unmerged record
         * @return the result object
         */
    	public Result acceptAssignedUnmergedRecords(ConnectionData connectionData, ReposBaseObject baseObject)
            throws MergeException, AccessException, ProcessLockedException, RemoteException, DataAccessException {

        	try {

              // This writes the same label and code as acceptAllUnmergedRecords. Only the async
              // process started next differs.
              JobControl.addTableObjectRecord( connectionData, baseObject, "Accept Non-Match rec(s) as unique", "P", "U" );
              AsyncProcessToken asyncProcessToken = null;
              try {
              		asyncProcessToken = AsyncProcessManager.startAsynchronousProcess(getOrsAccessEjb(), connectionData, new AcceptAssignedUnmergedAsyncProcess(baseObject));
              } catch (AsyncProcessException asyncException) {
                      throw new MergeException ( asyncException, "Unable to start async process to accept all unmerged as unique.");
              }

              return (new Result(connectionData, asyncProcessToken));

        	} catch (AccessException accessException) {
            	log.error("", accessException);
            	throw accessException;
	        } catch (MergeException mergeException) {
    	        log.error("", mergeException);
        	    throw mergeException;
        	} catch (RuntimeException runtimeException) {
            	log.error("", runtimeException);
              	throw new MergeException(runtimeException, "Couldn't get accept all records "
                                                       + "due to unknown error.");
        	}

    	}
        
        /**
         * @param connectionData an object containing connection information for the session
         * @param baseObject the based object containing the unmerged record
         * @param unmergedRecordRowIds the row ids of the unmerged records to reset
         * @return the connection data object
         */
        public ConnectionData resetUnmergedRecordAsNew(ConnectionData connectionData, ReposBaseObject baseObject,
                        String[] unmergedRecordRowIds) throws MergeException, AccessException {

                try {

                        Merge.resetUnmergedRecordAsNew(connectionData, baseObject, unmergedRecordRowIds);

                        return connectionData;

                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get reset unmerged record as new "
                                        + "due to unknown error.");
                }

        }

        /**
         * @param connectionData an object containing connection information for the session
         * @param baseObject the based object containing the unmerged record
         * @param unmergedRecordRowIds the unmerged records to requeue
         * @return the connection data object
         */
        public ConnectionData requeueUnmergedRecordForMatching(ConnectionData connectionData, ReposBaseObject baseObject,
                        String[] unmergedRecordRowIds) throws MergeException, AccessException {

                try {

                        Merge.requeueUnmergedRecordForMatching(connectionData, baseObject, unmergedRecordRowIds);

                        return connectionData;

                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get requeue unmerged record "
                                        + "due to unknown error.");
                }

        }


        /**
         * @param connectionData an object containing connection information for the session
         * @param baseObject the based object containing the records
         * @param recordRowIds the row ids of the records to queue for merge
         * @return the connection data object
         */
        public ConnectionData queuedRecordForMerge(ConnectionData connectionData, ReposBaseObject baseObject,
                        String[] recordRowIds) throws MergeException, AccessException {

                try {

                        Merge.queuedRecordForMerge(connectionData, baseObject, recordRowIds);

                        return connectionData;

                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't get requeue unmerged record "
                                        + "due to unknown error.");
                }

        }

        /**
         * A new OrsAccessEjb is looked up and created on every call, and nothing is cached.
         * PortableRemoteObject.narrow is used instead of a plain cast because a remote home found
         * through JNDI may be an RMI-IIOP stub that a plain cast rejects.
         */
        private OrsAccessEjb getOrsAccessEjb() throws RemoteException {
                InitialContext initialContext = null;
                try {
                        initialContext = new InitialContext();
                        OrsAccessEjbHome orsAccessEjbHome = (OrsAccessEjbHome) PortableRemoteObject.narrow(
                                        initialContext.lookup("java:comp/env/ejb/OrsAccessEjb"), OrsAccessEjbHome.class);
                        // A RemoteException from create() passes out unchanged. The two failures
                        // below become a SipRuntimeException, each with its own code, keeping the
                        // original message and cause.
                        return orsAccessEjbHome.create();
                } catch (CreateException exc) {
                        // All callers of this method catch RuntimeException and wrap it in
                        // MergeException, so this failure is logged here and again by the caller.
                        log.error("", exc);
                        throw new SipRuntimeException("SIP-10213", new String[] {exc.getMessage()}, null, exc);
                } catch (NamingException exc) {
                        log.error("", exc);
                        throw new SipRuntimeException("SIP-10214", new String[] {exc.getMessage()}, null, exc);
                } finally {
                        DBUtil.closeQuietly(initialContext);
                }

        }
        /**
         * @param connectionData an object containing connection information for the session
         * @param baseObject the based object containing the unmerged record
         * @param unmergedRecordRowIds the row ids of the unmerged records to put on hold
         * @return the connection data object
         */
        public ConnectionData putUnmergedRecordOnHold(ConnectionData connectionData, ReposBaseObject baseObject,
                        String[] unmergedRecordRowIds) throws MergeException, AccessException {

                try {

                        Merge.putUnmergedRecordOnHold(connectionData, baseObject, unmergedRecordRowIds);

                        return connectionData;

                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't put unmerged record on hold "
                                        + "due to unknown error.");
                }

        }

        /**
         * Accepts unmerged records of one base object as unique inside an async job. The job
         * record is written by acceptAllUnmergedRecords before this process starts.
         */
        private static class AcceptAllUnmergedAsyncProcess implements AsyncProcess {

			private ReposBaseObject baseObject;

			public AcceptAllUnmergedAsyncProcess(ReposBaseObject baseObject) {
				this.baseObject = baseObject;
			}

            public String getProcessName() {
            	return "Accept all unmatched records as Unique";
            }

            /**
             * "U" is the code acceptAllUnmergedRecords writes to the job record. The assigned
             * variant uses the same code.
             */
            public String getProcessTypeCode() {
            	return "U";
            }

			public void execute(OrsAccessEjb accessEjb, ConnectionData connectionData, AsyncProcessToken asyncToken)
					throws AsyncProcessException {


				// The only difference from AcceptAssignedUnmergedAsyncProcess is the flag passed
				// here: false here, true there. The job row id from the token ties the work to the
				// job record written before the start.
				try {

					// now do the accept non-match processing..
					Merge.acceptNonMatchAsUnique(connectionData, baseObject, false, asyncToken.getJobRowId());
					
				} catch (MergeException mergeException) {
					// Only MergeException is turned into AsyncProcessException, with the table's
					// physical name in the message. Runtime exceptions leave execute unwrapped.
					throw new AsyncProcessException(mergeException, "Failure trying to accept all unmatched as unique on " + baseObject.getPhysicalName() + ": " + mergeException.getMessage());
				}
			}

            public ReposTable getAffectedTable() {
            		return baseObject;
            }

        	}

        private static class AcceptAssignedUnmergedAsyncProcess implements AsyncProcess {

			private ReposBaseObject baseObject;

			public AcceptAssignedUnmergedAsyncProcess(ReposBaseObject baseObject) {
				this.baseObject = baseObject;
			}

            public String getProcessName() {
            	return "Accept assigned unmatched records as Unique";
            }

            /**
             * "U" is the code acceptAssignedUnmergedRecords writes to the job record.
             */
            public String getProcessTypeCode() {
            	return "U";
            }

			public void execute(OrsAccessEjb accessEjb, ConnectionData connectionData, AsyncProcessToken asyncToken)
					throws AsyncProcessException {

				// The flag is true here and false in the all-records variant. Otherwise the two
				// processes do the same thing.
				try {

					// now do the accept non-match processing..
					Merge.acceptNonMatchAsUnique(connectionData, baseObject, true, asyncToken.getJobRowId());
					
				} catch (MergeException mergeException) {
					throw new AsyncProcessException(mergeException, "Failure trying to accept all unmatched as unique on " + baseObject.getPhysicalName() + ": " + mergeException.getMessage());
				}
			}

            public ReposTable getAffectedTable() {
            		return baseObject;
            }

        	}

        
        private static class MergeDataAsyncProcess implements AsyncProcess {

        		private MergeInfo mergeInfo;
        	
                public MergeDataAsyncProcess(MergeInfo mergeInfo) {
                	this.mergeInfo = mergeInfo;
                }

                public String getProcessName() {
                	return "Merge Data";
                }

                /**
                 * "Y" is the code mergeDataAsync writes to the job record.
                 */
                public String getProcessTypeCode() {
                	return "Y";
                }

				public void execute(OrsAccessEjb accessEjb, ConnectionData connectionData, AsyncProcessToken asyncToken)
						throws AsyncProcessException {
					try {
						// This overload of Merge.mergeData takes the job row id, which ties the
						// merge to the job record written in mergeDataAsync.
						Merge.mergeData(connectionData, mergeInfo, asyncToken.getJobRowId());
					} catch (MergeException mergeException) {
						throw new AsyncProcessException(mergeException, "Failure trying to merge data: " + mergeException.getMessage());
					} catch (DataAccessException dataAccessException) {
						throw new AsyncProcessException(dataAccessException, "Failure trying to merge data: " + dataAccessException.getMessage());					
					}
				}

                public ReposTable getAffectedTable() {
                    // This is the same parent table that mergeDataAsync writes the job record for,
                    // although here it is not cast to a base object.
                    return mergeInfo.getPackage().getParentTable();
                }

                
                
        }

        /**
         * Unlike the other processes, this one works through the OrsAccessEjb handed to execute
         * instead of calling Merge directly. That is why RemoteException has to be caught in
         * execute.
         */
        private static class UnMergeDataAsyncProcess implements AsyncProcess {

        		private ReposBaseObject baseObject;
        		private String xrefRecordRowId;
        		private boolean treeUnmerge;
        		
                public UnMergeDataAsyncProcess(ReposBaseObject baseObject, String xrefRecordRowId, boolean treeUnmerge) {
                		this.baseObject = baseObject;
                	this.xrefRecordRowId = xrefRecordRowId;
                	this.treeUnmerge = treeUnmerge;
                }

                public String getProcessName() {
                	return "Unmerge Data";
                }

                public String getProcessTypeCode() {
                	// "X" is the code unmergeDataAsync writes to the job record.
                	return "X";
                }

				public void execute(OrsAccessEjb accessEjb, ConnectionData connectionData, AsyncProcessToken asyncToken)
						throws AsyncProcessException {
					try {
						// The EJB is passed as its own first argument. The job row id from the
						// token and the treeUnmerge flag are passed through unchanged.
						accessEjb.unmergeData(accessEjb, connectionData, baseObject, xrefRecordRowId, asyncToken.getJobRowId(), treeUnmerge);
					} catch (DataAccessException dataAccessException) {
						throw new AsyncProcessException(dataAccessException, "Failure trying to unmerge data: " + dataAccessException.getMessage());					
                	} catch (RemoteException remoteException) { 
                        throw new AsyncProcessException(remoteException, "Failure trying to unmerge data: " + remoteException.getMessage());                  
                	}
				}

                public ReposTable getAffectedTable() {
                    return baseObject;  
                }
			
        }

        /**
         * Runtime failures here become an AccessException with status UNKNOWN, not a
         * MergeException as in the other methods. ReposException is declared but not caught, so it
         * reaches the caller without being logged.
         */
        public Result canUnmergeData(ConnectionData connectionData, ReposBaseObject baseObject, String targetRowId, String mergedRecordRowId) throws RemoteException, AccessException, DataAccessException, ReposException {
             
            try {
                return new Result(connectionData, Merge.canUnmergeData(connectionData, baseObject, targetRowId, mergedRecordRowId));

            } catch (AccessException accessException) {
                log.error("", accessException);
                throw accessException;
            } catch (DataAccessException dataAccessException) {
                log.error("", dataAccessException);
                throw dataAccessException;
            } catch (RuntimeException runtimeException) {
                log.error("", runtimeException);
                throw new AccessException(runtimeException, AccessStatus.UNKNOWN);
            }
        }
        
        
        public Result unmergeDataAsync(ConnectionData connectionData, ReposBaseObject baseObject, String xrefRecordRowId, boolean treeUnmerge) throws RemoteException,
                        MergeException, DataAccessException, AccessException, ProcessLockedException {

                try {

                	// As in mergeDataAsync, the job record is written first, and its code "X"
                	// matches UnMergeDataAsyncProcess.getProcessTypeCode.
                	JobControl.addTableObjectRecord( connectionData, baseObject, "Manual Unmerge", "P", "X" );

                    AsyncProcessToken asyncProcessToken = null;
                    try {
                            // A start failure becomes a MergeException, so the Result never
                            // carries a null token.
                            asyncProcessToken = AsyncProcessManager.startAsynchronousProcess(getOrsAccessEjb(), connectionData, new UnMergeDataAsyncProcess(baseObject, xrefRecordRowId, treeUnmerge));
                    } catch (AsyncProcessException asyncException) {
                            throw new MergeException ( asyncException, "Unable to start async process to unmerge data.");
                    }
            
                    return new Result(connectionData, asyncProcessToken);

                 } catch (AccessException accessException) {
                        log.error("", accessException);
                        throw accessException;
                } catch (DataAccessException dataAccessException) {
                        log.error("", dataAccessException);
                        throw dataAccessException;
                } catch (MergeException mergeException) {
                        log.error("", mergeException);
                        throw mergeException;
                } catch (RuntimeException runtimeException) {
                        log.error("", runtimeException);
                        throw new MergeException(runtimeException, "Couldn't unmerge due to unknown error.");
                }

        }

        /**
         * Returns the distinct ids of the tables that inter-table match columns point at. A column
         * with no match path component contributes the base object's own primary key. Any other
         * column contributes the child table of its path component. The list is empty when there
         * are no inter-table match columns.
         */
        public Result getRelatedTableRowIds(ConnectionData connectionData, ReposBaseObject baseObject) throws AccessException, ReposException {
            try {
                // The matching table is loaded on demand. Both it and its match path components
                // must be present before getMatchingTable() is used below.
                if (!baseObject.hasMatchingTable()) {
                    baseObject.loadMatchingTable(connectionData);
                }
    
                List tableList = new ArrayList();
                ReposMatchColumn matchColumn;
                ReposMatchPathComponent pathComponent;
    
                String pathComponentId;
                String tableId = null;
    
                Iterator columns = ReposMatchColumn.getMatchColumns(connectionData, baseObject).iterator();
                
                // Path components are loaded before the loop because findMatchPathComponentById is
                // called inside it.
                if ( !baseObject.getMatchingTable().hasMatchPathComponentsLoaded() ) {
                    baseObject.getMatchingTable().loadMatchPathComponents(connectionData);
                }
    
                // Find any intertable match columns
                while (columns.hasNext()) {
    
                    matchColumn = (ReposMatchColumn) columns.next();
    
                    if (matchColumn.isInterTableMatchColumn()) {
                        pathComponentId = matchColumn.getMatchPathComponentId();
                        
                        if (pathComponentId == null) {
                            // A null path component id means the column lies on the base object
                            // itself, so the base object's own key stands for the table.
                            tableId = baseObject.getPrimaryKey().trim();
    
                        } else {
                            // If this lookup returns null, the next line throws a
                            // NullPointerException, which is reported below as a ReposException.
                            pathComponent = baseObject.getMatchingTable().findMatchPathComponentById(pathComponentId);
                            tableId = pathComponent.getChildTableId().trim();
                        }
                        // Ids are trimmed before the duplicate check, so padded and unpadded forms
                        // of one id count once. For example, one column on the base object and two
                        // columns reached through child table C give [base key, C].
                        if(!tableList.contains(tableId)){
                            tableList.add(tableId);
                        }
    
                    }
    
                }
    
                return new Result(connectionData, tableList);
             } catch (AccessException accessException) {
                     log.error("", accessException);
                     throw accessException;
             } catch (ReposException e) {
                      log.error("", e);
                      throw e;
                 }   catch (RuntimeException runtimeException) {
                     log.error("", runtimeException);
                     throw new ReposException(runtimeException, "Couldn't get related table "
                                     + "rowids due to unknown error.");
                 }

        }
        
        
        public ConnectionData flagForAutoMerge(ConnectionData connectionData, MergeInfo mergeInfo, String matchRuleRowId) 
                throws RemoteException, MergeException, AccessException {
            
            try {

                    Merge.flagForAutoMerge(connectionData, mergeInfo, matchRuleRowId);

                    return connectionData;

            } catch (MergeException mergeException) {
                    log.error("", mergeException);
                    throw mergeException;
            } catch (RuntimeException runtimeException) {
                    log.error("", runtimeException);
                    throw new MergeException(runtimeException, "Couldn't set flag for auto-merge "
                                    + "due to unknown error.");
            }
            
        }
        
        public float getBaseObjectTrustScore(ConnectionData connectionData, String packageId, 
                String baseObjectRowId, String matchTableRowIds) throws RemoteException,
                DataAccessException, ReposException{

            // Only DataAccessException is logged. ReposException and runtime exceptions pass
            // through unlogged and unwrapped.
            try {
                return Merge.getBaseObjectTrustScore(connectionData, packageId, baseObjectRowId, matchTableRowIds);

            } catch (DataAccessException dataAccessException) {
                log.error("", dataAccessException);
                throw dataAccessException;
            }
        }

        public void reassignRecords(ConnectionData connectionData, String baseObjectRowId,
                String[] recordIds, String rowIdUser) 
                throws RemoteException, DataAccessException{
            
            try {
                // The table is looked up by row id only to get its physical name. A ReposException
                // from the lookup or from the reassignment becomes a DataAccessException labelled
                // "Locking error", with this class's logger handed over. If the lookup returns
                // null, the NullPointerException passes out unwrapped.
                ReposTable parentTable = ReposTable.getTableByRowId(connectionData, baseObjectRowId);
                Merge.reassignRecords(connectionData, baseObjectRowId, parentTable.getPhysicalName(), recordIds, rowIdUser);
            } catch (ReposException e) {
                throw new DataAccessException(e, "Locking error", log);
            }
        }
        
        public QueryResult getChain(ConnectionData connectionData, String basePkTableId, String consRowId) throws RemoteException, DataAccessException {
            try {              
                // Every OriginalMatch call in this class passes the same trailing flags, true then
                // false. Only DataAccessException is logged, and other failures pass through as
                // thrown.
                return OriginalMatch.getChain(connectionData, basePkTableId, consRowId, true, false);
            } catch (DataAccessException exc) {
                log.error("", exc); 
                throw exc;
            }
	    }
	    
        /**
         * This method is declared to throw Exception, so any failure other than
         * DataAccessException reaches the caller unlogged.
         */
        public Result getDataComparison(ConnectionData connectionData, ReposPackage sourcePackage, String targetConsRowId, String consRowId) throws RemoteException, Exception {
            try {              
                return new Result(connectionData, OriginalMatch.getDataComparison(connectionData, sourcePackage, targetConsRowId, consRowId, true, false));
            } catch (DataAccessException exc) {
                log.error("", exc); 
                throw exc;
	         }
	    }
	    
        public Result fetchOrigMatchTreeData(ConnectionData connectionData, String basePkTableId, String levelId, 
            int firstIndex, int maxCount, Paging paging) throws RemoteException, DataAccessException, AccessException {
	         try {    
                return new Result(connectionData, OriginalMatch.fetchData(connectionData, basePkTableId, levelId, firstIndex, maxCount, paging, true, false));
	         } catch (DataAccessException exc) {
                log.error("", exc); 
                throw exc;
	         }
	    }
	    
        public Result getOrigMatchTreeElementIndex(ConnectionData connectionData, String basePkTableId, String levelId, String elementId) throws RemoteException, DataAccessException, AccessException {
            try {              
                return new Result(connectionData, OriginalMatch.getElementIndex(connectionData, basePkTableId, levelId, elementId, true, false));
            } catch (DataAccessException exc) {
                log.error("", exc); 
                throw exc;
            }
	    }
	    
        public Result getOrigMatchTreeElementParent(ConnectionData connectionData, String basePkTableId, String elementId) throws RemoteException, DataAccessException, AccessException {
            try {              
                return new Result(connectionData, OriginalMatch.getParent(connectionData, basePkTableId, elementId, true, false));
            } catch (DataAccessException exc) {
                log.error("", exc); 
                throw exc;
            }
	    }
	    
        public Result getOrigMatchTreeLevelElementsCount(ConnectionData connectionData,  String basePkTableId, String levelId) throws RemoteException, DataAccessException, AccessException {
            try {              
                // The int count is boxed because Result carries an object payload.
                return new Result(connectionData, new Integer(OriginalMatch.getLevelElementsCount(connectionData, basePkTableId, levelId, true, false)));
            } catch (DataAccessException exc) {
                log.error("", exc); 
                throw exc;
            }
	    }	

	    
        public Result getRuleInfo(ConnectionData connectionData, String basePkTableId, String consRowId) throws RemoteException, DataAccessException, AccessException {
            try {              
                return new Result(connectionData, OriginalMatch.getRuleInfo(connectionData, basePkTableId, consRowId, true, false));
            } catch (DataAccessException exc) {
                log.error("", exc); 
                throw exc;
            }
	    }	
	    
}
