/*
 * Wraps one stored match path component record together with an in-memory tree of child components
 * and a list of column filters. Edits stay in memory until commit writes them inside a single
 * transaction. Removed filters and children are held in separate lists and deleted on the next
 * commit of an already stored component. Static loaders build components from queries: one
 * rebuilds the parent and child tree from flat rows and then loads the filters for the whole tree
 * in one query, and others load single components with their owning matching table and filters.
 * New components carry a unique temporary row id until their first commit gives them a stored key,
 * which is then pushed into their filters and children.
 */
package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchForTable;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchPathComponentFiltersForMatchPathComponents;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchPathComponentForChildTable;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchPathComponentForTable;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.sql.ComparisonOperator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * PURPOSE: To provide a repository representation of a match path component
 */
public class ReposMatchPathComponent extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{
	/**
	 * Holds every persisted field; all the getters and setters below delegate to it, and commit
	 * and delete write it through a DataAccessManager.
	 */
	private ReposMatchPathComponentDataObject matchPathComponentDataObject;
	
	/**
	 * Matching table this component belongs to; setOwningTable only accepts a table whose parent
	 * table key equals the stored owning table row id.
	 */
	private ReposMatchingTable owningTable = null;	
	
	/**
	 * Current filters for this component; the whole list is replaced by
	 * setMatchPathComponentFilters and reset by loadMatchPathComponentFilters.
	 */
	private List matchPathComponentFilters = new ArrayList();
	/**
	 * Filters removed by deleteMatchPathComponentFilter, waiting to be deleted by the next commit
	 * of an already stored component; cleared once that commit finishes without exception.
	 */
	private List deletedMatchPathComponentFilters = new ArrayList();	
	
	/**
	 * Child components that form the match path tree below this one; filled by
	 * getMatchPathComponents and duplicate, and returned as the live list by getChildComponents.
	 */
	private List childMatchPathComponents = new ArrayList();	
	/**
	 * Children removed by deleteChildMatchPathComponent; deleted and then cleared by the next
	 * commit of an already stored component.
	 */
	private List deletedChildMatchPathComponents = new ArrayList();	
	
	private static Category log = Category.getInstance(ReposMatchPathComponent.class);

	/**
	 * Last temporary id handed out, shared by all instances and read and written only inside the
	 * synchronized nextTemporaryRowId.
	 */
	private static long lastTemporaryRowId = 0;

	/**
	 * Returns the current time in milliseconds, or one more than the last id issued when the clock
	 * has not moved past it. Example: calls at 1000, 1000 and then a clock reading of 999 return
	 * "1000", "1001" and "1002".
	 */
	private static synchronized String nextTemporaryRowId()
	{
		long id = System.currentTimeMillis();
		// Covers two calls within the same millisecond and a clock that steps backwards, so an id
		// is never repeated within this class.
		if (id <= lastTemporaryRowId)
		{
			id = lastTemporaryRowId + 1;
		}
		lastTemporaryRowId = id;
		return String.valueOf(id);
	}

    /**
     * Used by duplicate and the loaders, which assign the data object field directly right after
     * construction.
     */
    public ReposMatchPathComponent() {
    }

    /**
     * Wraps an already loaded data object; each caller then sets the owning table and the filters
     * itself.
     */
    private ReposMatchPathComponent(ReposMatchPathComponentDataObject obj) {
         matchPathComponentDataObject = obj;
    }

	/**
	 * Builds an unsaved data object from a DataAccessManager that has no connection, starting from
	 * the data object's initial values.
	 */
	private static ReposMatchPathComponentDataObject createMatchPathComponentDataObject(ReposMatchingTable matchingTable) throws DataAccessException
	{
		ReposMatchPathComponentDataObject matchPathComponentDataObject
		 = (ReposMatchPathComponentDataObject)(new DataAccessManager()).createDataObject(DataObjectType.MATCH_PATH_COMPONENT);
		matchPathComponentDataObject.setToInitialValues();
		// The owning table row id is the parent table's key of the matching table, which is the
		// value setOwningTable later checks against.
		matchPathComponentDataObject.setOwningTableRowId(matchingTable.getParentTable().getPrimaryKey());		
		// A timestamp, raised past the last one issued so each is unique, is used as a temporary
		// row id, so getPrimaryKey and equals work before the component is stored. For example, a
		// component created at 1700000000000 ms reports "1700000000000" as its key until commit
		// replaces it.
		matchPathComponentDataObject.setMatchPathComponentRowId(nextTemporaryRowId());

		return matchPathComponentDataObject;
	}	

