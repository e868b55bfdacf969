package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class will list, for the business layer, the capabilities of this data object.
 */
public class ReposReceivedQueueMessageDataAccessObjectDirector 
        extends DataAccessObjectDirectorForDatabaseAdapter
{

    /**
     * Declared for this director but not used in its methods.
     */
    private static org.apache.log4j.Category log = org.apache.log4j.Category.getInstance(ReposReceivedQueueMessageDataAccessObjectDirector.class);

    /**
     * Construct and return a the special data object type that this director knows how
     * to handle.  This is a new object and has not been populated with data.  Use this
     * object if you plan to populate it by setting values.
     */
    public DataObject createDataObject(){

        // The data object type passed here must match the one this director is registered for,
        // RECEIVED_QUEUE_MESSAGE.
        return new ReposReceivedQueueMessageDataAccessObject (DataObjectType.RECEIVED_QUEUE_MESSAGE);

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
        return new ReposReceivedQueueMessageDataAccessObject (DataObjectType.RECEIVED_QUEUE_MESSAGE, primaryKeyToLoad);

    }

    /**
     * Construct and return a the special data process type that this director knows how
     * to handle.  For this director, it will handle delete for specified records.  Not used by this
     * director.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // None of the bulk operations are supported for this type; all three always throw.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the ReceivedQueueMessage data object type as bulk delete is not support.");
    }

    /**
     * Construct and return a the special data process type that this director knows how
     * to handle.  For this director, it will handle insert of records.  Not used by this
     * director.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        // Callers must commit objects one at a time rather than asking for a bulk insert.
        throw new UnsupportedOperationException("Cannot create bulk insert object of the ReceivedQueueMessage data object type as bulk insert is not support.");
    }

    /**
     * Construct and return a the special data process type that this director knows how
     * to handle.  For this director, it will handle update of records.  Not used by this
     * director.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        // Updates likewise go through single objects only.
        throw new UnsupportedOperationException("Cannot create bulk update object of the ReceivedQueueMessage data object type as bulk update is not support.");
    }

    /**
     * Construct the director query that this director uses.  This just needs
     * to decide what tables are involved and add them to the list.
     */
    protected void prepareQuery(SelectStatementBuilder selectQuery){

        // Add the columns to the list to be selected.  This uses the "*"
        // character, so we don't have to worry about aliases for this table, as this
        // is the only table involved in this query.
        selectQuery.addToSelectList(new SimpleColumn("C_REPOS_MQ_RECEIVED_MSG", "*"));
    
        // Now add the tables to the list to be queried.
        selectQuery.addToFromList(new Table("C_REPOS_MQ_RECEIVED_MSG"));                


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
            
            // C_REPOS_MQ_RECEIVED_MSG is the only table in the query, so 1 is the only valid
            // number.
            return "C_REPOS_MQ_RECEIVED_MSG"; 
            
        }else {
            
            // Any number above 1 is rejected, since the query has no second table.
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
        DataAccessObjectForDatabase dataObject = new ReposReceivedQueueMessageDataAccessObject (DataObjectType.RECEIVED_QUEUE_MESSAGE) ;

        // Pass the result set into the data object so that it can unpack just the part that represents
        // the columns for its table.  
        dataObject.populate(queryResult);
        
        // Each result set row yields one new object, created and populated here, because the base
        // class does not know this type.
        return (DataObject)dataObject;
        
    }


} // end of class ReposReceivedQueueMessageDataAccessObjectDirector
