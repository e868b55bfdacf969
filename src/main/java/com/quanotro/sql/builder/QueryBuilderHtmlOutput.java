package com.quanotro.sql.builder;

/**
 * This class pretty prints a query as html.
 */
public class QueryBuilderHtmlOutput implements QueryBuilderOutput {
	
	/**
	 * The StringBuffer used to hold the query.
	 */
	StringBuffer buffer = new StringBuffer();
	
	/**
	 * Create a new QueryBuilderHtmlOutput.
	 */
	public QueryBuilderHtmlOutput()
	{
	}
	
	/* (non-Javadoc)
	 * @see com.quanotro.sql.builder.QueryBuilderOutput#writeKeyword(java.lang.String)
	 */
	public void writeKeyword(String keyword) {
		// add the keyword to the output in bold.
		buffer.append("<b>");
		// The tags are appended raw so they stay markup. Only the keyword text is escaped, so "<>"
		// becomes "<b>&lt;&gt;</b>".
		writeEscapedString(keyword);
		buffer.append("</b>");
	}

	/* (non-Javadoc)
	 * @see com.quanotro.sql.builder.QueryBuilderOutput#writeText(java.lang.String)
	 */
	public void writeText(String text) {
		// Escaping applies to all text, including table names, aliases and literals.
		writeEscapedString(text);
	}
	
	/**
	 * Return the query.
	 * @return The query.
	 */
	public String getQuery()
	{
		return buffer.toString();
	}

	/**
	 * Escape any html and write this out escaped.
	 * @param string The string to write.
	 */
	private void writeEscapedString(String string)
	{
		// Only <, > and & are replaced, which is enough for element content; quotes pass through.
		// A null string throws NullPointerException here.
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (c == '<') {
				buffer.append("&lt;");
			} else if (c == '>') {
				buffer.append("&gt;");
			} else if (c == '&') {
				buffer.append("&amp;");
			} else {
				buffer.append(c);
			}
		}
	}
}
