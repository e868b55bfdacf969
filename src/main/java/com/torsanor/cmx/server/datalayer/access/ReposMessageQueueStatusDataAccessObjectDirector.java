/*
 * Supplies message-queue status data objects to the generic database director it extends. Its
 * factories build empty or keyed objects, and its query and table-name methods both point at the
 * single table C_REPOS_MQ_STATUS. loadDataObjectFromResultSet fills one new object per row. Bulk
 * delete, insert and update are refused with UnsupportedOperationException, leaving single-object
 * commits as the only write path.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * <p>This class creates DataAccessObjectForDatabase classes of the MESSAGE_QUEUE_STATUS data object type.
 * </p>
 */
public class ReposMessageQueueStatusDataAccessObjectDirector
        extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance(ReposMessageQueueStatusDataAccessObjectDirector.class);

    public DataObject createDataObject()
    {
        return new ReposMessageQueueStatusDataAccessObject(DataObjectType.MESSAGE_QUEUE_STATUS);
    }

    /**
     * The rowId is passed through to the data object constructor, which uses it as the key.
     */
    public DataObject createDataObject(String rowId)
    {
        return new ReposMessageQueueStatusDataAccessObject(DataObjectType.MESSAGE_QUEUE_STATUS, rowId);
    }

    /**
     * This bulk factory and the two after it always throw, so no bulk process object exists for
     * this type.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the MessageQueueStatus" +
                " data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the MessageQueueStatus" +
                " data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the MessageQueueStatus" +
                " data object type as bulk update is not support.");
    }

    /**
     * Selects all columns of C_REPOS_MQ_STATUS; nothing here narrows the rows.
     */
    protected void prepareQuery(SelectStatementBuilder query)
    {
        query.addToSelectList(new SimpleColumn("C_REPOS_MQ_STATUS", "*"));
        query.addToFromList(new Table("C_REPOS_MQ_STATUS"));
    }

    /**
     * Table numbers start at 1 and only 1 maps to a table. For example, 0 and 2 both throw
     * IllegalArgumentException, with different messages.
     */
    protected String getTableName(int tableNumber)
    {
        if (tableNumber < 1)
        {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }

        if (tableNumber == 1)
        {
            return "C_REPOS_MQ_STATUS";
        }

        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    /**
     * Reads only the row the ResultSet currently points at, and builds a new object for it so
     * results from different rows stay separate.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
            throws SQLException, DataAccessException
    {
        DataAccessObjectForDatabase dataObject;

        dataObject = new ReposMessageQueueStatusDataAccessObject(DataObjectType.MESSAGE_QUEUE_STATUS);
        dataObject.populate(queryResult);

        return (DataObject) dataObject;
    }
}
