package com.torsanor.cmx.server.scripting;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.StringUtil;

import java.util.Collection;
import java.util.LinkedList;

import org.apache.log4j.Category;

/**
 * Base implementation of the ScriptCommandRunner
 * interface, that holds all the common logic
 * for subclass implementations.
 */
public abstract class ScriptCommandRunnerAdapter implements ScriptCommandRunner {

	/** Parser with content that is to be processed when this executeScript is called */
	private ScriptCommandParser commandParser = null;
	/** Connection data specifying the user and database that is being accessed */
	private ConnectionData connectionData = null;

	/** log4j Category (logger) to dump error and debugging information */
	private static final Category log = Category.getInstance(ScriptCommandRunnerAdapter.class);

	/**
	 * Get the current ScriptCommandParser for the command being
	 * executed.
	 *
	 * @return Script command parser for what is being executed.
	 */
	protected final ScriptCommandParser getScriptCommandParser() { return commandParser; }

	/**
	 * Get the ConnectionData that is being accessed by the 
	 * script command.
	 *
	 * @return Connection data that is being used by the calling script.
	 */
	protected final ConnectionData getConnectionData() { return connectionData; }

	/**
	 * Start a single transaction for the connection.
	 *
	 * @throws ScriptingException If there was a problem setting up the underlying connection.
	 */
	protected final void startSingleTransaction() throws ScriptingException {
		// The cast requires the connection data to be a ConnectionDataDetails. The field is null
		// until executeScriptCommand(ConnectionData, ScriptCommandParser) has run, so this is only
		// usable from inside a command.
		try {
			((ConnectionDataDetails) connectionData).startSingleTransaction();
		} catch (DataAccessException e) {
			// throwScriptingException always throws, so nothing after this catch runs on failure.
			throwScriptingException("Failed starting transaction", e);
		}
	}

	/**
	 * End the single transaction for the connection.
	 *
	 * @throws ScriptingException If there was a problem setting up the underlying connection.
	 */
	protected final void endSingleTransaction() throws ScriptingException {
		try {
			((ConnectionDataDetails) connectionData).endSingleTransaction();
		} catch (DataAccessException e) {
			throwScriptingException("Failed ending transaction", e);
		}
	}

	/**
	 * Log an error and throw a new ScriptingException with the 
	 * specified message.  This will append information about
	 * what script was being executed when the error occurred
	 * so that everything can be rolled into one user message.
	 *
	 * @param msg Message that will be reported to the user when the exception is thrown.
	 * @throws ScriptingException Exception that will always be thrown when this method is called.
	 */
	protected final void throwScriptingException(String msg) throws ScriptingException {
		// Trailing periods are trimmed before the command text is appended. For example, "Invalid
		// token found when CONDITIONAL expected." becomes "Invalid token found when CONDITIONAL
		// expected: " followed by the parser's command text. The parser must already be set.
		throw new ScriptingException(StringUtil.trim(msg, ".") + ": " + commandParser.getCommandText(), log);
	}

	/**
	 * Log an error and throw a new ScriptingException with the 
	 * specified message and base exception.  This will append 
	 * information about what script was being executed when the 
	 * error occurred so that everything can be rolled into one 
	 * user message.
	 *
	 * @param msg Message that will be reported to the user when the exception is thrown.
	 * @param e Exception that caused this exception to be thrown.
	 * @throws ScriptingException Exception that will always be thrown when this method is called.
	 */
	protected final void throwScriptingException(String msg, Exception e) throws ScriptingException {
		throw new ScriptingException(e,
				StringUtil.trim(msg, ".") + ": " + commandParser.getCommandText(), log);
	}

	/**
	 * Validate that the string passed in is an ON or OFF
	 * string and return the Boolean equivalent.  If the string
	 * isn't an ON/OFF string, throws an exception.
	 * 
	 * @param value Value that may contain an ON/OFF string.
	 * @return True if ON, false if OFF.
	 * @throws ScriptingException If the value isn't an ON or OFF string.
	 */
	protected final boolean getOnOffBoolean(String value) throws ScriptingException {
		// Matching is exact and case-sensitive, so "on" or " ON" is rejected. A null value throws
		// NullPointerException, not ScriptingException.
		if (value.equals("ON"))
			return true;
		else if (value.equals("OFF"))
			return false;
		else
			throwScriptingException("Invalid ON/OFF value");
		// Never happens as exception is thown.
		return false;
	}

