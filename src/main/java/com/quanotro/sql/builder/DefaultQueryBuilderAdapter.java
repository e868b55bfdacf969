/*
 * Supplies the base dialect answers: table aliases written without AS, CROSS JOIN written as is,
 * and || between concatenated items.
 */
package com.quanotro.sql.builder;

/**
 * Default query builder adapter.
 */
public class DefaultQueryBuilderAdapter implements QueryBuilderAdapter {

	private static final long serialVersionUID = -4736989875790418520L;

	public boolean useAsForTableAlias() {
		return false;
	}

	public boolean supportsCrossJoins() {
		return true;
	}

	public boolean useConcatForConcatenation() {
		return false;
	}
}
