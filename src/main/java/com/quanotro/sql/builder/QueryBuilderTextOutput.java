package com.quanotro.sql.builder;

/**
 * This class writes a query as plain text.
 */
public class QueryBuilderTextOutput implements QueryBuilderOutput {
	
	/**
	 * The StringBuffer used to hold the query.
	 */
	StringBuffer buffer = new StringBuffer();
	
	/**
	 * Create a new QueryBuilderTextOutput.
	 */
	public QueryBuilderTextOutput()
	{
	}
	
	/* (non-Javadoc)
	 * @see com.quanotro.sql.builder.QueryBuilderOutput#writeKeyword(java.lang.String)
	 */
	public void writeKeyword(String keyword) {
		// for the text version we do not need to be able to distinguish
		// between keywords and text.
		buffer.append(keyword);
	}

	/* (non-Javadoc)
	 * @see com.quanotro.sql.builder.QueryBuilderOutput#writeText(java.lang.String)
	 */
	public void writeText(String text) {
		// Text is appended verbatim. A null text appends the four characters "null", as
		// StringBuffer does.
		buffer.append(text);
	}
	
	/**
	 * This returns everything written so far. This class never clears the buffer, so use one
	 * instance per query, as buildQuery does.
	 */
	public String getQuery()
	{
		return buffer.toString();
	}
}
