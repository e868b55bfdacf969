/*
 * Models a dependent object: a table whose parent must be a base object, with its own staging
 * tables and related packages. The constructors store metadata in an inner package adapter and
 * update a static table adapter with the database type. The static adapter supplies system
 * columns, indexes and foreign keys. A cascading key on ROWID_OBJECT ties the rows to the parent.
 * Staging tables are collected into a lazily created map through addStagingTable, are copied in
 * duplicate, and are recommitted after this table commits when its columns changed. Deletion runs
 * inside one transaction on the connection.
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
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

public class ReposDependentObject extends ReposTableWithParentAdapter implements ReposTableWithStagingTables,ReposTableWithPackages {
	/**
	 * Physical column names, used with getColumnByPhysicalName in this class.
	 */
	public static String ROWID_XREF = "ROWID_XREF";
	public static String DEP_PKEY_SRC_OBJECT  = "DEP_PKEY_SRC_OBJECT";
	public static String ROWID_OBJECT  = "ROWID_OBJECT";
	public static String LAST_UPDATE_DATE="LAST_UPDATE_DATE";
	public static String DEP_ROWID_SYSTEM = "DEP_ROWID_SYSTEM";
	/**
	 * Null means the staging tables have not been loaded. Once created, the map is keyed by each
	 * staging table's primary key.
	 */
	private Map stagingTables = null;				// dependent object can have multiple staging tables

	/**
	 * getType and duplicate return null here; this object only serves the package methods, with
	 * metadata supplied by each constructor.
	 */
	private ReposTableWithPackagesAdapter tableWithPackagesAdapter = new ReposTableWithPackagesAdapter() {

		@Override
		public TableType getType() {
			return null;
		}

		@Override
		public ReposObject duplicate() {
			return null;
		}

		private static final long serialVersionUID = 1L;
		
	};
	
	private static Category log = Category.getInstance(ReposDependentObject.class);
	private static TableAdapter tableAdapter =TableAdapterUtil.getTableAdapter(TableType.DEPENDENT_OBJECT);			
	private static final long serialVersionUID = 1L;


	public ReposDependentObject(){}
	
	/**
	 * 
	 * @param arrayMetaData -  must be data object
	 * @param connectionData
	 * @param parentTable
	 * @throws ReposException
	 */
	public ReposDependentObject(ReposTableDataObject arrayMetaData, ConnectionData connectionData, ReposTable parentTable)
		throws ReposException{
		super(arrayMetaData,connectionData,parentTable);
		if(connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		// Gives the package adapter the same metadata as this table, so its package lookups work
		// on this table.
		this.tableWithPackagesAdapter.setMetaData(arrayMetaData);
		this.validateIsParentBaseObject(this.parentTable);
	}
	
	/**
	 * This constructor takes no parent and performs no parent check; the parent can be attached
	 * later through setParentTable.
	 */
	public ReposDependentObject(ReposTableDataObject arrayMetaData, ConnectionData connectionData)
		throws ReposException{
		super(arrayMetaData,connectionData);
		if(connectionData != null) {
			tableAdapter.setDatabaseType(connectionData.getDatabaseType());
		}
		this.tableWithPackagesAdapter.setMetaData(arrayMetaData);
	}
	
	public ReposDependentObject(ReposTableDataObject tableDataObject){
		super(tableDataObject);
		this.tableWithPackagesAdapter.setMetaData(tableDataObject);
	}
	
	private void validateIsParentBaseObject(ReposTable parentTable) throws ReposException {
		if(parentTable == null) {
			return;
		}
		if(!this.isParentTable(parentTable)) {
			throw new ReposException("The base object \"" + this.parentTable.getDisplayName() + "\" isn't the parent of the dependant object \"" +
					this.getPhysicalName() + "\"", log);
		}
	}

	/**
	 * The map is created on first use. A staging table with the same primary key as an existing
	 * entry replaces it.
	 */
	void addStagingTable(ReposStagingTable stagingTable){
		if (this.stagingTables == null){
			this.stagingTables = new OrderedHashMap();
		}
		this.stagingTables.put(stagingTable.getPrimaryKey(), stagingTable);
	}


	/**
	 * 
	 * @return -  ReposDependentObject copy
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
	 */
	public ReposObject duplicate() {
		try {
			// Built through the one-argument constructor, which also passes the copied metadata to
			// the copy's package adapter.
			ReposDependentObject depObjCopy = new ReposDependentObject((ReposTableDataObject)getMetaData().duplicate());
			this.duplicateControlAdapterState(this, depObjCopy);
			this.populateTo(depObjCopy);
			depObjCopy.parentTable = this.parentTable;

			// add staging tables (not set automatically)
			if (this.stagingTables == null){
				depObjCopy.stagingTables = null;
			}
			else{
				depObjCopy.stagingTables = new OrderedHashMap();
				Iterator i = this.stagingTables.values().iterator();
				while (i.hasNext()){
					ReposStagingTable stagingTable=
						(ReposStagingTable)i.next();
					ReposStagingTable stagingTableCopy =
						(ReposStagingTable)this.duplicateTable(stagingTable);
					// Each staging-table copy is re-parented to the new dependent object, not to
					// the original.
					depObjCopy.resetParentage(stagingTableCopy);
					depObjCopy.stagingTables.put(stagingTableCopy.getPrimaryKey(), stagingTableCopy);
				}
			}
			return depObjCopy;
		}
		catch (ReposException e){
			// A ReposException from re-parenting is rethrown unchecked, because duplicate declares
			// no checked exceptions.
			throw SipRuntimeException.createNotExternalized("Failure when setting base object copy as parent of child tables",null,e);
		}
	}

	public TableType getType() {
		return TableType.DEPENDENT_OBJECT;
	}

	/** 
	 * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithStagingTables#hasStagingTables() 
	 */
	public boolean hasStagingTables() {
		// True once any staging table has been added, because the map is created only then.
		return this.stagingTables != null;
	}

	/** 
	 * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithStagingTables#getStagingTables() 
	 */
	public Map getStagingTables() throws ReposException {
		if (this.stagingTables == null){
			// Callers must check hasStagingTables first, or catch this exception.
			throw new ReposException("The staging table info for this dependant object is not currently loaded", log);
		}
		// The result is a new map built from the internal one, not the internal map itself.
		return new OrderedHashMap(this.stagingTables);
	}

	/** 
	 * Returns a list of the columns which should go in a staging table for this table.
	 * @return List list of the columns to go in the staging table
	 */
	public List getColumnsForStagingTables(){
		// The order is fixed: DEP_PKEY_SRC_OBJECT, then LAST_UPDATE_DATE, then the non-system
		// columns in the order getNonSystemColumns returns them.
		List columns = new LinkedList();
		columns.add(this.getColumnByPhysicalName(ReposDependentObject.DEP_PKEY_SRC_OBJECT));
		columns.add(this.getColumnByPhysicalName(ReposDependentObject.LAST_UPDATE_DATE));
		columns.addAll(this.getNonSystemColumns());
		return columns;
	}

	public int getKeyType(){
		return this.getMetaData().getBase36Key();
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithPackages#hasRelatedPackageInfo()
	 */
	public boolean hasRelatedPackageInfo(){
		// The package methods forward to the inner adapter.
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
	
	/**
	 * Sets the parent base object and registers this dependent object with it.
	 */
	public void setParentTable(ReposTable parentTable) 
		throws ReposException{
		super.setParentTable(parentTable);
		// The parent must be a ReposBaseObject; it records this table through addDependantObject.
		ReposBaseObject parentObject = (ReposBaseObject)parentTable;
		parentObject.addDependantObject(this);
	}	
	
	protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
		this.addSystemColumnFromTableAdapter(ReposDependentObject.tableAdapter, databaseType);
	}
	
	protected void commitConstraints(ConnectionData connectionData) throws ReposException {
		for(Iterator i = createIndexesFromAdapter(ReposDependentObject.tableAdapter).iterator(); i.hasNext();) {
			ReposKeyConstraint constraint = (ReposKeyConstraint)i.next();
			constraint.commit(connectionData);
		}
		for(Iterator i = createForeignKeyConstraintsFromAdapter(ReposDependentObject.tableAdapter, connectionData).iterator(); i.hasNext();) {
			ReposKeyConstraint constraint = (ReposKeyConstraint)i.next();
			constraint.commit(connectionData);
		}
		// 'ON DELETE' algorithm turned on
		ReposKeyConstraint constraint = ReposKeyConstraint.createForeignKeyConstraint(this, this.getParentTable());
		constraint.setAsSystemConstraint(true);
		constraint.setEnforcementType(EnforcementType.CASCADE_DELETE);
		constraint.addConstraintColumnInfo(this.getColumnByPhysicalName(ReposDependentObject.ROWID_OBJECT), this.getParentTable().getColumnByPhysicalName(ReposDependentObject.ROWID_OBJECT));
		constraint.commit(connectionData);
	}	

	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter#commit(com.torsanor.cmx.server.datalayer.ConnectionData)
	 * 
	 * Overriding to refresh staging tables to the database as well.
	 */
	public void commit(ConnectionData connectionData) throws ReposException {
		if(this.getParentTable() == null) {
			throw new ReposException("Cannot commit the dependent object " + this.getPhysicalName() + " without the parent table being set.", log);
		}
		// if the parallel degree has changed and the db if oracle, then propagate the change to the staging tables
		if (this.hasParallelDegreeChanged() && connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)){
			if (this.stagingTables != null){
				ReposStagingTable stagingTable;
				// The loop iterates a snapshot list, so a staging-table commit that changes the
				// map does not disturb it.
				List stagingTablesListCopy = new ArrayList(this.stagingTables.values());
				Iterator i = stagingTablesListCopy.iterator();
				while (i.hasNext()){
					stagingTable = (ReposStagingTable)i.next();
					stagingTable.setParallelDegree(this.getParallelDegree());
					stagingTable.commit(connectionData);
				}
			}
		}
		// Deleted and added columns are detected before super.commit, so the flags describe the
		// changes pending in this commit.
		boolean deletedColumns = false;
		if(this.getDeletedColumnsList().size() > 0) {
			deletedColumns = true;
		}
		boolean addedColumns = false;
		for(Iterator i = this.getColumns().iterator(); i.hasNext();) {
			ReposColumn column = (ReposColumn)i.next();
			if(column.isNew()) {
				addedColumns = true;
			}
		}

		super.commit(connectionData);
		
		if ( this.stagingTables != null ){
			ReposStagingTable stagingTable;
			List stagingTablesListCopy = new ArrayList(this.stagingTables.values());
			Iterator i = stagingTablesListCopy.iterator();
			while (i.hasNext()){
				stagingTable = (ReposStagingTable)i.next();
				// The update runs on every staging table. Any column change on this table, or an
				// update reported by the staging table, causes a commit. On Oracle with a changed
				// parallel degree, a staging table can be committed twice in one call.
				boolean updatedStagingTable = stagingTable.updateModifiedNonSystemColumnsFromParentTable(connectionData, this, true);
				if(deletedColumns || addedColumns || updatedStagingTable) {
					stagingTable.commit(connectionData);
				}
			}
		}
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter#delete(com.torsanor.cmx.server.datalayer.ConnectionData)
	 *
	 * Overriding to run the delete within a single transaction.
	 */
	public void delete(ConnectionData connectionData) throws ReposException {
		log.debug("Deleting dependent object: " + this.getPhysicalName()); //$NON-NLS-1$
		
		try {
			ConnectionDataDetails cd = (ConnectionDataDetails)connectionData;
			// The transaction ends in the finally block, whether super.delete succeeds or throws.
			cd.startSingleTransaction();
			try {
				super.delete(connectionData);
			}
			finally {
				cd.endSingleTransaction();
			}
		}
		catch(DataAccessException e){
			// Only DataAccessException is wrapped here; a ReposException from super.delete
			// propagates unchanged.
			throw new ReposException(e, "Couldn't delete dependent object due to data access exception.", log);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithPackages#getDependentObjects()
	 */
	public List getDependentObjects(ConnectionData connectionData)
		throws ReposException{
		// Delegates to the inner package adapter with the given connection.
		return tableWithPackagesAdapter.getDependentObjects(connectionData);
	}

}
