package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * This class defines a ReposMatchColumnDataObjectDirector.
 *
 */

public class ReposMatchColumnDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
    private static Category log = Category.getInstance(ReposMatchColumnDataAccessObjectDirector.class);

    /**
     * Create a ReposMatchColumnDataAccessObject with an empty primary key..
     */
    
    public DataObject createDataObject() {
        // The object is created without a primary key; a key is set later through setPrimaryKey or
        // when the object is loaded.
        return new ReposMatchColumnDataAccessObject(DataObjectType.MATCH_COLUMN);
    }

    /**
     * Create a ReposMatchColumnDataAccessObject with a primary key.
     *
     * @param rowId the primary key of the data object to use.
     * @return the created data object
     */
    public DataObject createDataObject(String rowId) {
        return new ReposMatchColumnDataAccessObject(DataObjectType.MATCH_COLUMN, rowId);
    }

    /**
     * Create a DataObjectBulkDelete object   MATCH_COLUMN is the type
     *
     * @return the data object bulk delete 
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Bulk delete is the only bulk process this type supports; the insert and update factories
        // below throw UnsupportedOperationException.
        return new ReposMatchColumnBulkDelete(DataObjectType.MATCH_COLUMN);
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    	throw new UnsupportedOperationException("Cannot create bulk insert object of the MatchColumn data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
    	throw new UnsupportedOperationException("Cannot create bulk update object of the MatchColumn data object type as bulk update is not support.");
    }

    protected void prepareQuery(SelectStatementBuilder query) {
        // Every column is selected, so populate on the data object can read its columns by name.
        query.addToSelectList(new SimpleColumn("C_REPOS_MATCH_COLUMN", "*"));
        query.addToFromList(new Table("C_REPOS_MATCH_COLUMN"));
    }

    /**
     * Table numbers are 1-based and only 1 is valid; zero, negative numbers and numbers above 1
     * all throw.
     */
    protected String getTableName(int tableNumber) {
        // There is only one query in this object so the table number is used as a verification
        if (tableNumber<1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        } else if (tableNumber==1) {
            return "C_REPOS_MATCH_COLUMN";
        } else {
            throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
        }
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
    	// Each row in the result gets a new data object, filled from the current row only.
    	DataAccessObjectForDatabase dataObject = new ReposMatchColumnDataAccessObject(DataObjectType.MATCH_COLUMN);
        dataObject.populate(queryResult);

        return (DataObject) dataObject;
    }

}
