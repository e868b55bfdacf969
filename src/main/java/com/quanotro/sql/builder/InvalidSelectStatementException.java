package com.quanotro.sql.builder;

/**
 * This exception is thrown when the select statement that is being built doesn't make any sense.
 */
public class InvalidSelectStatementException extends RuntimeException {

	private static final long serialVersionUID = 371064628944457692L;

	/**
	 * Create a new InvalidSelectStatementException
	 * @param message The error message.
	 */
	public InvalidSelectStatementException(String message)
	{
		// This is unchecked, so the build methods can throw it without declaring it.
		super(message);
	}
}
