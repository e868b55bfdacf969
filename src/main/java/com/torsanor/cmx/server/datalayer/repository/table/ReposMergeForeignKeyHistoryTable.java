/*
 * Models the merge foreign key history table that hangs off a base object. Its system columns,
 * indexes and foreign keys all come from one static table adapter for that table type. The adapter
 * is pointed at the connection's database type when a table is constructed with connection data.
 * Setting the parent checks the parent's type before registering this table on it, and duplicate
 * builds a copy that shares the same parent.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import org.apache.log4j.Category;

public class ReposMergeForeignKeyHistoryTable extends ReposTableWithParentAdapter {
	
	private static Category log = Category.getInstance(ReposMergeForeignKeyHistoryTable.class);

	/**
	 * Shared by every instance; the three-argument constructor resets its database type whenever
	 * it gets non-null connection data.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil
			.getTableAdapter(TableType.MERGE_FOREIGN_KEY_HISTORY);

	private static final long serialVersionUID = (long) 1;

	public ReposMergeForeignKeyHistoryTable() {
		super();
	}

	public ReposMergeForeignKeyHistoryTable(ReposTableDataObject tableDataObject, ConnectionData connectionData,
			ReposTable parentTable) throws ReposException {
		// A null parent is allowed and skips validation; a non-null parent that isParentTable
		// rejects makes construction throw.
		super(tableDataObject, connectionData, parentTable);
		if (connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		validateIsParentBaseObject(this.parentTable);
	}

	/**
	 * Metadata-only form used by duplicate; it leaves the adapter and parent untouched.
	 */
	public ReposMergeForeignKeyHistoryTable(ReposTableDataObject tableDataObject) {
		super(tableDataObject);
	}
	
	private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
		if (baseObject == null)
			return;
		if (!isParentTable(baseObject))
			throw new ReposException("The base object \"" + this.parentTable.getDisplayName()
					+ "\" isn't the parent of the merge foreign key history table \"" + this.getPhysicalName() + "\"", log);
	}
	
	public ReposObject duplicate() {
		// The copy gets duplicated metadata plus control adapter state and populated members, but
		// the same parent object reference as the original.
		ReposMergeForeignKeyHistoryTable mergeForeignKeyHistoryCopy = new ReposMergeForeignKeyHistoryTable((ReposTableDataObject) this.getMetaData().duplicate());
		duplicateControlAdapterState(this, mergeForeignKeyHistoryCopy);
		populateTo(mergeForeignKeyHistoryCopy);
		mergeForeignKeyHistoryCopy.parentTable = this.parentTable;
		return mergeForeignKeyHistoryCopy;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getType()
	 */
	@Override
	public TableType getType() {
		return TableType.MERGE_FOREIGN_KEY_HISTORY;
	}
	
	@Override
	protected void commitConstraints(ConnectionData connectionData) throws ReposException {
		// Indexes are committed before foreign keys, and unlike the matched table no fixed parent
		// key is added here, so every constraint comes from the adapter.
		for (ReposKeyConstraint constraint : createIndexesFromAdapter(tableAdapter)) {
			constraint.commit(connectionData);
		}
		for (ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData)) {
			constraint.commit(connectionData);
		}
	}
	
	@Override
	public void setParentTable(ReposTable parentTable) throws ReposException {
		super.setParentTable(parentTable);
		// super.setParentTable runs before this check, so when a non-base-object parent throws,
		// the superclass has already processed it.
		if (parentTable instanceof ReposBaseObject) {
			ReposBaseObject baseObject = (ReposBaseObject) parentTable;
			baseObject.setMergeForeignKeyHistoryTable(this);
		} else {
			throw new ReposException("The table " + parentTable.getPhysicalName() + " of type "
					+ parentTable.getType().toString() + " cannot be a parent of an HFKM table.", log);
		}
	}

	@Override
	public void addSystemColumns(DatabaseType databaseType) throws ReposException {
		addSystemColumnFromTableAdapter(tableAdapter, databaseType);
	}
}
