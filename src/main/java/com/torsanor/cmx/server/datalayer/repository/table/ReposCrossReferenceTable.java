/*
 * Models a base object's cross-reference (XREF) table. It adds system columns and a sequence,
 * commits constraints that tie it to its parent with cascading delete, and delegates package
 * lookups to an inner adapter. The constructors set the database type of one static table adapter.
 * That adapter then supplies the system columns, the sequence name, the indexes and the foreign
 * keys. setParentTable links this table to its base object, and the promotion history table later
 * finds this table through that link. Before each commit, null-indicator sequence numbers are
 * assigned to columns that lack one.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

public class ReposCrossReferenceTable extends ReposTableWithParentAdapter implements ReposTableWithPackages {
	/**
	 * Only the package methods below use this inner adapter. Its getType and duplicate overrides
	 * return null.
	 */
	private ReposTableWithPackagesAdapter tableWithPackagesAdapter = new ReposTableWithPackagesAdapter() {

		public TableType getType() {
			return null;
		}

		@Override
		public ReposObject duplicate() {
			return null;
		}

		private static final long serialVersionUID = 1L;
	};
	private static Category log = Category.getInstance(ReposCrossReferenceTable.class);
	/**
	 * Shared by all instances. The constructors that receive connection data reset its database
	 * type, and every static use below reads that value.
	 */
	private static TableAdapter tableAdapter =TableAdapterUtil.getTableAdapter(TableType.XREF);		
	private static final long serialVersionUID = 1L;


	public ReposCrossReferenceTable() {
		super();
	}

	public ReposCrossReferenceTable(ReposTableDataObject arrayMetaData, ConnectionData connectionData, ReposTable parentTable) throws ReposException {
		super(arrayMetaData, connectionData, parentTable);
		if(connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		// Runs after the superclass has stored the parent. A null parent skips the check.
		this.validateIsParentBaseObject(this.parentTable);
	}

	public ReposCrossReferenceTable(ReposTableDataObject tableDataObject) {
		super(tableDataObject);
	}

	@Override
	public ReposObject duplicate() {
        ReposCrossReferenceTable xrefCopy = new ReposCrossReferenceTable((ReposTableDataObject)this.getMetaData().duplicate());
        this.duplicateControlAdapterState(this, xrefCopy);
        this.populateTo(xrefCopy);
        // The parent is assigned directly, so the base object's cross-reference link still points
        // at the original table and not at this copy.
        xrefCopy.parentTable = this.parentTable;
        return xrefCopy;
	}

	public TableType getType() {
		return TableType.XREF;
	}

	public void setParentTable(ReposTable parentTable) throws ReposException {
		super.setParentTable(parentTable);
		// The parent must be a ReposBaseObject. After this call, the base object's
		// getCrossReferenceTable returns this table.
		ReposBaseObject parentObject = (ReposBaseObject)parentTable;
		parentObject.setCrossReferenceTable(this);
	}

	private void validateIsParentBaseObject(ReposTable parentTable) throws ReposException {
		if(parentTable == null) {
			return;
		}
		if(!this.isParentTable(parentTable)) {
			throw new ReposException("The base object \"" + this.parentTable.getDisplayName() + "\" isn't the parent of the XREF table \"" +
					this.getPhysicalName() + "\"", log);
		}
	}

	protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
		this.addSystemColumnFromTableAdapter(ReposCrossReferenceTable.tableAdapter, databaseType);
		// Only Oracle and DB2 get a sequence. The adapter derives its name from this table's
		// metadata table name.
		if(databaseType.isSameDatabase(DatabaseType.ORACLE) || databaseType.isSameDatabase(DatabaseType.DB2)) {
			String tableName = this.getMetaData().getTableName();
			String sequenceName = ReposCrossReferenceTable.tableAdapter.getSequenceName(tableName);
			this.createSequence(SequenceType.NUMERIC, true, sequenceName);
		}
	}

	protected void commitConstraints(ConnectionData connectionData) throws ReposException {
		// Commit order: adapter indexes, then adapter foreign keys, then the cascading key to the
		// parent. The last step needs getParentTable to be set.
		for(Iterator i = createIndexesFromAdapter(ReposCrossReferenceTable.tableAdapter).iterator(); i.hasNext();) {
			ReposKeyConstraint constraint = (ReposKeyConstraint)i.next();
			constraint.commit(connectionData);
		}
		for(Iterator i = createForeignKeyConstraintsFromAdapter(ReposCrossReferenceTable.tableAdapter, connectionData).iterator(); i.hasNext();) {
			ReposKeyConstraint constraint = (ReposKeyConstraint)i.next();
			constraint.commit(connectionData);
		}
		// 'ON DELETE' algorithm turned on
		ReposKeyConstraint constraint = ReposKeyConstraint.createPrimaryKeyForeignKeyConstraint(this, this.getParentTable());
		constraint.setAsSystemConstraint(true);
		// With CASCADE_DELETE, deleting a row in the parent base object also deletes the matching
		// rows here.
		constraint.setEnforcementType(EnforcementType.CASCADE_DELETE);
		constraint.commit(connectionData);
	}

	protected void preDelete(ConnectionData connectionData) throws ReposException {
		// mark the sequence to be dropped together with the table
		this.setPropertyObject("dropSequence", "true"); //$NON-NLS-1$
	}

	public boolean hasRelatedPackageInfo(){
		// The four package methods below only forward to the inner adapter, which holds the loaded
		// package state.
		return this.tableWithPackagesAdapter.hasRelatedPackageInfo();
	}

	public List getRelatedPackages(){
		return this.tableWithPackagesAdapter.getRelatedPackages();
	}

	public void loadRelatedPackages(ConnectionData connectionData)
		throws ReposException{
		this.tableWithPackagesAdapter.loadRelatedPackages(connectionData);
	}

	public void addRelatedPackage(ReposPackage packageOnTable){
		this.tableWithPackagesAdapter.addRelatedPackage(packageOnTable);
	}

	// an S_ column may only be deleted once its counterpart without the prefix is gone
	protected boolean columnCanBeDeletedWhenSynchronized(ReposColumn column){
		String columnName = column.getPhysicalName();
		// For example, "S_NAME" can be deleted only when no column named "NAME" remains;
		// substring(2) removes the prefix.
		if (columnName.startsWith("S_")){  //$NON-NLS-1$
			return (this.getColumnByPhysicalName(columnName.substring(2)) == null);
		}
		else{
			// Columns without the prefix follow the superclass rule.
			return super.columnCanBeDeletedWhenSynchronized(column);
		}
	}

	public void commit(ConnectionData connectionData) throws ReposException {
	    // Numbering continues from the table's recorded maximum null-indicator sequence.
	    int maxSeq = this.getMetaData().getMaxNullIndicatorSeq();
		for(ReposColumn column : this.getColumns()){
		    int seq = column.getMetaData().getNullIndicatorSeq().intValue();
		    // A sequence of 0 means the column has no number yet. It gets the next number, and the
		    // table maximum is updated at once. For example, a maximum of 5 with columns at 0, 3
		    // and 0 gives 6, 3 and 7, and the maximum becomes 7.
		    if (seq == 0){
		        maxSeq++;
		        this.getMetaData().setMaxNullIndicatorSeq(maxSeq);
		        column.getMetaData().setNullIndicatorSeq(maxSeq);
		    }
		}
		// The new numbers are assigned before this call, so the superclass commit persists them
		// together with the columns.
		super.commit(connectionData);
	}

}
