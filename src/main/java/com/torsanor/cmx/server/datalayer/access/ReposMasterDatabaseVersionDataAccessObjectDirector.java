package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * This class defines a ReposMasterDatabaseVersionDataObjectDirector.
 *
 */

public class ReposMasterDatabaseVersionDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
    private static Category log = Category.getInstance(ReposMasterDatabaseVersionDataAccessObjectDirector.class);

    /**
     * Create a ReposMasterDatabaseVersionDataAccessObject with an empty primary key..
     */
    
    public DataObject createDataObject() {
        // The object is created without a primary key; a key is set later through setPrimaryKey or
        // when the object is loaded.
        return new ReposMasterDatabaseVersionDataAccessObject(DataObjectType.MASTER_DATABASE_VERSION);
    }

    /**
     * Create a ReposMasterDatabaseVersionDataAccessObject with a primary key.
     *
     * @param rowId the primary key of the data object to use.
     * @return the created data object
     */
    public DataObject createDataObject(String rowId) {
        return new ReposMasterDatabaseVersionDataAccessObject(DataObjectType.MASTER_DATABASE_VERSION, rowId);
    }

    /**
     * Bulk delete is not supported for the MASTER_DATABASE_VERSION type.
     *
     * @throws UnsupportedOperationException always
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
    	// No bulk process exists for this type, and all three bulk factories throw. Since the data
    	// object's commit also throws, C_REPOS_DB_RELEASE is only read through this director.
    	throw new UnsupportedOperationException("Cannot create bulk delete object of the MasterDatabaseVersion data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    	throw new UnsupportedOperationException("Cannot create bulk insert object of the MasterDatabaseVersion data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
    	throw new UnsupportedOperationException("Cannot create bulk update object of the MasterDatabaseVersion data object type as bulk update is not support.");
    }

    protected void prepareQuery(SelectStatementBuilder query) {
        // Every column is selected, so populate can read the columns it needs by name.
        query.addToSelectList(new SimpleColumn("C_REPOS_DB_RELEASE", "*"));
        query.addToFromList(new Table("C_REPOS_DB_RELEASE"));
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
            return "C_REPOS_DB_RELEASE";
        } else {
            throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
        }
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
    	// Each row gets a new object. populate marks it as existing and takes its key from
    	// RELEASE_BUILD_NO.
    	DataAccessObjectForDatabase dataObject = new ReposMasterDatabaseVersionDataAccessObject(DataObjectType.MASTER_DATABASE_VERSION);
        dataObject.populate(queryResult);

        return (DataObject) dataObject;
    }

}
