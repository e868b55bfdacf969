package com.torsanor.cmx.server.scripting;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * Splits the text of one CMX script command into ScriptCommandTokens.
 * <p>
 * Tokens are separated by white space. The characters '(', ')' and ','
 * are tokens of their own, and a string in single quotes is one token,
 * quotes included. A '(' written directly after a word, or after a
 * function token with only white space between, opens the parameter
 * list of that word instead: the parameters up to the matching ')' are
 * separated by commas, trimmed and kept as written. Function tokens are
 * the names added through addFunctionTokens, such as data type names
 * that may be written as VARCHAR (50).
 */
public class ScriptCommandParser {

	/** log4j Category (logger) to dump error and debugging information */
	private static final Category log = Category.getInstance(ScriptCommandParser.class);

	/** Text of the command */
	private String commandText;
	/** Names whose parameter list may be separated from them by white space */
	private Set functionTokens = new HashSet();
	/** Position in the command text of the next token */
	private int position = 0;

	/**
	 * @param commandText Text of one CMX script command.
	 */
	public ScriptCommandParser(String commandText) {
		this.commandText = commandText;
	}

	/**
	 * @return Text of the command being parsed.
	 */
	public String getCommandText() { return commandText; }

	/**
	 * Start reading tokens from the beginning of the command again.
	 */
	public void rewind() {
		position = 0;
	}

	/**
	 * Add names of function tokens (Strings) to the ones that the parser knows.
	 *
	 * @param tokens Collection of function token names.
	 */
	public void addFunctionTokens(Collection tokens) {
		for (Iterator t = tokens.iterator(); t.hasNext();)
			functionTokens.add(t.next().toString().toUpperCase());
	}

	/**
	 * @return True if there is another token in the command.
	 */
	public boolean hasMoreTokens() {
		return skipWhiteSpace(position) < commandText.length();
	}

	/**
	 * Read the next token of the command, with its parameters.
	 *
	 * @return The next token.
	 * @throws ScriptingException If the command has no more tokens or a quote or parameter list isn't closed.
	 */
	public ScriptCommandToken nextToken() throws ScriptingException {
		int start = skipWhiteSpace(position);
		if (start >= commandText.length())
			throw new ScriptingException("Unexpected end of script command: " + commandText, log);

		char c = commandText.charAt(start);
		if (c == '(' || c == ')' || c == ',') {
			position = start + 1;
			return new ScriptCommandToken(String.valueOf(c));
		}

		int end = (c == '\'') ? endOfQuote(start) : endOfWord(start);
		ScriptCommandToken token = new ScriptCommandToken(commandText.substring(start, end));
		position = end;

		// A parameter list follows directly, or after white space for a function token.
		int next = c == '\'' ? end : (functionTokens.contains(token.getToken().toUpperCase()) ? skipWhiteSpace(end) : end);
		if (next < commandText.length() && commandText.charAt(next) == '(')
			position = readParameters(token, next + 1);
		return token;
	}

	/**
	 * Read the rest of the command as it is written, such as the SQL
	 * of a query, and move to the end of the command.
	 *
	 * @return The rest of the command, trimmed.
	 */
	public String getRemainingText() {
		String text = commandText.substring(position).trim();
		position = commandText.length();
		return text;
	}

	/**
	 * Read the comma separated parameters up to the closing ')'.
	 *
	 * @return Position after the closing ')'.
	 */
	private int readParameters(ScriptCommandToken token, int start) throws ScriptingException {
		int depth = 0;
		int parameterStart = start;
		for (int i = start; i < commandText.length(); i++) {
			char c = commandText.charAt(i);
			if (c == '\'') {
				i = endOfQuote(i) - 1;
			} else if (c == '(') {
				depth++;
			} else if (c == ')' && depth > 0) {
				depth--;
			} else if ((c == ',' || c == ')') && depth == 0) {
				String parameter = commandText.substring(parameterStart, i).trim();
				// "NAME( )" has no parameters.
				if (parameter.length() > 0 || c == ',' || token.getTokenParameterCount() > 0)
					token.addTokenParameter(parameter);
				if (c == ')')
					return i + 1;
				parameterStart = i + 1;
			}
		}
		throw new ScriptingException("Parameter list of " + token.getToken()
				+ " isn't closed: " + commandText, log);
	}

	/**
	 * @return Position after the closing quote of the string starting at start.
	 */
	private int endOfQuote(int start) throws ScriptingException {
		int end = commandText.indexOf('\'', start + 1);
		if (end < 0)
			throw new ScriptingException("Quote isn't closed: " + commandText, log);
		return end + 1;
	}

	private int endOfWord(int start) {
		int end = start;
		while (end < commandText.length()) {
			char c = commandText.charAt(end);
			if (Character.isWhitespace(c) || c == '(' || c == ')' || c == ',' || c == '\'')
				break;
			end++;
		}
		return end;
	}

	private int skipWhiteSpace(int start) {
		while (start < commandText.length() && Character.isWhitespace(commandText.charAt(start)))
			start++;
		return start;
	}
}
