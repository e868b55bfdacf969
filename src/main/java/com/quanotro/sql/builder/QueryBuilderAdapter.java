package com.quanotro.sql.builder;

import java.io.Serializable;

/**
 * Query builder adapter. 
 * Represent the difference between SQL syntax between different databases.
 */
public interface QueryBuilderAdapter extends Serializable {

	/**
	 * Should the word "AS" be used for a table alias.
	 * @return <code>true</code> if you can use "AS" for table aliases,
	 * <code>false</code> otherwise.
	 */
	public boolean useAsForTableAlias();

	/**
	 * Can this database handle cross joins? 
	 * @return <code>true</code> if the database can handle cross joins,
	 * <code>false</code> otherwise.
	 */
	public boolean supportsCrossJoins();

	/**
	 * Should the CONCAT operator be used for string concatenation.
	 * @return <code>true</code> if CONCAT should be used, 
	 * <code>false</code> if || should be used.
	 */
	public boolean useConcatForConcatenation();
}