	/**
	 * Returns the live data object, so changes made through it are what the next commit stores.
	 */
	public ReposMatchPathComponentDataObject getMetaData()
    {
		return matchPathComponentDataObject;
	}
	
	/**
	 * Falls back to the row id field while the data object has no primary key, which for a new
	 * component is the temporary id set at creation.
	 */
	public String getPrimaryKey()
	{
	   if (matchPathComponentDataObject.getPrimaryKey() == null)
	   {
	       return matchPathComponentDataObject.getMatchPathComponentRowId();
	   }
	   else
	   {
		  return getMetaData().getPrimaryKey();	       
	   }
	}
	
	public String getName()
	{
		return getMetaData().getName();
	}	

	public void setName(String name)
	{
		getMetaData().setName(name);
	}	
	
	public String getDisplayName()
	{
		return getMetaData().getDisplayName();
	}	

	public void setDisplayName(String name)
	{
		getMetaData().setDisplayName(name);
	}		
		
	public String getParentComponentId()
	{
		return getMetaData().getParentComponentRowId();
	}
	
	public void setParentComponentId(String parentComponentId)
	{
		getMetaData().setParentComponentRowId(parentComponentId);
	}
	
	public String getChildTableId()
	{
		return getMetaData().getChildTableRowId();
	}
	
	public void setChildTableId(String childTableRowId)
	{
		getMetaData().setChildTableRowId(childTableRowId);
	}	
		
	public String getParentTableId()
	{
		return getMetaData().getParentTableRowId();
	}
	
	public void setParentTableId(String parentTableRowId)
	{
		getMetaData().setParentTableRowId(parentTableRowId);
	}
	
	public String getForeignKeyId()
	{
		return getMetaData().getForeignKeyConstraintRowId();		
	}
	
	public void setForeignKeyId(String foreignKeyId)
	{
		getMetaData().setForeignKeyConstraintRowId(foreignKeyId);
	}	
	
	/**
	 * The flag is stored as an integer indicator and converted in both directions by BooleanUtil.
	 */
	public boolean isCheckForMissingChildren()
	{
		return BooleanUtil.isTrue(getMetaData().getCheckForMissingChildrenIndicator());
	}
	
	public void setCheckForMissingChildren(boolean b)
	{
		getMetaData().setCheckForMissingChildrenIndicator(BooleanUtil.asInteger(b));
	}	
	
	public String getMtipId()
	{
	   return getMetaData().getMtipRowId();
	}
	
	public void setMtipId(String mtipId)
	{
		getMetaData().setMtipRowId(mtipId);
	}
	
	/**
	 * Returns the live list; getMatchPathComponents links children by adding to it directly.
	 */
	public List getChildComponents()
	{
		return childMatchPathComponents;
	}
	
	public ReposMatchingTable getOwningTable()
	{
		return owningTable;
	}

	/**
	 * Only the stored owning table row id is trimmed before the comparison, so a padded database
	 * value still matches the parent table key.
	 */
	public void setOwningTable(ReposMatchingTable owningTable) throws ReposException
	{
		if (!owningTable.getParentTable().getPrimaryKey().equals(getMetaData().getOwningTableRowId().trim()))
		{
			throw new ReposException("Cannot reset owning table to " + owningTable.getPhysicalName() + 
				" as it is not this match path component's owning table.");
		}
		this.owningTable = owningTable;
	}
	
	/**
	 * Replaces the list reference as given; filters dropped this way are not queued for deletion.
	 */
	public void setMatchPathComponentFilters(List filters)
	{
		matchPathComponentFilters = filters;
	}

