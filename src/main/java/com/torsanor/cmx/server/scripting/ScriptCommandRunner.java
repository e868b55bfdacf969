package com.torsanor.cmx.server.scripting;

import com.torsanor.cmx.server.datalayer.ConnectionData;

/**
 * Executes one kind of CMX script command.
 */
public interface ScriptCommandRunner {

	/**
	 * Execute the command held by the command parser.
	 *
	 * @param connectionData Connection data with the specific user and database to use when executing the script.
	 * @param commandParser Command parser holding the command.
	 * @return String that contains the results of executing the command if there is anything.
	 * @throws ScriptingException If there was an error while executing the command.
	 */
	String executeScriptCommand(ConnectionData connectionData, ScriptCommandParser commandParser)
			throws ScriptingException;
}
