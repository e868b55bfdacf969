/*
 * Models a reject table that sits under a staging table and draws its system columns, indexes and
 * foreign keys from a single table adapter fetched for the REJECT table type. Because that adapter
 * is static, all instances share it and whatever database type and dependent-object flag were last
 * set on it. Setting a staging parent also registers this table as that staging table's reject
 * table, while a landing-table parent is skipped.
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

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * This class represents a reject table.
 */
public class ReposRejectTable extends ReposTableWithParentAdapter {
	
	private static Category log = Category.getInstance(ReposRejectTable.class);
	
	/**
	 * Static, so the settings changed on it below apply to every reject table at once.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.REJECT);
	
	private static final long serialVersionUID = 1;
	
	/**
	 * Constructs without parameters.
	 */
	public ReposRejectTable() {
	}
	
	/**
	 * Constructor which does loading from the repository.
	 */
	public ReposRejectTable(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) 
		throws ReposException
	{
		super(tableDataObject, connectionData, parentTable);
		// With a null connection the shared adapter keeps its previous database type.
		if (connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		// Checks the parent stored by the superclass constructor; when there is none the check is
		// skipped.
		validateIsParentLandingTable(this.parentTable);
	}
		
	/**
	 * Constructor which doesn't do any loading.
	 */
	public ReposRejectTable(ReposTableDataObject tableDataObject) {
		super(tableDataObject);
	}
	
	private void validateIsParentLandingTable(final ReposTable landingTable) throws ReposException {
		
		if (landingTable == null) {
			return;
		}
		
		if (isParentTable(landingTable) == false) {
			throw new ReposException("The landing table \"" + parentTable.getDisplayName() + "\" " +
									 "isn't the parent of the raw table \"" + this.getPhysicalName() + "\"", log);
		}
	}
	

	protected void addSystemColumns(final DatabaseType databaseType) throws ReposException {
		// Assumes a staging-table parent whose parent is the landing table; another parent type
		// fails this cast with ClassCastException.
		final ReposStagingTable stagingTable = (ReposStagingTable) getParentTable();
		
		ReposTable landingTable = stagingTable.getParentTable();
		
		// Set on each call since the adapter is shared, so no flag left over from another table is
		// used.
		if (landingTable instanceof ReposDependentObject) {
			tableAdapter.setIsParentDependentObject(true);
		} else {
			tableAdapter.setIsParentDependentObject(false);
		}
		
		// Depends on the flag chosen just above, so it must come after the branch.
		addSystemColumnFromTableAdapter(tableAdapter, databaseType);
	}
	
	
	/**
	 * Commits constraints - like indexes and keys.
	 */
	protected void commitConstraints(ConnectionData connectionData) throws ReposException {
		
		// Indexes go first, then foreign keys; if any commit throws, the rest are not committed.
		Collection indexes = createIndexesFromAdapter(tableAdapter);
		Iterator indexesIterator = indexes.iterator();
		
		while (indexesIterator.hasNext()) {
			ReposKeyConstraint index = (ReposKeyConstraint) indexesIterator.next();
			index.commit(connectionData);
		}
		
		Collection constraints = createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData);
		Iterator constraintsIterator = constraints.iterator();
		
		while (constraintsIterator.hasNext()) {
			ReposKeyConstraint constraint = (ReposKeyConstraint) constraintsIterator.next();
			constraint.commit(connectionData);
		}		
	}
	
		

	public ReposObject duplicate() {
		// Gives back this instance itself rather than a copy.
		return this;
	}
		

	/**
	 * Gets the type of this object.
	 */
	public TableType getType() {
		return TableType.REJECT;
	}
	
	
	public void setParentTable(final ReposTable parentTable) throws ReposException {
		// Landing tables are not set as the parent here
		if (parentTable instanceof ReposLandingTable) {
			// The existing parent and the staging table's reference stay as they were.
			return;
		}
		
		super.setParentTable(parentTable);
		
		//Need to set itself on parent
		final ReposStagingTable stagingTable = (ReposStagingTable) parentTable;
		stagingTable.setRejectTable(this);
	}
}
