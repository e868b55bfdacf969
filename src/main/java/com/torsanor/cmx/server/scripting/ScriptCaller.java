package com.torsanor.cmx.server.scripting;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import java.rmi.RemoteException;

/**
 * Remote interface used by clients to call 
 * for script processing.
 */
public interface ScriptCaller {

	/**
	 * Execute the set of script commands passed in and
	 * return a result object that contains a summary
	 * log of executing the script.
	 *
	 * @param connectionData Connection data for the calling user.
	 * @param sourceScript Whole CMX script that will be executed.
	 * @return Result that contains a log of what happened when executing the script.
	 * @throws RemoteException If there is a problem in the communication with the EJB container.
	 * @throws ScriptingException If there was an error executing script commands.
	 * @throws AccessException If the user does not have access to run the script.
	 */
	Result executeScript(ConnectionData connectionData, String sourceScript)
		throws RemoteException, ScriptingException, AccessException;

	/**
	 * Generate a source script that can be used to recreate all 
	 * top level CMX objects from an existing instance.  This will
	 * return a result that contains the full script.
	 *
	 * @param connectionData Connection data for the calling user.
	 * @return Result whose results should contain the successful source CMX script.
	 * @throws RemoteException If there is a problem in the communication with the EJB container.
	 * @throws ScriptingException If there was an error generating the CMX script.
	 * @throws AccessException If the user does not have access to run the script.
	 */
	Result generateScript(ConnectionData connectionData)
		throws RemoteException, ScriptingException, AccessException;
}