	/**
	 * Deep copy: the data object and each filter are duplicated and the filters are pointed at the
	 * copy, and children are duplicated recursively. The owning table is shared, the deleted lists
	 * of the copy start empty, and the new-object flag is not set on the copy here.
	 */
	public ReposObject duplicate()
	{
		ReposMatchPathComponent matchPathComponentCopy = new ReposMatchPathComponent();
		matchPathComponentCopy.matchPathComponentDataObject = (ReposMatchPathComponentDataObject)matchPathComponentDataObject.duplicate();
		matchPathComponentCopy.owningTable = owningTable;
		Iterator componentFilterIterator = matchPathComponentFilters.iterator();
		while (componentFilterIterator.hasNext())
		{
			ReposMatchPathComponentFilter matchPathComponentFilter = (ReposMatchPathComponentFilter)componentFilterIterator.next();
			ReposMatchPathComponentFilter matchPathComponentFilterCopy = (ReposMatchPathComponentFilter)matchPathComponentFilter.duplicate();
			matchPathComponentFilterCopy.setMatchPathComponent(matchPathComponentCopy);
			matchPathComponentCopy.matchPathComponentFilters.add(matchPathComponentFilterCopy);
		}

		Iterator childComponentIterator = childMatchPathComponents.iterator();
		while (childComponentIterator.hasNext())
		{
			ReposMatchPathComponent childMatchPathComponent = (ReposMatchPathComponent)childComponentIterator.next();
			ReposMatchPathComponent childMatchPathComponentCopy = (ReposMatchPathComponent)childMatchPathComponent.duplicate();
			matchPathComponentCopy.childMatchPathComponents.add(childMatchPathComponentCopy);
		}
		
		return matchPathComponentCopy;
	}

	/**
	 * Writes this component and its whole subtree; a child's commit starts its own single
	 * transaction on the same connection data inside this one.
	 */
	public void commit(ConnectionData connectionData) throws ReposException
	{	
		log.debug("Committing match path component");
		
		try
		{
			ConnectionDataDetails connectionDataDetails = (ConnectionDataDetails)connectionData;
			connectionDataDetails.startSingleTransaction();
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			try
			{
				// A new component must be inserted before its filters and children, because its
				// generated key is what they are given as their component and parent row ids.
				if (isNewObject())
				{
					// Clears the temporary id before the insert, so the key read on the next lines
					// is the one the data object holds after the data layer commits it.
					matchPathComponentDataObject.setMatchPathComponentRowId(null);
					dataAccessManager.commit(matchPathComponentDataObject);
					String pathComponentRowId = matchPathComponentDataObject.getPrimaryKey();
					Iterator matchPathComponentFilterIterator = matchPathComponentFilters.iterator();
					while (matchPathComponentFilterIterator.hasNext())
					{
						ReposMatchPathComponentFilter matchPathComponentFilter = (ReposMatchPathComponentFilter)matchPathComponentFilterIterator.next();
						// Set this match filter with the primary key
						matchPathComponentFilter.getMetaData().setMatchPathComponentRowId(pathComponentRowId);
						matchPathComponentFilter.commit(connectionData);
					}
					Iterator childComponentIterator = childMatchPathComponents.iterator();
					while (childComponentIterator.hasNext())
					{
						ReposMatchPathComponent childComponent = (ReposMatchPathComponent)childComponentIterator.next();
						// Set this child component with the primary key
						childComponent.getMetaData().setParentComponentRowId(pathComponentRowId);
						childComponent.commit(connectionData);						
					}					
					// Reached only when every filter and child has been committed without
					// exception.
					clearNewObjectFlag();
				}
				else
				{
					// Existing component: each step updates the row, deletes removed filters,
					// commits current filters, deletes removed children, and commits current
					// children, in that order. Children keep the parent row id they already hold.
					dataAccessManager.commit(matchPathComponentDataObject);
					Iterator matchPathComponentFilterIterator = deletedMatchPathComponentFilters.iterator();
					while (matchPathComponentFilterIterator.hasNext())
					{
						ReposMatchPathComponentFilter matchPathComponentFilter = (ReposMatchPathComponentFilter)matchPathComponentFilterIterator.next();
						matchPathComponentFilter.delete(connectionData);
					}
					matchPathComponentFilterIterator = matchPathComponentFilters.iterator();
					while (matchPathComponentFilterIterator.hasNext())
					{
						ReposMatchPathComponentFilter matchPathComponentFilter = (ReposMatchPathComponentFilter)matchPathComponentFilterIterator.next();
						matchPathComponentFilter.commit(connectionData);
					}
					Iterator childComponentIterator = deletedChildMatchPathComponents.iterator();
					while (childComponentIterator.hasNext())
					{
						ReposMatchPathComponent childComponent = (ReposMatchPathComponent)childComponentIterator.next();
						childComponent.delete(connectionData);						
					}
					childComponentIterator = childMatchPathComponents.iterator();
					while (childComponentIterator.hasNext())
					{
						ReposMatchPathComponent childComponent = (ReposMatchPathComponent)childComponentIterator.next();
						childComponent.commit(connectionData);						
					}
				}
			}
			finally
			{
				((ConnectionDataDetails)connectionData).endSingleTransaction();			
			}
			// The deleted lists are emptied only after the transaction ends without exception, so
			// after a failure they are still queued for the next commit.
			deletedMatchPathComponentFilters.clear();
			deletedChildMatchPathComponents.clear();			
		}
		catch (DataAccessException e)
		{
			// Only data access errors are wrapped here; a ReposException thrown by a filter or
			// child commit passes through unchanged.
			throw new ReposException(e, "Unable to commit match rule due to data access exception.", log);	
		}			
	}
	
