/*
 * Keeps the base dialect as is; its override returns the same false, so table aliases are still
 * written without AS.
 */
package com.quanotro.sql.builder;

/**
 * Query builder adapter for Oracle
 */
public class OracleQueryBuilderAdapter extends DefaultQueryBuilderAdapter {
    private static final long serialVersionUID = 6802608754678049078L;

    @Override
    public boolean useAsForTableAlias() {
		return false;
	}
	
}
