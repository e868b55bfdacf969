/*
 * Models a raw table that sits under a staging table and takes its system columns, indexes and
 * foreign keys from one table adapter obtained for the RAW table type. That adapter is static, so
 * every instance shares it along with whatever database type and dependent-object flag were last
 * set on it. Assigning a staging parent also registers this table on that staging table, while a
 * landing-table parent is ignored.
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
 * This class represents a raw table.
 */
public class ReposRawTable extends ReposTableWithParentAdapter {
	
	private static Category log = Category.getInstance(ReposRawTable.class);
	
	/**
	 * Static, so the database type and dependent-object flag set on it below are seen by every raw
	 * table in the process.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.RAW);
	
	private static final long serialVersionUID = 1;
	
	/**
	 * Constructs without parameters.
	 */
	public ReposRawTable() {
	}
	
	/**
	 * Constructor which does loading from the repository.
	 */
	public ReposRawTable(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) 
		throws ReposException
	{
		super(tableDataObject, connectionData, parentTable);
		// A null connection leaves the shared adapter's database type as it was.
		if (connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		// Runs after the superclass constructor, so it checks the parent that constructor stored;
		// a null parent skips the check.
		validateIsParentLandingTable(this.parentTable);
	}
		
	/**
	 * Constructor which doesn't do any loading.
	 */
	public ReposRawTable(ReposTableDataObject tableDataObject) {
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
		// Expects the parent to be a staging table whose own parent is the landing table; any
		// other parent type raises ClassCastException here.
		final ReposStagingTable stagingTable = (ReposStagingTable) getParentTable();
		
		ReposTable landingTable = stagingTable.getParentTable();
		
		// The flag is set on every call because the adapter is shared, so a value left by another
		// table would otherwise carry over.
		if (landingTable instanceof ReposDependentObject) {
			tableAdapter.setIsParentDependentObject(true);
		} else {
			tableAdapter.setIsParentDependentObject(false);
		}
		
		// Reads the flag just set, so it has to stay after the branch above.
		addSystemColumnFromTableAdapter(tableAdapter, databaseType);
	}
		
	/**
	 * Commits constraints - like indexes and keys.
	 */
	protected void commitConstraints(ConnectionData connectionData) throws ReposException {
		
		// Indexes are committed before foreign keys; an exception from any commit propagates and
		// skips the remaining constraints.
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
		// Returns this same instance, not a copy.
		return this;
	}
		

	/**
	 * Gets the type of this object.
	 */
	public TableType getType() {
		return TableType.RAW;
	}
	
	
	public void setParentTable(final ReposTable parentTable) throws ReposException {
		// Landing tables are not set as the parent here
		if (parentTable instanceof ReposLandingTable) {
			// Leaves the current parent and the staging table's link unchanged.
			return;
		}
		
		super.setParentTable(parentTable);
		
		//Need to set itself on parent
		final ReposStagingTable stagingTable = (ReposStagingTable) parentTable;
		stagingTable.setRawTable(this);
	}
}
