/*
 * Models the merge history control table of a base object, whose primary key column is ROWID_XREF
 * of UUID type. System columns, indexes and foreign keys come from one static adapter shared by
 * all instances. On Oracle and DB2 the system column step also creates a numeric sequence named by
 * the adapter, and a delete marks that sequence to be dropped. Setting the parent registers this
 * table on the base object, and duplicate returns the same instance.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import org.apache.log4j.Category;

/**
 * MergeHistoryControlTable repository object.
 *  
 */
public class ReposMergeHistoryControlTable extends ReposTableWithParentAdapter {

	private static Category log = Category.getInstance(ReposMergeHistoryControlTable.class);

	/**
	 * Static, so the database type set by the latest constructor with connection data applies to
	 * every instance.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil
			.getTableAdapter(TableType.MERGE_HISTORY_CONTROL);

	private static final long serialVersionUID = (long) 1;

	public ReposMergeHistoryControlTable() {
		super();
	}

	public ReposMergeHistoryControlTable(ReposTableDataObject tableDataObject, ConnectionData connectionData,
			ReposTable parentTable) throws ReposException {
		super(tableDataObject, connectionData, parentTable);
		if (connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		// Skipped when no parent is given; otherwise throws if isParentTable rejects the parent.
		validateIsParentBaseObject(this.parentTable);
	}

	public ReposMergeHistoryControlTable(ReposTableDataObject tableDataObject) {
		super(tableDataObject);
	}
	
	private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
		if (baseObject == null)
			return;
		if (!isParentTable(baseObject))
			throw new ReposException("The base object \"" + this.parentTable.getDisplayName()
					+ "\" isn't the parent of the merge history control table \"" + this.getPhysicalName() + "\"", log);
	}
	
	/**
	 * Fixes the key as ROWID_XREF of UUID type, with the database type deciding the physical
	 * column type.
	 */
	protected void setPrimaryKeyColumnDetails(ReposColumn primaryKeyColumn, DatabaseType databaseType) throws ReposException {
		primaryKeyColumn.setPhysicalName("ROWID_XREF");
		primaryKeyColumn.setDisplayName("Rowid Xref");
		primaryKeyColumn.setDataType(DataType.UUID, databaseType);
	}
	
	public ReposObject duplicate() {
		// returns this instance rather than a copy
		return this;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getType()
	 */
	@Override
	public TableType getType() {
		return TableType.MERGE_HISTORY_CONTROL;
	}
	
	@Override
	protected void preDelete(ConnectionData connectionData) throws ReposException {
		// a drop sequence is required
		setPropertyObject("dropSequence", "true");
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#setParentTable(com.torsanor.cmx.server.datalayer.repository.table.ReposTable)
	 */
	@Override
	public void setParentTable(ReposTable parentTable) throws ReposException {
		super.setParentTable(parentTable);
		// The cast assumes a ReposBaseObject parent; any other table type throws
		// ClassCastException after super.setParentTable has run.
		ReposBaseObject baseObject = (ReposBaseObject) parentTable;
		baseObject.setMergeHistoryControlTable(this);
	}

	@Override
	public void addSystemColumns(DatabaseType databaseType) throws ReposException {
		addSystemColumnFromTableAdapter(tableAdapter, databaseType);
		// Only Oracle and DB2 get a sequence here; for any other database no sequence is created
		// in this step.
		if (databaseType.isSameDatabase(DatabaseType.ORACLE) || databaseType.isSameDatabase(DatabaseType.DB2)) {

			// The sequence name is derived from the metadata's table name, which the merge history
			// table's commit derives from the physical name instead.
			String tableName = this.getMetaData().getTableName();
			String sequenceName = tableAdapter.getSequenceName(tableName);

			createSequence(SequenceType.NUMERIC, true, sequenceName);

		}
	}
	
	@Override
	protected void commitConstraints(ConnectionData connectionData) throws ReposException {
		// Adapter indexes are committed first, then the adapter's foreign keys.
		for (ReposKeyConstraint constraint : createIndexesFromAdapter(tableAdapter)) {
			constraint.commit(connectionData);
		}
		for (ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData)) {
			constraint.commit(connectionData);
		}
	}
}
