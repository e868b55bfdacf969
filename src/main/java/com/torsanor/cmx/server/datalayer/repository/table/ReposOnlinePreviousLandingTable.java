/*
 * Models the online previous landing table that belongs to a staging table. The staging table's
 * own parent decides one adapter flag, which is set before the adapter adds system columns.
 * Indexes and foreign keys also come from the same static adapter, whose database type the
 * constructors set from the connection. Setting the parent registers this table on the staging
 * table as its OPL table, and duplicate returns the same instance.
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

/**
 * OnlinePreviousLandingTable repository object.
 *  
 */
public class ReposOnlinePreviousLandingTable extends ReposTableWithParentAdapter {
	
	private static Category log = Category.getInstance(ReposOnlinePreviousLandingTable.class);

	/**
	 * Static, so both the database type and the dependent-object flag set on it are shared by
	 * every instance.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.ONLINE_PREVIOUS_LANDING);

	private static final long serialVersionUID = (long) 1;

	public ReposOnlinePreviousLandingTable() {
		super();
	}

	public ReposOnlinePreviousLandingTable(ReposTableDataObject tableDataObject, ConnectionData connectionData,
			ReposTable parentTable) throws ReposException {
		super(tableDataObject, connectionData, parentTable);
		if (connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		// A null parent skips the check; otherwise the parent must pass isParentTable or
		// construction throws.
		validateIsParentLandingTable(this.parentTable);
	}

	public ReposOnlinePreviousLandingTable(ReposTableDataObject tableDataObject) {
		super(tableDataObject);
	}
	
	/**
	 * The error message calls this a prl table even though it is the online variant.
	 */
	private void validateIsParentLandingTable(ReposTable landingTable) throws ReposException {
		if (landingTable == null)
			return;
		if (!isParentTable(landingTable))
			throw new ReposException("The landing table \"" + this.parentTable.getDisplayName()
					+ "\" isn't the parent of the prl table \"" + this.getPhysicalName() + "\"", log);
	}

	@Override
	protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
		// Requires a parent already set and of type ReposStagingTable; a null parent or another
		// type fails here.
		ReposStagingTable stagingTable = (ReposStagingTable) this.getParentTable();
		// flag to the table adapter whether the staging table's parent is a dependent object
		tableAdapter.setIsParentDependentObject(stagingTable.getParentTable() instanceof ReposDependentObject);
		// Must follow the flag above, because the adapter reads it while producing the columns.
		addSystemColumnFromTableAdapter(tableAdapter, databaseType);
	}
	
	@Override
	protected void commitConstraints(ConnectionData connectionData) throws ReposException {
		// Indexes are committed first, then the adapter's foreign keys.
		for (ReposKeyConstraint constraint : createIndexesFromAdapter(tableAdapter)) {
			constraint.commit(connectionData);
		}
		for (ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData)) {
			constraint.commit(connectionData);
		}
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
		return TableType.ONLINE_PREVIOUS_LANDING;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#setParentTable(com.torsanor.cmx.server.datalayer.repository.table.ReposTable)
	 */
	@Override
	public void setParentTable(ReposTable parentTable) throws ReposException {
		super.setParentTable(parentTable);
		// The parent must be a ReposStagingTable, which then holds this table as its OPL table;
		// another type throws ClassCastException after super.setParentTable has run.
		ReposStagingTable stagingTable = (ReposStagingTable) parentTable;
		stagingTable.setOplTable(this);
	}
}
