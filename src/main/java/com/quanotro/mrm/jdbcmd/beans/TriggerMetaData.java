/*
 * Holds one trigger's name, table, timing, events and validity as a serializable bean with plain
 * getters and setters.
 */
package com.quanotro.mrm.jdbcmd.beans;

import java.io.Serializable;

/**
 * A trigger as read from the database; events holds 0 insert, 1 update, 2 delete.
 */
public class TriggerMetaData implements Serializable {
	private String name;
	private String table;
	/**
	 * False until set, so a trigger whose timing was never filled in reads as not after the
	 * operation.
	 */
	private boolean afterOperation;
	/**
	 * Uses the codes from the class comment; for example, {0, 1} is a trigger on insert and
	 * update. The array is null until set and is kept and returned as the same reference.
	 */
	private int[] events;
	private boolean valid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public boolean isAfterOperation() {
		return afterOperation;
	}

	public void setAfterOperation(boolean afterOperation) {
		this.afterOperation = afterOperation;
	}

	public int[] getEvents() {
		return events;
	}

	public void setEvents(int[] events) {
		this.events = events;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

}
