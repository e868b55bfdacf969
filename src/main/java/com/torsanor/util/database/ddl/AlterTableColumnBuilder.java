package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

import java.util.ArrayList;
import java.util.List;

/**
 * This class creates DDL to add, modify or drop columns of a table. It adds columns unless
 * setToModifyColumns or setToDropColumns is called.
 * <ul>
 * <li>Oracle: "ALTER TABLE t ADD ( c1 ..., c2 ... )", "ALTER TABLE t MODIFY ( c1 ... )",
 * "ALTER TABLE t DROP ( c1, c2 )".</li>
 * <li>SQL Server: "ALTER TABLE t ADD c1 ..., c2 ...", "ALTER TABLE t ALTER COLUMN c1 ...",
 * "ALTER TABLE t DROP COLUMN c1, c2".</li>
 * <li>DB2 and other databases: "ALTER TABLE t ADD COLUMN c1 ... ADD COLUMN c2 ...",
 * "ALTER TABLE t ALTER COLUMN c1 ...", "ALTER TABLE t DROP COLUMN c1 DROP COLUMN c2".</li>
 * </ul>
 * The reverse statement is set by the user of the builder.
 */
public class AlterTableColumnBuilder implements DdlBuilder, CustomReversableDdl {

	private static final int ADD = 0;
	private static final int MODIFY = 1;
	private static final int DROP = 2;

	private String tableName;
	private int action = ADD;
	/** ColumnDdl objects to add or modify, or column names to drop. */
	private List columns = new ArrayList();
	private DdlBuilder reverseDdlBuilder = null;
	private boolean ignoreException = false;
	private boolean enforceStrictOrder = false;

	public AlterTableColumnBuilder(String tableName) {
		this.tableName = tableName;
	}

	public void setToModifyColumns() {
		action = MODIFY;
	}

	public void setToDropColumns() {
		action = DROP;
	}

	public void addColumnToAdd(ColumnDdl columnDdl) {
		columns.add(columnDdl);
	}

	public void addColumnToModify(ColumnDdl columnDdl) {
		columns.add(columnDdl);
	}

	public void addColumnToDrop(String columnName) {
		columns.add(columnName);
	}

	/**
	 * @return true if at least one column was given to add, modify or drop
	 */
	public boolean hasColumnsAdded() {
		return !columns.isEmpty();
	}

	public boolean strictOrder() {
		return enforceStrictOrder;
	}

	public void setStrictOrder(boolean strictOrder) {
		this.enforceStrictOrder = strictOrder;
	}

	/**
	 * @return ALTER_DROP when dropping columns, ALTER otherwise
	 */
	public DdlType getDdlType() {
		return action == DROP ? DdlType.ALTER_DROP : DdlType.ALTER;
	}

	public String getDdlText(DatabaseType databaseType) {
		if (columns.isEmpty()) {
			throw new IllegalStateException("No columns were specified for ALTER TABLE " + tableName);
		}
		boolean oracle = databaseType.isSameDatabase(DatabaseType.ORACLE);
		boolean sqlServer = databaseType.isSameDatabase(DatabaseType.SQLSERVER);
		StringBuffer ddl = new StringBuffer("ALTER TABLE ").append(tableName);
		if (oracle) {
			ddl.append(action == ADD ? " ADD ( " : action == MODIFY ? " MODIFY ( " : " DROP ( ");
			appendColumns(ddl, databaseType, ", ", "");
			ddl.append(" )");
		} else if (sqlServer && action != MODIFY) {
			ddl.append(action == ADD ? " ADD " : " DROP COLUMN ");
			appendColumns(ddl, databaseType, ", ", "");
		} else if (action == MODIFY) {
			appendColumns(ddl, databaseType, "", " ALTER COLUMN ");
		} else {
			appendColumns(ddl, databaseType, "", action == ADD ? " ADD COLUMN " : " DROP COLUMN ");
		}
		return ddl.toString();
	}

	/**
	 * Appends each column, preceded by the prefix and separated by the separator.
	 */
	private void appendColumns(StringBuffer ddl, DatabaseType databaseType, String separator, String prefix) {
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				ddl.append(separator);
			}
			ddl.append(prefix);
			Object column = columns.get(i);
			if (action == DROP) {
				ddl.append(column);
			} else if (action == MODIFY) {
				ddl.append(((ColumnDdl) column).getModifyDdl(databaseType));
			} else {
				ddl.append(((ColumnDdl) column).getDdl(databaseType));
			}
		}
	}

	public void setReverseDdl(DdlBuilder reverseDdlBuilder) {
		this.reverseDdlBuilder = reverseDdlBuilder;
	}

	public DdlBuilder getReverseDdl() {
		return reverseDdlBuilder;
	}

	public boolean getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}
}
