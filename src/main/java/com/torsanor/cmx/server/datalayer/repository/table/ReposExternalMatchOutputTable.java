/*
 * Models a base object's external match output table, which keeps its system columns and indexes
 * in line with a class-wide table adapter. The three-argument constructor sets that adapter's
 * database type, checks that the given parent is really this table's parent and passes the
 * metadata to an inner packages adapter. setParentTable lets a base-object parent record this
 * table as its EMO table. duplicate produces an unattached copy through the one-argument
 * constructor.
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
import java.util.List;

/**
 * This class is a Internal TableControlAdapter (ReposTable)
 */
public class ReposExternalMatchOutputTable extends ReposTableWithParentAdapter implements ReposTableWithPackages
{
	private static org.apache.log4j.Category log = org.apache.log4j.Category.getInstance(ReposExternalMatchOutputTable.class);

	/**
	 * Static, so every instance of this class works with this one adapter object.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.EXTERNAL_MATCH_OUTPUT);

	/**
	 * The package methods below delegate here; its own getType and duplicate only return null.
	 */
	private ReposTableWithPackagesAdapter tableWithPackagesAdapter = new ReposTableWithPackagesAdapter(){

		private static final long serialVersionUID = 1L;	
		@Override
		public TableType getType()
			{
				return null;
			}
		public ReposObject duplicate()
			{
				return null;
			}
	};

    private static final long serialVersionUID = 1L;

    public ReposExternalMatchOutputTable()
    {
    }

    /**
     * With a null connectionData the shared adapter's database type is not set; a failed parent
     * check throws before the metadata reaches the packages adapter.
     */
    public ReposExternalMatchOutputTable(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) throws ReposException {
        super(tableDataObject, connectionData, parentTable);
        if (connectionData != null) {
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        }
        validateIsParentBaseObject(this.parentTable);
        tableWithPackagesAdapter.setMetaData(getMetaData());
    }

    public ReposExternalMatchOutputTable(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
        super(tableDataObject, connectionData);
        tableWithPackagesAdapter.setMetaData(getMetaData());
    }

    public ReposExternalMatchOutputTable(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
        tableWithPackagesAdapter.setMetaData(getMetaData());
    }

    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
        addSystemColumnFromTableAdapter(tableAdapter, databaseType);
    }

    /**
     * Parents of any type other than BASE_OBJECT, and a null parent, are skipped.
     */
    private void passSelfToParentTable() {
        ReposTable parentTable = getParentTable();

        if (parentTable == null) {
            return;
        }

        if (parentTable.getType() == TableType.BASE_OBJECT) {
            ReposBaseObject baseObject = (ReposBaseObject)parentTable;

            baseObject.setEmoTable(this);
        }
    }

    private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
        if (baseObject == null) {
            return;
        }
        if (!isParentTable(baseObject)) {
            // The message uses the parentTable field, which the constructor passes as the
            // argument.
            throw new ReposException("The base object \"" + parentTable.getDisplayName() + "\" isn't the parent of the external match table \"" + getPhysicalName() + "\"", log);
        }
    }

    /**
     * Copying skips connection setup and parent validation, because it goes through the
     * one-argument constructor.
     */
    public ReposObject duplicate() {
    	ReposExternalMatchOutputTable emoTableCopy = new ReposExternalMatchOutputTable((ReposTableDataObject)getMetaData().duplicate());

		duplicateControlAdapterState(this, emoTableCopy);    	
    	populateTo(emoTableCopy);
    	return emoTableCopy;
    }

    public TableType getType() {
        return TableType.EXTERNAL_MATCH_OUTPUT;
    }

	public boolean hasRelatedPackageInfo()
		{
			return tableWithPackagesAdapter.hasRelatedPackageInfo();
		}
	public List getRelatedPackages()
		{
			return tableWithPackagesAdapter.getRelatedPackages();
		}
	public void loadRelatedPackages(ConnectionData connectionData) throws ReposException
		{
			tableWithPackagesAdapter.loadRelatedPackages(connectionData);
		}
	public void addRelatedPackage(ReposPackage packageOnTable)
		{
			tableWithPackagesAdapter.addRelatedPackage(packageOnTable);
		}

	/**
	 * Calls the base first so that the registration step sees the parent just set.
	 */
	public void setParentTable (ReposTable parentTable) throws ReposException
		{
			super.setParentTable(parentTable);
			passSelfToParentTable();
		}

    /**
     * Keeps only system columns.
     */
    public void removeParentColumns(ConnectionData connectionData) throws ReposException {
        for (Iterator i = getColumns().iterator(); i.hasNext();) {
            ReposColumn column = (ReposColumn)i.next();

            if (!column.isSystemColumn()) {
                super.deleteColumnFromTable(column);
            }
        }
    }
    
    /**
     * Commits indexes in list order; an exception stops the remaining ones.
     */
    protected void commitConstraints (ConnectionData connectionData) throws ReposException {
        ReposKeyConstraint [] keyConstraints = createIndexesFromAdapter(tableAdapter).toArray(new ReposKeyConstraint[0]);

        for (ReposKeyConstraint constraint : keyConstraints) {
            constraint.commit(connectionData);
        }
    }
}
