package com.quanotro.sql.builder;

/**
 * Interface that defines methods to write output for the query builder.
 */
public interface QueryBuilderOutput {
	
	/**
	 * Add text to the output.
	 * @param text The text.
	 */
	void writeText(String text);
	
	/**
	 * Add a keyword to the output.
	 * Keywords are things like "SELECT" and "AND".
	 * @param keyword The keyword.
	 */
	void writeKeyword(String keyword);
}
