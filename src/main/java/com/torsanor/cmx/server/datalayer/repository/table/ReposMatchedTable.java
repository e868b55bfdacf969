/*
 * Models the matched table that belongs to a base object, and keeps the two linked both ways. The
 * constructors point one static table adapter at the connection's database type and check that any
 * parent given really is this table's parent. The adapter then supplies the system columns,
 * indexes and foreign keys. Commit adds a fixed ROWID_OBJECT foreign key to the parent. Delete
 * drops the table and the parent's key match rules inside one single transaction.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposKeyMatchRule;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import org.apache.log4j.Category;

/**
 * MatchedTable repository object.
 *  
 */
public class ReposMatchedTable extends ReposTableWithParentAdapter {
	
	private static Category log = Category.getInstance(ReposMatchedTable.class);

	/**
	 * One adapter for the matched table type is shared by every instance, and each constructor
	 * given connection data overwrites its database type, so the most recently constructed table
	 * decides it for all.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.MATCHED);

	private static final long serialVersionUID = (long) 1;

	public ReposMatchedTable() {
		super();
	}

	public ReposMatchedTable(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable)
			throws ReposException {
		super(tableDataObject, connectionData, parentTable);
		// Connection data may be null here, in which case the shared adapter keeps whatever
		// database type it already had.
		if (connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		// Runs after the superclass constructor because it reads the parentTable field that
		// constructor fills; a null parent skips the check.
		validateIsParentBaseObject(this.parentTable);
	}

	public ReposMatchedTable(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
		super(tableDataObject, connectionData);
		if (connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
	}

	/**
	 * Builds from metadata alone, without touching the adapter or checking a parent; duplicate
	 * uses this form and sets the parent itself.
	 */
	public ReposMatchedTable(ReposTableDataObject tableDataObject) {
		super(tableDataObject);
	}
	
	/**
	 * Throws only when a parent is present and isParentTable rejects it; the message names the
	 * parent by display name and this table by physical name.
	 */
	private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
		if (baseObject == null)
			return;
		if (!isParentTable(baseObject))
			throw new ReposException("The base object \"" + this.parentTable.getDisplayName()
					+ "\" isn't the parent of the staging table \"" + this.getPhysicalName() + "\"", log);
	}
	
	/**
	 * Copies the metadata, then the control adapter state and populated members, while the parent
	 * reference itself is shared so copy and original point at the same parent object.
	 */
	public ReposObject duplicate() {
		ReposMatchedTable matchedCopy = new ReposMatchedTable((ReposTableDataObject) this.getMetaData().duplicate());
		duplicateControlAdapterState(this, matchedCopy);
		populateTo(matchedCopy);
		matchedCopy.parentTable = this.parentTable;
		return matchedCopy;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getType()
	 */
	@Override
	public TableType getType() {
		return TableType.MATCHED;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#setParentTable(com.torsanor.cmx.server.datalayer.repository.table.ReposTable)
	 */
	@Override
	public void setParentTable(ReposTable parentTable) throws ReposException {
		// The parent is stored first, then cast to ReposBaseObject and told this is its matched
		// table, so a parent of another type fails with ClassCastException after
		// super.setParentTable has already run.
		super.setParentTable(parentTable);
		((ReposBaseObject)parentTable).setMatchedTable(this);
	}

	@Override
	protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
		addSystemColumnFromTableAdapter(tableAdapter, databaseType);
	}
	
	@Override
	protected void commitConstraints(ConnectionData connectionData) throws ReposException {
		// The system foreign key maps this table's ROWID_OBJECT to the parent's ROWID_OBJECT with
		// CASCADE_DELETE enforcement and is committed before any constraint the adapter describes.
		ReposKeyConstraint keyConstraint = ReposKeyConstraint.createForeignKeyConstraint(this,
				this.getParentTable(), EnforcementType.CASCADE_DELETE);
		keyConstraint.addConstraintColumnInfo(this.getColumnByPhysicalName("ROWID_OBJECT"),
				this.getParentTable().getColumnByPhysicalName("ROWID_OBJECT"));
		keyConstraint.setAsSystemConstraint(true);
		keyConstraint.commit(connectionData);
		for (ReposKeyConstraint constraint : createIndexesFromAdapter(tableAdapter)) {
			constraint.commit(connectionData);
		}
		for (ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData)) {
			constraint.commit(connectionData);
		}
	}
	
	@Override
	public void delete(ConnectionData connectionData) throws ReposException {
		try {
			// The connection must be a ConnectionDataDetails; the table delete and the parent's
			// key match rule removal share one transaction, which the finally block ends even if
			// either step throws.
			ConnectionDataDetails connectionDataDetails = (ConnectionDataDetails) connectionData;
			connectionDataDetails.startSingleTransaction();
			try {
				super.delete(connectionData);
				ReposKeyMatchRule.deleteKeyMatchRules(connectionData, (ReposBaseObject) this.getParentTable());
			} finally {
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}
		} catch (DataAccessException e) {
			// Only DataAccessException is wrapped here; a ReposException from either delete step
			// passes through unchanged.
			throw new ReposException(e, "Could not delete matched table due to a data access error.", log);
		}
	}
}
