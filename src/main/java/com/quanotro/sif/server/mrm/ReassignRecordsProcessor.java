/*
 * Reassigns a set of base-object records to another user. process checks that a user uid and at
 * least one record key are given, resolves each key to a rowid, and finds the target user's rowid
 * by matching names among the repository users. It then takes a lock on the base object and calls
 * Merge.reassignRecords with the returned lock group; the lock is released in finally.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataAccessObject;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ReassignRecordsRequest;
import com.quanotro.sif.message.mrm.ReassignRecordsResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.Iterator;
import java.util.List;

public class ReassignRecordsProcessor extends RecordRequestProcessorAdaptor {

	private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.ReassignRecords");

	public static final String REASSIGN_RECORDS = "reassignRecords";

	/**
	 * The privilege is UPDATE for every request, whatever records it names.
	 */
	protected PrivilegeType getPrivilegeType() {
		return PrivilegeType.UPDATE;
	}

	public QuanotroResponse process(QuanotroRequest request) {
		perfLog.start();
		
		ReassignRecordsRequest reassignRecordsRequest = (ReassignRecordsRequest) request;
		ReassignRecordsResponse reassignRecordsResponse = new ReassignRecordsResponse();

		// These checks throw before the try, so releaseLock is not reached for them.
		if (reassignRecordsRequest.getUserUid() == null) {
			throw new SipRuntimeException("SIP-14210", REASSIGN_RECORDS, null, null);
		}

		List recordKeys = reassignRecordsRequest.getRecordKeys();
		
		if (recordKeys.isEmpty()) {
			throw new SipRuntimeException("SIP-14209", REASSIGN_RECORDS, null, null);
		}
		String rowidUser = null;
		List users = null;
		try {
			
			ReposTable reposTable = table().baseObject();
			
			// rowIds keeps the order of the record keys.
			String[] rowIds = new String[recordKeys.size()];
			for (int index=0; index < recordKeys.size(); index++) {
				RecordKey recordKey = (RecordKey) recordKeys.get(index);
				
				rowIds[index] = getRowid(reposTable, recordKey);
			}
			// get new user
			String userName = QuanotroObjectType.getQuanotroObjectName(reassignRecordsRequest.getUserUid(), QuanotroObjectType.USER);

			users = ReposFactory.getUsers(getConnectionData());
			if (users.isEmpty()) {
				throw new SipRuntimeException("SIP-14211", REASSIGN_RECORDS, null, null);
			}
			
			Iterator usersIterator = users.iterator();
			while (usersIterator.hasNext()) {
				ReposUserInDatabaseDataAccessObject userDataObject = (ReposUserInDatabaseDataAccessObject) usersIterator.next();
				// Names match ignoring case and the first match wins; no match fails with
				// SIP-14211, as does an empty user list.
				if (userDataObject.getUserName().equalsIgnoreCase(userName)) {
					rowidUser = userDataObject.getRowId();
					break;
				}
			}
			
			if (rowidUser == null) {
				throw new SipRuntimeException("SIP-14211", REASSIGN_RECORDS, null, null);
			}

			perfLog.debugLapTime("Validation");
			String lockGroup = acquireLock(reposTable.getPrimaryKey(), REASSIGN_RECORDS, request.getInteractionId(), true);						
			perfLog.start();
			// The interaction id is sent as an int, or -1 when absent.
			Merge.reassignRecords(getConnectionData(), reposTable.getPrimaryKey(), reposTable.getPhysicalName(), rowIds, rowidUser, lockGroup, request.getInteractionId() != null ? Integer.parseInt(request.getInteractionId()) : -1);
			
			perfLog.debugLapTime("Data");
			reassignRecordsResponse.setMessage("The specified records have been reassigned to user: " + userName);

		} catch (SipException e) {
			// Checked SipExceptions from lookup, locking or the merge are rethrown unchecked with
			// no added context.
			throw SipRuntimeException.appendContext(null, e);
		} finally {
			// Runs after any failure inside the try, including failures before acquireLock was
			// reached.
			releaseLock(true);
		}

		perfLog.debugTotalTime();
		return reassignRecordsResponse;

	}

}
