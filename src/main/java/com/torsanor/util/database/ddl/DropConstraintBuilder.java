/*
 * Builds the SQL text that removes a named key constraint or index from a table, and holds two
 * flags that callers can set and read back. Primary, unique and foreign keys become ALTER TABLE
 * ... DROP CONSTRAINT. Indexes become DROP INDEX, with the name qualified by the table only on SQL
 * Server.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DatabaseType;

/**
 * This class creates DDL to drop a constraint.
 */
public class DropConstraintBuilder implements DdlBuilder {
	
	private String tableName;
	private String constraintName;
	private ConstraintType constraintType;
	/**
	 * Only stored and returned here; it never changes the generated text.
	 */
	private boolean ignoreException = false;
	private boolean enforceStrictOrder = false;
	
	public DropConstraintBuilder(String tableName, String constraintName, ConstraintType type) {
		this.tableName = tableName;
		this.constraintName = constraintName;
		this.constraintType = type;
	}

	public boolean strictOrder() {
		return enforceStrictOrder;
	}
		
	/**
	 * @return DdlType.DROP
	 */
	public DdlType getDdlType() {
		return DdlType.DROP;
	}

	/**
	 * @see com.torsanor.util.database.ddl.DdlBuilder#getDdlText(com.torsanor.util.database.DatabaseType)
	 */
	public String getDdlText(DatabaseType databaseType) {
		// A null constraint type fails here with a NullPointerException.
		if (constraintType.equals(ConstraintType.PRIMARY_KEY)
				|| constraintType.equals(ConstraintType.UNIQUE_KEY)
				|| constraintType.equals(ConstraintType.FOREIGN_KEY)) {
			return "ALTER TABLE " 
					+ tableName 
					+ " DROP CONSTRAINT " 
					+ constraintName;
		}
		else if (constraintType.equals(ConstraintType.UNIQUE_INDEX)
				|| constraintType.equals(ConstraintType.NON_UNIQUE_INDEX)) {
			String tablePrefix = "";
			// With table ORDERS and index IX_DATE, SQL Server gets "DROP INDEX ORDERS.IX_DATE" and
			// other databases get "DROP INDEX IX_DATE".
			if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
				tablePrefix = this.tableName + ".";
			}
			return "DROP INDEX " + tablePrefix + constraintName;
		}
		else {
			// Any constraint type not matched above ends up here, so a new ConstraintType value
			// needs its own branch.
			throw new IllegalStateException("Unknown constraint type specified in DDL builder: " + constraintType.getDisplayName());
		}
	}

	public boolean getIgnoreException() {
		return this.ignoreException;
	}
	
	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}
	
	public void setStrictOrder(boolean strictOrder) {
		this.enforceStrictOrder = strictOrder;
	}
}
