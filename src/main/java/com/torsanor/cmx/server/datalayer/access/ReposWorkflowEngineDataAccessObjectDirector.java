/*
 * Builds the workflow engine data objects for the C_REPOS_WORKFLOW_ENGINE table. It gives back
 * empty objects or objects keyed by a row id, a query that selects every column of that table, and
 * objects filled from one result set row. Table number 1 is the only table number it accepts. Bulk
 * delete, insert and update processors are refused.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposWorkflowEngineDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category
            .getInstance(ReposWorkflowEngineDataAccessObjectDirector.class);

    public DataObject createDataObject()
    {
        return new ReposWorkflowEngineDataAccessObject(
                DataObjectType.WORKFLOW_ENGINE);
    }

    /**
     * The object is tied to an existing row through the given row id rather than being created
     * blank.
     */
    public DataObject createDataObject(String rowId)
    {
        return new ReposWorkflowEngineDataAccessObject(
                DataObjectType.WORKFLOW_ENGINE, rowId);
    }

    /**
     * All three bulk factories throw UnsupportedOperationException instead of returning a
     * processor, so workflow engine rows can only be handled as single objects.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException(
                "Cannot create bulk delete object of the WorkflowEngine data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the WorkflowEngine data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the WorkflowEngine data object type as bulk update is not support.");
    }

    /**
     * The select list is the table-qualified "*", so the columns that populate later sees are
     * whatever the table holds at query time.
     */
    protected void prepareQuery(SelectStatementBuilder query)
    {
        query
                .addToSelectList(new SimpleColumn("C_REPOS_WORKFLOW_ENGINE",
                        "*"));
        query.addToFromList(new Table("C_REPOS_WORKFLOW_ENGINE"));
    }

    /**
     * Table numbers start at 1, and this single-table director maps only 1: 0 gives "Table numbers
     * must start at 1." and 2 gives the "no table with the number" error.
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
            return "C_REPOS_WORKFLOW_ENGINE";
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
        // A fresh object is built for each row and filled from the row the cursor is already on;
        // this method does not move the cursor.
        DataAccessObjectForDatabase dataObject = new ReposWorkflowEngineDataAccessObject(
                DataObjectType.WORKFLOW_ENGINE);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
