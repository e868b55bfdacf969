package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

/**
 * This class creates DDL to switch the logging of a table on or off: "ALTER TABLE name LOGGING" or
 * "ALTER TABLE name NOLOGGING", the same keywords CreateTableBuilder writes.
 */
public class AlterTableLoggingBuilder implements DdlBuilder {

	private String tableName;
	private boolean logging;
	private boolean ignoreException = false;

	/**
	 * @param tableName the table to alter
	 * @param logging true for LOGGING, false for NOLOGGING
	 */
	public AlterTableLoggingBuilder(String tableName, boolean logging) {
		this.tableName = tableName;
		this.logging = logging;
	}

	public boolean strictOrder() {
		return false;
	}

	public DdlType getDdlType() {
		return DdlType.ALTER;
	}

	public String getDdlText(DatabaseType databaseType) {
		return "ALTER TABLE " + tableName + (logging ? " LOGGING" : " NOLOGGING");
	}

	public boolean getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}
}
