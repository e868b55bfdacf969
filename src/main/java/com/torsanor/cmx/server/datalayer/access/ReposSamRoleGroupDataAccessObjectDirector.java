package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director object that creates C_REPOS_SAM_ROLE_GROUP data objects and bulk delete objects.
 */
public class ReposSamRoleGroupDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    /** Log4j Category for logging. */
    private static Category log = Category.getInstance(ReposSamRoleGroupDataAccessObjectDirector.class);
    
    /**
	 * Creates a new data object of the given data object type.
	 * @return a new SamRoleGroup data object.
	 */
    public DataObject createDataObject() {
        // The new object is typed SAM_ROLE_GROUP and starts with the defaults set in its
        // constructor, including the creator "CMX".
        return new ReposSamRoleGroupDataAccessObject(DataObjectType.SAM_ROLE_GROUP);
    }

    /**
     * Creates a new data object of the given data object type with the specified primary key.
     * @param rowId the primary key of the new data object.
     * @return a new SamRoleGroup data object.
     */
    public DataObject createDataObject(String rowId) {
		// The given row id becomes both the primary key and mSamRoleGroupRowId; no check is made
		// that such a row exists.
		return new ReposSamRoleGroupDataAccessObject(DataObjectType.SAM_ROLE_GROUP, rowId);
    }

    /**
	 * Creates a new bulk delete object of the given data object type.
	 * @return a new SamRoleGroup bulk delete object.
	 */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // The bulk delete reports SAM_ROLE_GROUP as its type no matter what is passed; the caller
        // supplies the criteria before commit.
        return new ReposSamRoleGroupBulkDelete(DataObjectType.SAM_ROLE_GROUP);
    }

    /**
	 * Bulk insert is not supported for this data object type.
	 * WARNING: Do not call this method as it will throw an exception.
     * @throws UnsupportedOperationException always.
	 */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        // This type offers no bulk insert, so any caller asking for one fails at once with an
        // exception.
        throw new UnsupportedOperationException(
            "Cannot create bulk insert object of the SamRoleGroup data object type as bulk insert is not support.");
    }

    /**
	 * Bulk update is not supported for this data object type.
	 * WARNING: Do not call this method as it will throw an exception.
     * @throws UnsupportedOperationException always.
	 */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
            "Cannot create bulk update object of the SamRoleGroup data object type as bulk update is not support.");
    }

    /**
	 * Adds the name of the table that forms the basis for this database query to the from list of the 
     * <code>SelectStatementBuilder</code>. Adds the columns to result set that will generate the data 
     * objects.
     * @param query The <code>SelectStatementBuilder</code> whose fields are set.
	 */
	protected void prepareQuery(SelectStatementBuilder query) {
		// Selecting every column lets populate read each column it needs by name from the row.
		query.addToSelectList(new SimpleColumn("C_REPOS_SAM_ROLE_GROUP", "*"));
		query.addToFromList(new Table("C_REPOS_SAM_ROLE_GROUP"));
	}

    /**
     * Returns the name of the table for the specified number that corresponds to this data object type.
     * @param tableNumber Specifies the unique table number for the <code>DataObjectType</code>
     * @return a string representing the name of the table.
     * @exception IllegalArgumentException is thrown if a tableNumber is specified that is not valid for
     * this data object type.
     */
	protected String getTableName(int tableNumber) {
		// Table numbers are 1-based, and this type maps to one table, so 1 is the only accepted
		// value; 0 gives the first error and 2 the second.
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		} else if (tableNumber > 1) {
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
		return "C_REPOS_SAM_ROLE_GROUP";
    }
    
    /**
	 * Retrieve a resultset and load it into a data object for the C_REPOS_SAM_ROLE_GROUP data object type.
	 * @param queryResult The resultset generated from a query.
     * @return a new C_REPOS_SAM_ROLE_GROUP data object.
	 * @exception SQLException occurred while getting data from the result set.
     * @throws DataAccessException thrown while populating the data object.
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
		// A new object is built for each row. populate marks it EXISTING, so it is not written
		// back until it changes.
		DataAccessObjectForDatabase dataObject = new ReposSamRoleGroupDataAccessObject(DataObjectType.SAM_ROLE_GROUP);
		dataObject.populate(queryResult);
		return (DataObject)dataObject;
	}
}
