/*
 * Wraps one stored row that lists a source column under a match column, and orders a match
 * column's source columns by a display sequence treated as running from 1 to the list size. Moving
 * a column up or down swaps sequence numbers with its neighbour and then asks the parent match
 * column to re-sort its list. For that reason the parent must be set with setMatchColumn before a
 * move. Commit runs inside its own single transaction, and delete skips rows that were never
 * saved.
 */
package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnSourceColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposMatchColumnSourceColumn extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{
	private ReposMatchColumnSourceColumnDataObject sourceColumnDataObject;
	/**
	 * Parent match column, used to find siblings during moves and to name the column in error
	 * messages.
	 */
	private ReposMatchColumn matchColumn = null;

	private static Category log = Category.getInstance(ReposMatchColumnSourceColumn.class);

	public ReposMatchColumnSourceColumn()
	{
		// Default constructor
	}

	public ReposMatchColumnSourceColumn(ReposMatchColumnSourceColumnDataObject sourceColumnDataObject)
	{
		this.sourceColumnDataObject = sourceColumnDataObject;
	}

	public ReposMatchColumn getMatchColumn()
	{
		return this.matchColumn;
	}

	public void setMatchColumn(ReposMatchColumn matchColumn)
	{
		this.matchColumn = matchColumn;
	}

	public String getSourceColumnId()
	{
		return this.sourceColumnDataObject.getContainedColumnRowId();

	}

	public void setSourceColumnId(String columnId)
	{
		this.sourceColumnDataObject.setContainedColumnRowId(columnId);

	}

	public boolean isNew()
	{
		return this.sourceColumnDataObject.isNew();
	}

	public void setMatchColumnId(String matchColumnId)
	{
		this.sourceColumnDataObject.setMatchColumnRowId(matchColumnId);

	}

	private void moveInDisplaySequence(int movementDelta) throws ReposException
	{
		// Only single steps are allowed; moveUpInDisplaySequence passes -1 and
		// moveDownInDisplaySequence passes 1.
		if ((movementDelta != -1) && (movementDelta != 1))
			throw new IllegalArgumentException("The movement delta for changing the display sequence is invalid.");

		// Stops at the ends: sequence 1 cannot go up, and a sequence equal to the parent's
		// source-column count cannot go down.
		if (((movementDelta == -1) && (this.getDisplaySequence() == 1))
			|| ((movementDelta == 1) && (this.getDisplaySequence() == this.matchColumn.getSourceColumns().size())))
		{
			return;
		}

		ReposMatchColumnSourceColumn columnToSwapWith = null;

		for (Iterator columnsIterator = this.matchColumn.getSourceColumns().iterator();
			 columnsIterator.hasNext();)
		{
			ReposMatchColumnSourceColumn matchColumn = (ReposMatchColumnSourceColumn) columnsIterator.next();
			if (matchColumn.getDisplaySequence() == this.getDisplaySequence() + movementDelta)
			{
				columnToSwapWith = matchColumn;
				break;
			}
		}

		// For example, a column at sequence 2 moving up finds the sibling at 1, gives it 2 and
		// takes 1 itself; if no sibling holds the target number, only this column's sequence
		// changes.
		if (columnToSwapWith != null)
			columnToSwapWith.setDisplaySequence(this.getDisplaySequence());
		this.setDisplaySequence(this.getDisplaySequence() + movementDelta);
		// Re-sorts so that the parent's list order follows the new numbers.
		this.matchColumn.sortMatchColumnSourceColumnsByDisplaySequence();
	}

	public String getPrimaryKey()
	{
		// Unsaved rows have no stored key and fall back to the contained column row id.
		if (this.sourceColumnDataObject.getPrimaryKey() == null)
			return this.sourceColumnDataObject.getContainedColumnRowId();
		return this.sourceColumnDataObject.getPrimaryKey().trim();
	}

	public ReposObject duplicate()
	{

		ReposMatchColumnSourceColumn sourceColumnCopy =
			new ReposMatchColumnSourceColumn((ReposMatchColumnSourceColumnDataObject) this.sourceColumnDataObject.duplicate());
		// The data object is copied through its own duplicate, while the parent match column is
		// shared.
		sourceColumnCopy.matchColumn = this.matchColumn;
		return sourceColumnCopy;
	}

	public void commit(ConnectionData connectionData) throws ReposException 
	{
		try
		{
			((ConnectionDataDetails) connectionData).startSingleTransaction();
			// The connection must be a ConnectionDataDetails, or the cast above throws
			// ClassCastException; the finally block ends the transaction even when the commit
			// throws.
			try
			{
				DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
				dataAccessManager.commit(this.sourceColumnDataObject);
			}
			finally
			{
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Problem committing source columns for match column " +
									 this.matchColumn.getPhysicalName() + "due to data access error", log);
		}
	}

	public void delete(ConnectionData connectionData) throws ReposException 
	{
		try
		{
			// A row that was never saved has nothing to remove, so the method returns without
			// touching the database.
			if (this.sourceColumnDataObject.isNew())
				return;

			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			this.sourceColumnDataObject.markAsDeleted();
			dataAccessManager.commit(this.sourceColumnDataObject);

		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Problem deleting source columns for match column " +
									 this.matchColumn.getPhysicalName() + "due to data access error", log);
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
		if (obj instanceof ReposMatchColumnSourceColumn)
		{
			ReposMatchColumnSourceColumn matchColumn = (ReposMatchColumnSourceColumn) obj;
			// Compares keys, and falls back to identity when either key is null, which happens
			// only for an unsaved row with no contained column id.
			if ((matchColumn.getPrimaryKey() != null) && (this.getPrimaryKey() != null))
				return matchColumn.getPrimaryKey().equals(this.getPrimaryKey());
			else
				return matchColumn == this;
		}
		return false;
	}

	public void setDisplaySequence(int displaySequence)
	{
		this.sourceColumnDataObject.setSequence(new Integer(displaySequence));
	}

	public int getDisplaySequence()
	{
		// Unboxes the stored sequence, so a row without one throws NullPointerException.
		return this.sourceColumnDataObject.getSequence().intValue();
	}

	public void moveUpInDisplaySequence() throws ReposException 
	{
		this.moveInDisplaySequence(-1);
	}

	public void moveDownInDisplaySequence() throws ReposException 
	{
		this.moveInDisplaySequence(1);
	}
}
