/*
 * Builds user-in-database data objects for the shared data access layer and sets up the SELECT
 * used to load them. prepareQuery asks for every column of C_REPOS_USER sorted by user name, and
 * loadDataObjectFromResultSet turns each result row into a new object through populate, which
 * leaves it existing. Bulk delete gets its own process object, while bulk insert and bulk update
 * throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposUserInDatabaseDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

    private static Category log = Category.getInstance(ReposUserInDatabaseDataAccessObjectDirector.class);

    public DataObject createDataObject()
    {
        return new ReposUserInDatabaseDataAccessObject(DataObjectType.USER_IN_DATABASE);
    }

    public DataObject createDataObject(String primaryKey)
    {
        return new ReposUserInDatabaseDataAccessObject(DataObjectType.USER_IN_DATABASE, primaryKey);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        return new ReposUserInDatabaseBulkDelete(DataObjectType.USER_IN_DATABASE);
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException ("Cannot create bulk insert object of the UserInDatabase data object type as bulk insert is not support." );
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException ("Cannot create bulk update object of the UserInDatabase data object type as bulk update is not support." );
    }

    /**
     * The "*" column supplies every field that populate reads by name, and the ascending USER_NAME
     * order decides the order of the loaded objects.
     */
    protected void prepareQuery(SelectStatementBuilder distinctOrAllStatement)
    {
        distinctOrAllStatement.addToSelectList(new SimpleColumn(ReposUserInDatabaseDataAccessObject.C_REPOS_USER, "*"));
        distinctOrAllStatement.addToFromList( new Table(ReposUserInDatabaseDataAccessObject.C_REPOS_USER ));

        // Sort results in ascending order by userName.
        distinctOrAllStatement.addOrderByAscending( new SimpleColumn(ReposUserInDatabaseDataAccessObject.USER_NAME));

    }


    /**
     * Table numbers start at 1 and only one table exists, so 1 returns C_REPOS_USER while 0 or 2
     * throws IllegalArgumentException with a different message.
     */
    protected String getTableName(int i)
    {
        if ( i < 1 )
        {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        if ( i == 1)
        {
            return ReposUserInDatabaseDataAccessObject.C_REPOS_USER;
        }
        else
        {
            throw new IllegalArgumentException("There is no table with the number "
                                               + "\"" + i + "\".");
        }

    }

    /**
     * A fresh object is built for each row, so objects loaded from one result set share no state.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet rs) throws SQLException, DataAccessException
    {

        DataAccessObjectForDatabase returnObject;
        returnObject = new ReposUserInDatabaseDataAccessObject(DataObjectType.USER_IN_DATABASE );

        returnObject.populate(rs);

        return (DataObject)returnObject;

    }

}
