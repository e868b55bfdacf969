package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for match rule sets. It creates data objects, builds the select on C_REPOS_MATCH_SET
 * and loads rows. Of the bulk operations, only delete is offered.
 */
public class ReposMatchRuleSetDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

	private static Category log = Category.getInstance(ReposMatchRuleSetDataAccessObjectDirector.class);

	public ReposMatchRuleSetDataAccessObjectDirector() {
		super();
	}

    public DataObject createDataObject() {
       return new ReposMatchRuleSetDataAccessObject(DataObjectType.MATCH_RULE_SET);
    }

    /**
     * The key is handed unchanged to the new object.
     */
    public DataObject createDataObject(String loadByKey) {
       return new ReposMatchRuleSetDataAccessObject(DataObjectType.MATCH_RULE_SET,loadByKey);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        return new ReposMatchRuleSetBulkDelete(DataObjectType.MATCH_RULE_SET);
     }

    /**
     * Throws on every call. Callers must not ask for a bulk insert or bulk update of this type.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
       throw new UnsupportedOperationException("Cannot create bulk insert object of the MatchRuleSet data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the MatchRuleSet data object type as bulk update is not support.");
    }

    /**
     * Add components to the select statement necessary so that it will load this object
     * 
     * @param query <code>SelectStatementBuilder</code> to modify to select this object
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        // The table is C_REPOS_MATCH_SET, and every column is selected so populate sees the whole
        // row.
        query.addToSelectList(new SimpleColumn("C_REPOS_MATCH_SET","*"));
        query.addToFromList(new Table("C_REPOS_MATCH_SET"));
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
            return "C_REPOS_MATCH_SET";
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
    	// Reads the row the ResultSet is on. This method never moves the cursor.
    	DataAccessObjectForDatabase dataObject = new ReposMatchRuleSetDataAccessObject(DataObjectType.MATCH_RULE_SET);
        dataObject.populate(queryResult);
        return (DataObject)dataObject;
    }

	
}
