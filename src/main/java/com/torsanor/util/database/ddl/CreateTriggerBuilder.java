/*
 * Renders a CREATE TRIGGER statement in SQL Server syntax for one table event, optionally WITH
 * ENCRYPTION, and reverses to a DropTriggerBuilder of the same name. The event code starts at
 * DELETE and changes through the setTriggerFor methods, so the last call wins. getDdlText ignores
 * the database type it is given.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

public class CreateTriggerBuilder implements DdlBuilder, ReversableDdl {

	private String triggerName;
	private String tableName;
	private String triggerCode;
	/**
	 * 0 = DELETE, 1 = INSERT, 2 = UPDATE, as decoded by getTriggerEventName; only the three
	 * setTriggerFor methods write it.
	 */
	private int triggeringEvent = 0;
	private boolean encrypt = false;

	private boolean ignoreException = false;

	public CreateTriggerBuilder(String triggerName, String tableName, String triggerCode) {
		this.triggerName = triggerName;
		this.tableName = tableName;
		this.triggerCode = triggerCode;
	}

	private String getTriggerEventName() {
		switch (triggeringEvent) {
		case 0:
			return "DELETE";
		case 1:
			return "INSERT";
		case 2:
			return "UPDATE";
		default:
			// should never get here
			return null;
		}
	}

	public boolean strictOrder() {
		return false;
	}

	public DdlType getDdlType() {
		return DdlType.CREATE;
	}

	/**
	 * Trigger TR on table T, set for insert and encrypted, gives "CREATE TRIGGER TR ON T WITH
	 * ENCRYPTION FOR INSERT AS " followed by the trigger code.
	 */
	public String getDdlText(DatabaseType databaseType) {
		// SQL Server trigger syntax
		return "CREATE TRIGGER " + triggerName + " ON " + tableName + (encrypt ? " WITH ENCRYPTION" : "") + " FOR " + getTriggerEventName() + " AS " + triggerCode;
	}

	/**
	 * One-way switch; no method turns encryption off again.
	 */
	public void encrypt() {
		encrypt = true;
	}

	public void setTriggerForDelete() {
		triggeringEvent = 0;
	}

	public void setTriggerForInsert() {
		triggeringEvent = 1;
	}

	public void setTriggerForUpdate() {
		triggeringEvent = 2;
	}

	public DdlBuilder getReverseDdl() {
		return new DropTriggerBuilder(triggerName);
	}

	public boolean getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}

}
