package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * The Data Access System Director for the MATCH_POPULATION object type & its
 * associated table "C_REPOS_SSA_POPULATION".
 */
public class ReposMatchPopulationDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
    /**
     * Loads MATCH_POPULATION objects from the single table C_REPOS_SSA_POPULATION. Bulk operations
     * are refused.
     */
    private static Category log = Category.getInstance(ReposMatchPopulationDataAccessObjectDirector.class);
    
    
    /**
     * Factory method to create a new DataObject of the MATCH_POPULATION object type.
     *
     * @return the newly created DataObject
     */
    public DataObject createDataObject() {
        return new ReposMatchPopulationDataAccessObject(DataObjectType.MATCH_POPULATION);
    }
    /**
     * Factory method to create a new DataObject with the given
     * primary key value.
     *
     * @return the newly created DataObject
     */
    public DataObject createDataObject(String primaryKeyValue) {
        return new ReposMatchPopulationDataAccessObject(DataObjectType.MATCH_POPULATION, primaryKeyValue);
    }
    /**
     * Bulk delete is not supported for the MATCH_POPULATION object type.
     *
     * @throws UnsupportedOperationException always
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the MatchPopulation data object type as bulk delete is not support.");
    }
    /**
     * Bulk insert is not supported for the MATCH_POPULATION object type.
     *
     * @throws UnsupportedOperationException always
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the MatchPopulation data object type as bulk insert is not support.");
    }
    /**
     * Bulk update is not supported for the MATCH_POPULATION object type.
     *
     * @throws UnsupportedOperationException always
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the MatchPopulation data object type as bulk update is not support.");
    }
    
    /**
     * Prepares the select query for getting MATCH_POPULATION data objects.
     *
     * @param query the SelectStatementBuilder for building the query
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        // All columns are selected because populate reads each field by column name.
        query.addToSelectList(new SimpleColumn("C_REPOS_SSA_POPULATION", "*"));
        query.addToFromList(new Table("C_REPOS_SSA_POPULATION"));
    }
    
    /**
     * This method is used to get the actual table name for objects in the
     * query.  Since this query is for just one table, it has to be "1" and
     * cannot be anything else.
     *
     * @param tableNumber the number of the table to get the name of.
     * @return the name of the table
     */
    protected String getTableName(int tableNumber) {
        // Table numbers are 1-based, and this query has only table 1. Both 0 and 2 throw
        // IllegalArgumentException.
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        if (tableNumber == 1) {
            return "C_REPOS_SSA_POPULATION";
        }
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }
    
    /**
     * Loads a single MATCH_POPULATION data object from the data that the query
     * will have returned.
     *
     * @param queryResult Result of the query to get the MATCH_POPULATION data object.
     * @return a DataObject object.
     * @exception DataAccessException
     * @exception SQLException
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        // populate marks the returned object as existing, so committing it unchanged does nothing.
        DataAccessObjectForDatabase dobj = new ReposMatchPopulationDataAccessObject(DataObjectType.MATCH_POPULATION);
        dobj.populate(queryResult);
        return (DataObject) dobj;
    }
}
