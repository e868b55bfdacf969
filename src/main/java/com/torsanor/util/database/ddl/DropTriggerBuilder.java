package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

/**
 * This class creates DDL that will drop a trigger.
 */
public class DropTriggerBuilder implements DdlBuilder {
	
	private String triggerName;
	private boolean ignoreException = false;
	
	/**
	 * @param tableName The name of the database trigger to drop.
	 */
	public DropTriggerBuilder(String tableName) {
		// The argument is the trigger name and is stored exactly as given.
		this.triggerName = tableName;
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
		// databaseType is not consulted, so every database gets this exact text.
		return "DROP TRIGGER " + triggerName;
	}

	public boolean getIgnoreException() {
		return this.ignoreException;
	}
	
	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}
}
