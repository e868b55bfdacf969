package com.torsanor.cmx.server.scripting;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.rmi.RemoteException;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * This implementation runs sets of CMX script 
 * commands and generates CMX scripts.
 */
public class ScriptCallerImpl implements ScriptCaller {

	/** Log4J Logger for this class */
	private static Category log = Category.getInstance(ScriptCallerImpl.class);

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
	public Result executeScript(ConnectionData connectionData, String sourceScript)
			throws RemoteException, ScriptingException, AccessException {
		// Only RuntimeException is caught here, so ScriptingException and AccessException from the
		// runner reach the caller unchanged.
		try {
			ScriptRunner scriptRunner = new ScriptRunner();
			return new Result(connectionData, scriptRunner.executeScript(connectionData, sourceScript));
		}
		// Catch any unknown (probably runtime) exceptions.
		catch (RuntimeException e) {
			// Unchecked failures are turned into the declared ScriptingException with the cause
			// attached, so remote callers only ever see the checked types.
			throw new ScriptingException(e, "Couldn't execute script due to unknown error.", log);
		}
	}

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
	public Result generateScript(ConnectionData connectionData)
			throws RemoteException, ScriptingException, AccessException {

		log.debug("Generating script");

		List objects = null;
		try {
			// Build a list of base repository objects that we want to dump the source for.
			try {
				objects = new LinkedList();

				// Load up in a particular order to build the script.
		
				// Tables first.
				List tables = ReposTable.getTables(connectionData);
				// Relationships are built on the loaded table list before it is added, so the
				// tables go into the script with their relationships already set.
				ReposTable.buildTableRelationships(tables);
				objects.addAll(tables);

				// Queries after tables.
				List queryGroups = ReposQueryGroup.getQueryGroups(connectionData);
				// The queries returned here, not the groups, are what go into the script list.
				List queries = ReposQuery.loadQueriesIntoGroups(connectionData, queryGroups, false);
				objects.addAll(queries);

				// Systems after queries.
				List systems = ReposSystem.getAllSystems(connectionData);
				objects.addAll(systems);
				
				// User foreign keys come last.
				List userKeyConstraints = ReposKeyConstraint.getUserForeignKeyConstraints(connectionData);
				objects.addAll(userKeyConstraints);

			}
			catch (ReposException e) {
				// A load failure in any category stops the whole generation, so no partial script
				// is returned.
				throw new ScriptingException(e, "Unable to generate script for CMX objects "
						+ "as there was a problem loading them.", log);
			}

			// Attempt to build a script from all of the objects.
			ScriptBuilder scriptBuilder = new ScriptBuilder();
			// The list holds tables, queries, systems and user foreign keys in exactly the order
			// they were added above.
			return new Result(connectionData, scriptBuilder.generateScript(connectionData, objects));
		}
		// Catch any unknown (probably runtime) exceptions.
		catch (RuntimeException e) {
			throw new ScriptingException(e, "Couldn't execute script due to unknown error.", log);
		}
	}
}
