package com.torsanor.cmx.server.datalayer.repository.messaging;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleIOSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleListeningColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueToRuleRelBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueToRuleRelDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.messaging.QueryCriteriaQueueRule;
import com.torsanor.cmx.server.datalayer.access.queries.messaging.QueryCriteriaQueueRuleRelationship;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.collection.OrderedHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wraps one message queue rule data object together with its listening columns, input and output
 * systems and its queue. The queue relationship rows are kept in the master database.
 */
public class ReposMessageQueueRule extends ReposObjectControlAdapter
    implements ReposObject, Serializable, ConvertableDataObject {
	
	private static final long serialVersionUID = 1L;
    
    /**
     * These are the values stored in the system usage type indicator. When rows are read back,
     * anything that is not OUTPUT_SYSTEM is treated as input.
     */
    public static final Integer INPUT_SYSTEM = new Integer(0);
    public static final Integer OUTPUT_SYSTEM = new Integer(1);
    
	private ReposMessageQueueRuleDataObject messageQueueRuleDataObject;
	private ReposTable owningTable = null;
	private ReposTableWithParentAdapter messagePackage = null;
	
    /**
     * Sets keep each column id only once, even when the joined query returns the same id on
     * several rows.
     */
    private Set<String> listeningColumnRowIds = new HashSet<String>();
    /**
     * Filled from joined rows whose usage type is anything but OUTPUT_SYSTEM, or through
     * setInputSystems.
     */
    private Set<String> inputSystemRowIds = new HashSet<String>();
    /**
     * Filled from joined rows whose usage type equals OUTPUT_SYSTEM, or through setOutputSystems.
     */
    private Set<String> outputSystemRowIds = new HashSet<String>();
    
    private ReposMessageQueue messageQueue = null;
    
	private static Logger log = Logger.getLogger(ReposMessageQueueRule.class);


	//-------------------------------------------------------------------------
	// METHOD: constructor
	//-------------------------------------------------------------------------
	/**
	* Creates a <code>ReposMessageQueueRule</code> object
	*/
	public ReposMessageQueueRule()
	{
	}
	
	/**
	 * Creates a {@link ReposMessageQueueRule} object
	 * with the given data object to wrap
	 * 
	 * @param messageQueuRuleDataObject the data object to wrap
	 */
	public ReposMessageQueueRule(ReposMessageQueueRuleDataObject messageQueuRuleDataObject)
	{
		this.messageQueueRuleDataObject = messageQueuRuleDataObject;
        // Only a loaded data object carries joined column and system values. The casts rely on the
        // rule data object also implementing the listening column and IO system interfaces. A new
        // object has no stored rows, so its sets start empty.
        if (!messageQueuRuleDataObject.isNew())
        {
            addListeningColumn((ReposMessageQueueRuleListeningColumnDataObject)messageQueuRuleDataObject); 
            addSystem((ReposMessageQueueRuleIOSystemDataObject)messageQueuRuleDataObject); 
        }
	}
    
    /**
     * A null listening column id means this joined row has no listening column, for example when
     * the rule listens on any column. Ids are trimmed so padded database values match ids taken
     * from primary keys.
     */
    private void addListeningColumn(ReposMessageQueueRuleListeningColumnDataObject triggerColumnDataObject)
    {
        if (triggerColumnDataObject.getListeningColumnRowId() != null)
        {
            listeningColumnRowIds.add(triggerColumnDataObject.getListeningColumnRowId().trim());
        }
    }
	
	/**
     * Gets whether the rule should trigger when the value of any column
     * of the owning table is updated.
     * 
     * @return True if the rule should trigger when the value
     * of any column of the owning table is updated, 
     * false if it will only trigger when the value of columns
     * in the listener columns list is updated.
     */
    public boolean isListenOnAnyColumn()
    {
        return BooleanUtil.isTrue(messageQueueRuleDataObject.getAnyColumnIndicator());
    }

    /**
     * Sets whether the message queue rule should be triggered
     * when the value of any column in the owning table is updated.
     * 
     * @param anyColumn Whether the message queue rule should be
     * triggered when the value of any column in the owning table
     * is updated, or false if it should only trigger when the
     * value of columns contained in the listener columns list
     * is updated.
     */
	public void setToListenOnAnyColumn(boolean anyColumn)
    {
        messageQueueRuleDataObject.setAnyColumnIndicator(BooleanUtil.asInteger(anyColumn));
    }

    /**
     * Expects every joined row to carry a system row id and a usage type, since both are
     * dereferenced without a null check. Any usage type other than OUTPUT_SYSTEM is filed as an
     * input system.
     */
    private void addSystem(ReposMessageQueueRuleIOSystemDataObject systemDataObject)
    {
        String systemRowId = systemDataObject.getSystemRowId().trim();
        if (systemDataObject.getSystemUsageTypeIndicator().equals(OUTPUT_SYSTEM))
        {
            this.outputSystemRowIds.add(systemRowId);
        }
        else
        {
            this.inputSystemRowIds.add(systemRowId);
        }
    }

	
	
	
    /**
     * Removes only the queue relationship rows for this rule within the given database.
     * Relationships of the same rule id under other databases are left alone.
     */
    private void deleteQueueRelationships(DataAccessManager dataAccessManager, ReposDatabase connectedDatabase) throws DataAccessException
    {
        ReposMessageQueueToRuleRelBulkDelete messageQueueToMessageQueueRuleRelBulkDelete =
            (ReposMessageQueueToRuleRelBulkDelete)dataAccessManager.createDataObjectBulkDelete(
                DataObjectType.MESSAGE_QUEUE_TO_RULE_REL);
        messageQueueToMessageQueueRuleRelBulkDelete.setQueryCriteria(
            new QueryCriteriaQueueRuleRelationship(this.getPrimaryKey(), connectedDatabase.getPrimaryKey()));
        dataAccessManager.commitBulkProcess(messageQueueToMessageQueueRuleRelBulkDelete);
    }


    //==========================================================================
    // METHOD: getMessageQueueRules
    //==========================================================================
    /**
     * Loads the message queue rule definitions of the connected database
     * that match the given query criteria
     *
     * @param connectionData the connection data to connect to the desired database
     * @param messageQueueRuleQuery the query criteria used to identify which
     * message queue rules that should be loaded.
     * @return a list of {@link ReposMessageQueueRule} objects containing the
     * matching message queue rule definitions in the connected database
     */
    private static List getMessageQueueRules(
        ConnectionData connectionData, QueryCriteria messageQueueRuleQuery)
    throws ReposException
    {
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List dataObjectList =
                dataAccessManager.loadDataObjects(
                    DataObjectType.MESSAGE_QUEUE_RULE,
                    messageQueueRuleQuery);
            
            // Each loaded row carries one rule joined with at most one listening column and one
            // system, so a rule appears once per combination. Rows are merged by trimmed row id
            // and the ordered map keeps rules in first-seen order. For example, a rule with two
            // listening columns and one output system comes back as two rows with the same row id;
            // the result holds one rule with two column ids and one output system id, because the
            // sets drop the repeated system.
            Map messageQueueRulesMap = new OrderedHashMap();
            Iterator messageQueueRulesIterator = dataObjectList.iterator();
            
            while (messageQueueRulesIterator.hasNext())
            {
                ReposMessageQueueRuleDataObject messageQueueRuleDataObject =
                    (ReposMessageQueueRuleDataObject)messageQueueRulesIterator.next();
                
                String queueRuleRowId = messageQueueRuleDataObject.getRowId().trim();
                ReposMessageQueueRule messageQueueRule =
                    (ReposMessageQueueRule)messageQueueRulesMap.get(queueRuleRowId);
                if (messageQueueRule == null)
                {
                    messageQueueRulesMap.put(queueRuleRowId,
                        new ReposMessageQueueRule(messageQueueRuleDataObject));
                }
                else
                {
                    messageQueueRule.addListeningColumn(
                        (ReposMessageQueueRuleListeningColumnDataObject)messageQueueRuleDataObject);
                    messageQueueRule.addSystem(
                        (ReposMessageQueueRuleIOSystemDataObject)messageQueueRuleDataObject);
                }
            }
            
            return new ArrayList<ReposMessageQueueRule>(messageQueueRulesMap.values());
        }
        catch(DataAccessException e)
        {
            // Data access failures during loading are wrapped in a ReposException and logged.
            throw new ReposException(e,
                "Couldn't load the message queue rule definitions due to data access error.", log);
        }
    }

    //**********************************************************************
	// implements the ReposObject interface
	//**********************************************************************
	/**
	 * Gets the primary key that uniquely identifies
	 * this repository object in its connected database
	 * 
	 * @return the trimmed primary key of the wrapped data object
	 */
	public String getPrimaryKey() 
	{
		// Trimmed so keys read from fixed-width columns compare equal to other trimmed ids.
		return messageQueueRuleDataObject.getPrimaryKey().trim();
	}


	/**
	 * 
	 * Duplicates the object into a new instance that can be
	 * configured as desired to allow the user to see the changes that 
	 * have been made to the object, with the changes still
	 * being easily able to be discarded the original instance.
	 * 
	 * @return the duplicated object
	 */
	public ReposObject duplicate() 
	{
		ReposMessageQueueRule duplicatedMessageQueueRule =
			new ReposMessageQueueRule(
				(ReposMessageQueueRuleDataObject)messageQueueRuleDataObject.duplicate());
		
		duplicatedMessageQueueRule.listeningColumnRowIds = new HashSet<String>(listeningColumnRowIds);
		duplicatedMessageQueueRule.inputSystemRowIds = new HashSet<String>(inputSystemRowIds);
		duplicatedMessageQueueRule.outputSystemRowIds = new HashSet<String>(outputSystemRowIds);
		duplicatedMessageQueueRule.messageQueue = messageQueue;
		duplicatedMessageQueueRule.owningTable = owningTable;
		duplicatedMessageQueueRule.messagePackage = messagePackage;
		
		// Copies the control adapter state from this rule to the copy.
		this.duplicateControlAdapterState(this, duplicatedMessageQueueRule);
		
		return duplicatedMessageQueueRule;
	}

	public void commit(ConnectionData connectionData) throws ReposException
	{
		log.debug("Committing message queue rule definition " +
			"\"" + getRuleName() + "\"");
		try
		{
			((ConnectionDataDetails)connectionData).startSingleTransaction();

			// A connection to the master database is created and published
			// as a property so that the delete performed below uses the same
			// master database connection and transaction.
			// If the object isn't new, or a message queue is assigned, the
			// master database transaction is joined with the connection's
			// transaction when the single transactions are ended.
			ConnectionData masterDatabaseConnectionData =
				ConnectionData.createMasterDatabaseConnection();
			
			((ConnectionDataDetails)masterDatabaseConnectionData).startSingleTransaction();
			
			// delete looks up this property, so it joins this master connection and transaction
			// instead of opening its own.
			setPropertyObject("master_db_connection", masterDatabaseConnectionData);
			
			// The rule's child rows are rewritten wholesale. delete removes the rule row and its
			// queue relationships; everything is then written again from the in-memory state.
			// Reordering these steps would delete the rows that were just written.
			try
			{
                // remove the existing rows before writing them again
                delete(connectionData);
                
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                if (messageQueueRuleDataObject.isNull()) {
                	// a null data object has to be inserted rather than updated
                	messageQueueRuleDataObject.forceInsert();
                }
                // The rule row is committed before the system and column rows, which refer to it
                // by the rule's primary key.
                dataAccessManager.commit(messageQueueRuleDataObject);
                
                // Output systems are written before input systems. Each row is tagged with its
                // usage type, and addSystem relies on that tag when the rows are loaded back.
                commitSystems(dataAccessManager, this.outputSystemRowIds, OUTPUT_SYSTEM);
                commitSystems(dataAccessManager, this.inputSystemRowIds, INPUT_SYSTEM);
                
                // Listening columns are only stored when the rule is limited to specific columns.
                // For an any-column rule the in-memory set is kept but not written.
                if (!isListenOnAnyColumn())
                {
                    Iterator listenerColumnRowIdsIterator =
                        listeningColumnRowIds.iterator();
                    while (listenerColumnRowIdsIterator.hasNext())
                    {
                        String column = (String)listenerColumnRowIdsIterator.next();
                        
                        ReposMessageQueueRuleColumnDataObject listeningColumnDataObject = 
                            (ReposMessageQueueRuleColumnDataObject)
                            dataAccessManager.createDataObject(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN);
                        listeningColumnDataObject.setRowId(getPrimaryKey());
                        listeningColumnDataObject.setListeningColumnRowId(column);
                        dataAccessManager.commit(listeningColumnDataObject);
                    }
                }

                
                // If a message queue is assigned, record the relationship between
                // the queue, the connected database and this rule in the master
                // database.
                if (messageQueue != null)
                {
	                DataAccessManager masterDbDataAccessManager =
	                	new DataAccessManager(masterDatabaseConnectionData);
	                ReposMessageQueueToRuleRelDataObject messageQueueRuleRelDataObject =
                     (ReposMessageQueueToRuleRelDataObject) masterDbDataAccessManager.createDataObject(
                         DataObjectType.MESSAGE_QUEUE_TO_RULE_REL, messageQueue.getPrimaryKey());
                    messageQueueRuleRelDataObject.setDatabaseRowId(
                    	((ConnectionDataDetails)connectionData).getConnectedDatabaseInfo().getPrimaryKey());
	                messageQueueRuleRelDataObject.setMessageQueueRuleRowId(getPrimaryKey());
	                
	                masterDbDataAccessManager.commit(messageQueueRuleRelDataObject);
                }
			}
			finally
			{
	            // A rule that was new and has no message queue just ends both
	            // transactions; otherwise the master database transaction is
	            // joined with the connection's transaction.
                if (messageQueueRuleDataObject.wasNew() && messageQueue == null)
                {
                	((ConnectionDataDetails)connectionData).endSingleTransaction();
                	((ConnectionDataDetails)masterDatabaseConnectionData).endSingleTransaction();
                }
                else
                {
                	((ConnectionDataDetails)connectionData).endJoinedSingleTransactions(
                		masterDatabaseConnectionData);
                }
                
	            // Removing the property means a later standalone delete opens its own master
	            // connection rather than reusing one whose transaction has ended.
	            removeProperty("master_db_connection");
			}
		}
		catch(DataAccessException e)
		{
			throw new ReposException(e, 
				"Failed to delete message queue definition due to data access error",
				log);
		}
	}
    
    /**
     * Writes one row per system id in the given set. An empty set writes nothing.
     */
    private void commitSystems(DataAccessManager dataAccessManager, Set systemRowids, Integer usageType) throws DataAccessException
    {
        String ruleRowId = getPrimaryKey();
        Iterator rowIdsIterator = systemRowids.iterator();
        while (rowIdsIterator.hasNext())
        {
            String systemRowId = (String)rowIdsIterator.next();
            
            ReposMessageQueueRuleSystemDataObject systemDataObject = 
                (ReposMessageQueueRuleSystemDataObject)
                dataAccessManager.createDataObject(DataObjectType.MESSAGE_QUEUE_RULE_SYSTEM);
            systemDataObject.setRowId(ruleRowId);
            systemDataObject.setSystemRowId(systemRowId);
            systemDataObject.setSystemUsageTypeIndicator(usageType);
            dataAccessManager.commit(systemDataObject);
        }
    }
    
	/**
	 * Deletes the object from its connected database
	 * 
	 * @param connectionData the connection data to the database where
	 * 	the object is to be deleted
	 * @throws ReposException if there was any problem deleting
	 * 	the repository object from its connected database.
	 */
	public void delete(ConnectionData connectionData) throws ReposException
	{
		log.debug("Deleting message queue rule definition " +
			"\"" + getRuleName() + "\"");
		try
		{
			// A new object isn't in the database yet, so there is nothing
			// to delete
			if (messageQueueRuleDataObject.isNew())
			{
				log.debug("Message queue rule definition " +
					"\"" + getRuleName() + "\"" + " is new, so not attempting to delete");
				
				return;
			}

			((ConnectionDataDetails)connectionData).startSingleTransaction();
			
			ConnectionData masterDatabaseConnectionData = null;
			// Reuse the master database connection published by commit,
			// if there is one
			masterDatabaseConnectionData =
				(ConnectionData)getPropertyObject("master_db_connection");
			
			if (masterDatabaseConnectionData == null)
			{
				masterDatabaseConnectionData =
					ConnectionData.createMasterDatabaseConnection();
			}
			
			((ConnectionDataDetails)masterDatabaseConnectionData).startSingleTransaction();

			try
			{
				// Marking the object deleted makes the following commit remove the row instead of
				// updating it.
				messageQueueRuleDataObject.markAsDeleted();

	            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
	            dataAccessManager.commit(messageQueueRuleDataObject);
				
				DataAccessManager masterDatabaseDataAccessManager =
					new DataAccessManager(masterDatabaseConnectionData);
				deleteQueueRelationships(masterDatabaseDataAccessManager,
                    ((ConnectionDataDetails)connectionData).getConnectedDatabaseInfo());
			}
			
			// End the connection's transaction joined with the master
			// database transaction
			finally 
			{
            	((ConnectionDataDetails)connectionData).endJoinedSingleTransactions(
				    masterDatabaseConnectionData);
			}
		}
		catch(DataAccessException e)
		{
			throw new ReposException(e, 
				"Failed to delete message queue rule definition due to data access error",
				log);
		}
	}
	
	
	public Element toXml(Document document) 
	{
		return null;
	}

	
	public void fromXml(Element element) 
	{
	}
	
	
	/**
	 * Two rules are equal when their trimmed primary keys match, whatever their other settings.
	 */
	@Override
	public boolean equals(Object object)
	{
		if (object instanceof ReposMessageQueueRule)
		{
			ReposMessageQueueRule queue = (ReposMessageQueueRule)object;
			
			return queue.getPrimaryKey().equals(getPrimaryKey());
		}
		
		return false;
	}
	
	
	//**************************************************************************
	// Object Properties
	//**************************************************************************
	public String getRuleName()
	{
		return messageQueueRuleDataObject.getRuleName();
	}
	
	public void setRuleName(String queueRuleName)
	{
		messageQueueRuleDataObject.setRuleName(queueRuleName);
	}

	public String getDescription()
	{
		return messageQueueRuleDataObject.getDescription();
	}

	public void setDescription(String description)
	{
		messageQueueRuleDataObject.setDescription(description);
	}
	
	
	/**
	 * Trigger settings are stored as integer indicators; 1 means set and any value BooleanUtil
	 * does not treat as true reads as not set.
	 */
	public boolean isSetToTriggerOnInsert()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnInsertIndicator());
	}
	
	public void setToTriggerOnInsert(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnInsertIndicator(
			status ? new Integer(1) : new Integer(0));
	}
	
	
	public boolean isSetToTriggerOnUpdate()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnUpdateIndicator());
	}
	
	public void setToTriggerOnUpdate(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnUpdateIndicator(
			status ? new Integer(1) : new Integer(0));
	}
	

	/**
	 * @return Whether the update xref event is set to trigger this message
	 *  queue rule
	 */
	public boolean isSetToTriggerOnUpdateXref()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnUpdateXrefIndicator());
	}

	

	/**
	 * Sets whether the update xref event triggers this message queue rule.
	 */
	public void setToTriggerOnUpdateXref(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnUpdateXrefIndicator(
			status ? new Integer(1) : new Integer(0));
	}
	

	public boolean isSetToTriggerOnDelete()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnDeleteIndicator());
	}
	
	public void setToTriggerOnDelete(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnDeleteIndicator(
			status ? new Integer(1) : new Integer(0));
	}
	
	
	public boolean isSetToTriggerOnMerge()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnMergeIndicator());
	}
	
	public void setToTriggerOnMerge(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnMergeIndicator(
			BooleanUtil.asInteger(status));
	}
	
	
	public boolean isSetToTriggerOnMergeUpdate()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnMergeUpdateIndicator());
	}
	
	public void setToTriggerOnMergeUpdate(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnMergeUpdateIndicator(
			BooleanUtil.asInteger(status));
	}
	
	
	public boolean isSetToTriggerOnUnmerge()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnUnMergeIndicator());
	}
	
	public void setToTriggerOnUnmerge(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnUnMergeIndicator(
			BooleanUtil.asInteger(status));
	}
	
	
	public boolean isSetToTriggerOnUnique()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnUniqueIndicator());
	}
	
	public void setToTriggerOnUnique(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnUniqueIndicator(
			BooleanUtil.asInteger(status));
	}
	

	public boolean isSetToTriggerOnPendingInsert()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnPendingInsertIndicator());
	}
	
	public void setToTriggerOnPendingInsert(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnPendingInsertIndicator(
			BooleanUtil.asInteger(status));
	}

	
	public boolean isSetToTriggerOnPendingUpdate()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnPendingUpdateIndicator());
	}
	
	public void setToTriggerOnPendingUpdate(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnPendingUpdateIndicator(
			BooleanUtil.asInteger(status));
	}
	
	
	/**
	 * @return whether the pending update xref event is set to trigger this
	 *  message queue rule
	 */
	public boolean isSetToTriggerOnPendingUpdateXref()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnPendingUpdateXrefIndicator());
	}
	
	
	/**
	 * Sets whether the pending update xref event triggers this message
	 * queue rule.
	 */
	public void setToTriggerOnPendingUpdateXref(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnPendingUpdateXrefIndicator(
			BooleanUtil.asInteger(status));
	}
	

	
	/**
	 * @return whether the bo delete event is set to trigger this message queue 
	 * rule
	 */
	public boolean isSetToTriggerOnBODelete()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnBODeleteIndicator());
	}
	
	
	/**
	 * Sets whether the bo delete event triggers this message queue rule.
	 */
	public void setToTriggerOnBODelete(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnBODeleteIndicator(
			BooleanUtil.asInteger(status));
	}
	
	
	/**
	 * @return whether the bo state delete event is set to trigger this message 
	 * queue rule
	 */
	public boolean isSetToTriggerOnBOStateDelete()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnBOStateDeleteIndicator());
	}
	
	
	/**
	 * Sets whether the bo state delete event triggers this message queue rule.
	 */
	public void setToTriggerOnBOStateDelete(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnBOStateDeleteIndicator(
			BooleanUtil.asInteger(status));
	}
	
	
	/**
	 * @return whether the xref delete event is set to trigger this message queue 
	 * rule
	 */
	public boolean isSetToTriggerOnXrefDelete()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnXrefDeleteIndicator());
	}
	
	
	/**
	 * Sets whether the xref delete event triggers this message queue rule.
	 */
	public void setToTriggerOnXrefDelete(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnXrefDeleteIndicator(
			BooleanUtil.asInteger(status));
	}
	
	
	/**
	 * @return whether the xref state delete event is set to trigger this 
	 * message queue rule
	 */
	public boolean isSetToTriggerOnXrefStateDelete()
	{
		return BooleanUtil.isTrue(
			messageQueueRuleDataObject.getTriggerOnXrefStateDeleteIndicator());
	}
	
	
	/**
	 * Sets whether the xref state delete event triggers this message queue
	 * rule.
	 */
	public void setToTriggerOnXrefStateDelete(boolean status)
	{
		messageQueueRuleDataObject.setTriggerOnXrefStateDeleteIndicator(
			BooleanUtil.asInteger(status));
	}
	
	
	/**
	 * @return whether the no action event is set to trigger this message
	 *  queue rule
	 */
    public boolean isSetToTriggerOnNoAction()
    {
        return BooleanUtil.isTrue(
            messageQueueRuleDataObject.getTriggerOnNoActionIndicator());
    }
    
    
	/**
	 * @see #isSetToTriggerOnNoAction
	 */
    public void setToTriggerOnNoAction(boolean status)
    {
        messageQueueRuleDataObject.setTriggerOnNoActionIndicator(
            BooleanUtil.asInteger(status));
    }
    
    
	public ReposTable getOwningTable()
	{
		return owningTable;
	}
	
	
	/**
	 * The table must not be null, because its primary key is stored in the data object.
	 */
	public void setOwningTable(ReposTable table)
	{
		owningTable = table;
		messageQueueRuleDataObject.setOwningTableRowId(table.getPrimaryKey());
	}
	
	
	public ReposTableWithParentAdapter getMessagePackage()
	{
		return messagePackage;
	}
	
	
	/**
	 * Sets the message package that will be used for messages that use this
	 * rule.
	 * @param messagePackage The message package that will be used for 
	 *  messages using this rule.
	 */
	public void setMessagePackage(ReposTableWithParentAdapter messagePackage)
	{
		this.messagePackage = messagePackage;
		if (messagePackage == null)
		{
			messageQueueRuleDataObject.setMessagePackageRowId(null);
		}
		else
		{
			messageQueueRuleDataObject.setMessagePackageRowId(
				this.messagePackage.getPrimaryKey());
		}
	}


    /**
	 * Gets the message queue that will carry messages that match this rule.
	 * @return The message queue that will carry messages that match this 
	 *  rule.
	 */
	public ReposMessageQueue getMessageQueue()
	{
	    return messageQueue;
	}


	/**
	 * Sets the message queue that will carry messages that match this rule.
	 * @param messageQueue the message queue, or null for none
	 */
    public void setMessageQueue(ReposMessageQueue messageQueue)
    {
        this.messageQueue = messageQueue;
        if (messageQueue == null)
        {
            messageQueueRuleDataObject.setMessageQueueRowId(null);
        }
        else
        {
            messageQueueRuleDataObject.setMessageQueueRowId(messageQueue.getPrimaryKey());
        }
    }
    
    
    /**
     * Matches against the column's primary key as stored in the set. Ids loaded from the database
     * are trimmed.
     */
    public boolean isColumnSetAsListenerColumn(ReposColumn column)
    {
        return listeningColumnRowIds.contains(column.getPrimaryKey());
    }
    
    /**
     * Replaces the whole set; an empty list leaves the rule with no listening columns.
     */
    public void setListenerColumns(List columns)
    {
        listeningColumnRowIds.clear();
        
        Iterator columnsIterator = columns.iterator();
        while (columnsIterator.hasNext())
        {
            ReposColumn column = (ReposColumn)columnsIterator.next();
            listeningColumnRowIds.add(column.getPrimaryKey());
        }
    }
    
    
    /**
     * Matches against the system's primary key as stored in the output set.
     */
    public boolean isSystemSetAsOutputSystem(ReposSystem system)
    {
        return outputSystemRowIds.contains(system.getPrimaryKey());
    }

    /**
     * Matches against the system's primary key as stored in the input set.
     */
    public boolean isSystemSetAsInputSystem(ReposSystem system)
    {
        return inputSystemRowIds.contains(system.getPrimaryKey());
    }
    
    public void setOutputSystems(List outputSystems)
    {
        setSystems(outputSystems, outputSystemRowIds);
    }
    
    /**
     * Returns the live set of output system row ids, so changes made through it are written by the
     * next commit.
     */
    public Collection getOutputSystems()
    {
        return this.outputSystemRowIds;
    }

    
    public void setInputSystems(List inputSystems)
    {
        setSystems(inputSystems, inputSystemRowIds);
    }
    
    /**
     * Returns the live set of input system row ids, so changes made through it are written by the
     * next commit.
     */
    public Collection getInputSystems()
    {
        return this.inputSystemRowIds;
    }

    /**
     * Replaces the whole set, so an empty list clears all systems of that kind. Duplicate systems
     * collapse to one id.
     */
    private void setSystems(List systems, Set<String> systemRowids)
    {
        systemRowids.clear();
        
        Iterator systemsIterator = systems.iterator();
        while (systemsIterator.hasNext())
        {
            ReposSystem system = (ReposSystem)systemsIterator.next();
            systemRowids.add(system.getPrimaryKey());
        }
    }

    


    /**
     * Returns the stored queue row id trimmed, or null when no queue is assigned.
     */
    public String getMessageQueueRowId()
    {
    	if (messageQueueRuleDataObject.getMessageQueueRowId() == null)
    	{
    		return null;
    	}
    	
        return messageQueueRuleDataObject.getMessageQueueRowId().trim();
    }
	
	
	/**
	 * Gets the list of message queue rules owned by the given table
	 * that are defined in the connected database.
	 * 
	 * @param connectionData the connection data to connect to the desired 
	 * database
	 * @param table the table whose message queue rules should be returned
	 * @return the list of message queue rules available
	 * in the desired database
	 */
	public static List getMessageQueueRulesForTable(
		ConnectionData connectionData, ReposTable table)
	throws ReposException
	{
		return getMessageQueueRules(connectionData,
			new QueryCriteriaTableByRowId(table.getPrimaryKey()));
	}
	
	
	/**
	 * Returns null when no rule matches the row id. Rows for one rule are merged by row id, so a
	 * match yields exactly one rule.
	 */
	public static ReposMessageQueueRule getMessageQueueRule(
		ConnectionData connectionData, String queueRuleRowId)
    throws ReposException
	{
	    List rules = getMessageQueueRules(connectionData, new QueryCriteriaQueueRule(queueRuleRowId));
	    if (rules.size() == 1)
	    {
	        return (ReposMessageQueueRule)rules.get(0);
	    }
	    else
	    {
	        return null;
	    }
	}
	
	
	/**
	 * Loads the message package table of this rule, if it has one.
	 * 
	 * @param connectionData connection used for locating the table
	 * @throws ReposException repository exception
	 */
	public void loadPackage(ConnectionData connectionData) throws ReposException
	{
		if (messageQueueRuleDataObject.getMessagePackageRowId() != null)
		{
			messagePackage =
				(ReposTableWithParentAdapter)ReposTableWithParentAdapter.getTableByRowId(
					connectionData,
					messageQueueRuleDataObject.getMessagePackageRowId());
		}
	}
	
    /**
     * Builds the relationships between the specified queue rules and
     * tables.  Once the queue rules and tables are read in from the
     * database, each queue rule is given its owning table and
     * message package.
     * @param messageQueueRules The list of message queue rules.
     * @param tables The list of tables.
     */
    public static void buildRelationshipsWithTables(
        List messageQueueRules, List tables)
    {
        Map tablesMap =
            ReposUtil.convertReposObjectListToMap(tables);
        
        Iterator messageQueueRulesIterator = messageQueueRules.iterator();
        while (messageQueueRulesIterator.hasNext())
        {
            ReposMessageQueueRule messageQueueRule = 
                (ReposMessageQueueRule)messageQueueRulesIterator.next();
            messageQueueRule.owningTable = (ReposTable)
                tablesMap.get(messageQueueRule.messageQueueRuleDataObject.
                    getOwningTableRowId().trim());
            
            if (messageQueueRule.messageQueueRuleDataObject.getMessagePackageRowId() != null)
            {
	            messageQueueRule.messagePackage =
	            	(ReposTableWithParentAdapter)tablesMap.get(
	            	messageQueueRule.messageQueueRuleDataObject.
		                    getMessagePackageRowId().trim());
            }
            else
            {
            	messageQueueRule.messagePackage = null;
            }
        }
    }
    
    
    /**
     * Builds the relationships between the specified queue rules and
     * message queues.  Once the queue rules and queues are read in from the
     * database, the relationships are created between the objects so that
     * each rule knows its queue.  This does not create the list of rules
     * for each queue.
     * @param messageQueueRules The list of message queue rules.
     * @param messageQueues The list of message queues.
     */
    public static void buildRelationshipsWithQueues(
        List messageQueueRules, List messageQueues)
    {
        Map messageQueuesMap =
            ReposUtil.convertReposObjectListToMap(messageQueues);
        
        Iterator messageQueueRulesIterator = messageQueueRules.iterator();
        while (messageQueueRulesIterator.hasNext())
        {
            ReposMessageQueueRule messageQueueRule = 
                (ReposMessageQueueRule)messageQueueRulesIterator.next();
            String messageQueueRowid = 
                messageQueueRule.messageQueueRuleDataObject.getMessageQueueRowId(); 
            if (messageQueueRowid != null)
            {
                messageQueueRule.messageQueue = (ReposMessageQueue)messageQueuesMap.get(
                    messageQueueRowid.trim());
            }
        }
    }

	/**
	 * The data object is created new, so the constructor skips loading joined rows and delete will
	 * not touch the database until the rule is committed.
	 */
	public static ReposMessageQueueRule createMessageQueueRule()
		throws ReposException
	{
		try
		{
			ReposMessageQueueRuleDataObject queueRuleDataObject =
				(ReposMessageQueueRuleDataObject)
				new DataAccessManager().createDataObject(
						DataObjectType.MESSAGE_QUEUE_RULE);
			
			return new ReposMessageQueueRule(queueRuleDataObject);
		}
		catch(DataAccessException e)
		{
			throw new ReposException(e, 
				"Couldn't create new message queue rule repository instance",
				log);
		}
	}
}
