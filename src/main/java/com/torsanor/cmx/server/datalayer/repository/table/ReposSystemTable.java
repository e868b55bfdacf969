package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.util.database.DatabaseType;

/**
 * This class represents a system table.
 */
public class ReposSystemTable extends ReposTableWithPackagesAdapter {

	private static final long serialVersionUID = 1;

	/**
	 * Constructs without parameters.
	 */
	public ReposSystemTable() {
	}
	
	/**
	 * Constructs and does the initial loading that's needed.
	 */
	public ReposSystemTable(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
		super(tableDataObject, connectionData);
	}

	/**
	 * Constructs without doing any loading.
	 */
	public ReposSystemTable(ReposTableDataObject tableDataObject) {
		super(tableDataObject);
	}

	public ReposObject duplicate() {
		// The copy has duplicated metadata, and populateTo fills in the rest. No control state or
		// parent is copied here.
		final ReposSystemTable systemTableCopy = new ReposSystemTable((ReposTableDataObject) getMetaData().duplicate());
		populateTo(systemTableCopy);
		return systemTableCopy;
	}

	/**
	 * Left empty, so no system columns are ever added to system tables.
	 */
	protected void addSystemColumns(final DatabaseType databaseType) throws ReposException {
		// System tables don't have system fields.
	}

	public TableType getType() {
		return TableType.SYSTEM;
	}
}
