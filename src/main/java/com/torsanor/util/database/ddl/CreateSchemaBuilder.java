/*
 * Collects table, view and sequence builders and renders them as one CREATE SCHEMA AUTHORIZATION
 * statement. Each nested builder's DDL is generated for the same database type and joined with
 * spaces in the order added. SQL Server is rejected before any nested DDL is generated.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * DDL builder for creating a schema<br />
 * <br />
 * Supported by: DB2 / Oracle
 * 
 */
public class CreateSchemaBuilder implements DdlBuilder {

	private String authorization;
	/**
	 * Raw list of DdlBuilder instances, filled only through addDdl.
	 */
	private List ddlList = new LinkedList();

	private boolean ignoreException = false;

	public CreateSchemaBuilder(String authorization) {
		this.authorization = authorization;
	}

	public boolean strictOrder() {
		return false;
	}

	public DdlType getDdlType() {
		return DdlType.CREATE;
	}

	public String getDdlText(DatabaseType databaseType) {
		if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
			// SQL Server doesn't support create schema
			throw new UnsupportedOperationException("Cannot build CREATE SCHEMA DDL for SQL Server");
		}
		String ddlListText = "";
		for (Iterator ddlListIterator = ddlList.iterator(); ddlListIterator.hasNext();) {
			DdlBuilder ddlBuilder = (DdlBuilder) ddlListIterator.next();
			// A nested CreateSequenceBuilder throws on types other than Oracle and DB2, and that
			// exception propagates out of this method.
			ddlListText = StringUtil.addToStringList(ddlListText, ddlBuilder.getDdlText(databaseType), " ");
		}
		// DDL statement
		return "CREATE SCHEMA AUTHORIZATION " + authorization + " " + ddlListText;
	}

	/**
	 * Only CreateTableBuilder, CreateViewBuilder and CreateSequenceBuilder instances are kept;
	 * anything else, including null, fails the instanceof checks and throws
	 * IllegalArgumentException.
	 */
	public void addDdl(DdlBuilder ddlBuilder) {
		if ((ddlBuilder instanceof CreateTableBuilder) || (ddlBuilder instanceof CreateViewBuilder)
				|| (ddlBuilder instanceof CreateSequenceBuilder)) {
			ddlList.add(ddlBuilder);
		} else {
			// we don't support the given DDL statement
			throw new IllegalArgumentException("Cannot add \"" + ddlBuilder + "\" to CREATE SCHEMA");
		}
	}

	public boolean getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}
}
