/*
 * Builds an Oracle-only ALTER TABLE statement that changes a table's parallel degree, using the
 * table name and degree fixed at construction.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

public class AlterTableParallelDegreeBuilder implements DdlBuilder {

	private String tableName;
	private int parallelDegree;
	
	private boolean ignoreException = false;
	
	public AlterTableParallelDegreeBuilder(String tableName, int parallelDegree) {
		this.tableName = tableName;
		this.parallelDegree = parallelDegree;
	}
	
	public boolean strictOrder() {
		return false;
	}

	public DdlType getDdlType() {
		return DdlType.ALTER;
	}

	/**
	 * Any database other than Oracle is rejected before text is built; table ORDERS with degree 4
	 * gives "ALTER TABLE ORDERS PARALLEL (DEGREE 4)".
	 */
	public String getDdlText(DatabaseType databaseType) {
		if (!databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			throw new RuntimeException("Changing the parallel degree is only supported on Oracle");
		}
		return "ALTER TABLE " + tableName + " PARALLEL (DEGREE " + parallelDegree + ")";
	}
	
	public boolean getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}
	
}
