package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnSourceColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaInterTableMatchColumnUsingColumn;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchColumn;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchForTable;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchForTableColumns;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByColumnRowId;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.ObjectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A column that is part of a match for a given object. 
 *
 */
public class ReposMatchColumn extends ReposObjectControlAdapter implements ReposObject, Serializable, 
		ConvertableDataObject
{
	private ReposMatchColumnDataObject matchColumnDataObject;
	private ReposMatchingTable owningTable = null;
	private List sourceColumns = new ArrayList();  // List of ReposMatchColumnSourceColumn;
	private List deletedSourceColumns = new ArrayList();  // List of ReposMatchColumnSourceColumn;
	private boolean keyWidthChanged = false;
	
	private static Category log = 
		Category.getInstance(ReposMatchColumn.class);
	
	private static long lastTemporaryRowId = 0;
	
	private static synchronized long nextTemporaryRowId()
	{
		lastTemporaryRowId = Math.max(System.currentTimeMillis(), lastTemporaryRowId + 1);
		return lastTemporaryRowId;
	}
	
	public ReposMatchColumn()
	{
	}
	
	public ReposMatchColumn(ReposMatchColumnDataObject matchColumnDataObject) {
		this.matchColumnDataObject = matchColumnDataObject;
	}
	
	/**
	 * Sets the owning table. Internal use only. 
	 * @param owningTable
	 */
	private void setOwningTable(ReposMatchingTable owningTable) {
		this.owningTable = owningTable;
	}

	/**
	 * Deletes a column from the list of contained source columns.
	 * 
	 * @param matchColSourceColumn
	 * @throws ReposException
	 */
	public void deleteSourceColumn(ReposMatchColumnSourceColumn matchColSourceColumn) throws ReposException
	{
		// Removal uses equals, so matching is by primary key once one is set. Removing a column
		// that is not present throws. The removed column is kept so the next commit can delete it.
		if (!this.sourceColumns.remove(matchColSourceColumn))
		{
			throw new ReposException("Trying to delete a source column that's not part of the match column");
		}
		this.deletedSourceColumns.add(matchColSourceColumn);
	}
	
	/**
	 * Swaps this column with its neighbour in the owning table's display order. Only -1 and +1 are
	 * accepted, and the sequences are taken to run from 1 up to the number of match columns. For
	 * example, with three columns, moving column 3 down or column 1 up does nothing. If no column
	 * holds the target sequence, this column still moves by the delta.
	 */
	private void moveInDisplaySequence(int movementDelta) throws ReposException
	{		
		if (movementDelta != -1 && movementDelta != 1)
		{
			throw new IllegalArgumentException("The movement delta for changing the display sequence is " +
				"invalid.");
		}
				
		// nothing to do at either end of the display sequence
		if (movementDelta == -1 && getDisplaySequence() == 1)
		{
			return;
		}
		else if (movementDelta == 1 && getDisplaySequence() == getOwningTable().getMatchColumns().size())
		{
			return;
		}
		else // there is something above or below to switch with
		{
			ReposMatchColumn columnToSwapWith = null;
			for (Iterator columnsIterator = getOwningTable().getMatchColumns().iterator();
					columnsIterator.hasNext();)
			{
				ReposMatchColumn matchColumn = (ReposMatchColumn) columnsIterator.next();
				if (matchColumn.getDisplaySequence() == getDisplaySequence() + movementDelta)
				{
					columnToSwapWith = matchColumn;
					break;
				}
			}
			
			// if there is a column in the way, it takes over this one's position
			if (columnToSwapWith != null)
			{
				// The neighbour must take the old sequence before this column is changed, because
				// getDisplaySequence reads the current value. For example, moving 3 up: the
				// neighbour at 2 becomes 3, then this column becomes 2.
				columnToSwapWith.setDisplaySequence(getDisplaySequence());
			}
			
			// move this one by the delta
			setDisplaySequence(getDisplaySequence() + movementDelta);
			
			// refresh the columns based on our new sequence
			getOwningTable().sortMatchColumnsByDisplaySequence();
		}				
	}
	
	/**
	 * Returns the loaded match columns using a query. 
	 * @param queryCriteria
	 * @throws ReposException
	 */
	private static List getMatchColumns(ConnectionData connectionData, QueryCriteria queryCriteria, 
			ReposTopObject owningTopObject) throws ReposException
	{
		return getMatchColumns(connectionData, queryCriteria, owningTopObject, true);
	}
	
	/**
	 * Loads match columns and their source columns in two queries. The first loads the match
	 * columns. The second loads the source columns for all of those ids at once. They are then
	 * joined in memory through a map keyed by the trimmed primary key. getSourceMatchColumns
	 * controls whether matching source tables also get their own match columns loaded. The
	 * recursive call passes false, so the recursion is never more than one level deep.
	 */
	private static List getMatchColumns(ConnectionData connectionData, QueryCriteria queryCriteria, 
		ReposTopObject owningTopObject, boolean getSourceMatchColumns) 
		throws ReposException
	{
		log.debug("Loading match columns using query " + queryCriteria);
		if(owningTopObject!=null){
			log.debug("QQQ - getMatchColumns for object:"+owningTopObject.getPhysicalName());
		}
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			
			// load the match columns
			List matchColumnDataObjects = 
				dataAccessManager.loadDataObjects(DataObjectType.MATCH_COLUMN,
						queryCriteria);
			
			if (matchColumnDataObjects.size() == 0)
			{
				return new ArrayList();
			}
			
			List columnIds = new ArrayList();
			
			// collect the match column ids to load the source columns with
			for (Iterator iterator = matchColumnDataObjects.iterator(); iterator.hasNext();)
			{
				ReposMatchColumnDataObject matchColumnDataObject =
					(ReposMatchColumnDataObject) iterator.next();				
				columnIds.add(matchColumnDataObject.getPrimaryKey().trim());
			}
			
			String[] ids = 
				(String[]) columnIds.toArray(new String[columnIds.size()]);

			QueryCriteriaMatchColumn queryCriteria2 = 
				new QueryCriteriaMatchColumn(ids);
			
			// Source columns are appended to their match column in load order, so ordering by
			// sequence here is what puts each match column's source list in sequence order.
			queryCriteria2.orderBySequence();
			
			List sourceColumnDataObjects = 
				dataAccessManager.loadDataObjects(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN, 
						queryCriteria2);
			
			
			// now that we have everything, assemble the match columns
			List matchColumns = new ArrayList();
			Map columnMap = new HashMap();
			for(Iterator matchColumnIterator = 
					matchColumnDataObjects.iterator(); matchColumnIterator.hasNext();)
			{
				ReposMatchColumnDataObject matchColumnDataObject =
					(ReposMatchColumnDataObject) matchColumnIterator.next();
				String matchColumnRowId = 
					matchColumnDataObject.getPrimaryKey().trim();				
				ReposMatchColumn matchColumn = new ReposMatchColumn(
						matchColumnDataObject);
				matchColumns.add(matchColumn);
				columnMap.put(matchColumnRowId, matchColumn);
			}
			
			for(Iterator sourceColumnIterator = 
					sourceColumnDataObjects.iterator(); sourceColumnIterator.hasNext();)
			{
				ReposMatchColumnSourceColumnDataObject sourceColumnDataObject =
					(ReposMatchColumnSourceColumnDataObject) sourceColumnIterator.next();
				ReposMatchColumnSourceColumn sourceColumn =
					new ReposMatchColumnSourceColumn(sourceColumnDataObject);
				// Source rows were loaded with exactly the ids collected above, so each one is
				// expected to map to a match column built in the previous loop.
				ReposMatchColumn matchColumn = (ReposMatchColumn) columnMap.get(
						sourceColumnDataObject.getMatchColumnRowId().trim());
				sourceColumn.setMatchColumn(matchColumn);
				matchColumn.sourceColumns.add(sourceColumn);
			}
			
			if (matchColumns.isEmpty())
			{
				return matchColumns;
			}
			
			// Now we have the match columns, but still need
			// 1) the table that the match columns are for, 
			// 2) the source tables that the source columns belong to.
			List sourceTableColumnIds = new ArrayList();
			
			for(Iterator columnIterator = matchColumns.iterator(); columnIterator.hasNext();)
			{
				ReposMatchColumn matchColumn = (ReposMatchColumn) columnIterator.next();
				List sourceColumns = matchColumn.getSourceColumns();
				
				// the first source column is enough to find the source table
				if (sourceColumns.size() > 0)
				{
					ReposMatchColumnSourceColumn sourceColumn = 
						(ReposMatchColumnSourceColumn) sourceColumns.get(0);
					// One id per match column is enough to find the source table, because
					// validateSourceColumns requires every source column to come from the same
					// table.
					sourceTableColumnIds.add(sourceColumn.getSourceColumnId().trim());
				}				
			}
			
			Map owningTablesMap = null;
			
			// if an owning top object is specified, then use that
			// otherwise do a lookup to determine owning tables
 			if (owningTopObject == null)
			{
				// With no owner given, the owning tables are looked up by the row ids stored on
				// the match columns. Each table's matching table is then loaded during assignment
				// below.
				List owningTableRowIds = new ArrayList(); 
				for(Iterator matchColumnIterator = 
					matchColumns.iterator(); matchColumnIterator.hasNext();)
				{
					ReposMatchColumn matchColumn = 
						(ReposMatchColumn) matchColumnIterator.next();
					owningTableRowIds.add(
							matchColumn.matchColumnDataObject.getOwningTableRowId().trim());
				}
			
				List owningTables = ReposTable.getTables(connectionData, 
					new QueryCriteriaTableByRowId((String[])owningTableRowIds.toArray(new String[0])));
				
				owningTablesMap = ReposUtil.convertReposObjectListToMap(owningTables);
			}
			
			List sourceTables = new ArrayList();
			
			if (sourceTableColumnIds.size() > 0)
			{
				sourceTables = 
					ReposTable.getTables(connectionData, 
							new QueryCriteriaTableByColumnRowId(
									(String[]) sourceTableColumnIds.toArray(
											new String[0])));
			}
			
			if (getSourceMatchColumns)
			{
				for (Iterator it = sourceTables.iterator(); it.hasNext();)
				{
					Object table = it.next();
					if (table instanceof ReposMatchingTable)
					{
						ReposMatchingTable sourceMatchingTable = (ReposMatchingTable)table;				
		
						// Passing a null owner and false loads the source table's match columns
						// without descending into that table's own sources.
						List sourceMatchColumns = 
							getMatchColumns(connectionData, new QueryCriteriaMatchForTable(sourceMatchingTable.getParentRowId()), null, false);
		
						sourceMatchingTable.setMatchColumns(sourceMatchColumns);				
					}
				}
			}
			// assign the owning matching tables to the match columns
			
			for(Iterator matchColumnIterator = 
					matchColumns.iterator(); matchColumnIterator.hasNext();)
			{
				ReposMatchColumn matchColumn = 
					(ReposMatchColumn) matchColumnIterator.next();
				
				// table already exists
				if (owningTopObject != null)
				{
					matchColumn.setOwningTable(owningTopObject.getMatchingTable());
				}
				else
				{			
					ReposTopObject topObject = 
						(ReposTopObject) owningTablesMap.get(
								matchColumn.matchColumnDataObject.getOwningTableRowId().trim());
					
					topObject.loadMatchingTable(connectionData);
					
					matchColumn.setOwningTable(
							topObject.getMatchingTable());
				}
			}
			
			return matchColumns;
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Couldn't load the match columns due to data access error.", log);
		}			
	}	
	
	/**
	 * Ensures that all of the source columns are matchable and belong to the same
	 * table.
	 * 
	 * 
	 * @param sourceColumns
	 * @throws ReposException
	 */
	private static void validateSourceColumns(List sourceColumns) throws ReposException
	{
		// Every column must be of a matchable type. All of them must share the first column's
		// owning table, compared with equals.
		ReposTable sourceColumnTable = null;
		
		// iterate over all and check
		for (Iterator sourceColumnsIterator = sourceColumns.iterator(); 
			sourceColumnsIterator.hasNext(); )
		{
			ReposColumn sourceColumn = (ReposColumn) sourceColumnsIterator.next();
			
			if (!sourceColumn.isMatchableType())
			{
				throw new ReposException("The source column " + sourceColumn.getPhysicalName() +
						" is not a of a matchable type.", log);
			}
			else if (sourceColumnTable == null)
			{
				sourceColumnTable = sourceColumn.getOwningTable();
			}
			else if (!sourceColumnTable.equals(sourceColumn.getOwningTable()))
			{
				throw new ReposException("The source column " + sourceColumn.getPhysicalName() + " has a " +
						"different owning table from the others.", log);				
			}
		}		 
	}	
	
	/**
	 * Returns the primary key of the match column.
	 * 
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getPrimaryKey()
	 */
	public String getPrimaryKey()
	{
		// Falls back to the row id while no primary key is set.
		if (matchColumnDataObject.getPrimaryKey() == null)
		{
			return matchColumnDataObject.getRowId();
		}
		return matchColumnDataObject.getPrimaryKey().trim();
	}	
	
	/**
	 * Returns a copy of a match column.
	 * 
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
	 */
	public ReposObject duplicate()
	{
		// The data object and each source column are duplicated. The copies are pointed at the new
		// match column, so the copy's children never refer back to the original. The owning table
		// is shared, not copied.
		ReposMatchColumn matchColumnCopy = new ReposMatchColumn(
				((ReposMatchColumnDataObject) 
				this.matchColumnDataObject.duplicate()));
		
		matchColumnCopy.owningTable = this.owningTable;
		
		matchColumnCopy.sourceColumns = new ArrayList();
		
		for (Iterator sourceColumnsIterator = this.sourceColumns.iterator(); 
			sourceColumnsIterator.hasNext();)
		{
			ReposMatchColumnSourceColumn column = 
				(ReposMatchColumnSourceColumn) sourceColumnsIterator.next();
			ReposMatchColumnSourceColumn columnCopy =
				(ReposMatchColumnSourceColumn) column.duplicate();
			columnCopy.setMatchColumn(matchColumnCopy);
			matchColumnCopy.sourceColumns.add(columnCopy);
		}
		
		return matchColumnCopy;
	}
	
	/**
	 * Commits the match column.
	 * 
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(ConnectionData)
	 */
	public void commit(ConnectionData connectionData) throws ReposException 
	{
		// Commit requires a non-empty name and at least one source column. Everything runs in a
		// single transaction, and endSingleTransaction runs in finally even when a write fails.
		// The match column is written first so that a new row's key exists before the source
		// columns reference it. Deletions are applied before the remaining source columns are
		// committed.
		log.debug("Committing match column " + getPhysicalName()); 
		
		if (this.getPhysicalName().length() == 0)
		{
			throw new ReposException("Cannot commit match column without a name set.", log);
		}
		
		if (this.sourceColumns == null || this.sourceColumns.isEmpty())
		{
			throw new ReposException("Cannot commit match column " + 
					getPhysicalName() + " as there are no columns set.", log);
		}
		
		try 
		{						
			((ConnectionDataDetails)connectionData).startSingleTransaction();
			try 
			{
				boolean isNew = matchColumnDataObject.isNew();
				
				if (isNew)
				{
					// A new match column carries the temporary row id assigned in
					// createMatchColumn. It is cleared before the insert so the stored row gets
					// its own id.
					matchColumnDataObject.setRowId(null);
				}
				
				DataAccessManager dataAccessManager = 
					new DataAccessManager(connectionData);
				
	
				// insert the match column
				dataAccessManager.commit(matchColumnDataObject);
				
				if (isNew)
				{
					// update the source columns with the actual match column row id
					for (Iterator iterator = this.sourceColumns.iterator(); iterator.hasNext();)
					{
						ReposMatchColumnSourceColumn sourceColumn =
							(ReposMatchColumnSourceColumn) iterator.next();
						// Source columns were created while the match column only had its
						// temporary key. Here they are repointed at the key assigned by the
						// insert.
						sourceColumn.setMatchColumnId(matchColumnDataObject.getPrimaryKey());				
					}
				}
				
				if (isNew)
				{
					// A new match column was never stored, so none of its removed source columns
					// exist in the database. The list is simply emptied.
					this.deletedSourceColumns.clear();
				}
				else
				{
					// delete all of the source columns that need it
					for (Iterator iterator = this.deletedSourceColumns.iterator();
						iterator.hasNext();)
					{
						ReposMatchColumnSourceColumn sourceColumn =
							(ReposMatchColumnSourceColumn) iterator.next();
						sourceColumn.delete(connectionData);
					}
				}
				
				// commit the source columns
				for (Iterator iterator = this.sourceColumns.iterator(); iterator.hasNext();)
				{
					ReposMatchColumnSourceColumn sourceColumn =
						(ReposMatchColumnSourceColumn) iterator.next();
					sourceColumn.commit(connectionData);
				}
				
				// These flags are reset only after every write has succeeded. If a
				// DataAccessException is thrown, the object still reports itself as new and the
				// key width as changed.
				this.clearNewObjectFlag();
				this.keyWidthChanged = false;
				this.deletedSourceColumns.clear();
			}
			finally 
			{				
				((ConnectionDataDetails)connectionData).endSingleTransaction();
			}
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Problem committing match column " + 
					getPhysicalName() + "due to data access error", log);
		}	
	}	
	
	/**
	 * Returns whether the source columns were changed.
	 */
	public boolean haveSourceColumnsChanged()
	{
		// if one was deleted, then the answer is yes
		if (this.deletedSourceColumns.size() > 0)
		{
			return true;
		}
		
		// else they could be changed but will all be the same pointers
		// so check if one of them is new
		
		for (Iterator iterator = this.sourceColumns.iterator(); iterator.hasNext();)
		{
			ReposMatchColumnSourceColumn sourceColumn =
				(ReposMatchColumnSourceColumn) iterator.next();
			if(sourceColumn.isNew())
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Deletes the object.
	 */
	public void delete(ConnectionData connectionData) throws ReposException 
	{
		log.debug("Deleting match column " + getPhysicalName());
		try {
			
			// if this object is new, then it never was persisted so it is deleted already
			if (matchColumnDataObject.isNew())
			{
				return;
			}
			
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			this.matchColumnDataObject.markAsDeleted();
			dataAccessManager.commit(this.matchColumnDataObject);
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Problem deleting match column " + 
					getPhysicalName() + "due to data access error", log);
		}						
	}
	
	/**
	 * Resets the owning table to a new instance of the same table.
	 * 
	 * @param owningTable
	 * @throws ReposException
	 */
	public void resetOwningTable(ReposMatchingTable owningTable) throws ReposException
	{
		// ensure that the new table is the one the data object refers to
		if (!owningTable.getParentTable().getPrimaryKey().
				equals(matchColumnDataObject.getOwningTableRowId().trim()))
		{
			throw new ReposException("Cannot reset owning table to " + owningTable.getPhysicalName() +
				" as it is not this column's owning table.");
		}
		
		this.owningTable = owningTable;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#toXml(org.w3c.dom.Document)
	 */
	public Element toXml(Document targetDocument)
	{
		// TODO: need to implement
		return null;
	}

	public void fromXml(Element xmlElement)
	{		
	}
	
	/**
	 * Returns whether the two match columns are equal
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposMatchColumn)
		{
			ReposMatchColumn matchColumn = (ReposMatchColumn) obj;
			
			// Without a key on either side, two match columns are equal only if they are the same
			// instance.
			if (matchColumn.getPrimaryKey() == null || this.getPrimaryKey() == null)
			{
				return (matchColumn == this);
			}
			
			return matchColumn.getPrimaryKey().equals(getPrimaryKey());
		}
		return false;
	}
	
	/**
	 * Returns the name of the match column.
	 */
	public String getPhysicalName() 
	{
		return this.matchColumnDataObject.getName();
	}


	/**
	 * @param displaySequence the position of the column in the display sequence
	 */
	public void setDisplaySequence(int displaySequence)
	{
		this.matchColumnDataObject.setSequence(new Integer(displaySequence));
	}
	
	/**
	 * @return the position in the display sequence, 0 if none is set
	 */
	public int getDisplaySequence()
	{
		return this.matchColumnDataObject.getSequence() != null ? 
				this.matchColumnDataObject.getSequence().intValue() : 0;
	}



	/**
	 * @return the matching table that owns this column
	 */
	public ReposMatchingTable getOwningTable()
	{
		return owningTable;
	}


	/**
	 * @return whether the column belongs to a match path component
	 */
	public boolean isInterTableMatchColumn()
	{
		return this.matchColumnDataObject.getMatchPathComponentId() != null;
	}


	/**
	 * @return Returns a copy of the list of source columns.
	 */
	public List getSourceColumns()
	{
		// A copy is returned, so changes to it do not affect this match column. Use
		// setSourceColumns or deleteSourceColumn instead.
		return new ArrayList(sourceColumns);
	}

	/**
	 * @return Returns the fuzzyColumn.
	 */
	public boolean isFuzzyColumn()
	{
		return BooleanUtil.isTrue(this.matchColumnDataObject.getFuzzyIndicator());
	}

	/**
	 * @param fuzzyColumn The fuzzyColumn to set.
	 */
	public void setFuzzyColumn(boolean fuzzyColumn)
	{
		this.matchColumnDataObject.setFuzzyIndicator(BooleanUtil.asInteger(fuzzyColumn));
	}


	/**
	 * Sets the source columns.
	 * 
	 * @param sourceColumns The source columns to set.
	 */
	public void setSourceColumns(List sourceColumns) throws ReposException
	{
		// Validation runs before any state changes, so a rejected list leaves the current source
		// columns untouched. Change detection compares the count first, then the ids pairwise in
		// order. The same columns in a different order therefore count as a change.
		validateSourceColumns(sourceColumns);
		
		boolean sourceColumnsChanged = false;
		
		// check if they actually are changing
		if (this.sourceColumns.size() != sourceColumns.size())
		{
			sourceColumnsChanged = true;
		}
		else
		{			
			// The sizes are equal on this branch, so driving the loop by the new iterator never
			// exhausts the old one.
			for (Iterator columnsIterator = this.sourceColumns.iterator(),
				newColumnsIterator = sourceColumns.iterator(); newColumnsIterator.hasNext();)
			{
				ReposMatchColumnSourceColumn column =
					(ReposMatchColumnSourceColumn) columnsIterator.next();
				ReposColumn newColumn = 
					(ReposColumn) newColumnsIterator.next();
				if (!(column.getSourceColumnId().trim().equals(newColumn.getPrimaryKey().trim())))
				{
					sourceColumnsChanged = true;
					break;
				}
			}
		}
		
		if (sourceColumnsChanged)
		{			
			if (this.sourceColumns.size() > 0 || this.deletedSourceColumns.size() > 0)
			{
				ReposMatchColumnSourceColumn templateColumn = null;
				if (this.sourceColumns.size() > 0)
				{
					templateColumn = (ReposMatchColumnSourceColumn) 
					this.sourceColumns.get(0);
				}
				else
				{
					templateColumn = (ReposMatchColumnSourceColumn) 
					this.deletedSourceColumns.get(0);					
				}
				try
				{
					// flag all of the old columns to be deleted
					this.deletedSourceColumns.addAll(this.sourceColumns);
					// All old source columns are queued for deletion at the next commit. Their
					// replacements are numbered afresh from 1.
					this.sourceColumns = createSourceColumns(templateColumn, sourceColumns);
				}
				catch (DataAccessException e)
				{
					throw new ReposException(e, "Couldn't create source columns instance due to data access error", log);				
				}			
			}
			else
			{
				try
				{
					this.sourceColumns = createSourceColumns(sourceColumns);
				}
				catch (DataAccessException e)
				{
					throw new ReposException(e, "Couldn't create source columns instance due to data access error", log);
				}			
			}
		}
	}
	
	/**
	 * Moves the match column one above in the display sequence of columns it is part of.
	 */
	public void moveUpInDisplaySequence() throws ReposException
	{
		moveInDisplaySequence(-1);
	}
	
	/**
	 * Moves the match column one below in the display sequence of columns it is part of.
	 */
	public void moveDownInDisplaySequence() throws ReposException
	{
		moveInDisplaySequence(1);
	}


	/**
	 * Returns the match path component id that the column belongs to
	 * if it is an inter-table match column.
	 */
	public String getMatchPathComponentId()
	{
		return this.matchColumnDataObject.getMatchPathComponentId();
	}


	/**
	 * @param componentId the match path component id to set
	 */
	public void setMatchPathComponentId(String componentId)
	{		
		this.matchColumnDataObject.setMatchPathComponentId(componentId);
	}


	/**
	 * @return Returns whether the column is a match key.
	 */
	public boolean isMatchKey()
	{
		return BooleanUtil.isTrue(this.matchColumnDataObject.getMatchKeyIndicator());
	}


	/**
	 * @param isKeyColumn whether the column is a match key.
	 */
	public void setMatchKey(boolean isKeyColumn)
	{
		this.matchColumnDataObject.setMatchKeyIndicator(
				BooleanUtil.asInteger(isKeyColumn));
	}


	/**
	 * @return Returns the match key width.
	 */
	public String getMatchKeyWidth()
	{
		return this.matchColumnDataObject.getMatchKeyWidth();
	}


	/**
	 * @param keyColLength The match key width to set.
	 */
	public void setMatchKeyWidth(String keyColLength)
	{
		String oldWidth = this.matchColumnDataObject.getMatchKeyWidth();
		
		// The comparison treats two nulls as equal. Once set, the flag stays set until commit,
		// even if the width is later changed back. For example, "4" to "6" and back to "4" still
		// reports a change.
		if (!ObjectUtil.equalOrBothNull(oldWidth, keyColLength))
		{
			this.keyWidthChanged = true;
		}
		
		this.matchColumnDataObject.setMatchKeyWidth(keyColLength);
	}


	/**
	 * @return whether the match key width changed since the last commit
	 */
	public boolean hasKeyWidthChanged()
	{
		return keyWidthChanged;
	}

	/**
	 * @return Returns the subTypeDefault.
	 */
	public boolean isSubTypeDefault()
	{
		// A missing default is treated as false.
		if(this.matchColumnDataObject.getSubTypeColumnDefault()==null){
			return false;
		}else{
			return this.matchColumnDataObject.getSubTypeColumnDefault();
		}
	}


	/**
	 * @param subTypeDefault The subTypeDefault to set.
	 */
	public void setSubTypeDefault(boolean subTypeDefault)
	{
		this.matchColumnDataObject.setSubTypeColumnDefault(subTypeDefault);
	}

	/**
	 * A new entity check
	 */
	public boolean isNew(){
		return isNewObject();
	}
	
	
	/**
	 * Sorts the source columns by their display sequence.
	 */
	public void sortMatchColumnSourceColumnsByDisplaySequence()
	{
		if (this.sourceColumns == null) return;
		
		// Sorts the internal list in place. Collections.sort is stable, so source columns with
		// equal sequences keep their relative order.
		Collections.sort(this.sourceColumns, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				ReposMatchColumnSourceColumn sourceColumn1 = (ReposMatchColumnSourceColumn) o1;
				ReposMatchColumnSourceColumn sourceColumn2 = (ReposMatchColumnSourceColumn) o2;				
				
				Integer seq1 = new Integer(sourceColumn1.getDisplaySequence());
				Integer seq2 = new Integer(sourceColumn2.getDisplaySequence());		
				
				return seq1.compareTo(seq2);	
			}			
		});	
	}

    /**
     * Returns all match columns for a top object, cached by its name. 
     *  
     * @param topObject
     * @return
     */
    public static List getMatchColumns(ConnectionData connectionData, 
    		ReposTopObject topObject) throws ReposException
    {    	
		// Entries are keyed by the top object's physical name within the cache component for this
		// connection. On a hit, the database is not read.
		String cacheComponentName = "ReposMatchColumn.getMatchColumns";	
		String cacheKey = topObject.getPhysicalName();

		List cachedData =
			(List) 
			ServerCache.getServerCache().get(
					cacheComponentName, connectionData, cacheKey);		

		if (cachedData != null)
		{
			return cachedData;
		}
		
    	log.debug("Loading match columns for base object " + topObject.getPhysicalName());
        QueryCriteriaMatchForTable criteria = 
            new QueryCriteriaMatchForTable(topObject.getPrimaryKey());
        criteria.orderByKeyAndSequence();
        List list = getMatchColumns(connectionData, criteria, topObject);
        
		ServerCache.getServerCache().put(
				cacheComponentName, connectionData, cacheKey, list);	     
		
        return list;
    }
	
	/**
	 * Returns all inter-table match columns that use this column.
	 * 
	 * @param column
	 * @return
	 */
	public static List getInterTableMatchColumnsUsingColumn(ConnectionData connectionData, 
			ReposColumn column) throws ReposException
	{
		log.debug("Loading inter-table match columns using the column " + 
				column.getPhysicalName());
        return getMatchColumns(connectionData, new QueryCriteriaInterTableMatchColumnUsingColumn(
        		column.getPrimaryKey()));
    }
	
	/**
	 * Returns all match columns based on QueryCriteria. 
	 * @param queryCriteria
	 * @return
	 */
    public static List getMatchColumns(ConnectionData connectionData, QueryCriteria queryCriteria) throws ReposException
    {
        return getMatchColumns(connectionData, queryCriteria, null);        
    }

	/**
	 * Creates a match column. 
	 * 
	 * @param matchColumnName
	 * @param owningTable
	 * @param pathComponent
	 * @param sourceColumns
	 * @param fuzzyMatch
	 * @return
	 */
	public static ReposMatchColumn createMatchColumn(String matchColumnName, 
			ReposMatchingTable owningTable, ReposMatchPathComponent pathComponent,
			List sourceColumns, boolean fuzzyMatch) 
	throws ReposException
	{
		// Validation runs before any data object is created. An empty source column list passes
		// validation.
		validateSourceColumns(sourceColumns);
		
		ReposMatchColumn matchColumn = null;

		try 
		{
			
			ReposMatchColumnDataObject matchColumnDataObject = 
				(ReposMatchColumnDataObject) new DataAccessManager().createDataObject(
						DataObjectType.MATCH_COLUMN);		
				
			matchColumnDataObject.setName(matchColumnName);
			if(pathComponent==null){
				matchColumnDataObject.setMatchPathComponentId(null);
			}else{
				matchColumnDataObject.setMatchPathComponentId(pathComponent.getPrimaryKey());
			}
			matchColumnDataObject.setOwningTableRowId(owningTable.getParentTable().getPrimaryKey());
			matchColumnDataObject.setFuzzyIndicator(BooleanUtil.asInteger(fuzzyMatch));
			matchColumnDataObject.setInterTableIndicator(BooleanUtil.asInteger(pathComponent != null));
			// The row id is taken from the current time in milliseconds, or the next unused value
			// after the last one handed out. It serves only as a temporary id until commit clears it.
			matchColumnDataObject.setRowId(String.valueOf(nextTemporaryRowId()));		
			// A new match column starts at sequence 0, which getDisplaySequence also reports when
			// no sequence is set.
			matchColumnDataObject.setSequence(0);
	
			matchColumn = new ReposMatchColumn(matchColumnDataObject);
			matchColumn.flagAsNewObject();
	
			matchColumn.owningTable = owningTable;
	
			// create the source column objects
			matchColumn.sourceColumns = matchColumn.createSourceColumns(
					sourceColumns);
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Couldn't create match column instance for " +
					matchColumnName + " due to data access error", log);
		}	
		return matchColumn;
	}
	
	/**
	 * Creates a list of match column source columns from a list of repos columns. 
	 * @param columns
	 * @return
	 * @throws DataAccessException
	 */
	private List createSourceColumns(List columns) throws DataAccessException
	{
		// Sequences are 1-based in list order, so three columns get 1, 2 and 3. The match column
		// id is taken from getPrimaryKey. For a new match column, commit overwrites it with the
		// stored key.
		List list = new ArrayList();
		
		int i = 1;
		// create the source column objects
		for (Iterator iterator = columns.iterator(); iterator.hasNext();)
		{
			ReposColumn column = (ReposColumn) iterator.next();
			ReposMatchColumnSourceColumnDataObject sourceColumnDataObject = 
				(ReposMatchColumnSourceColumnDataObject) new DataAccessManager().createDataObject(
						DataObjectType.MATCH_COLUMN_SOURCE_COLUMN);
			sourceColumnDataObject.setMatchColumnRowId(getPrimaryKey());
			sourceColumnDataObject.setContainedColumnRowId(column.getPrimaryKey());
			sourceColumnDataObject.setSequence(new Integer(i));
			ReposMatchColumnSourceColumn sourceColumn =
				new ReposMatchColumnSourceColumn(sourceColumnDataObject);
			sourceColumn.setMatchColumn(this);
			list.add(sourceColumn);
			i++;
		}
		return list;
	}

	/**
	 * Creates a list of match column source columns from a list of new source columns.
	 * The template column is not used.
	 * 
	 * @param templateColumn
	 * @param columns
	 * @return
	 * @throws DataAccessException
	 */
	private List createSourceColumns(ReposMatchColumnSourceColumn templateColumn, 
		List columns)
		throws DataAccessException
	{
		// Builds the same result as the single-argument overload: one new source column per repos
		// column, numbered from 1.
		List list = new ArrayList();
		
		int i = 1;
		// create the source column objects
		for (Iterator iterator = columns.iterator(); iterator.hasNext();)
		{
			ReposColumn column = (ReposColumn) iterator.next();
			ReposMatchColumnSourceColumnDataObject sourceColumnDataObject = 
				(ReposMatchColumnSourceColumnDataObject) new DataAccessManager().createDataObject(
						DataObjectType.MATCH_COLUMN_SOURCE_COLUMN);
			sourceColumnDataObject.setMatchColumnRowId(getPrimaryKey());
			sourceColumnDataObject.setContainedColumnRowId(column.getPrimaryKey());
			sourceColumnDataObject.setSequence(new Integer(i));
			ReposMatchColumnSourceColumn sourceColumn =
				new ReposMatchColumnSourceColumn(sourceColumnDataObject);
			sourceColumn.setMatchColumn(this);
			list.add(sourceColumn);
			i++;
		}
		return list;
	}
	
	/**
	 * Removes every match column of the parent base object in one bulk operation, selected by the
	 * base object's key. The parent table must be a ReposBaseObject, or the cast throws.
	 */
	public static void deleteMatchColumns(ConnectionData connectionData, ReposMatchingTable matchingTable)
			throws ReposException {
		
		try
		{
			String[] columnRowids = new String[matchingTable.getColumns().size()];
			for(int i=0;i<matchingTable.getColumns().size();i++){
				ReposColumn col = matchingTable.getColumns().get(i);
				columnRowids[i] = col.getPrimaryKey();
			}
			
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			
			// bulk delete all match columns of the base object
			ReposMatchColumnBulkDelete matchColumnBulkDelete =  
				(ReposMatchColumnBulkDelete) dataAccessManager.createDataObjectBulkDelete(
						DataObjectType.MATCH_COLUMN);
			
			ReposBaseObject baseObject = (ReposBaseObject) matchingTable.getParentTable();
			
			matchColumnBulkDelete.setQueryCriteria(new QueryCriteriaMatchForTable(baseObject.getPrimaryKey()));
			
			dataAccessManager.commitBulkProcess(matchColumnBulkDelete);
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Unable to delete match columns to due data access error.", log);
		}			
	}

	public static void deleteParentInterTableMatchColumns(ConnectionData connectionData, 
			ReposTable parentTable, String[] rowidMatchColumns) throws ReposException {
		
		// An empty id array returns before anything is loaded or changed.
		if(rowidMatchColumns.length == 0)
			return;
		
		
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			
			// load the match columns
			List matchColumnDataObjects =  
				dataAccessManager.loadDataObjects(
						DataObjectType.MATCH_COLUMN, new QueryCriteriaMatchForTableColumns(rowidMatchColumns));
			
			//get unique match columns ...because the same column can be used over multiple components
			HashSet matchColumns = new HashSet();
			for (Iterator it = matchColumnDataObjects.iterator(); it.hasNext();)
			{
				matchColumns.add(new ReposMatchColumn((ReposMatchColumnDataObject) it.next()));
			}
			
			//step one - build list of base objects that need updating (once per base object)
			HashMap baseObjects = new HashMap();
			// Each owning base object is loaded once and reused. Every match column is removed
			// from its matching table here, and each table is committed once in the next loop.
			for(Iterator it = matchColumns.iterator(); it.hasNext();)
			{
				ReposMatchColumn matchColumn = (ReposMatchColumn) it.next();
				String rowidBaseObject =  matchColumn.matchColumnDataObject.getOwningTableRowId().trim();
				ReposBaseObject baseObject = (ReposBaseObject)baseObjects.get(rowidBaseObject);
				if(baseObject==null){
					baseObject = ReposBaseObject.getBaseObject(connectionData, 
							matchColumn.matchColumnDataObject.getOwningTableRowId().trim());
					baseObjects.put(rowidBaseObject, baseObject);
				}
				matchColumn.setOwningTable(baseObject.getMatchingTable());
				baseObject.getMatchingTable().deleteMatchColumn(matchColumn);
			}
			//step two - commit ... once per base object
			for(Iterator it = baseObjects.values().iterator(); it.hasNext();){
				ReposBaseObject baseObject = (ReposBaseObject)it.next();
				baseObject.getMatchingTable().commit(connectionData);
			}
			
			//Perform incremental update afterwards
			List queries = ReposQuery.getQueriesUsingTable(connectionData, parentTable);
			
			// Packages are refreshed only after all matching tables have been committed, so they
			// are rebuilt from the updated state.
			for(Iterator itq = queries.iterator(); itq.hasNext();) {
				ReposQuery qry = (ReposQuery)itq.next();
				
				ReposPackage.refreshPackagesBasedOnQuery(connectionData, qry);
				
			}
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Unable to delete inter-table match columns to due data access error.", log);
		}			
		
	}	
	
		
	/**
	 * For every match column that uses the given column, the owning base object is loaded once
	 * together with its match columns. The column's data length is then copied onto the affected
	 * source columns. Each matching table is committed once, and packages for queries on the
	 * column's table are refreshed afterwards.
	 */
	public static void updateParentInterTableMatchColumns(ConnectionData connectionData, 
			ReposMatchColumn matchColumn, ReposColumn actualColumn) throws ReposException {
		
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			
			String key = actualColumn.getPrimaryKey();

			List matchColumnDataObjects =  
				dataAccessManager.loadDataObjects(
						DataObjectType.MATCH_COLUMN, new QueryCriteriaMatchForTableColumns(key));
			
			HashSet matchColumns = new HashSet();
			for (Iterator it = matchColumnDataObjects.iterator(); it.hasNext();)
			{
				matchColumns.add(new ReposMatchColumn((ReposMatchColumnDataObject) it.next()));
			}
			
			//build list of base objects that need updating (once per base object)
			HashMap baseObjects = new HashMap();
			for(Iterator it = matchColumns.iterator(); it.hasNext();)
			{
				ReposMatchColumn matchColumn2 = (ReposMatchColumn) it.next();
				String rowidBaseObject =  matchColumn2.matchColumnDataObject.getOwningTableRowId().trim();
				ReposBaseObject baseObject = (ReposBaseObject)baseObjects.get(rowidBaseObject);
				if(baseObject==null){
					baseObject = ReposBaseObject.getBaseObject(connectionData, 
							rowidBaseObject);
					// Match columns are loaded only when a base object is first seen. Later match
					// columns of the same object reuse the loaded table.
					baseObject.getMatchingTable().loadMatchColumns(connectionData);
					baseObjects.put(rowidBaseObject, baseObject);	
				}
				
				//update the data length of the affected source columns of this match column
				for(Iterator itMc = baseObject.getMatchingTable().getMatchColumns().iterator(); itMc.hasNext();){
					ReposMatchColumn mc2 = (ReposMatchColumn)itMc.next();
					if(matchColumn2.getPrimaryKey().trim().equals(mc2.getPrimaryKey().trim())){
						for(Iterator itSc = mc2.getSourceColumns().iterator(); itSc.hasNext();){
							ReposColumn sourceColumn = (ReposColumn)itSc.next();
							String parentRowId = sourceColumn.getMetaData().getParentColumnRowId();
							
							// A source column counts as affected when it is the changed column
							// itself, or when its parent column row id names the changed column.
							if(sourceColumn.getPrimaryKey().trim().equals(actualColumn.getPrimaryKey().trim()) ||
								(parentRowId!=null && parentRowId.trim().equals(actualColumn.getPrimaryKey().trim()))){
								//only update if the source column is the actual column, or its original parent is the actual column
								sourceColumn.setDataLength(actualColumn.getDataLength());
							}
						}
					}
				}
				matchColumn2.setOwningTable(baseObject.getMatchingTable());
			}
			//step two - commit ... once per base object
			for(Iterator it = baseObjects.values().iterator(); it.hasNext();){
				ReposBaseObject baseObject = (ReposBaseObject)it.next();
				baseObject.getMatchingTable().commit(connectionData);
			}
			
			//Perform incremental update afterwards
			List queries = ReposQuery.getQueriesUsingTable(connectionData, actualColumn.getOwningTable());
			
			for(Iterator it3 = queries.iterator(); it3.hasNext();) {
				ReposQuery qry = (ReposQuery)it3.next();
				
				ReposPackage.refreshPackagesBasedOnQuery(connectionData, qry);
				
			}
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Unable to update inter-table match columns to due data access error.", log);
		}	
	}	
}
