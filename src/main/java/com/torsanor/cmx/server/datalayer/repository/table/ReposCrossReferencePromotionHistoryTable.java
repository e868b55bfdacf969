/*
 * Models the history table that records cross-reference promotions for a base object and manages
 * how it is committed. The constructors, index creation and system-column creation all use one
 * static table adapter. The constructors also set that adapter's database type, and a parent check
 * runs only in the constructor that takes a parent. setParentTable accepts either the base object
 * or its cross-reference table. It always attaches this table under the cross-reference table when
 * one is found, and registers it on the owning base object. On commit, the columns lose their key
 * and uniqueness flags, and only adapter-defined indexes are created as constraints.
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

import java.util.Iterator;

import org.apache.log4j.Category;

public class ReposCrossReferencePromotionHistoryTable extends ReposTableWithParentAdapter {
	private static final long serialVersionUID = 1L;
	private static Category log = Category.getInstance(ReposCrossReferencePromotionHistoryTable.class);
	/**
	 * Shared by every instance. Each constructor that receives connection data overwrites its
	 * database type, so the most recently constructed table decides it.
	 */
	private static TableAdapter tableAdapter =TableAdapterUtil.getTableAdapter(TableType.XREF_PROMOTION_HISTORY);		

	public ReposCrossReferencePromotionHistoryTable(){}
	
	public ReposCrossReferencePromotionHistoryTable(ReposTableDataObject arrayMetaData,
			ConnectionData connectionData, ReposTable parentTable)
			throws ReposException {
		super(arrayMetaData, connectionData, parentTable);
		// With null connection data, the adapter keeps whatever database type was set on it
		// before.
		if(connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		// Checks this.parentTable, the field the superclass constructor has just set, rather than
		// the argument itself.
		this.validateIsParentBaseObject(this.parentTable);
	}
	
	public ReposCrossReferencePromotionHistoryTable(ReposTableDataObject tableDataObject){
		super(tableDataObject);
	}
	
	/**
	 * A null parent passes without error; any other parent that isParentTable rejects raises a
	 * ReposException naming both tables.
	 */
	private void validateIsParentBaseObject(ReposTable parentTable) throws ReposException {
		if(parentTable == null) {
			return;
		}
		if(!this.isParentTable(parentTable)) {
			throw new ReposException("The base object \"" + this.parentTable.getDisplayName() + "\" isn't the parent of the history table \"" +
					this.getPhysicalName() + "\"", log);
		}
	}
	
	/**
	 * Clears primary key and unique flags on all columns before committing.
	 */
	public void commit(ConnectionData connectionData) throws ReposException {
		for(Iterator i = this.getColumns().iterator(); i.hasNext();) {
			ReposColumn column = (ReposColumn)i.next();
			if(column.isPrimaryKey()) {
				column.getMetaData().setPrimaryKeyIndicator(new Integer(0));
			}
			if(column.isUnique()) {
				column.setIsUnique(false);
			}
		}
		// The flags must be cleared before this call, so the superclass commit already sees every
		// column as neither primary key nor unique.
		super.commit(connectionData);
	}
	
	protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
		this.addSystemColumnFromTableAdapter(ReposCrossReferencePromotionHistoryTable.tableAdapter, databaseType);
	}

	@Override
	public ReposObject duplicate() {
		// The one-argument constructor skips the parent check and the adapter update. The parent
		// field is then assigned directly instead of through setParentTable, so the base object
		// stays registered with the original and not with the copy.
		ReposCrossReferencePromotionHistoryTable xrefHisotryCopy = new ReposCrossReferencePromotionHistoryTable((ReposTableDataObject)this.getMetaData().duplicate());
		this.duplicateControlAdapterState(this, xrefHisotryCopy);
		this.populateTo(xrefHisotryCopy);
		xrefHisotryCopy.parentTable = this.parentTable;
		return xrefHisotryCopy;
	}

	public TableType getType() {
		return TableType.XREF_PROMOTION_HISTORY;
	}

	public void setParentTable(ReposTable parentTable) throws ReposException {
		// A base object that isParentTable rejects is replaced by its cross-reference table. For
		// example, passing base object B gives B.getCrossReferenceTable(), and the xref branch
		// below then handles it.
		if(parentTable instanceof ReposBaseObject && !this.isParentTable(parentTable)) {
			parentTable = ((ReposBaseObject)parentTable).getCrossReferenceTable();
		}
		if(parentTable instanceof ReposCrossReferenceTable){
			ReposCrossReferenceTable xrefTable = (ReposCrossReferenceTable) parentTable;
			ReposBaseObject parentObject = (ReposBaseObject)xrefTable.getParentTable();
			// check the parent is also set before setting the object.  If you don't
			// the child is set but not the parent.
			if(parentObject != null){
				super.setParentTable(parentTable);
				parentObject.setCrossReferencePromotionHistoryTable(this);
			}
		}
		else{
			// Any parent that is not a cross-reference table is cast to ReposBaseObject here.
			super.setParentTable(parentTable);
			ReposBaseObject parentObject = (ReposBaseObject)parentTable;
			parentObject.setCrossReferencePromotionHistoryTable(this);
		}
	}	
	
	protected void commitConstraints(ConnectionData connectionData) throws ReposException {
		// Only the adapter's indexes are committed; unlike the cross-reference table, no foreign
		// keys are created.
		for(Iterator i = createIndexesFromAdapter(ReposCrossReferencePromotionHistoryTable.tableAdapter).iterator(); i.hasNext();) {
			ReposKeyConstraint constraint = (ReposKeyConstraint)i.next();
			constraint.commit(connectionData);
		}		
	}	
	
}
