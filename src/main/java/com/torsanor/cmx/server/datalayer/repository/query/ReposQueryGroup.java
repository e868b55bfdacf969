package com.torsanor.cmx.server.datalayer.repository.query;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaOrderByQueryGroupName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryGroupByName;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wraps one query group data object. The queries list lives only in memory and is filled through
 * addQuery; commit and delete never write it.
 */
public class ReposQueryGroup extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {

	// The serialised form's version from before hashCode was added, so the form stays the same.
	private static final long serialVersionUID = 7744461112841761339L;

	private ReposQueryGroupDataObject queryGroupDataObject;
	private List queries = new LinkedList();
	private final static String SYSTEM_GROUP = "!!MRMQueryGroup";
    
	private static Category log = Category.getInstance(ReposQueryGroup.class);


	/**
	 * Leaves the data object null, so every accessor that reads it throws NullPointerException
	 * until one is supplied.
	 */
	public ReposQueryGroup() {
	}


	/**
	 *	Constructor taking a fetched Query Group data object.
	 *  The Query Group object will describe a simple system 
	 *	independent description of a corresponding data object
	 *	that currently exists in the Repository manager.
	 */
	public ReposQueryGroup(ReposQueryGroupDataObject queryGroupDataObject) { 
		this.queryGroupDataObject = queryGroupDataObject;
	}


	void addQuery(ReposQuery query) {
		queries.add(query);
	}

	
	/**
	 * Returns the trimmed primary key of this query group.
	 */
	public String getPrimaryKey() {
		// equals compares these trimmed keys, so leading or trailing blanks in the stored key do
		// not affect equality.
		return queryGroupDataObject.getPrimaryKey().trim();
	}
	
	
	/**
	 * @return a perfect copy of this query group.
	 */
	public ReposObject duplicate() {
		// Copies only the data object. The copy starts with an empty query list even when this
		// group has loaded queries.
		return new ReposQueryGroup((ReposQueryGroupDataObject) queryGroupDataObject.duplicate());
	}
	
	public boolean isSystem() {
		// This literal must stay equal to SYSTEM_GROUP, which getSystemQueryGroup uses to look the
		// group up and to create it.
		return (getGroupName().equals("!!MRMQueryGroup")? true: false);
	}
	
