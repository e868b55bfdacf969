package com.torsanor.util.database.ddl;

import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;

import java.util.ArrayList;
import java.util.List;

/**
 * This class creates DDL to add a constraint or an index to a table:
 * <ul>
 * <li>keys: "ALTER TABLE t ADD CONSTRAINT name PRIMARY KEY (c1, c2)" (or UNIQUE);</li>
 * <li>foreign keys: "ALTER TABLE t ADD CONSTRAINT name FOREIGN KEY (c1) REFERENCES parent (p1)", followed by
 * "ON DELETE CASCADE" etc. for the enforcement type;</li>
 * <li>indexes: "CREATE UNIQUE INDEX name ON t (c1, c2)" (or INDEX, BITMAP INDEX).</li>
 * </ul>
 * On Oracle a deferrable key is created DEFERRABLE, and the tablespace is the index's tablespace; on DB2 the
 * tablespace is not written and an index can be clustered. The reverse statement drops the constraint.
 */
public class AddConstraintBuilder implements DdlBuilder, ReversableDdl {

	private String tableName;
	private String constraintName;
	private ConstraintType constraintType;
	private List columns = new ArrayList();
	private String parentTable;
	private List parentColumns = new ArrayList();
	private EnforcementType enforcementType = EnforcementType.RESTRICT;
	private boolean deferrable = false;
	private String tableSpace;
	private boolean clustered = false;
	private boolean ignoreException = false;

	/**
	 * @param firstColumn the first column of the constraint; more are added with addColumn
	 */
	public AddConstraintBuilder(String tableName, String constraintName, ConstraintType constraintType, String firstColumn) {
		this.tableName = tableName;
		this.constraintName = constraintName;
		this.constraintType = constraintType;
		this.columns.add(firstColumn);
	}

	public void addColumn(String columnName) {
		columns.add(columnName);
	}

	/**
	 * Sets the table a foreign key refers to.
	 */
	public void setParentTable(String parentTable) {
		this.parentTable = parentTable;
	}

	/**
	 * Adds a column of the parent table, paired by position with the constraint columns.
	 */
	public void addParentColumn(String columnName) {
		parentColumns.add(columnName);
	}

	public void setEnforcementType(EnforcementType enforcementType) {
		this.enforcementType = enforcementType;
	}

	public void setDeferrable() {
		this.deferrable = true;
	}

	public void setTableSpace(String tableSpace) {
		this.tableSpace = tableSpace;
	}

	public void setClustered(boolean clustered) {
		this.clustered = clustered;
	}

	public boolean strictOrder() {
		return false;
	}

	public DdlType getDdlType() {
		return DdlType.ALTER;
	}

	public String getDdlText(DatabaseType databaseType) {
		boolean oracle = databaseType.isSameDatabase(DatabaseType.ORACLE);
		StringBuffer ddl = new StringBuffer();
		if (constraintType.equals(ConstraintType.PRIMARY_KEY) || constraintType.equals(ConstraintType.UNIQUE_KEY)
				|| constraintType.equals(ConstraintType.FOREIGN_KEY)) {
			ddl.append("ALTER TABLE ").append(tableName).append(" ADD CONSTRAINT ").append(constraintName).append(' ')
					.append(constraintType.getDdlName()).append(" (").append(list(columns)).append(')');
			if (constraintType.equals(ConstraintType.FOREIGN_KEY)) {
				ddl.append(" REFERENCES ").append(parentTable).append(" (").append(list(parentColumns)).append(')');
				if (enforcementType != null && enforcementType.getDdlName().length() > 0) {
					ddl.append(" ON ").append(enforcementType.getDdlName());
				}
			}
			if (oracle && deferrable) {
				ddl.append(" DEFERRABLE");
			}
			if (oracle && tableSpace != null && !constraintType.equals(ConstraintType.FOREIGN_KEY)) {
				ddl.append(" USING INDEX TABLESPACE ").append(tableSpace);
			}
		} else if (constraintType.equals(ConstraintType.UNIQUE_INDEX) || constraintType.equals(ConstraintType.NON_UNIQUE_INDEX)
				|| constraintType.equals(ConstraintType.BITMAP_INDEX)) {
			ddl.append("CREATE ").append(constraintType.getDdlName()).append(' ').append(constraintName).append(" ON ")
					.append(tableName).append(" (").append(list(columns)).append(')');
			if (oracle && tableSpace != null) {
				ddl.append(" TABLESPACE ").append(tableSpace);
			}
			if (clustered && databaseType.isSameDatabase(DatabaseType.DB2)) {
				ddl.append(" CLUSTER");
			}
		} else {
			throw new IllegalStateException("Unknown constraint type specified in DDL builder: " + constraintType.getDisplayName());
		}
		return ddl.toString();
	}

	/**
	 * @return a DropConstraintBuilder for the same constraint
	 */
	public DdlBuilder getReverseDdl() {
		return new DropConstraintBuilder(tableName, constraintName, constraintType);
	}

	public boolean getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}

	public String toString() {
		return "AddConstraintBuilder " + constraintName + " on " + tableName + " (" + list(columns) + ")";
	}

	private static String list(List names) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < names.size(); i++) {
			if (i > 0) {
				text.append(", ");
			}
			text.append(names.get(i));
		}
		return text.toString();
	}
}
