/*
 * Tells the generic database layer how to create, query and load custom GUI function data objects.
 * The superclass drives loading: prepareQuery supplies a SELECT of all columns from the single
 * table, and each row is turned into an object by loadDataObjectFromResultSet through populate.
 * Bulk insert, update and delete are refused with UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposCustomGuiFunctionDataAccessObjectDirector 
               extends DataAccessObjectDirectorForDatabaseAdapter {
    
    private static Category log = Category.getInstance(
                    ReposCustomGuiFunctionDataAccessObjectDirector.class);
    
    /**
     * Builds an empty object with no key. Its status is left as the superclass sets it.
     */
    public DataObject createDataObject() {
        return new ReposCustomGuiFunctionDataAccessObject(DataObjectType.CUSTOM_GUI_FUNCTION);
        }

    public DataObject createDataObject(String primaryKey) {
        return new ReposCustomGuiFunctionDataAccessObject(DataObjectType.CUSTOM_GUI_FUNCTION, primaryKey);
        }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException(
                "Cannot create bulk delete object of the CustomGuiFunction"
                + " data object type as bulk delete is not support.");
        }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the CustomGuiFunction"
                + " data object type as bulk insert is not support.");
        }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the CustomGuiFunction"
                + " data object type as bulk update is not support.");
        }

    @Override
    protected void prepareQuery(SelectStatementBuilder select) {
        // Selecting "*" brings back every column that populate reads by name.
        select.addToSelectList(new SimpleColumn(ReposCustomGuiFunctionDataAccessObject.C_REPOS_CUST_GUI_FUNC, "*"));
        select.addToFromList(new Table(ReposCustomGuiFunctionDataAccessObject.C_REPOS_CUST_GUI_FUNC));
        }

    @Override
    protected String getTableName(int tableNumber) {
        // Table numbers start at 1, and only table 1 exists here. For example, 0 and 2 both throw
        // IllegalArgumentException.
        if (tableNumber < 1)
            {
            throw new IllegalArgumentException("Table numbers must start at 1.");
            }
        if (tableNumber == 1)
            {
            return ReposCustomGuiFunctionDataAccessObject.C_REPOS_CUST_GUI_FUNC;
            }
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
        }

    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet resultSet) 
                   throws SQLException, DataAccessException {
        // populate fills every column, sets the key and marks the new object existing, so it can
        // be committed without further setup.
        DataAccessObjectForDatabase dataObject = 
            new ReposCustomGuiFunctionDataAccessObject(DataObjectType.CUSTOM_GUI_FUNCTION);
        dataObject.populate(resultSet);
        return (DataObject) dataObject;
        }

}
