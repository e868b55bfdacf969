package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

/**
 * Will create DDL statements for Oracle to grant access to a sequence in the current database
 * instance to the proxy role.
 */
public class OracleGrantSequenceBuilder implements DdlBuilder, ReversableDdl {

	/**
	 * The name of the sequence for which to grant permissions.
	 */
	private String sequenceName;
	/**
	 * Whether to give 'select' permissions to the sequence.
	 */
	private boolean select;
	/**
	 * Whether to give 'alter' permissions to the sequence.
	 */
	private boolean alter;
	
	private boolean ignoreException = false;
	
	/**
	 * Constructs the builder and sets the sequence whose permissions will be assigned.
	 * @param sequenceName The name of the sequence for which to grant permission.
	 */
	public OracleGrantSequenceBuilder(String sequenceName) {
		// Both privilege flags start false, so only those explicitly enabled are granted.
		this.sequenceName = sequenceName;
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
	 * Sets whether to grant the 'alter' permission to the proxy role.
	 * @param alter true to grant this permission, false otherwise.
	 */
	public void setAlter(boolean alter) {
		this.alter = alter;
	}

	/**
	 * @see com.torsanor.util.database.ddl.DdlBuilder#getDdlText(com.torsanor.util.database.DatabaseType)
	 */
	public String getDdlText(DatabaseType databaseType) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("GRANT ");
		// Same separator scheme as the table grant. With both flags set on sequence S the text is
		// "GRANT SELECT, ALTER ON S TO PROXY_ROLE".
		boolean first = true;
		//Setup Select permissions
		if (this.select) {
			buffer.append("SELECT");
			first = false;
		}
		//Setup Alter permissions
		if (this.alter) {
			if (first) {
				first = false;
			}
			else {
				buffer.append(", ");
			}
			buffer.append("ALTER");
		}
		// With neither flag set nothing lies between GRANT and ON. databaseType is never
		// consulted, so the text is always Oracle form.
		buffer.append(" ON ");
		buffer.append(this.sequenceName);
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
