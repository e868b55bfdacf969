package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControl;

/**
 * Commits the repository object that a script command built, in a single
 * transaction that is rolled back if the commit fails.
 */
final class ScriptCommit {

	private ScriptCommit() {
	}

	static void commit(ConnectionData connectionData, ReposObjectControl object)
			throws ReposException, DataAccessException {
		ConnectionDataDetails details = (ConnectionDataDetails) connectionData;
		details.startSingleTransaction();
		boolean success = false;
		try {
			object.commit(connectionData);
			success = true;
		} finally {
			if (success) {
				details.endSingleTransaction();
			} else {
				try {
					details.rollbackSingleTransaction();
				} finally {
					details.endSingleTransaction();
				}
			}
		}
	}
}