	/**
	 * Validate that the string passed in is an YES or NO
	 * string and return the Boolean equivalent.  If the string
	 * isn't an YES/NO string, throws an exception.
	 * 
	 * @param value Value that may contain an YES/NO string.
	 * @return True if YES, false if NO.
	 * @throws ScriptingException If the value isn't an YES or NO string.
	 */
	protected final boolean getYesNoBoolean(String value) throws ScriptingException {
		// Same rules as getOnOffBoolean: only the exact uppercase YES or NO is accepted.
		if (value.equals("YES"))
			return true;
		else if (value.equals("NO"))
			return false;
		else
			throwScriptingException("Invalid YES/NO value");
		// Never happens as exception is thown.
		return false;
	}

	/**
	 * Validate that the string passed in is an ENABLED or DISABLED
	 * string and return the Boolean equivalent.  If the string
	 * isn't an ENABLED/DISABLED string, throws an exception.
	 * 
	 * @param value Value that may contain an ENABLED/DISABLED string.
	 * @return True if ENABLED, false if DISABLED.
	 * @throws ScriptingException If the value isn't an ENABLED or DISABLED string.
	 */
	protected final boolean getEnabledDisabledBoolean(String value) throws ScriptingException {
		// Same rules as getOnOffBoolean: only the exact uppercase ENABLED or DISABLED is accepted.
		if (value.equals("ENABLED"))
			return true;
		else if (value.equals("DISABLED"))
			return false;
		else
			throwScriptingException("Invalid ENABLED/DISABLED value");
		// Never happens as exception is thown.
		return false;
	}

	/**
	 * If the token has no parameter and is a CONDITIONAL
	 * string, return true.  Otherwise, return false.  If
	 * isFlagConditional is not set, the token must be a
	 * CONDITIONAL string without parameters, otherwise a
	 * ScriptingException is thrown.
	 *
	 * @param commandToken Command token that is being parsed.
	 * @param isFlagConditional  Indicate whether the string is optional (true) or required (false).
	 * @return True if a conditional token is found and no parameter is there.
	 * @throws ScriptingException if isFlagConditional is false and the token is not a CONDITIONAL string.
	 */
	protected boolean isConditionalFlag(ScriptCommandToken commandToken, boolean isFlagConditional)
			throws ScriptingException {
		// When the flag is required, a CONDITIONAL token that carries parameters is rejected, just
		// like any other token.
		if (!isFlagConditional &&
				(commandToken.getTokenParameterCount() != 0 ||
						!commandToken.equals("CONDITIONAL")))
			throwScriptingException("Invalid token found when CONDITIONAL expected.");
		// In the optional case any other token simply gives false without throwing.
		return (commandToken.getTokenParameterCount() == 0 &&
					commandToken.equals("CONDITIONAL"));
	}

	/**
	 * Return a list of ScriptCommandFunctionToken objects 
	 * that are to be applied to the variables found in the
	 * script builder before script executing begins.
	 *
	 * By default, this returns an empty list.
	 *
	 * @return List of ScriptCommandFunctionTokens that can be applied to tokens that are found in the script.
	 */
	protected Collection getFunctionTokens() {
		// A new list is returned on each call. Overrides supply the tokens that the parser
		// receives on every execution.
		return new LinkedList();
	}

	/**
	 * Execute the command making assumptions about where 
	 * and how to set up the parser to be used within the command.
	 *
	 * This assumes that the command will start processing
	 * from the current spot in the parser.
	 *
	 * @return Resulting string if anything.
	 * @throws ScriptingException If there was a problem executing the command.
	 */
	protected abstract String executeScriptCommand() throws ScriptingException;
			
	/**
	 * Execute the script using the command parser passed in,
	 * after rewinding it.  This returns a String
	 * that contains the results if there is anything.
	 *
	 * @param connectionData Connection data with the specific user and database to use when executing the script.
	 * @param commandParser Command parser that has already been 'parsed'.
	 * @return String that contains the results of executing the command if there is anything.
	 * @throws ScriptingException If there was an error while executing the command.
	 */
	public final String executeScriptCommand(ConnectionData connectionData, ScriptCommandParser commandParser)
			throws ScriptingException {
		// Initialize processing and call the executeScriptCommand that was already prepped.
		this.commandParser = commandParser;
		// The fields are set before rewind and addFunctionTokens, so a getFunctionTokens override
		// and the subclass command can read them. They hold per-call state on the instance.
		this.connectionData = connectionData;
		// Rewinding makes every run start at the beginning of the parsed command, even when the
		// same parser was consumed before.
		this.commandParser.rewind();
		// Function tokens are added on each call, after the rewind.
		this.commandParser.addFunctionTokens(getFunctionTokens());
		// Execute the subclass implementation.
		return executeScriptCommand();
	}
}
