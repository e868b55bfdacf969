package com.quanotro.mrm.workflow.lombardi;

/**
 * Identifies a record of a task: the UID of its table and its rowid.
 */
public class TWRecordKey 
{
	private String tableUID;
	private String rowid;

	/**
	 * @return the tableUID
	 */
	public String getTableUID() {
		return tableUID;
	}

	/**
	 * @param tableUID the tableUID to set
	 */
	public void setTableUID(String tableUID) {
		this.tableUID = tableUID;
	}

	/**
	 * @return the rowid
	 */
	public String getRowid() {
		return rowid;
	}

	/**
	 * @param rowid the rowid to set
	 */
	public void setRowid(String rowid) {
		this.rowid = rowid;
	}
}
