package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

/**
 * Will create DDL statements for Oracle to grant access to a table in the current database
 * instance to the proxy role.
 */
public class OracleGrantBuilder implements DdlBuilder, ReversableDdl {

	/**
	 * The name of the table for which to grant permissions.
	 */
	private String tableName;
	/**
	 * Whether to give 'select' permissions to the tables.
	 */
	private boolean select;
	/**
	 * Whether to give 'insert' permissions to the tables.
	 */
	private boolean insert;
	/**
	 * Whether to give 'update' permissions to the tables.
	 */
	private boolean update;
	/**
	 * Whether to give 'delete' permissions to the tables.
	 */
	private boolean delete;
	
	private boolean ignoreException = false;

	/**
	 * Constructs the builder and sets the table whose permissions will be assigned.
	 * @param tableName The name of the table for which to grant permission.
	 */
	public OracleGrantBuilder(String tableName) {
		// All four privilege flags start false. Only the privileges set to true through the
		// setters appear in the grant.
		this.tableName = tableName;
	}

	public boolean strictOrder() {
		return false;
	}
	
	/**
	 * @return DdlType.ALTER
	 */
	public DdlType getDdlType() {
		return DdlType.ALTER;
	}

	/**
	 * Sets whether to grant the 'select' permission to the proxy role.
	 * @param select true to grant this permission, false otherwise.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}


	/**
	 * Sets whether to grant the 'insert' permission to the proxy role.
	 * @param insert true to grant this permission, false otherwise.
	 */
	public void setInsert(boolean insert) {
		this.insert = insert;
	}

	/**
	 * Sets whether to grant the 'update' permission to the proxy role.
	 * @param update true to grant this permission, false otherwise.
	 */
	public void setUpdate(boolean update) {
		this.update = update;
	}


	/**
	 * Sets whether to grant the 'delete' permission to the proxy role.
	 * @param delete true to grant this permission, false otherwise.
	 */
	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	/**
	 * @see com.torsanor.util.database.ddl.DdlBuilder#getDdlText(com.torsanor.util.database.DatabaseType)
	 */
	public String getDdlText(DatabaseType databaseType) {
		// databaseType is ignored, so the Oracle-style grant is produced whatever database is
		// passed in.
		StringBuffer buffer = new StringBuffer();
		buffer.append("GRANT ");
		// first tracks whether a privilege name has already been written, so that ", " appears
		// only between names. Example: select and update set, table T, gives "GRANT SELECT, UPDATE
		// ON T TO PROXY_ROLE".
		boolean first = true;
		//Setup Select permissions
		if (this.select) {
			// SELECT is always written first when present, so it never needs a separator.
			buffer.append("SELECT");
			first = false;
		}
		//Setup Insert permissions
		if (this.insert) {
			if (first) {
				first = false;
			}
			else {
				buffer.append(", ");
			}
			buffer.append("INSERT");
		}
		//Setup Update permissions
		if (this.update) {
			if (first) {
				first = false;
			}
			else {
				buffer.append(", ");
			}
			buffer.append("UPDATE");
		}
		//Setup Delete Permissions
		if (this.delete) {
			if (first) {
				first = false;
			}
			else {
				buffer.append(", ");
			}
			buffer.append("DELETE");
		}
		// With no flag set the privilege list is empty and the text becomes "GRANT  ON T TO
		// PROXY_ROLE". Flags are written in the fixed order SELECT, INSERT, UPDATE, DELETE.
		buffer.append(" ON ");
		buffer.append(this.tableName);
		buffer.append(" TO PROXY_ROLE");
		return buffer.toString();
	}

	public DdlBuilder getReverseDdl() {
		// No reverse statement is offered, so callers of getReverseDdl always receive null.
		return null;
	}
	
	public boolean getIgnoreException() {
		return this.ignoreException;
	}
	
	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}
}
