package com.torsanor.cmx.server.scripting;

import java.util.ArrayList;
import java.util.List;

/**
 * A token of a CMX script command: a word, a quoted string or one of the
 * characters '(', ')' and ',', with the parameters written in parentheses
 * after it, as in DISPLAY( 'Name' ) or NUMERIC( 10, 2 ).
 */
public class ScriptCommandToken {

	/** Text of the token */
	private String token;
	/** Parameters of the token, as written (quotes kept) */
	private List parameters = new ArrayList();

	public ScriptCommandToken(String token) {
		this.token = token;
	}

	/**
	 * @return Text of the token.
	 */
	public String getToken() { return token; }

	/**
	 * @return Number of parameters written after the token.
	 */
	public int getTokenParameterCount() { return parameters.size(); }

	/**
	 * @param index Index of the parameter, from 0.
	 * @return The parameter as written, quotes included.
	 */
	public String getTokenParameter(int index) { return (String) parameters.get(index); }

	void addTokenParameter(String parameter) {
		parameters.add(parameter);
	}

	/**
	 * A token equals a String with the same text, and another token with
	 * the same text and parameters.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof String)
			return token.equals(obj);
		if (obj instanceof ScriptCommandToken)
			return token.equals(((ScriptCommandToken) obj).token)
					&& parameters.equals(((ScriptCommandToken) obj).parameters);
		return false;
	}

	public int hashCode() {
		return token.hashCode();
	}

	public String toString() {
		if (parameters.isEmpty())
			return token;
		StringBuffer text = new StringBuffer(token).append("( ");
		for (int i = 0; i < parameters.size(); i++) {
			if (i > 0)
				text.append(", ");
			text.append(parameters.get(i));
		}
		return text.append(" )").toString();
	}
}
