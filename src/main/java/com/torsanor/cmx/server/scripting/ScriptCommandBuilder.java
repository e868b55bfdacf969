package com.torsanor.cmx.server.scripting;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.util.List;

/**
 * Converts repository objects of one kind into CMX script commands.
 */
public interface ScriptCommandBuilder {

	/**
	 * Build a CMX script command for the repository object passed in.
	 *
	 * @param connectionData Connection data to use when building the script.
	 * @param objectToConvert Repository object to convert into a CMX script command.
	 * @return String containing the command, or null if the object gives no command.
	 * @throws ScriptingException If there was a problem building the command due to bad data.
	 */
	String buildScriptCommand(ConnectionData connectionData, Object objectToConvert) throws ScriptingException;

	/**
	 * Build a CMX script for the list of repository objects passed in, one command a line.
	 *
	 * @param connectionData Connection data to use when building the script.
	 * @param objects List of repository objects to convert into a script.
	 * @return String containing the script, or null if the objects give no script.
	 * @throws ScriptingException If there was a problem building the script due to bad data.
	 */
	String buildScript(ConnectionData connectionData, List objects) throws ScriptingException;
}
