package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for merge systems. It creates data objects, builds the select on C_REPOS_SYSTEM and
 * loads rows. No bulk operation is offered.
 */
public class ReposMergeSystemDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

	private static Category log = Category.getInstance(ReposMergeSystemDataAccessObjectDirector.class);

	public ReposMergeSystemDataAccessObjectDirector() {
		super();
	}

    public DataObject createDataObject() {
       return new ReposMergeSystemDataAccessObject(DataObjectType.MERGE_SYSTEM);
    }

    /**
     * The key becomes the primary key of the new object through its constructor.
     */
    public DataObject createDataObject(String loadByKey) {
       return new ReposMergeSystemDataAccessObject(DataObjectType.MERGE_SYSTEM,loadByKey);
    }

    /**
     * All three bulk factories throw, so this type can only be handled one object at a time.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the MergeSystem data object type as bulk delete is not support.");
     }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
       throw new UnsupportedOperationException("Cannot create bulk insert object of the MergeSystem data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the MergeSystem data object type as bulk update is not support.");
    }

    /**
     * Add components to the select statement necessary so that it will load this object
     * 
     * @param query <code>SelectStatementBuilder</code> to modify to select this object
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        // Every column is selected. populate reads ROWID_SYSTEM, SYSTEM_NAME and QUEUED by name
        // from it.
        query.addToSelectList(new SimpleColumn("C_REPOS_SYSTEM","*"));
        query.addToFromList(new Table("C_REPOS_SYSTEM"));
    }

    /**
     * Get the name of a table used to select an object of this type
     * 
     * @param tableNumber Number of the table to check (1 == first table, ...)
     
     * @return Table name for that table
     */
    protected String getTableName(int tableNumber) {
        // The select reads one table, so only table 1 exists. Zero, negative numbers and anything
        // above 1 throw IllegalArgumentException.
        if(tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        } else if(tableNumber == 1) {
            return "C_REPOS_SYSTEM";
        } else {
            throw new IllegalArgumentException("There is no table with the number \""+tableNumber+"\".");
        }
    }
    
    /**
     * Load data from a <code>ResultSet</code>
     * 
     * @param queryResult <code>ResultSet</code> from which to load the object
     * 
     * @return <code>DataObject</code> instantiated from the <code>ResultSet</code>
     * 
     * @throws SQLException Thrown if there is a failure reading one of the values
     * @throws DataAccessException Thrown if there is a problem creating a sub object
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
    	// Reads the row the ResultSet is on, without moving the cursor. A NULL or empty
    	// ROWID_SYSTEM makes populate throw.
    	DataAccessObjectForDatabase dataObject = new ReposMergeSystemDataAccessObject(DataObjectType.MERGE_SYSTEM);
        dataObject.populate(queryResult);
        return (DataObject)dataObject;
    }

	
}
