/*
 * Supplies key constraint data objects backed by the C_REPOS_KEY_CONSTRAINT table. It creates
 * empty or row-identified objects, adds the select and from parts to the query the base director
 * runs, and turns each result row into a populated object. Table number 1 is the only table it
 * maps. Requests for bulk delete, insert or update objects are refused with an exception.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Data access director class for KeyConstraint data objects.
 *
 */
public class ReposKeyConstraintDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    /**
     * The log4j category for this class.
     */
    private static Category log = Category.getInstance(ReposKeyConstraintDataAccessObjectDirector.class);

    public ReposKeyConstraintDataAccessObjectDirector() {
		super();
	}

	/**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObject()
     */
    public DataObject createDataObject()
    {
        // Every object made here is tagged KEY_CONSTRAINT, and the one-argument constructor is
        // used, so no row id is supplied.
        return new ReposKeyConstraintDataAccessObject(DataObjectType.KEY_CONSTRAINT);
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObject(java.lang.String)
     */
    public DataObject createDataObject(String rowId)
    {
        // Same type tag as above, with the caller's row id passed straight through to the new
        // object.
        return new ReposKeyConstraintDataAccessObject(DataObjectType.KEY_CONSTRAINT, rowId);
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkDelete()
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        // All three bulk factories throw UnsupportedOperationException, so callers must handle key
        // constraints one object at a time.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the " +
	            "KeyConstraint data object type as bulk delete is not support.");
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkInsert()
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the " +
	            "KeyConstraint data object type as bulk insert is not support.");
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkUpdate()
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the " +
	            "KeyConstraint data object type as bulk update is not support.");
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#prepareQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    protected void prepareQuery(SelectStatementBuilder query)
    {
        // A table-qualified wildcard column selects every column of C_REPOS_KEY_CONSTRAINT, and
        // that table is the only entry in the from list, so no join is built.
        query.addToSelectList(new SimpleColumn("C_REPOS_KEY_CONSTRAINT", "*"));
        query.addToFromList(new Table("C_REPOS_KEY_CONSTRAINT"));
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#getTableName(int)
     */
    protected String getTableName(int tableNumber)
    {
        // Numbering is one-based: 0 or any negative number fails here, 1 names the key constraint
        // table, and any higher number, for example 2, reaches the last branch and fails too.
        if (tableNumber < 1)
        {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        else if (tableNumber == 1)
        {
            return "C_REPOS_KEY_CONSTRAINT";
        }
        else
        {
            throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
        }
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#loadDataObjectFromResultSet(java.sql.ResultSet)
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
    {
        // A fresh object is built on each call and filled from queryResult by its own populate
        // method. The cast back to DataObject holds because ReposKeyConstraintDataAccessObject is
        // also returned as a DataObject by createDataObject.
        DataAccessObjectForDatabase dataObject = new ReposKeyConstraintDataAccessObject(DataObjectType.KEY_CONSTRAINT);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
