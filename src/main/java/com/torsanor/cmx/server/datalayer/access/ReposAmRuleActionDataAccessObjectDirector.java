package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Creates and loads ReposAmRuleAction data objects.
 * <p>
 * 
 */


public class ReposAmRuleActionDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance(ReposAmRuleActionDataAccessObjectDirector.class);

    //=========================================================================
    // Create Object methods
    //=========================================================================

    public DataObject createDataObject()
    {
        return new ReposAmRuleActionDataAccessObject(DataObjectType.AM_RULE_ACTION);
    }

    public DataObject createDataObject(String primaryKey)
    {
        return new ReposAmRuleActionDataAccessObject(DataObjectType.AM_RULE_ACTION, primaryKey);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        // Bulk delete, bulk insert and bulk update are not offered for this type. Objects must be
        // committed one at a time.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the AmRuleAction data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the AmRuleAction data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the AmRuleAction data object type as bulk update is not support.");
    }

    //=========================================================================
    // Database methods
    //=========================================================================

    protected void prepareQuery(SelectStatementBuilder query)
    {
        // Build the query
        query.addToSelectList(new SimpleColumn(ReposAmRuleActionDataAccessObject.C_REPOS_AM_RULE_ACTION, "*"));
        // Every column of the table is selected, because populate reads each field by column name.
        query.addToFromList(new Table(ReposAmRuleActionDataAccessObject.C_REPOS_AM_RULE_ACTION));
    }

    protected String getTableName(int tableNumber)
    {
        // Table numbers start at 1. This director covers a single table, so any number other than
        // 1 is rejected.
        if( tableNumber < 1 )
        {
            throw new IllegalArgumentException( "Table numbers must start at 1." );
        }

        if( tableNumber == 1 )
        {
            return ReposAmRuleActionDataAccessObject.C_REPOS_AM_RULE_ACTION;
        }

        throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet results) throws SQLException, DataAccessException
    {
        // Populate a new object from the current row.
        DataAccessObjectForDatabase tempObject = new ReposAmRuleActionDataAccessObject(DataObjectType.AM_RULE_ACTION);
        // populate marks the object existing, so a freshly loaded object is not written back on
        // commit.
        tempObject.populate(results);
        return (DataObject) tempObject;
    }
}