	/**
	 *  Commits the new or updated Query Group definition to the database.
	 */
	public void commit(ConnectionData connectionData) throws ReposException {
		log.debug("Commiting query group definition \"" + getGroupName() + "\"");
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			dataAccessManager.commit(queryGroupDataObject);
		}
		catch (DataAccessException e) {
			throw new ReposException(e, "Failed to delete query group definition due to data access error", log);
		}
	}


	/**
	 *  Marks the Query Group as deleted and commits it to the database.
	 */
	public void delete(ConnectionData connectionData) throws ReposException {
		log.debug("Deleting query group definition \"" + getGroupName() + "\"");
		try {
			// Marked before the commit so that this commit carries the deleted state rather than a
			// plain update.
			queryGroupDataObject.markAsDeleted();
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			dataAccessManager.commit(queryGroupDataObject);
		}
		catch (DataAccessException e) {
			throw new ReposException(e, "Failed to delete query group definition due to data access error", log);
		}
	}

	
	/**
	 * XML serialization is not supported for query groups.
	 *
	 * @return always <code>null</code>.
	 */
	public Element toXml(Document targetDocument) {
		return null;
	}


	/**
	 * XML deserialization is not supported for query groups; does nothing.
	 */
	public void fromXml(Element xmlElement) {
		
	}


    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        
        // Only the trimmed primary keys count; name, description and loaded queries are ignored.
        if (obj instanceof ReposQueryGroup) {
            ReposQueryGroup queryGroup = (ReposQueryGroup) obj;
            return (queryGroup.getPrimaryKey().equals(getPrimaryKey()));
        }
        
        return false;
    }


    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return getPrimaryKey().hashCode();
    }


	/**
	 *  @return the query group name.
	 */
	public String getGroupName() {
		return queryGroupDataObject.getGroupName();
	}


	/**
	 *  Set the query group name.
	 */
	public void setGroupName(String groupName) {
		queryGroupDataObject.setGroupName(groupName);
	}


	/**
	 *	@return the query group description.
	 */
	public String getDescription() {
		return queryGroupDataObject.getDescription();
	}


	/**
	 *	Set the query group description.
	 */
	public void setDescription(String description) {
		queryGroupDataObject.setDescription(description);
	}


	/**
	 *	@return a list of queries owned by this query group.
	 */
	public List getQueries() {
		// Returns a new list on each call, so callers can add or remove entries without changing
		// this group. The query objects themselves are shared.
		return new LinkedList(queries);
	}
		
	
	/**
	 *	@return true if this query group has one or more queries. 
	 *  The queries are loaded into this group first.
	 */
	public boolean hasQueries(ConnectionData connData) throws ReposException {
		List grps = new ArrayList();
		grps.add(this);
		// Loads this group's queries into its own list as a side effect, so a later getQueries
		// also sees them. The result reflects that list after loading.
		ReposQuery.loadQueriesIntoGroups(connData, grps, false);
		return !queries.isEmpty();
	}
    
    
	/**
	 *  A class method. Gets the query group definitions stored in the Query Group data in the database,
	 *  ordered by group name, and converts them into ReposQueryGroup objects.
	 */
	public static List getQueryGroups(ConnectionData connectionData) throws ReposException {
		log.debug("Loading query group definitions");

		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// The criteria sort by group name, and the LinkedList below keeps that order.
			List queryGroups = dataAccessManager.loadDataObjects(DataObjectType.QUERY_GROUP, new QueryCriteriaOrderByQueryGroupName());
			List queryGroupObjects = new LinkedList();

			/*
			 * For each returned Query Group Data Object a new query group is created.
			 */
			Iterator queryGroupIterator = queryGroups.iterator();
			while (queryGroupIterator.hasNext()) {
				ReposQueryGroupDataObject queryGroupDataObject = (ReposQueryGroupDataObject) queryGroupIterator.next();
				queryGroupObjects.add(new ReposQueryGroup(queryGroupDataObject));
			}

			return queryGroupObjects;
		}
		catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't load the query group definition information due to data access error.", log);
		}
	}


	/**
	 * @return the query group with the given name or <code>null</code> when no query group with the given name can be found.
	 */
	public static ReposQueryGroup getQueryGroupByName(ConnectionData connData, String queryGroupName) throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connData);
			List queryGroups = dataAccessManager.loadDataObjects(DataObjectType.QUERY_GROUP, new QueryCriteriaQueryGroupByName(queryGroupName));
			
			// A null result and an empty list both mean no group has this name.
			if (queryGroups == null || queryGroups.isEmpty()) {
				return null;
			}
			else {
				// When several groups share the name, only the first returned row is used.
				return new ReposQueryGroup((ReposQueryGroupDataObject) queryGroups.get(0));
			}
		}
		catch (DataAccessException exc) {
			throw new ReposException(exc, "Data access error while loading query group " + queryGroupName, log);
		}
	}


    

	/**
	 *  Not implemented; always returns <code>null</code>.
	 */
	public static List getMessageQueueServersWithQueues() throws ReposException {
		log.debug("Loading query group definitions with queues");
        return null;
	}
    
    
    
   	/**
     * Creates a new query group without committing it to the database.
     *
     * @param groupName		        The name of the new query group.
     * @param description		    The description of the new query group.
     * 
     * @return The new query group.
     * @throws ReposException Thrown when a data access error occured while creating the query group.
     */
     public static ReposQueryGroup createQueryGroup(
             String groupName,
             String description) 
     throws ReposException {
            try {
            	// The manager is built without connection data and only creates the data object in
            	// memory. Nothing reaches the database until commit is called.
            	ReposQueryGroup reposQueryGroup = new ReposQueryGroup(
            			(ReposQueryGroupDataObject) new DataAccessManager().
            				createDataObject(DataObjectType.QUERY_GROUP));
                    
                
                reposQueryGroup.setGroupName(groupName);
                reposQueryGroup.setDescription(description);
                 
                return reposQueryGroup;
            }
            catch (DataAccessException e) {
                throw new ReposException(e, "Couldn't create new query group repository instance", log);
            }
    }


	/**
	 *  Checks if a query group with the given name exists already.
	 *
	 *	@param queryGroupName	The name of the query group to be checked.
	 *	@return <code>true</code> The group already exists.
	 */
	public static boolean doesQueryGroupWithNameExist(ConnectionData connectionData, String queryGroupName) throws ReposException {
		log.debug("Checking if query group \"" + queryGroupName + "\" exists.");
		
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// Counts matching rows instead of loading them. Any count above zero means the name is
			// taken.
			int queryGroupsCount = dataAccessManager.getRowCount(DataObjectType.QUERY_GROUP, new QueryCriteriaQueryGroupByName(queryGroupName));
			return (queryGroupsCount > 0);
		}
		catch (DataAccessException e) {
			throw new ReposException(e, "There was a problem determining if query group \"" + queryGroupName + "\" exists.", log);
		}
	}

	
	/*
	 * Get the System Query Group, creating and committing it when it doesn't exist yet.
	 */
	public static ReposQueryGroup getSystemQueryGroup (ConnectionData connectionData) throws ReposException {
		ReposQueryGroup sysGrp = getQueryGroupByName(connectionData, SYSTEM_GROUP);

		if (sysGrp != null) {
			return sysGrp;
		}
						
		// Reached only when the lookup found nothing. The group is committed at once so later
		// calls find it by name.
		ReposQueryGroup group = createQueryGroup(SYSTEM_GROUP, "The System Group");
		group.commit(connectionData);
		return group;
	}


}
