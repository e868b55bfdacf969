package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class will list, for the business layer, the capabilities of this data object.
 */
public class ReposSamProviderDataAccessObjectDirector 
        extends DataAccessObjectDirectorForDatabaseAdapter
{

    /**
     * Declared for this director but not used in its methods.
     */
    private static org.apache.log4j.Category log = org.apache.log4j.Category.getInstance(ReposSamProviderDataAccessObjectDirector.class);

    /**
     * Construct and return a the special data object type that this director knows how
     * to handle.  This is a new object and has not been populated with data.  Use this
     * object if you plan to populate it by setting values.
     */
    public DataObject createDataObject(){

        // The blank object has no key and is not loaded.
        return new ReposSamProviderDataAccessObject (DataObjectType.SAM_PROVIDER);

    }

    /**
     * Construct and return a the special data object type that this director knows how
     * to handle.  This one will be populated with the values associated with the key 
     * indicated, or if the column is saved with a "key" generation method, then it will
     * be new with the new key. 
     *
     * This may not always be desired, so you may want to consider using the general
     * createDataObject above, and populate the attributes later. 
     */
    public DataObject createDataObject(String primaryKeyToLoad){

        // Only the key is set here; the row is not read until the object is fetched.
        return new ReposSamProviderDataAccessObject (DataObjectType.SAM_PROVIDER, primaryKeyToLoad);

    }

    /**
     * Construct and return a the special data process type that this director knows how
     * to handle.  For this director, it will handle delete for specified records.  Not used by this
     * director.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // No bulk operations are supported for this type; all three always throw.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the SamProvider data object type as bulk delete is not support.");
    }

    /**
     * Construct and return a the special data process type that this director knows how
     * to handle.  For this director, it will handle insert of records.  Not used by this
     * director.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the SamProvider data object type as bulk insert is not support.");
    }

    /**
     * Construct and return a the special data process type that this director knows how
     * to handle.  For this director, it will handle update of records.  Not used by this
     * director.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the SamProvider data object type as bulk update is not support.");
    }

    /**
     * Construct the director query that this director uses.  This just needs
     * to decide what tables are involved and add them to the list.
     */
    protected void prepareQuery(SelectStatementBuilder selectQuery){

        // Add the columns of the provider table to the list to be selected.
        selectQuery.addToSelectList(new SimpleColumn("C_REPOS_SAM_PROVIDER", "*"));
    
        // Now add the tables to the list to be queried.
        selectQuery.addToFromList(new Table("C_REPOS_SAM_PROVIDER"));                

        // Add the columns of the provider file table to the list to be selected.
        selectQuery.addToSelectList(new SimpleColumn("C_REPOS_SAM_PROVIDER_FILE", "*"));
    
        // Now add the tables to the list to be queried.
        selectQuery.addToFromList(new Table("C_REPOS_SAM_PROVIDER_FILE"));                

        // Add the columns of the provider type table to the list to be selected.
        selectQuery.addToSelectList(new SimpleColumn("C_REPOS_SAM_PROVIDER_TYPE", "*"));
    
        // Now add the tables to the list to be queried.
        selectQuery.addToFromList(new Table("C_REPOS_SAM_PROVIDER_TYPE"));                

        // Join the provider table to the file and type tables.
selectQuery.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_SAM_PROVIDER", "ROWID_SAM_PROVIDER_FILE"), ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_SAM_PROVIDER_FILE", "ROWID_SAM_PROVIDER_FILE"));
// Both join conditions must hold. A provider row with no matching file row or type row is left out
// of the results, as with an inner join.
selectQuery.getWhereClause().addLogicalOperator(LogicalOperator.AND);

// This matches providers to types on SAM_PROVIDER_TYPE_CODE; the condition just above matched them
// to files on ROWID_SAM_PROVIDER_FILE.
selectQuery.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_SAM_PROVIDER", "SAM_PROVIDER_TYPE_CODE"), ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_SAM_PROVIDER_TYPE", "SAM_PROVIDER_TYPE_CODE"));

    }
    
    /**
     * This is written so that you can identify the table in the on the SelectStatementBuilder 
     * by its tableNumber, so that this number can be used to index into XML to resolve a table
     * name.  Works per the SelectStatementBuilder.getTable method.  This ensures that
     * customers who chose to overwrite this table can also change this method to match.
     */
    protected String getTableName(int tableNumber)
    { 
        // Table numbers start at 1 and follow the order in which prepareQuery adds tables to the
        // FROM list.
        if( tableNumber < 1) 
            throw new IllegalArgumentException("Table numbers must start at 1.");
        
        if( tableNumber == 1 ) {
            
            // If the FROM order in prepareQuery changes, the numbers here must change with it.
            return "C_REPOS_SAM_PROVIDER"; 
            
        } else  if( tableNumber == 2 ) {
            
            // The provider file table was added second.
            return "C_REPOS_SAM_PROVIDER_FILE"; 
            
        } else  if( tableNumber == 3 ) {
            
            // The provider type table was added third.
            return "C_REPOS_SAM_PROVIDER_TYPE"; 
            
        }else {
            
            // Only the three joined tables have numbers; anything higher is rejected.
            throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
         
        }
         
    }

    /**
     * This allows the specific director for one type of data to load the data from the
     * result set for the director, and return the correct data object for the inheriting
     * director class.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
    {
        
        // Create the data object to be return.  It must be created here in the inherited class,
        // as this inherited class does not know about the inheriting data access objects.  Since
        // this is not generic, it cannot be in the inherriting class parent.
        DataAccessObjectForDatabase dataObject = new ReposSamProviderDataAccessObject (DataObjectType.SAM_PROVIDER) ;

        // Pass the result set into the data object so that it can unpack just the part that represents
        // the columns for its table.  
        dataObject.populate(queryResult);
        
        // One object is built from each joined row, which holds the columns of all three tables.
        return (DataObject)dataObject;
        
    }


} // end of class ReposSamProviderDataAccessObjectDirector
