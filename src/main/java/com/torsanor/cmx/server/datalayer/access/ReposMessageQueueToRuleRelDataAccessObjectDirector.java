package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * This class is responsible for knowing how to create a 
 * ReposMessageQueueToRuleRelDataAccessObject and to retrieve one from 
 * the database.  Most of the functionality of this class is provided in the 
 * superclass DataAccessObjectDirectorForDatabaseAdapter.
 *
 */
public class ReposMessageQueueToRuleRelDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter 
{    
	private static Category log = Category.getInstance(ReposMessageQueueToRuleRelDataAccessObjectDirector.class);

    //------------------------------------------------------------------------
    // Main create() methods.
    //------------------------------------------------------------------------
    
    /**
	 * Creates an empty ReposMessageQueueToRuleRelDataAccessObject.
     */
    public DataObject createDataObject() 
    {
        return new ReposMessageQueueToRuleRelDataAccessObject(DataObjectType.MESSAGE_QUEUE_TO_RULE_REL);
    }
    
    /**
	 * Creates an empty ReposMessageQueueToRuleRelDataAccessObject and sets the
	 * primary key to the given value.
     */
    public DataObject createDataObject(String rowId) 
    {
        return new ReposMessageQueueToRuleRelDataAccessObject(DataObjectType.MESSAGE_QUEUE_TO_RULE_REL, rowId);
    }

    /**
	 * Create a new ReposMessageQueueToRuleRelBulkDelete instance.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() 
    {
        return new ReposMessageQueueToRuleRelBulkDelete(DataObjectType.MESSAGE_QUEUE_TO_RULE_REL);
    }
    /**
	 * Create a new ReposMessageQueueToRuleRelBulkInsert instance.
	 * <p>
	 * This method is currently unsupported.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() 
    {
        // Bulk insert is never available for this type. Every call throws, so rows have to be
        // inserted one object at a time.
        throw new UnsupportedOperationException("Cannot create bulk insert object of the " +
									"MessageQueueToRuleRel data object type as bulk insert is not support.");
    }

    /**
	 * Create a new ReposMessageQueueToRuleRelBulkUpdate instance.
	 * <p>
	 * This method is currently unsupported.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() 
    {
        // Bulk update is never available for this type either. Every call throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Cannot create bulk update object of the " +
									"MessageQueueToRuleRel data object type as bulk update is not support.");
    }

    //------------------------------------------------------------------------
    // Main query() methods.
    //------------------------------------------------------------------------
    
    /**
	 * Initialise the query beyond the where clause that is performed by this 
	 * director object.
     */
    @Override
    protected void prepareQuery(SelectStatementBuilder query)
    {
        // Every column of the single table is selected, because populate reads each column by name
        // and needs all of them present in the result set.
        query.addToSelectList(new SimpleColumn("C_REPOS_MQ_QUEUE_RULE_REL", "*"));
        query.addToFromList(new Table("C_REPOS_MQ_QUEUE_RULE_REL"));
	}
	
    /**
	 * Gets the table name of the specified table number, where number 1 is the 
	 * main table of this object.
     */
    @Override
    protected String getTableName(int tableNumber) 
    {
		// Only table number 1 exists. Numbers below 1 and numbers above 1 both throw
		// IllegalArgumentException, each with its own message.
		if (tableNumber < 1)
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}

        if (tableNumber == 1)
        {
            return "C_REPOS_MQ_QUEUE_RULE_REL";
        }

		throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    /**
	 * Loads the existing data object from the ResultSet of an SQL statement.
     */
    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) 
			throws SQLException, DataAccessException 
    {
        // A fresh object of the MESSAGE_QUEUE_TO_RULE_REL type is filled from whatever row the
        // result set is currently on. This method never advances the cursor, so the caller must
        // position it first.
        DataAccessObjectForDatabase dataObject = 
								new ReposMessageQueueToRuleRelDataAccessObject(
										DataObjectType.MESSAGE_QUEUE_TO_RULE_REL);
		dataObject.populate(queryResult);
		return (DataObject)dataObject;
    }
}

//============================================================================
// End of file
//============================================================================
