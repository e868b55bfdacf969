/*
 * Runs an AsyncProcess on its own thread and tracks it through a job control record in the
 * repository. Starting a process first writes a starting job entry, wraps that entry's id in an
 * AsyncProcessToken, and then launches the thread. When the thread is done, it records success or
 * failure in the same entry. Callers keep the token and pass it to the static methods to read the
 * run status or message, or to mark the job INCOMPLETE and clear the affected table row's
 * APP_LOCK_FUNCTION_TYPE_CODE.
 */
package com.torsanor.cmx.server.async;

import com.quanotro.common.db.DBUtil;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobItem;
import com.torsanor.cmx.server.datalayer.batch.JobControl;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class AsyncProcessManager {

	private static final Logger log = Logger.getLogger(AsyncProcessManager.class);

	/**
	 * One executor exists per started process. It holds its own duplicate of the connection data
	 * and the caller's EJB reference, and it removes that EJB when the thread ends.
	 */
	private static class AsyncProcessExecutor extends Thread {

		private OrsAccessEjb accessEjb;
		private ConnectionData connectionData;
		private AsyncProcess asyncProcess;
		private AsyncProcessToken processToken;
		/**
		 * Id of the job control entry written at construction; both the token and the completion
		 * entry refer to it.
		 */
		private String jobControlId;

		public AsyncProcessExecutor(OrsAccessEjb accessEjb, ConnectionData connectionData, AsyncProcess asyncProcess) throws AsyncProcessException, ProcessLockedException {
			this.accessEjb = accessEjb;
			this.connectionData = connectionData.duplicate();
			this.asyncProcess = asyncProcess;

			// The starting entry is written before any thread exists, so if this fails no thread
			// starts and no token is returned.
			try {
				writeStartingJobControlEntry();
			} catch (RuntimeException exc) {
				throw new AsyncProcessException("exception in transaction: " + exc.getMessage());
			}

			// Built after jobControlId is set and before start(), so the token is complete before
			// run() begins or the caller receives it.
			this.processToken = new AsyncProcessToken(jobControlId, asyncProcess.getProcessTypeCode(), asyncProcess.getAffectedTable().getPrimaryKey());

			start();
		}

		private void writeStartingJobControlEntry() throws AsyncProcessException, ProcessLockedException {
			try {
				// All three catches wrap the failure with the same message and logger; the
				// returned id becomes jobControlId.
				this.jobControlId = JobControl.writeStartingJobControlEntry(this.connectionData, this.asyncProcess.getAffectedTable(), this.asyncProcess.getProcessName(), "P",
						this.asyncProcess.getProcessTypeCode(), false);
			} catch (DataAccessException exc) {
				throw new AsyncProcessException(exc, "Couldn't write job control entry for asych process \"" + asyncProcess.getProcessName() + "\"", log);
			} catch (ReposException exc) {
				throw new AsyncProcessException(exc, "Couldn't write job control entry for asych process \"" + asyncProcess.getProcessName() + "\"", log);
			} catch (RuntimeException exc) {
				throw new AsyncProcessException(exc, "Couldn't write job control entry for asych process \"" + asyncProcess.getProcessName() + "\"", log);
			}
		}

		private void writeCompletedJobControlEntry(JobRunStatus jobRunStatus, int returnCode, String message) throws AsyncProcessException {
			try {
				// Each completion write works on a fresh duplicate of the executor's connection
				// data.
				ConnectionData ctx = connectionData.duplicate();
				JobControl.writeCompletedJobControlEntry(ctx, this.jobControlId, jobRunStatus, returnCode, message, false);
			} catch (Exception exc) {
				throw new AsyncProcessException(exc, "Couldn't write job control entry for asych process \"" + asyncProcess.getProcessName() + "\"", log);
			}
		}

		public void run() {
			try {
				try {
					// The process receives its own duplicate of the connection data along with the
					// token.
					this.asyncProcess.execute(this.accessEjb, this.connectionData.duplicate(), this.processToken);
					try {
						writeCompletedJobControlEntry(JobRunStatus.COMPLETED_SUCCESSFULLY, 0, "Succeeded");
					} catch (AsyncProcessException exc) {
						log.error("Unable to update job status for async process \"" + this.asyncProcess.getProcessName() + "\"", exc);
					}
				} catch (Throwable exc) {

					// this is an asyncronous process and any exceptions will not be
					// thrown to the presentation layer - log the exception
					log.error("Failure while executing async process \"" + this.asyncProcess.getProcessName() + "\"", exc);
					// Because the catch is on Throwable, Errors land here too. The loop walks to
					// the innermost cause so the stored message names the first error. For
					// example, a wrapper around an exception with message X ends up as "Failed -
					// X", and a root with no message gives "Failed - null".
					Throwable rootCause = exc;
					while (rootCause.getCause() != null) {
						rootCause = rootCause.getCause();
					}
					try {
						// The failure entry is written through the EJB with status FAILED and
						// return code -1, using the executor's connection data directly.
						accessEjb.writeCompletedJobControlEntry(this.connectionData, this.jobControlId, JobRunStatus.FAILED, -1, "Failed - " + rootCause.getMessage());
					} catch (Exception jobStatusException) {
						log.error("Unable to update job status for async process \"" + this.asyncProcess.getProcessName() + "\"", jobStatusException);
					}
				}
			} finally {
				try {
					// Runs on every path, success or failure, so the EJB handed to
					// startAsynchronousProcess is removed once the process ends; callers must not
					// use it afterwards.
					this.accessEjb.remove();
				} catch (Exception exc) {
				}
			}
		}

		public AsyncProcessToken getProcessToken() {
			return processToken;
		}
	}

	/**
	 * Start an asynchronous process
	 */
	public static AsyncProcessToken startAsynchronousProcess(OrsAccessEjb accessEjb, ConnectionData connectionData, AsyncProcess asyncProcess) throws AsyncProcessException, ProcessLockedException {
		log.debug("Starting async process \"" + asyncProcess.getProcessName() + "\".");
		// The constructor both records the job and starts the thread, so this returns as soon as
		// the starting entry is written, without waiting for the process to finish.
		AsyncProcessExecutor processExecutor = new AsyncProcessExecutor(accessEjb, connectionData, asyncProcess);
		return processExecutor.getProcessToken();
	}

	/**
	 * Check to see if an asynchronous process is running
	 */
	public static boolean isAsyncProcessRunning(ConnectionData connectionData, AsyncProcessToken asyncProcessToken) throws AsyncProcessException {
		log.debug("Checking process run status with job ROWID " + asyncProcessToken.getJobRowId() + ".");
		DataAccessManager dam = new DataAccessManager(connectionData);
		try {
			// The token's job ROWID is the key. A missing record is reported as an
			// AsyncProcessException, not as "not running".
			ReposJobControlDataObject jobControlDo = (ReposJobControlDataObject) dam.loadDataObject(DataObjectType.JOB_CONTROL, new QueryCriteriaJobItem(asyncProcessToken.getJobRowId()));
			if (jobControlDo == null) {
				throw new AsyncProcessException("There is no process running with job ROWID " + asyncProcessToken.getJobRowId(), log);
			}
			// True only while the stored status id equals PROCESSING's; any other status, such as
			// COMPLETED_SUCCESSFULLY, FAILED or INCOMPLETE, gives false.
			return jobControlDo.getRunStatus().intValue() == JobRunStatus.PROCESSING.getId();
		} catch (DataAccessException exc) {
			throw new AsyncProcessException(exc, "Failure trying to check the status of the asynchronous process", log);
		}
	}
	
	public static int getAsyncProcessRunningStatus(ConnectionData connectionData, AsyncProcessToken asyncProcessToken) throws AsyncProcessException {
		log.debug("Checking process run status with job ROWID " + asyncProcessToken.getJobRowId() + ".");
		DataAccessManager dam = new DataAccessManager(connectionData);
		try {
			ReposJobControlDataObject jobControlDo = (ReposJobControlDataObject) dam.loadDataObject(DataObjectType.JOB_CONTROL, new QueryCriteriaJobItem(asyncProcessToken.getJobRowId()));
			if (jobControlDo == null) {
				throw new AsyncProcessException("There is no process running with job ROWID " + asyncProcessToken.getJobRowId(), log);
			}
			// Returns the raw status id, which the caller compares with JobRunStatus ids.
			return jobControlDo.getRunStatus().intValue();
		} catch (DataAccessException exc) {
			throw new AsyncProcessException(exc, "Failure trying to check the status of the asynchronous process", log);
		}
	}
	
	public static String getAsyncProcessStatusMessage(ConnectionData connectionData, AsyncProcessToken asyncProcessToken) throws AsyncProcessException {
		log.debug("Checking process run status with job ROWID " + asyncProcessToken.getJobRowId() + ".");
		DataAccessManager dam = new DataAccessManager(connectionData);
		try {
			ReposJobControlDataObject jobControlDo = (ReposJobControlDataObject) dam.loadDataObject(DataObjectType.JOB_CONTROL, new QueryCriteriaJobItem(asyncProcessToken.getJobRowId()));
			if (jobControlDo == null) {
				throw new AsyncProcessException("There is no process running with job ROWID " + asyncProcessToken.getJobRowId(), log);
			}
			// Reads the message stored in the same job record the status methods use; a missing
			// record throws just as it does there.
			return jobControlDo.getStatusMessage();
		} catch (DataAccessException exc) {
			throw new AsyncProcessException(exc, "Failure trying to check the status of the asynchronous process", log);
		}
	}

	/**
	 * Indicate that an asynchronous process failed to run to completion and is not likely to complete
	 */
	public static void markAsyncProcessAsIncomplete(ConnectionData connectionData, AsyncProcessToken asyncProcessToken) throws AsyncProcessException {
		log.debug("Changing process run status with job ROWID " + asyncProcessToken.getJobRowId() + " to incomplete.");
		DataAccessManager dam = new DataAccessManager(connectionData);
		try {
			ReposJobControlDataObject jobControlDo = (ReposJobControlDataObject) dam.loadDataObject(DataObjectType.JOB_CONTROL, new QueryCriteriaJobItem(asyncProcessToken.getJobRowId()));
			if (jobControlDo == null) {
				throw new AsyncProcessException("There is no process running with job ROWID " + asyncProcessToken.getJobRowId(), log);
			}
			// The status change is committed before the lock column is cleared, so if the UPDATE
			// below fails the job already reads as INCOMPLETE.
			jobControlDo.setRunStatus(new Integer(JobRunStatus.INCOMPLETE.getId()));
			dam.commit(jobControlDo);

			Connection connection = null;
			PreparedStatement statement = null;
			try {
				// The connection data must be both a ConnectionDataDetails and an
				// AbstractConnectionData, or these casts throw ClassCastException.
				connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
				statement = connection.prepareStatement("UPDATE C_REPOS_TABLE SET APP_LOCK_FUNCTION_TYPE_CODE = NULL WHERE ROWID_TABLE = ?");
				// Clears the lock code only on the C_REPOS_TABLE row whose ROWID_TABLE matches the
				// token's table rowid. If no row matches, nothing changes and no error is raised.
				statement.setString(1, asyncProcessToken.getRowIdTable());
				statement.executeUpdate();
			} catch (SQLException exc) {
				throw new AsyncProcessException(connectionData.getDatabaseType().processSQLException(exc), "Failure trying to mark asynchronous process as INCOMPLETE", log);
			} finally {
				// The statement is closed and the connection handed back through
				// endDatabaseConnection on every path, including after a failed update.
				DBUtil.closeQuietly(statement);
				if (connection != null) {
					try {
						((AbstractConnectionData) connectionData).endDatabaseConnection(connection);
					} catch (SQLException exc) {
					}
				}
			}

		}

		catch (DataAccessException exc) {
			// Covers failures in loading or committing the job record; SQL failures were already
			// wrapped above.
			throw new AsyncProcessException(exc, "Failure trying to mark asynchronous process as INCOMPLETE", log);
		}
	}

}
