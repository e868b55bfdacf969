package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

/**
 * This class creates DDL to set or clear the default value of a column.
 * <ul>
 * <li>Oracle: "ALTER TABLE t MODIFY ( c DEFAULT v )"; with no default value set, v is NULL.</li>
 * <li>DB2 and other databases: "ALTER TABLE t ALTER COLUMN c SET DEFAULT v", or "... DROP DEFAULT" with no
 * default value set.</li>
 * <li>SQL Server keeps a default as a named constraint: "ALTER TABLE t ADD CONSTRAINT name DEFAULT v FOR c",
 * or "ALTER TABLE t DROP CONSTRAINT name" with no default value set.</li>
 * </ul>
 */
public class AlterTableColumnDefaultBuilder extends ColumnDefaultValueBase implements DdlBuilder {

	private String tableName;

	/** The name of the SQL Server default constraint, null if not known. */
	private String defaultConstraintName;

	private boolean ignoreException = false;

	public AlterTableColumnDefaultBuilder(String tableName, String columnName, DataType columnType) {
		this(tableName, columnName, columnType, null);
	}

	/**
	 * @param defaultConstraintName the name of the SQL Server default constraint to add, or to drop when no
	 *        default value is set
	 */
	public AlterTableColumnDefaultBuilder(String tableName, String columnName, DataType columnType, String defaultConstraintName) {
		this.tableName = tableName;
		setColumnName(columnName);
		setColumnType(columnType);
		this.defaultConstraintName = defaultConstraintName;
	}

	public boolean strictOrder() {
		return false;
	}

	public DdlType getDdlType() {
		return DdlType.ALTER;
	}

	public String getDdlText(DatabaseType databaseType) {
		String alterTable = "ALTER TABLE " + tableName;
		if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
			if (!hasDefaultValue()) {
				if (defaultConstraintName == null) {
					throw new IllegalStateException("Cannot drop the default of column " + getColumnName() + " as its constraint name is not known.");
				}
				return alterTable + " DROP CONSTRAINT " + defaultConstraintName;
			}
			String constraint = defaultConstraintName == null ? "" : " CONSTRAINT " + defaultConstraintName;
			return alterTable + " ADD" + constraint + " DEFAULT " + generateDefaultValueForDdl(databaseType) + " FOR " + getColumnName();
		} else if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			return alterTable + " MODIFY ( " + getColumnName() + " DEFAULT " + generateDefaultValueForDdl(databaseType) + " )";
		} else if (!hasDefaultValue()) {
			return alterTable + " ALTER COLUMN " + getColumnName() + " DROP DEFAULT";
		}
		return alterTable + " ALTER COLUMN " + getColumnName() + " SET DEFAULT " + generateDefaultValueForDdl(databaseType);
	}

	public boolean getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}
}
