package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

/**
 * This class creates DDL to delete all records in a table.
 */
public class TruncateTableBuilder implements DdlBuilder {
	
	private String tableName;
	private boolean ignoreException = false;
	
	/**
	 * @param tableName The name of the database table to truncate.
	 */
	public TruncateTableBuilder(String tableName) {
		this.tableName = tableName;
	}
	
	public boolean strictOrder() {
		return false;
	}
	
	/**
	 * @return DdlType.ALTER
	 */
	public DdlType getDdlType() {
		// Reported as ALTER rather than DROP because the statement removes rows and leaves the
		// table itself in place.
		return DdlType.ALTER;
	}

	/**
	 * @see com.torsanor.util.database.ddl.DdlBuilder#getDdlText(com.torsanor.util.database.DatabaseType)
	 */
	public String getDdlText(DatabaseType databaseType) {
		// The text is the same for every database type, and the name is appended exactly as given.
		return "TRUNCATE TABLE " + tableName;
	}

	public boolean getIgnoreException() {
		return this.ignoreException;
	}
	
	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}
}
