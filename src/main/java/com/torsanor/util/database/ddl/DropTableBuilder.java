package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

/**
 * This class creates a DDL statement to drop a table.
 */
public class DropTableBuilder implements DdlBuilder {
	
	private String tableName;
	private boolean ignoreException = false;
	
	/**
	 * @param tableName The name of the database table to drop.
	 */
	public DropTableBuilder(String tableName) {
		this.tableName = tableName;
	}
	
	/**
	 * Always false, and unlike DropConstraintBuilder there is no setter to change it.
	 */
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
		// The text is the same for every database type, and the name is appended exactly as given.
		return "DROP TABLE " + tableName;
	}

	public boolean getIgnoreException() {
		return this.ignoreException;
	}
	
	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}
}
