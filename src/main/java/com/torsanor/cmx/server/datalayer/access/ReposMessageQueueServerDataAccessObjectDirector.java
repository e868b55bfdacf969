/*
 * Supplies message-queue server data objects to the generic database director it extends. It
 * builds empty or keyed objects, names C_REPOS_MQ_SERVER as the only table to read, and turns each
 * result row into an object filled by that object's populate method. All three bulk operations
 * throw UnsupportedOperationException, so changes go through single data objects.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * <p>This class creates DataAccessObjectForDatabase classes of the MESSAGE_QUEUE_SERVER data object type.
 * </p>
 */
public class ReposMessageQueueServerDataAccessObjectDirector
        extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance(ReposMessageQueueServerDataAccessObjectDirector.class);

    public DataObject createDataObject()
    {
        return new ReposMessageQueueServerDataAccessObject(DataObjectType.MESSAGE_QUEUE_SERVER);
    }

    /**
     * The rowId becomes the new object's key through the data object constructor.
     */
    public DataObject createDataObject(String rowId)
    {
        return new ReposMessageQueueServerDataAccessObject(DataObjectType.MESSAGE_QUEUE_SERVER, rowId);
    }

    /**
     * Bulk delete, insert and update are not offered for this type, so any caller reaching these
     * factories gets an unchecked exception.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the MessageQueueServer" +
                " data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the MessageQueueServer" +
                " data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the MessageQueueServer" +
                " data object type as bulk update is not support.");
    }

    /**
     * Every column of C_REPOS_MQ_SERVER is selected, with no join or filter added at this level.
     */
    protected void prepareQuery(SelectStatementBuilder query)
    {
        query.addToSelectList(new SimpleColumn("C_REPOS_MQ_SERVER", "*"));
        query.addToFromList(new Table("C_REPOS_MQ_SERVER"));
    }

    /**
     * Only table number 1 is valid. Anything below 1 fails as "must start at 1", and anything
     * above fails naming the number, for example 3 gives "no table with the number \"3\"".
     */
    protected String getTableName(int tableNumber)
    {
        if (tableNumber < 1)
        {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }

        if (tableNumber == 1)
        {
            return "C_REPOS_MQ_SERVER";
        }

        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    /**
     * The caller positions the ResultSet before this call. populate copies that current row into a
     * new object, so objects from successive rows never share state.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
            throws SQLException, DataAccessException
    {
        DataAccessObjectForDatabase dataObject;

        dataObject = new ReposMessageQueueServerDataAccessObject(DataObjectType.MESSAGE_QUEUE_SERVER);
        dataObject.populate(queryResult);

        return (DataObject) dataObject;
    }
}
