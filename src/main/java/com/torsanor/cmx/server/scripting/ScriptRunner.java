package com.torsanor.cmx.server.scripting;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.scripting.runner.AlterTableScriptCommandRunner;
import com.torsanor.cmx.server.scripting.runner.CreateQueryScriptCommandRunner;
import com.torsanor.cmx.server.scripting.runner.CreateRelationshipScriptCommandRunner;
import com.torsanor.cmx.server.scripting.runner.CreateTableScriptCommandRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Executes a whole CMX script. Every non-empty line that isn't a
 * comment (starting with //) is one command. The first two tokens of a
 * command name it (CREATE TABLE, ALTER TABLE, ...), and the runner
 * registered under that name executes it. The first failing command ends
 * the script.
 */
public class ScriptRunner {

	/** Log4J Logger for this class */
	private static final Category log = Category.getInstance(ScriptRunner.class);

	/** Runner classes (ScriptCommandRunner) by command name */
	private static final Map runners = new HashMap();

	static {
		// The commands that ScriptBuilder writes.
		registerRunner("CREATE TABLE", CreateTableScriptCommandRunner.class);
		registerRunner("ALTER TABLE", AlterTableScriptCommandRunner.class);
		registerRunner("CREATE QUERY", CreateQueryScriptCommandRunner.class);
		registerRunner("CREATE RELATIONSHIP", CreateRelationshipScriptCommandRunner.class);
	}

	/**
	 * Register the runner class for a command.
	 *
	 * @param commandName The first two tokens of the command, separated by one space, e.g. "CREATE TABLE".
	 * @param runnerClass Class implementing ScriptCommandRunner, with a public no-argument constructor.
	 */
	public static void registerRunner(String commandName, Class runnerClass) {
		synchronized (runners) {
			runners.put(commandName, runnerClass);
		}
	}

	/**
	 * Execute the script.
	 *
	 * @param connectionData Connection data for the calling user.
	 * @param sourceScript Whole CMX script.
	 * @return Log of the executed commands and their results.
	 * @throws ScriptingException If a command is unknown or fails.
	 */
	public String executeScript(ConnectionData connectionData, String sourceScript) throws ScriptingException {
		StringBuffer scriptLog = new StringBuffer();
		BufferedReader reader = new BufferedReader(new StringReader(sourceScript));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String command = line.trim();
				if (command.length() == 0 || command.startsWith("//"))
					continue;

				ScriptCommandParser parser = new ScriptCommandParser(command);
				String commandName = parser.nextToken().getToken().toUpperCase();
				if (parser.hasMoreTokens())
					commandName += " " + parser.nextToken().getToken().toUpperCase();

				Class runnerClass;
				synchronized (runners) {
					runnerClass = (Class) runners.get(commandName);
				}
				if (runnerClass == null)
					throw new ScriptingException("Unknown script command " + commandName + ": " + command, log);

				ScriptCommandRunner runner;
				try {
					runner = (ScriptCommandRunner) runnerClass.newInstance();
				} catch (Exception e) {
					throw new ScriptingException(e, "Couldn't create the runner for " + commandName, log);
				}
				log.debug("Executing script command: " + command);
				String result = runner.executeScriptCommand(connectionData, parser);
				scriptLog.append("Executed: ").append(command).append("\n");
				if (result != null && result.length() > 0)
					scriptLog.append(result).append("\n");
			}
		} catch (IOException e) {
			throw new ScriptingException(e, "Couldn't read the script", log);
		}
		return scriptLog.toString();
	}
}
