/*
 * Models a base object's external match input table: it builds its columns from a list of match
 * columns, checks whether they still match, and registers itself with its parent. The
 * three-argument constructor sets the database type on the class-wide table adapter and checks the
 * parent. It then hands this table's metadata to an inner packages adapter, which serves the four
 * package methods. The same static adapter supplies the system columns and the indexes committed
 * by commitConstraints.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;
import java.util.List;

/**
 * This class is a Internal TableControlAdapter (ReposTable)
 */
public class ReposExternalMatchInputTable extends ReposTableWithParentAdapter implements ReposTableWithPackages
{
	private static org.apache.log4j.Category log = org.apache.log4j.Category.getInstance(ReposExternalMatchInputTable.class);

	/**
	 * A single adapter shared by all instances of this class; the three-argument constructor calls
	 * setDatabaseType on it.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.EXTERNAL_MATCH_INPUT);

	/**
	 * Every constructor except the no-argument one gives this helper the table's metadata; its own
	 * getType and duplicate only return null.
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

    public ReposExternalMatchInputTable()
    {
    }

    /**
     * A null connectionData leaves the shared adapter untouched, and a parent that fails
     * validation throws ReposException before the packages adapter receives the metadata.
     */
    public ReposExternalMatchInputTable(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) throws ReposException {
        super(tableDataObject, connectionData, parentTable);
        if (connectionData != null) {
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        }
        validateIsParentBaseObject(this.parentTable);
        tableWithPackagesAdapter.setMetaData(getMetaData());
    }

    /**
     * Neither this constructor nor the one-argument constructor touches the shared adapter or
     * validates a parent.
     */
    public ReposExternalMatchInputTable(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
        super(tableDataObject, connectionData);
        tableWithPackagesAdapter.setMetaData(getMetaData());
    }

    public ReposExternalMatchInputTable(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
        tableWithPackagesAdapter.setMetaData(getMetaData());
    }

    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
        addSystemColumnFromTableAdapter(tableAdapter, databaseType);
    }

    /**
     * A null parent, or one whose type is not BASE_OBJECT, is left alone; otherwise the base
     * object records this table as its EMI table.
     */
    private void passSelfToParentTable() {
        ReposTable parentTable = getParentTable();

        if (parentTable == null) {
            return;
        }

        if (parentTable.getType() == TableType.BASE_OBJECT) {
            ReposBaseObject baseObject = (ReposBaseObject)parentTable;

            baseObject.setEmiTable(this);
        }
    }

    private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
        if (baseObject == null) {
            return;
        }
        if (!isParentTable(baseObject)) {
            throw new ReposException("The base object \"" + parentTable.getDisplayName() + "\" isn't the parent of the external match table \"" + getPhysicalName() + "\"", log);
        }
    }

    /**
     * The copy is built from the duplicated metadata through the one-argument constructor, so it
     * needs no connection and no parent check runs; the two inherited calls then carry over the
     * remaining state.
     */
    public ReposObject duplicate() {
        ReposExternalMatchInputTable emiTableCopy = new ReposExternalMatchInputTable((ReposTableDataObject)getMetaData().duplicate());
        
        duplicateControlAdapterState(this, emiTableCopy);    	
        populateTo(emiTableCopy);
        return emiTableCopy;
    }

    public TableType getType() {
        return TableType.EXTERNAL_MATCH_INPUT;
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
	 * The base call must come first, so that passSelfToParentTable reads the new parent and not
	 * the old one.
	 */
	public void setParentTable (ReposTable parentTable) throws ReposException
		{
			super.setParentTable(parentTable);
			passSelfToParentTable();
		}

    /**
     * Leaves only the system columns, because every column not flagged as a system column is
     * deleted.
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
     * Appends one VARCHAR column per match column, in list order, named after its physical name
     * and sized to the database's widest VARCHAR; with an empty list nothing happens, otherwise
     * connectionData must not be null.
     */
    public void setColumnsFromMatchColums(List matchColumns, ConnectionData connectionData) throws ReposException {
        for (Iterator i = matchColumns.iterator(); i.hasNext();) {
            ReposMatchColumn matchColumn = (ReposMatchColumn)i.next();
            ReposColumn newColumn = ReposColumn.createColumn(this, matchColumn.getPhysicalName(), matchColumn.getPhysicalName(), DataType.VARCHAR, connectionData.getDatabaseType());

            newColumn.setDataLength(connectionData.getDatabaseType().maxLengthForType(DataType.VARCHAR));
            super.addColumnInSequence(newColumn);
        }
    }

    public static int getColumnLengthForExternalMatch(DatabaseType dbtype) {
        return dbtype.maxLengthForType(DataType.VARCHAR);
    }

    /**
     * Returns true on the first mismatch, and false only if all names were found as string
     * columns. With 6 columns, 2 of them system, and 4 match columns, the counts agree and
     * checking goes on by name.
     */
    public boolean checkColumnsFromMatchColums(List matchColumns, ConnectionData connectionData) throws ReposException {
        if ((getColumns().size() - getSystemColumns().size()) != matchColumns.size()) {
            return true;
        }

        for (Iterator i = matchColumns.iterator(); i.hasNext();) {
            ReposMatchColumn matchColumn = (ReposMatchColumn)i.next();
            ReposColumn localColumn = getColumnByPhysicalName(matchColumn.getPhysicalName());

            if (localColumn == null) {
                return true;
            } else if (localColumn.isStringType() == false) {
                return true;
            }

        }
        return false;
    }

    /**
     * If one constraint's commit throws, the constraints after it in the list are not committed.
     */
    protected void commitConstraints (ConnectionData connectionData) throws ReposException {
        ReposKeyConstraint [] keyConstraints = createIndexesFromAdapter(tableAdapter).toArray(new ReposKeyConstraint[0]);

        for (ReposKeyConstraint constraint : keyConstraints) {
            constraint.commit(connectionData);
        }
    }
    
}
