/*
 * Accumulates column definitions, primary-key settings and storage options, then renders one
 * CREATE TABLE statement whose trailing clauses depend on the database type. Columns render
 * through ColumnDdl.getDdl in insertion order, followed by an optional primary key clause. Oracle
 * then gets organization, tablespace, parallel and logging clauses, DB2 gets IN and INDEX IN
 * clauses, and SQL Server gets a closing semicolon. Callers define key columns by adding names to
 * the list from getPrimaryKeyColumnNames. getReverseDdl pairs the creation with a DropTableBuilder
 * for the same table.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * DDL builder for creating a table
 */

public class CreateTableBuilder implements DdlBuilder, ReversableDdl {

	private String tableName;
	private String tableSpace;
	private String indexTableSpace;
	private List columnList = new LinkedList();
	/**
	 * Zero or below leaves out the Oracle PARALLEL clause.
	 */
	private int parallelDegree = 0;

	private boolean ignoreException = false;
	private boolean createPrimaryKey = false;
	private boolean organizationIndex = false;
	private String primaryKeyName;
	private List primaryKeyColumns = new ArrayList();
	/**
	 * Defaults to true, so Oracle tables get NOLOGGING unless a caller turns it off; other
	 * databases ignore it.
	 */
	private boolean noLogging = true;

	public CreateTableBuilder(String tableName) {
		this.tableName = tableName;
	}

	public boolean strictOrder() {
		return false;
	}

	public DdlType getDdlType() {
		return DdlType.CREATE;
	}

	public void setTableSpace(String tableSpace) {
		this.tableSpace = tableSpace;
	}

	public void setIndexTableSpace(String indexTableSpace) {
		this.indexTableSpace = indexTableSpace;
	}

	public void setParallelDegree(int degree) {
		this.parallelDegree = degree;
	}

	public void setNoLogging(boolean noLogging) {
		this.noLogging = noLogging;
	}

	public void setCreatePrimaryKey(boolean createPrimaryKey) {
		this.createPrimaryKey = createPrimaryKey;
	}

	public void setPrimaryKeyName(String primaryKeyName) {
		this.primaryKeyName = primaryKeyName;
	}

	public void setOrganizationIndex(boolean organizationIndex) {
		this.organizationIndex = organizationIndex;
	}

	/**
	 * Returns the field itself, so names added to it become key columns, rendered in the order
	 * added.
	 */
	public List getPrimaryKeyColumnNames() {
		return primaryKeyColumns;
	}

	public String getDdlText(DatabaseType databaseType) {
		// column list
		String columnList = "";

		for (Iterator ddlColumnsIterator = this.columnList.iterator(); ddlColumnsIterator.hasNext();) {
			ColumnDdl ddlColumn = (ColumnDdl) ddlColumnsIterator.next();
			// Joined by StringUtil.addToStringList, whose two-argument form supplies the
			// separator, so column order follows addColumn calls.
			columnList = StringUtil.addToStringList(columnList, ddlColumn.getDdl(databaseType));
		}

		StringBuffer primaryKeyBuffer = new StringBuffer();
		if (createPrimaryKey) {
			// The key clause starts with a comma because it follows the column list inside the
			// same parentheses.
			primaryKeyBuffer.append(", ");

			// A null or empty name gives an unnamed key; name PK_T with columns A and B yields ",
			// CONSTRAINT PK_T PRIMARY KEY (A, B)".
			if ((primaryKeyName != null) && (primaryKeyName.length() > 0)) {
				primaryKeyBuffer.append(" CONSTRAINT ").append(primaryKeyName).append(" ");
			}

			primaryKeyBuffer.append("PRIMARY KEY (");
			boolean firstColumn = true;
			for (Iterator iterator = primaryKeyColumns.iterator(); iterator.hasNext();) {
				String columnName = (String) iterator.next();
				if (firstColumn) {
					firstColumn = false;
				} else {
					primaryKeyBuffer.append(", ");
				}
				primaryKeyBuffer.append(columnName);
			}
			primaryKeyBuffer.append(")");

			// Here the tableSpace for the primary key gets set (depending on the DB is different)
			if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
				// An index-organized table keeps its rows in the key index, so no separate index
				// tablespace is named; DB2 places indexTableSpace in the table clause below
				// instead.
				if ((indexTableSpace != null) && !organizationIndex) {
					primaryKeyBuffer.append(" USING INDEX TABLESPACE ")
							.append(indexTableSpace);
				}
			}
		}

		// DDL statement
		StringBuffer ddlBuffer = new StringBuffer();
		ddlBuffer.append("CREATE TABLE ").append(tableName).append(" ( ").append(columnList).append(primaryKeyBuffer
				.toString()).append(" )");

		// Here the tableSpace for the table gets set (depending on the DB is different)
		if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			if (organizationIndex) {
				ddlBuffer.append(" ORGANIZATION INDEX");
			}
			if (tableSpace != null) {
				ddlBuffer.append(" TABLESPACE ").append(tableSpace);
			}
			// Degree 8 appends " PARALLEL (DEGREE 8)".
			if (parallelDegree > 0) {
				ddlBuffer.append(" PARALLEL").append(" (DEGREE ").append(parallelDegree).append(")");
			}
		} else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
			if (tableSpace != null) {
				ddlBuffer.append(" IN ").append(tableSpace);
			}
			if (indexTableSpace != null) {
				ddlBuffer.append(" INDEX IN ").append(indexTableSpace);
			}
		}

		// Set logging or not
		if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			if (noLogging) {
				ddlBuffer.append(" NOLOGGING");
			} else {
				ddlBuffer.append(" LOGGING");
			}
		}

		// Only SQL Server output ends in a semicolon.
		if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
			ddlBuffer.append(";");
		}
		return ddlBuffer.toString();
	}

	public DdlBuilder getReverseDdl() {
		return new DropTableBuilder(tableName);
	}

	/**
	 * Convenience form that wraps the arguments in a new ColumnDdl.
	 */
	public void addColumn(String columnName, DataType columnType, int dataLength, boolean nullable) {
		columnList.add(new ColumnDdl(columnName, columnType, dataLength, nullable));
	}

	public void addColumn(ColumnDdl columnDdl) {
		columnList.add(columnDdl);
	}

	public boolean getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}

}
