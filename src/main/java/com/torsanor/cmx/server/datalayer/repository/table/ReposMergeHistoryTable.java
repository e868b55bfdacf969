/*
 * Models the merge history table of a base object. System columns, indexes and foreign keys come
 * from one static adapter for the merge history type. Commit creates a sequence for a table that
 * is still new, before the superclass commit runs: a named numeric one on Oracle and DB2, and a
 * database-default one elsewhere. A delete flags the sequence to be dropped. Setting the parent
 * registers this table on the base object, and duplicate builds a copy sharing that parent.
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

public class ReposMergeHistoryTable extends ReposTableWithParentAdapter {
	
	private static Category log = Category.getInstance(ReposMergeHistoryTable.class);
	
	/**
	 * One adapter shared by all instances; constructors with non-null connection data reset its
	 * database type.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.MERGE_HISTORY);

	private static final long serialVersionUID = (long) 1;

	public ReposMergeHistoryTable() {
		super();
	}

	public ReposMergeHistoryTable(ReposTableDataObject tableDataObject, ConnectionData connectionData,
			ReposTable parentTable) throws ReposException {
		super(tableDataObject, connectionData, parentTable);
		if (connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		// A null parent passes; a parent rejected by isParentTable makes construction throw.
		validateIsParentBaseObject(this.parentTable);
	}

	public ReposMergeHistoryTable(ReposTableDataObject tableDataObject) {
		super(tableDataObject);
	}
	
	private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
		if (baseObject == null)
			return;
		if (!isParentTable(baseObject))
			throw new ReposException("The base object \"" + this.parentTable.getDisplayName()
					+ "\" isn't the parent of the merge history table \"" + this.getPhysicalName() + "\"", log);
	}
	
	@Override
	protected void commitConstraints(ConnectionData connectionData) throws ReposException {		
		// Indexes are committed before foreign keys; both lists come from the adapter.
		for (ReposKeyConstraint constraint : createIndexesFromAdapter(tableAdapter)) {
			constraint.commit(connectionData);
		}
		for (ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData)) {
			constraint.commit(connectionData);
		}
	}
	
	public ReposObject duplicate() {
		// Copies metadata, control adapter state and populated members, and keeps the same parent
		// object reference rather than copying it.
		ReposMergeHistoryTable mergeHistoryCopy = new ReposMergeHistoryTable((ReposTableDataObject) this.getMetaData()
				.duplicate());
		duplicateControlAdapterState(this, mergeHistoryCopy);
		populateTo(mergeHistoryCopy);
		mergeHistoryCopy.parentTable = this.parentTable;
		return mergeHistoryCopy;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getType()
	 */
	@Override
	public TableType getType() {
		return TableType.MERGE_HISTORY;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#setParentTable(com.torsanor.cmx.server.datalayer.repository.table.ReposTable)
	 */
	@Override
	public void setParentTable(ReposTable parentTable) throws ReposException {
		super.setParentTable(parentTable);
		// Casting to ReposBaseObject means a parent of any other type throws ClassCastException
		// after super.setParentTable has run.
		ReposBaseObject baseObject = (ReposBaseObject) parentTable;
		baseObject.setMergeHistoryTable(this);
	}

	@Override
	public void addSystemColumns(DatabaseType databaseType) throws ReposException {
		addSystemColumnFromTableAdapter(tableAdapter, databaseType);
	}
	
	@Override
	protected void preDelete(ConnectionData connectionData) throws ReposException {
		// a drop sequence is required
		setPropertyObject("dropSequence", "true");
	}
	
	/**
	 * Creates the table's sequence before a new table is committed.
	 * 
	 * @param connectionData
	 * @throws ReposException
	 */
	@Override
	public void commit(ConnectionData connectionData) throws ReposException {

		// Only a table not yet stored gets a sequence, so committing an existing table skips this
		// branch.
		boolean isNewTable = this.getMetaData().isNew();

		if (isNewTable) {

			DatabaseType databaseType = connectionData.getDatabaseType();
			// The sequence name is derived from the physical name; for example an Oracle table
			// takes a numeric sequence named by the adapter.
			if (databaseType.isSameDatabase(DatabaseType.ORACLE) || databaseType.isSameDatabase(DatabaseType.DB2)) {

				String sequenceName = tableAdapter.getSequenceName(this.getPhysicalName());
				
				createSequence(SequenceType.NUMERIC, true, sequenceName);
			} else {
				// Other databases get a database-default sequence with no name of its own.
				createSequence(SequenceType.DATABASE_DEFAULT, false, null);
			}
		}

		// Runs after the sequence step, so the sequence is set up before the table itself is
		// committed.
		super.commit(connectionData);
	}
}
