package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

/**
 * This class creates DDL that will drop a sequence.
 */
public class DropSequenceBuilder implements DdlBuilder {
	
	private String sequenceName;
	private boolean ignoreException = false;
	
	/**
	 * @param tableName The name of the database sequence to drop.
	 */
	public DropSequenceBuilder(String tableName) {
		// The argument is the sequence name and is stored exactly as given.
		this.sequenceName = tableName;
	}
	
	public boolean strictOrder() {
		return false;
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
		// SQL Server is rejected before any text is built, so a caller targeting it gets a
		// RuntimeException and never receives DDL.
		if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
			throw new RuntimeException("Sequence are not supported by SQL Server");
		}
		return "DROP SEQUENCE " + sequenceName;
	}
	
	public boolean getIgnoreException() {
		return this.ignoreException;
	}
	
	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}
}
