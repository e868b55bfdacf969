/*
 * Acts as the query-side helper for C_REPOS_HM_REL_OBJECT_FKS rows. It creates empty or keyed data
 * objects and adds a select of every column from the single table to the inherited query builder.
 * Each result row is turned into a data object through populate. All three bulk delete, insert and
 * update factories throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposHmRelObjectFksDataAccessObjectDirector
         extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance(ReposHmRelObjectFksDataAccessObjectDirector.class);

    public DataObject createDataObject()
    {
        return new ReposHmRelObjectFksDataAccessObject(DataObjectType.HM_REL_OBJECT_FKS);
    }

    public DataObject createDataObject( String key )
    {
        return new ReposHmRelObjectFksDataAccessObject(DataObjectType.HM_REL_OBJECT_FKS, key);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the HmRelObjectFks data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the HmRelObjectFks data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the HmRelObjectFks data object type as bulk update is not support.");
    }

    protected void prepareQuery(SelectStatementBuilder q)
    {
        // Selecting every column lets populate find each field by its column name.
        q.addToSelectList(new SimpleColumn("C_REPOS_HM_REL_OBJECT_FKS", "*"));
        q.addToFromList(new Table("C_REPOS_HM_REL_OBJECT_FKS"));
    }

    /**
     * Only table number 1 exists; numbers below 1 and numbers above 1 each throw
     * IllegalArgumentException, with different messages.
     */
    protected String getTableName(int tableNo) {

        if (tableNo < 1) {
            throw new IllegalArgumentException(
                "Table numbers must start at 1.");
        }

        switch (tableNo) {
            case 1:
                return "C_REPOS_HM_REL_OBJECT_FKS";
        }

        throw new IllegalArgumentException(
            "There is no table with the number \"" + tableNo + "\".");
    }

    /**
     * populate marks the new object as existing, so returned objects commit as a no-op until they
     * are changed.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
            throws SQLException, DataAccessException {
        DataAccessObjectForDatabase dataObject = new ReposHmRelObjectFksDataAccessObject(DataObjectType.HM_REL_OBJECT_FKS);
        dataObject.populate(queryResult);                
        return (DataObject) dataObject;
    }

}
