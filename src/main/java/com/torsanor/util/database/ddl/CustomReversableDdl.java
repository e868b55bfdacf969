package com.torsanor.util.database.ddl;

/**
 * A reversable DDL statement whose reverse statement is set by its user, not derived from the statement.
 */
public interface CustomReversableDdl extends ReversableDdl {

	/**
	 * @param reverseDdlBuilder the statement that undoes this one; null if there is none
	 */
	void setReverseDdl(DdlBuilder reverseDdlBuilder);

	boolean getIgnoreException();

	void setIgnoreException(boolean ignoreException);
}
