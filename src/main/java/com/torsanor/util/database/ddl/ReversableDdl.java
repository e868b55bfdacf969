package com.torsanor.util.database.ddl;

/**
 * A DDL statement that can be undone. When bulk DDL fails, the reverse statements of the statements that
 * already ran are run in reverse order.
 */
public interface ReversableDdl {

	/**
	 * @return the statement that undoes this one; null if there is none
	 */
	DdlBuilder getReverseDdl();
}
