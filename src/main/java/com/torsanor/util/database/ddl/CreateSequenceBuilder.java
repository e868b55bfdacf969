/*
 * Builds CREATE SEQUENCE DDL that starts at 1 and steps by 1, adding AS BIGINT on DB2. Its reverse
 * is a DropSequenceBuilder for the same name. Oracle and DB2 are the only types that produce text;
 * SQL Server and any other type throw RuntimeException.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

public class CreateSequenceBuilder implements DdlBuilder, ReversableDdl {

	private String sequenceName;
	private boolean ignoreException = false;

	public CreateSequenceBuilder(String sequenceName) {
		this.sequenceName = sequenceName;
	}

	public boolean strictOrder() {
		return false;
	}

	public DdlType getDdlType() {
		return DdlType.CREATE;
	}

	public String getDdlText(DatabaseType databaseType) {
		if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
			// SQL Server doesn't support sequences
			throw new RuntimeException("Sequence are not supported by SQL Server");
		} else if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			return "CREATE SEQUENCE " + sequenceName + " START WITH 1 INCREMENT BY 1";
		} else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
			return "CREATE SEQUENCE " + sequenceName + " AS BIGINT START WITH 1 INCREMENT BY 1";
		} else {
			throw new RuntimeException("Unsupported database type: " + databaseType.getBaseName());
		}
	}

	/**
	 * The reverse depends only on the sequence name, so it drops whatever sequence carries that
	 * name.
	 */
	public DdlBuilder getReverseDdl() {
		return new DropSequenceBuilder(sequenceName);
	}
	
	public boolean getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}
}
