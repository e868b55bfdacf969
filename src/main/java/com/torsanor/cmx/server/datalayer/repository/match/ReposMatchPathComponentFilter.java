/*
 * Wraps one stored filter row of a match path component, holding a column id, a value and a not-in
 * flag. New filters come from createMatchPathComponentFilter, which builds an unsaved data object
 * tied to the parent component and flags the wrapper as new. Existing filters come from
 * getMatchPathComponentFilters, which loads the rows for a component and links each one to it.
 * Commit and delete send the data object through a DataAccessManager created for each call, and
 * delete marks the object first.
 */
package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchPathComponentFiltersForMatchPathComponents;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.BooleanUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposMatchPathComponentFilter extends ReposObjectControlAdapter implements ReposObject, Serializable,
    ConvertableDataObject
{
	private static long nextId = System.currentTimeMillis();

	/**
	 * Backing row, reached through getMetaData by most accessors.
	 */
	private ReposMatchPathComponentFilterDataObject matchPathComponentFilterDataObject;

	/**
	 * Parent component; both static factories set it, and duplicate shares it.
	 */
	private ReposMatchPathComponent matchPathComponent;

	private static Category log = Category.getInstance(ReposMatchPathComponentFilter.class);

	/**
	 * Constructor
	 */
	public ReposMatchPathComponentFilter()
	{
	}

	/**
	 * Constructor
	 * @param dataObject the backing data object
	 */
	ReposMatchPathComponentFilter(ReposMatchPathComponentFilterDataObject dataObject)
	{
		this.matchPathComponentFilterDataObject = dataObject;
	}

	/**
	 * The setters below write straight into this row, so their changes stay in memory until
	 * commit.
	 */
	protected ReposMatchPathComponentFilterDataObject getMetaData()
	{
		return this.matchPathComponentFilterDataObject;
	}

	/**
	 * Unsaved filters fall back to the parent component's row id. All unsaved filters of one
	 * component therefore share a key, although equals still tells them apart.
	 */
	public String getPrimaryKey()
	{
		String primaryKey = getMetaData().getPrimaryKey();
		if (primaryKey == null)
		{
			return getMetaData().getMatchPathComponentRowId();
		}
		else
		{
			return primaryKey;
		}
	}

	public ReposObject duplicate()
	{
		// Built through the no-arg constructor and then filled field by field; the data object is
		// copied through its own duplicate, while the parent component is shared.
		ReposMatchPathComponentFilter matchPathComponentFilterCopy = new ReposMatchPathComponentFilter();

		matchPathComponentFilterCopy.matchPathComponent = this.matchPathComponent;
		matchPathComponentFilterCopy.matchPathComponentFilterDataObject =
			(ReposMatchPathComponentFilterDataObject) this.matchPathComponentFilterDataObject.duplicate();

		return matchPathComponentFilterCopy;
	}

	public void commit(ConnectionData connectionData) throws ReposException 
	{
		log.debug("Committing match path component filter");
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// For a new object the flag is cleared only after the commit returns, so a commit that
			// throws leaves the filter still flagged new. Both branches commit the same data
			// object.
			if (isNewObject())
			{
				System.err.println("saving new filter '" +
								   this.matchPathComponentFilterDataObject.getPrimaryKey() + "'");
				dataAccessManager.commit(this.matchPathComponentFilterDataObject);
				clearNewObjectFlag();
			}
			else
				dataAccessManager.commit(this.matchPathComponentFilterDataObject);
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Unable to commit match rule component due to data access exception.", log);
		}
	}

	public void delete(ConnectionData connectionData) throws ReposException 
	{
		log.debug("Deleting match rule");
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// The deletion is carried out by committing the marked data object, so marking must
			// come before the commit.
			this.matchPathComponentFilterDataObject.markAsDeleted();
			dataAccessManager.commit(this.matchPathComponentFilterDataObject);
		}
		catch (DataAccessException e)
		{
			throw new ReposException("Unable to delete match rule due to data access exception.", log);
		}
	}

	public Element toXml(Document targetDocument)
	{
		return null;
	}

	public void fromXml(Element xmlElement)
	{
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof ReposMatchPathComponentFilter)
		{
			ReposMatchPathComponentFilter matchRule = (ReposMatchPathComponentFilter) obj;
			// Compares the stored keys and falls back to identity when either is null, as it is
			// for filters that have not been saved yet.
			if ((matchRule.getMetaData().getPrimaryKey() != null) && (this.getMetaData().getPrimaryKey() != null))
				return matchRule.getMetaData().getPrimaryKey().equals(this.getMetaData().getPrimaryKey());
			else
				return matchRule == this;
		}
		return false;
	}

	public ReposMatchPathComponent getMatchPathComponent()
	{
		return matchPathComponent;
	}

	public void setMatchPathComponent(ReposMatchPathComponent matchPathComponent)
	{
		this.matchPathComponent = matchPathComponent;
	}

	public String getColumnId()
	{
		return getMetaData().getColumnRowId();
	}

	public void setColumnId(String columnId)
	{
		getMetaData().setColumnRowId(columnId);
	}
	
	public String getValue()
	{
		return getMetaData().getValue();
	}
	
	public void setValue(String value)
	{
		getMetaData().setValue(value);
	}
	
	public boolean isNotIn() {
		// Reads the stored indicator through BooleanUtil.isTrue; setNotIn passes the boolean
		// straight to the data object.
		return BooleanUtil.isTrue(getMetaData().getNotInIndicator());
	}
	
	public void setNotIn(boolean b) {
		getMetaData().setNotInIndicator(b);
	}

	public boolean isNew()
	{
		// Asks the data object, not the new-object flag that commit checks.
		return this.matchPathComponentFilterDataObject.isNew();
	}

	/**
	 * Create a match path component filter with the given parent match path component.
	 * 
	 * @param matchPathComponent	the parent match path component in which is attached to the
	 *			newly created match path component filter.
	 * @return The newly created match path component filter.
	 * @throws DataAccessException
	 */
	public static ReposMatchPathComponentFilter createMatchPathComponentFilter(ReposMatchPathComponent matchPathComponent)
	    throws DataAccessException
	{
		DataAccessManager dataAccessManager = new DataAccessManager();
		ReposMatchPathComponentFilterDataObject dataObject =
		    (ReposMatchPathComponentFilterDataObject) dataAccessManager.createDataObject(DataObjectType.MATCH_PATH_COMPONENT_FILTER,
		    	matchPathComponent.getPrimaryKey());
		
		// The parent's key is both handed to createDataObject and set as the parent row id, which
		// getPrimaryKey then uses as the fallback key while the filter is unsaved.
		dataObject.setMatchPathComponentRowId(matchPathComponent.getPrimaryKey());
		
		ReposMatchPathComponentFilter filter = new ReposMatchPathComponentFilter(dataObject);
		// Flagging as new sends the first commit down its new-object branch. Unlike the loader,
		// this factory passes failures to the caller as DataAccessException rather than
		// ReposException.
		filter.flagAsNewObject();
		filter.setMatchPathComponent(matchPathComponent);
		
		return filter;
	}

	/**
	 * Loads the filters of the given match path component.
	 * 
	 * @param connectionData
	 * @param matchPathComponent	the match path component whose filters are loaded
	 * @return the list of filters
	 * @throws ReposException
	 */
	public static List<ReposMatchPathComponentFilter> getMatchPathComponentFilters(ConnectionData connectionData,
	    ReposMatchPathComponent matchPathComponent) throws ReposException
	{
		List<ReposMatchPathComponentFilter> filterList = new ArrayList<ReposMatchPathComponentFilter>();
		
		try {
			// Selects filters by the parent component's primary key.
			QueryCriteriaMatchPathComponentFiltersForMatchPathComponents queryCriteria =
				new QueryCriteriaMatchPathComponentFiltersForMatchPathComponents(matchPathComponent.getPrimaryKey());
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			
			List<ReposMatchPathComponentFilterDataObject> matchPathComponentFilterDataObjects =
				dataAccessManager.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT_FILTER, queryCriteria);
			
			// A null result from the load leaves the list empty, so callers always get a new list
			// from each call.
			if (matchPathComponentFilterDataObjects != null) {
				for (ReposMatchPathComponentFilterDataObject pathComponentFilterDataObject : matchPathComponentFilterDataObjects) {
					ReposMatchPathComponentFilter pathComponentFilter = new ReposMatchPathComponentFilter(
						pathComponentFilterDataObject);
					// Each loaded filter is linked back to the same component object the caller
					// passed in.
					pathComponentFilter.setMatchPathComponent(matchPathComponent);
					
					filterList.add(pathComponentFilter);
				}
			}
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Unable to get match path components to due data access error.", log);
		}
		
		return filterList;
	}
	
}
