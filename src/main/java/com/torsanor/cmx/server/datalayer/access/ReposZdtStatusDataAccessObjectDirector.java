/*
 * Builds the ZDT status data objects for the C_REPOS_ZDT_STATUS table. It creates blank or
 * row-id-keyed objects, a select of all columns of that one table, and objects filled from a
 * result set row. Table number 1 is the only valid table number. Requests for bulk delete, insert
 * or update processors fail with UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposZdtStatusDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category
            .getInstance(ReposZdtStatusDataAccessObjectDirector.class);

    public DataObject createDataObject()
    {
        return new ReposZdtStatusDataAccessObject(
                DataObjectType.ZDT_STATUS);
    }

    /**
     * The row id passed in links the new object to an existing C_REPOS_ZDT_STATUS row.
     */
    public DataObject createDataObject(String rowId)
    {
        return new ReposZdtStatusDataAccessObject(
                DataObjectType.ZDT_STATUS, rowId);
    }

    /**
     * None of the bulk factories returns a processor, so ZDT status rows must be changed one
     * object at a time.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException(
                "Cannot create bulk delete object of the ZdtStatus data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the ZdtStatus data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the ZdtStatus data object type as bulk update is not support.");
    }

    /**
     * Selecting the table-qualified "*" means the columns read during population follow the live
     * table layout.
     */
    protected void prepareQuery(SelectStatementBuilder query)
    {
        query
                .addToSelectList(new SimpleColumn("C_REPOS_ZDT_STATUS",
                        "*"));
        query.addToFromList(new Table("C_REPOS_ZDT_STATUS"));
    }

    /**
     * Only table number 1 is valid: values below 1 report that numbering starts at 1, and values
     * above 1 report that no such table exists, for example 3.
     */
    protected String getTableName(int tableNumber)
    {
        if (tableNumber < 1)
        {
            throw new IllegalArgumentException(
                    "Table numbers must start at 1.");
        }
        else if (tableNumber == 1)
        {
            return "C_REPOS_ZDT_STATUS";
        }
        else
        {
            throw new IllegalArgumentException("There is no table with the number \""
                    + tableNumber + "\".");
        }
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException,
            DataAccessException
    {
        // Each row gets its own new object, filled from the current cursor position, which this
        // method leaves unchanged.
        DataAccessObjectForDatabase dataObject = new ReposZdtStatusDataAccessObject(
                DataObjectType.ZDT_STATUS);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