	/**
	 * Marks only this row as deleted and commits it; filters and children are not touched, and no
	 * transaction is opened here, unlike deleteMatchPathComponents, which wraps its calls in one.
	 */
	public void delete(ConnectionData connectionData) throws ReposException
	{
		log.debug("Deleting match path component");
		
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);		
			matchPathComponentDataObject.markAsDeleted();
			dataAccessManager.commit(matchPathComponentDataObject);						
		}
		catch (DataAccessException e)
		{
			throw new ReposException("Unable to delete match rule due to data access exception.", log);	
		}			
	}

   /**
	* Convert this ReposMatchPathComponent to its xml representation 
	*
	* @param targetDocument The document into which to translate this ReposMatchPathComponent
	* @return The xml representation as an Element
	*/		
	public Element toXml(Document targetDocument)
	{
		// TODO implement
		return null;
	}
	
   /**
	* Load  values into this ReposMatchPathComponent from xml given
	*
	* @param oblElement The xml element containing data for this ReposMatchPathComponent
	*/		
	public void fromXml(Element oblElement)
	{
		// TODO implement
	}	

	/**
	 * Compares primary keys when both are non-null and falls back to identity otherwise. Because
	 * getPrimaryKey returns the temporary id before the first commit, uncommitted components also
	 * compare by that id.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposMatchPathComponent)
		{
			ReposMatchPathComponent matchPathComponent = (ReposMatchPathComponent)obj;
			if (matchPathComponent.getPrimaryKey() == null || getPrimaryKey() == null)
			{
				return matchPathComponent == this;
			}
			else
			{
				return matchPathComponent.getPrimaryKey().equals(getPrimaryKey());
			}
		}
		return false;
	}
	
	public List getMatchPathComponentFilters()
	{
		return matchPathComponentFilters;
	}

	/**
	 * The filter is created bound to this component by the filter class's factory and appended to
	 * the current list.
	 */
	public ReposMatchPathComponentFilter addMatchPathComponentFilter() throws ReposException
	{
		try
		{
			ReposMatchPathComponentFilter component = ReposMatchPathComponentFilter.createMatchPathComponentFilter(this);
			matchPathComponentFilters.add(component);
			return component;		
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Unable to add a match rule component due data access error.", log);
		}
	}
	
	/**
	 * Matches on the trimmed column id, not on the instance, so every filter on that column is
	 * removed and queued for deletion. Example: filters on "C1 " and "C1" are both removed when
	 * the given filter's column is "C1".
	 */
	public void deleteMatchPathComponentFilter(ReposMatchPathComponentFilter filter)
	{
		Iterator iterator = matchPathComponentFilters.iterator();
		while (iterator.hasNext())
		{
			ReposMatchPathComponentFilter filter2 = (ReposMatchPathComponentFilter)iterator.next();
			if (filter2.getColumnId().trim().equals(filter.getColumnId().trim()))
			{
				iterator.remove();
				deletedMatchPathComponentFilters.add(filter2);
			}
		}
	}
	
	/**
	 * Matches on trimmed primary keys, so a child that has not been committed yet is found by its
	 * temporary id; each match is moved to the deleted list.
	 */
	public void deleteChildMatchPathComponent(ReposMatchPathComponent component)
	{
		Iterator iterator = childMatchPathComponents.iterator();
		while (iterator.hasNext())
		{
			ReposMatchPathComponent component2 = (ReposMatchPathComponent)iterator.next();
			if (component.getPrimaryKey().trim().equals(component2.getPrimaryKey().trim()))
			{
				iterator.remove();
				deletedChildMatchPathComponents.add(component2);
			}
		}		
	}	
	
	public boolean hasFilterOnColumn(String columnId)
	{
		return findMatchPathComponentFilterByColumnId(columnId) != null;
	}
	
	/**
	 * The loop does not stop at the first hit, so when two filters share a column the later one in
	 * the list is returned; returns null when none match.
	 */
	public ReposMatchPathComponentFilter findMatchPathComponentFilterByColumnId(String columnId)
	{
		ReposMatchPathComponentFilter result = null;
		columnId = columnId.trim();
		Iterator iterator = matchPathComponentFilters.iterator();
		while (iterator.hasNext())
		{
			ReposMatchPathComponentFilter filter = (ReposMatchPathComponentFilter)iterator.next();		
			if (columnId.equals(filter.getColumnId().trim()))
			{
				result = filter;
			}
		}
		return result;
	}	

	/**
	 * Get a flat list of match path components
	 * 
	 * @param connectionData The connection data
	 * @param baseObject The top/base object to get the match path components for
	 * @return The list of match path components
	 */
	public static List getFlatMatchPathComponentList(ConnectionData connectionData, ReposBaseObject baseObject) throws ReposException
	{
		// Loads the components for the base object's key and wraps each one as already stored.
		// Owning table, filters and child links are not set.
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			
			// Create the query criteria object
			QueryCriteriaMatchForTable queryCriteria = new QueryCriteriaMatchForTable(baseObject.getPrimaryKey());
			
			// Retrieve the match path components
			List matchPathComponentDataObjects
				= dataAccessManager.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT, queryCriteria);
			
			// Keyed by primary key, so rows that share a key yield one entry, holding the last one
			// put.
			Map matchPathComponents = new OrderedHashMap();
			Iterator matchPathComponentDataObjectsIterator = matchPathComponentDataObjects.iterator();
			while (matchPathComponentDataObjectsIterator.hasNext())
			{
				ReposMatchPathComponentDataObject matchPathComponentDataObject
					= (ReposMatchPathComponentDataObject)matchPathComponentDataObjectsIterator.next();
					
				// Create the match path component
				ReposMatchPathComponent matchPathComponent = new ReposMatchPathComponent();
				matchPathComponent.clearNewObjectFlag();
				matchPathComponent.matchPathComponentDataObject = matchPathComponentDataObject;				
				matchPathComponents.put(matchPathComponent.getPrimaryKey(), matchPathComponent);
			}	
						
			return new ArrayList(matchPathComponents.values());
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Unable to get match rules to due data access error.", log);
		}
	}
	
	/**
	 * Get the list of ReposMatchPathComponent objects for the given table
	 * 
	 * @param connectionData The connection data
	 * @param topObject The top object to get the match path components for
	 * @return The list of match path components
	 */
	public static List getMatchPathComponents(ConnectionData connectionData, ReposTopObject topObject) throws ReposException
	{
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			
			// Create the query criteria object
			QueryCriteriaMatchPathComponentForTable queryCriteria = new QueryCriteriaMatchPathComponentForTable(topObject.getPrimaryKey());
			
			// Retrieve the match path components
			List matchPathComponentDataObjects
				= dataAccessManager.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT, queryCriteria);
			
			// Rows without a parent row id become roots in the returned list; the others are
			// collected first and linked in a second pass, because a child row may come before its
			// parent. The map is keyed by trimmed primary key to match the trimmed parent ids.
			// Example: rows C (parent B), A (no parent), B (parent A) give [A], with A holding B
			// and B holding C.
			List list = new ArrayList();			
			Map componentMap = new HashMap();			
			List childList = new ArrayList();
			Iterator matchPathComponentDataObjectsIterator = matchPathComponentDataObjects.iterator();
			while (matchPathComponentDataObjectsIterator.hasNext())
			{
				ReposMatchPathComponentDataObject matchPathComponentDataObject
					= (ReposMatchPathComponentDataObject)matchPathComponentDataObjectsIterator.next();
					
				// Create the match path component
				ReposMatchPathComponent matchPathComponent = new ReposMatchPathComponent();
				matchPathComponent.matchPathComponentDataObject = matchPathComponentDataObject;
				matchPathComponent.owningTable = topObject.getMatchingTable();
				if (matchPathComponentDataObject.getParentComponentRowId() == null)
				{
					list.add(matchPathComponent);
				}
				else
				{
					childList.add(matchPathComponent);
				}		
				componentMap.put(matchPathComponent.getPrimaryKey().trim(), matchPathComponent);
			}
			
			for (int i = 0; i < childList.size(); i++)
			{
				ReposMatchPathComponent pathComponent = (ReposMatchPathComponent)childList.get(i);
				ReposMatchPathComponent parentComponent = (ReposMatchPathComponent)componentMap.get(pathComponent.getParentComponentId().trim());
				parentComponent.getChildComponents().add(pathComponent);	
			}
			
			// Filters are loaded in one query for every component in the tree, since the loader
			// flattens the roots together with all their descendants.
			if (list.size() > 0)
			{
				ReposMatchPathComponent.loadMatchPathComponentFilters(connectionData, list);
			}	
						
			return list;
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Unable to get match paths to due data access error.", log);
		}
	}

    /**
     * Returns raw data objects for components whose child table is the given object's key, without
     * wrapping them.
     */
    public static List getMatchPathComponentsDOForChildTable(ConnectionData connectionData, ReposBaseObject baseObject) throws ReposException {
        try {
       		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
              // Create the query criteria object
              QueryCriteriaMatchPathComponentForChildTable queryCriteria =
                 new QueryCriteriaMatchPathComponentForChildTable(baseObject.getPrimaryKey());

             // Retrieve the match path components for the child table
             return dataAccessManager.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT, queryCriteria);
          }
          catch (DataAccessException e) {
             throw new ReposException(e, "Unable to get match paths to due data access error.", log);
          }
	} 

	/**
	 * Each row costs one base object lookup for its owning matching table and one filter query;
	 * child components are not linked.
	 */
	public static List<ReposMatchPathComponent> getMatchPathComponentsForChildTable(ConnectionData connectionData, ReposBaseObject baseObject) throws ReposException  {
        List<ReposMatchPathComponent> result = new ArrayList<ReposMatchPathComponent>();
        List<ReposMatchPathComponentDataObject> doList = getMatchPathComponentsDOForChildTable(connectionData, baseObject);
        for (ReposMatchPathComponentDataObject reposMatchPathComponentDataObject : doList) {
            ReposMatchPathComponent component = new ReposMatchPathComponent(reposMatchPathComponentDataObject);
            component.setOwningTable(ReposBaseObject.getBaseObject(connectionData, reposMatchPathComponentDataObject.getOwningTableRowId()).getMatchingTable());
            component.setMatchPathComponentFilters(ReposMatchPathComponentFilter.getMatchPathComponentFilters(connectionData, component));
            result.add(component);
        }
        return result;
    }

	/**
	 * Get the repository representation of the match path component by name
	 * 
	 * @param connectionData Connection data
	 * @param name The name of the component to get
	 * @return The repository representation of the match path component
	 */
	public static ReposMatchPathComponent getMatchPathComponentByName(ConnectionData connectionData, String name) throws ReposException
	{
		// Looks the row up by the MATCH_PATH_COMPONENT_NAME column; returns null when no row
		// matches, and child components are not loaded.
		log.debug("Getting match path information with name " + name);
		
		try
		{
     		// Create the data object manager
     		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
     
     		// Load the data object
     		ReposMatchPathComponentDataObject dataObject = (ReposMatchPathComponentDataObject)
     			dataAccessManager.loadDataObject(DataObjectType.MATCH_PATH_COMPONENT,
     				new QueryCriteriaSimple("MATCH_PATH_COMPONENT_NAME", ComparisonOperator.EQUALS, name));
     
     		if (dataObject == null)
     		{
     			return null;
     		}
     		else
     		{
     			ReposMatchPathComponent component = new ReposMatchPathComponent(dataObject);
     			component.setOwningTable(ReposBaseObject.getBaseObject(connectionData, dataObject.getOwningTableRowId()).getMatchingTable());
     			component.setMatchPathComponentFilters(ReposMatchPathComponentFilter.getMatchPathComponentFilters(connectionData, component));
     			return component;
     		}
     	}
		catch(DataAccessException e)
		{
			throw new ReposException(e, "Couldn't load the match path component information due to data access error.", log);
		}		
	}
	
	/**
	 * Get the repository representation of the match path component by id
	 * 
	 * @param connectionData Connection data
	 * @param componentId The ROWID_MATCH_PATH_COMPONENT
	 * @return The repository representation of the match path component
	 */
	public static ReposMatchPathComponent getMatchPathComponentById(ConnectionData connectionData, String componentId)
		throws ReposException
	{
		// Same as the lookup by name but keyed on ROWID_MATCH_PATH_COMPONENT.
		log.debug("Getting match path information with id " + componentId);
		
		try
		{
     		// Create the data object manager
     		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
     
     		// Load the data object
     		ReposMatchPathComponentDataObject dataObject = (ReposMatchPathComponentDataObject)
     			dataAccessManager.loadDataObject(DataObjectType.MATCH_PATH_COMPONENT,
     				new QueryCriteriaSimple("ROWID_MATCH_PATH_COMPONENT", ComparisonOperator.EQUALS, componentId));
     
     		if (dataObject == null)
     		{
     			return null;
     		}
     		else
     		{
     			ReposMatchPathComponent component = new ReposMatchPathComponent(dataObject);
     			component.setOwningTable(ReposBaseObject.getBaseObject(connectionData, dataObject.getOwningTableRowId()).getMatchingTable());
     			component.setMatchPathComponentFilters(ReposMatchPathComponentFilter.getMatchPathComponentFilters(connectionData, component));
     			return component;
     		}
     	}
		catch(DataAccessException e)
		{
			throw new ReposException(e, "Couldn't load the match path component information due to data access error.", log);
		}	
	}
	
	/**
	 * Load the match path component filters for the given list of ReposMatchPathComponents
	 * 
	 * @param connectionData The connection data
	 * @param list The list of components to load the filters for
	 */
	public static void loadMatchPathComponentFilters(ConnectionData connectionData, List list)
	   throws ReposException
	{
		// Flattens the trees, queries the filters for all their row ids at once and hands each
		// filter to its component by trimmed component id. The deleted filter lists are left as
		// they are.
		if (list.size() == 0)
		{
			return;
		}
		
		try
		{		
			List flatList = getFlatList(list);
			
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			Map componentMap = new HashMap();
			String[] rowIds = new String[flatList.size()];
			for (int i = 0; i < flatList.size(); i++)
			{
				ReposMatchPathComponent pathComponent = (ReposMatchPathComponent)flatList.get(i);
				rowIds[i] = pathComponent.getPrimaryKey();
				componentMap.put(pathComponent.getPrimaryKey().trim(), pathComponent);
				// Resetting each list means a repeated load replaces the filters instead of
				// appending duplicates.
				pathComponent.matchPathComponentFilters = new ArrayList();
			}
						
			// Create the query criteria object
			QueryCriteriaMatchPathComponentFiltersForMatchPathComponents queryCriteria =
				new QueryCriteriaMatchPathComponentFiltersForMatchPathComponents(rowIds);
			
			// Retrieve the match path component filters
			List matchPathComponentFilterDataObjects
				= dataAccessManager.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT_FILTER, queryCriteria);
			
			Iterator iterator = matchPathComponentFilterDataObjects.iterator();
			while (iterator.hasNext())
			{
				ReposMatchPathComponentFilterDataObject pathComponentFilterDataObject
					= (ReposMatchPathComponentFilterDataObject)iterator.next();
				String componentId = pathComponentFilterDataObject.getMatchPathComponentRowId().trim();
				ReposMatchPathComponent pathComponent = (ReposMatchPathComponent)componentMap.get(componentId);
				ReposMatchPathComponentFilter pathComponentFilter = new ReposMatchPathComponentFilter(pathComponentFilterDataObject);
				pathComponentFilter.setMatchPathComponent(pathComponent);
				pathComponent.matchPathComponentFilters.add(pathComponentFilter);
			}
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Unable to get match path components to due data access error.", log);
		}
	}
	
	/**
	 * Depth-first, pre-order: each component is followed by all of its descendants. Example: [A
	 * with child B with child C, D] gives A, B, C, D.
	 */
	private static List getFlatList(List components)
	{
		List list = new ArrayList();
		for (int i = 0; i < components.size(); i++)
		{
			ReposMatchPathComponent component = (ReposMatchPathComponent)components.get(i);
			list.add(component);
			list.addAll(getFlatList(component.getChildComponents()));
		}
		
		return list;
	}	
	
	/**
	 * The component is flagged as new and given a temporary row id; it is not added to any
	 * parent's child list here.
	 */
	public static ReposMatchPathComponent createMatchPathComponent(ReposMatchingTable owningTable) throws ReposException
	{
		try
		{
			ReposMatchPathComponent matchPathComponent = new ReposMatchPathComponent();
			matchPathComponent.owningTable = owningTable;
			matchPathComponent.flagAsNewObject();
			matchPathComponent.matchPathComponentDataObject = createMatchPathComponentDataObject(owningTable);
			return matchPathComponent;
		}
		catch (DataAccessException e)
		{
			throw new ReposException("Unable to create match rule due to problem creating data objects.", log);
		}			
	}
	
	/**
	 * A null or empty list returns before any transaction is opened. All deletes share one
	 * transaction, and only the listed components' own rows are deleted, since delete does not
	 * recurse into children or filters.
	 */
	public static void deleteMatchPathComponents(ConnectionData connectionData, List matchPathComponents) throws ReposException
	{
		if (matchPathComponents == null || matchPathComponents.isEmpty())
		{
			return;
		}
				
		try
		{
			((ConnectionDataDetails)connectionData).startSingleTransaction();
			try
			{
				Iterator matchPathComponentsIterator = matchPathComponents.iterator();
				while (matchPathComponentsIterator.hasNext())
				{
					ReposMatchPathComponent matchPathComponent = (ReposMatchPathComponent)matchPathComponentsIterator.next();			
					matchPathComponent.delete(connectionData);			
				}
				
			}
			finally
			{
				((ConnectionDataDetails)connectionData).endSingleTransaction();			
			}						
		}
		catch (DataAccessException e)
		{
			throw new ReposException("Unable to commit match rules due to data access error.", log);
		}
	}	
	
	/**
	 * A null or empty list returns before any transaction is opened; each listed component is
	 * committed with its whole subtree inside the one transaction.
	 */
	public static void commitMatchPathComponents(ConnectionData connectionData, List matchPathComponents) throws ReposException
	{
		if (matchPathComponents == null || matchPathComponents.isEmpty())
		{
			return;
		}
				
		try
		{
			((ConnectionDataDetails)connectionData).startSingleTransaction();
			try
			{
				Iterator matchPathComponentsIterator = matchPathComponents.iterator();
				while (matchPathComponentsIterator.hasNext())
				{
					ReposMatchPathComponent pathComponent = (ReposMatchPathComponent)matchPathComponentsIterator.next();			
					pathComponent.commit(connectionData);			
				}
				
			}
			finally
			{
				((ConnectionDataDetails)connectionData).endSingleTransaction();			
			}						
		}
		catch (DataAccessException e)
		{
			throw new ReposException("Unable to commit match rules due to data access error.", log);
		}
	}


    /**
     * Compares this component's key with the root path component of the owning table, so the
     * owning table must be set first.
     */
    public boolean isRootComponent() {
        return getPrimaryKey().equals(owningTable.getRootPathComponent().getPrimaryKey());
    }
}
